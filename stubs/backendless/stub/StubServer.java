/*
 * Serves only the find call of the Backendless data service, each answer after latencyMillis of
 * delay. Any other operation, such as saving or removing an object, which the real service
 * handles, comes back as a fault here.
 */
package backendless.stub;

import com.backendless.persistence.BackendlessDataQuery;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import weborb.message.Body;
import weborb.message.Header;
import weborb.message.Message;
import weborb.reader.MessageDataReader;
import weborb.types.IAdaptingType;
import weborb.types.Types;
import weborb.util.io.ISerializer;
import weborb.util.io.Serializer;
import weborb.v3types.AckMessage;
import weborb.v3types.ErrMessage;
import weborb.v3types.ReqMessage;
import weborb.v3types.V3Message;

/**
 * Stand-in for the Backendless data service, which can't be had here: an HTTP server on 127.0.0.1
 * that answers the SDK's binary (AMF) "find" calls from tables kept in an in-memory H2 database,
 * filled from sample-data.sql beside this file. It runs the query's where clause, sort, offset and
 * page size on those rows; an unknown table or a bad clause comes back as a fault.
 */
public final class StubServer implements AutoCloseable {

    private final HttpServer server;
    private final Connection db;
    /** Answers requests side by side, as a real server does, so a quick answer can pass a slow one. */
    private final ExecutorService workers = Executors.newCachedThreadPool();

    /** How long each answer takes, as over a real network. */
    public volatile long latencyMillis;

    static {
        Types.addClientClassMapping("flex.messaging.messages.RemotingMessage", ReqMessage.class);
        Types.addClientClassMapping("flex.messaging.messages.AcknowledgeMessage", AckMessage.class);
        Types.addClientClassMapping("flex.messaging.messages.ErrorMessage", ErrMessage.class);
    }

    /** Starts the server on the given port (0 for a free one) with the sample tables. */
    public StubServer(int port) throws IOException, SQLException {
        db = DriverManager.getConnection("jdbc:h2:mem:backendless" + System.nanoTime()
                + ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
        db.createStatement().execute("RUNSCRIPT FROM 'classpath:/backendless/stub/sample-data.sql'");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(workers);
        server.start();
    }

    /** The address to hand to Backendless.setUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs a statement on the stub's tables, e.g. to empty one for a test. */
    public void execute(String sql) throws SQLException {
        db.createStatement().execute(sql);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            Thread.sleep(latencyMillis);
            Message in = new MessageDataReader().readMessage(exchange.getRequestBody());
            ReqMessage request = (ReqMessage) ((IAdaptingType) ((Object[]) in.getRequestBodyData())[0]).defaultAdapt();
            V3Message answer;
            try {
                Object[] args = (Object[]) ((Object[]) request.body.body)[0];
                if (!"find".equals(request.operation)) {
                    throw new SQLException("Operation not supported: " + request.operation);
                }
                answer = new AckMessage(request.messageId, request.clientId,
                        find((String) adapt(args[0]), (BackendlessDataQuery) adapt(args[1])), null);
            } catch (SQLException e) {
                ErrMessage fault = new ErrMessage();
                fault.correlationId = request.messageId;
                fault.clientId = request.clientId;
                fault.faultCode = "1000";
                fault.faultString = e.getMessage();
                fault.faultDetail = "";
                fault.extendedData = new HashMap<String, Object>();
                answer = fault;
            }
            Message out = new Message(3.0f, new Header[0], new Body[]{new Body("null", "null", -1, null)});
            out.setResponseBodyData(answer);
            reply = Serializer.toBytes(out, ISerializer.AMF3);
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-amf");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(reply);
        }
    }

    private static Object adapt(Object value) {
        return value instanceof IAdaptingType ? ((IAdaptingType) value).defaultAdapt() : value;
    }

    private synchronized List<Map<String, Object>> find(String table, BackendlessDataQuery query) throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table));
        if (query.getWhereClause() != null && !query.getWhereClause().isEmpty()) {
            sql.append(" WHERE ").append(query.getWhereClause());
        }
        List<String> sortBy = query.getQueryOptions() == null ? null : query.getQueryOptions().getSortBy();
        if (sortBy != null && !sortBy.isEmpty()) {
            List<String> orders = new ArrayList<>();
            for (String sort : sortBy) {
                String[] parts = sort.trim().split("\\s+");
                String direction = parts.length > 1 ? parts[1].toUpperCase() : "ASC";
                if (parts.length > 2 || !(direction.equals("ASC") || direction.equals("DESC"))) {
                    throw new SQLException("Invalid sortBy: " + sort);
                }
                orders.add(quote(parts[0]) + " " + direction);
            }
            sql.append(" ORDER BY ").append(String.join(", ", orders));
        }
        sql.append(" LIMIT ? OFFSET ?");
        try (PreparedStatement statement = db.prepareStatement(sql.toString())) {
            statement.setInt(1, query.getPageSize());
            statement.setInt(2, query.getOffset());
            List<Map<String, Object>> rows = new ArrayList<>();
            try (ResultSet result = statement.executeQuery()) {
                ResultSetMetaData columns = result.getMetaData();
                while (result.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= columns.getColumnCount(); i++) {
                        row.put(columns.getColumnLabel(i), result.getObject(i));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    @Override
    public void close() throws SQLException {
        server.stop(0);
        workers.shutdown();
        db.close();
    }
}
