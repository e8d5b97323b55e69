/*
 * Writes a LocalDateTime as a protocol date value, converting it to epoch milliseconds that the
 * formatter receives through writeTime.
 */
package weborb.writer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

public class LocalDateTimeWriter implements ITypeWriter {


    @Override
    public void write(Object client, IProtocolFormatter formatter) throws IOException {
        // The local fields are read as UTC, so the result does not depend on the JVM's default
        // time zone.
        long timestamp = ((LocalDateTime)client).toInstant(ZoneOffset.UTC).toEpochMilli();
        writeTime(timestamp, formatter);
    }

    public Object write(Object client) {
        return null;
    }

    public void writeTime(long timestamp, IProtocolFormatter formatter) throws IOException {
        formatter.writeDate(timestamp);
    }

    @Override
    public boolean isReferenceableType() {
        return true;
    }

}
