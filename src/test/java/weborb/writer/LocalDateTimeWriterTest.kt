/*
 * Checks that LocalDateTimeWriter writes a LocalDateTime as an AMF3 date taken as UTC, so one
 * second past the epoch reads back as Date(1000).
 */
package weborb.writer

import org.junit.Assert.assertEquals
import org.junit.Test
import weborb.reader.MessageDataReader
import weborb.util.io.ISerializer
import weborb.util.io.Serializer
import weborb.writer.amf.AmfV3Formatter
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.time.LocalDateTime
import java.util.Date

class LocalDateTimeWriterTest {

    private fun read(bytes: ByteArray) =
        MessageDataReader.readData(DataInputStream(ByteArrayInputStream(bytes)), 3).defaultAdapt()

    @Test
    fun writesUtcEpochMillisAsDate() {
        val oneSecond = LocalDateTime.of(1970, 1, 1, 0, 0, 1)
        val formatter = AmfV3Formatter()
        LocalDateTimeWriter().write(oneSecond, formatter)
        assertEquals(Date(1000), read(formatter.bytes))

        MessageWriter.addTypeWriter(LocalDateTime::class.java, LocalDateTimeWriter())
        try {
            val later = LocalDateTime.of(2020, 2, 29, 12, 30)
            // In UTC, 2020-02-29 starts at 1582934400 s, and 12:30 adds 45000 s, which gives
            // 1582979400000 ms.
            assertEquals(Date(1582979400000), read(Serializer.toBytes(later, ISerializer.AMF3)))
        } finally {
            // Removing the writer in finally keeps the global registration from reaching other
            // tests, even when the check fails.
            MessageWriter.removeTypeWriter(LocalDateTime::class.java)
        }
    }
}
