// Stand-in for the Metrobus and Panapass balance service (not served here): a small HTTP server on
// loopback that keeps card balances and answers a query (POST form id, tarjeta, tipo, as
// app.appset.ApiCallTask sends it) in the two shapes the app's callbacks read:
// tipo 1 {"status":"1","amount":"B/12.50"} (unknown card: "status" "0"),
// tipo 2 {"isSuccessful":true,"data":[{"valor":"1250"}]} (cents; unknown card: isSuccessful false).
package balanceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BalanceServer {
    /** The data file shipped with the stand-in, relative to the project directory. */
    public static final String DEFAULT_DATA = "stubs/balanceserver/cards.properties";

    /** "tipo.tarjeta" -> balance in balboas, e.g. "1.10000001" -> "12.50". */
    private final Map<String, String> balances;
    private HttpServer server;
    private volatile int forcedStatus;
    private volatile long delayMillis;

    public BalanceServer(Map<String, String> balances) {
        this.balances = new HashMap<>(balances);
    }

    /** Reads a data file of lines "tipo.tarjeta=balance". */
    public static BalanceServer fromFile(Path file) throws IOException {
        Properties data = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            data.load(in);
        }
        Map<String, String> balances = new HashMap<>();
        for (String card : data.stringPropertyNames()) {
            balances.put(card, data.getProperty(card).trim());
        }
        return new BalanceServer(balances);
    }

    /** Starts on the loopback interface (port 0: any free port); returns the address to query. */
    public String start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::answer);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** For tests: answer every query with this HTTP status and no body (0: answer normally). */
    public void answerWith(int status) {
        forcedStatus = status;
    }

    /** For tests: wait this long before answering. */
    public void delay(long millis) {
        delayMillis = millis;
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = form(exchange.getRequestBody());
            if (delayMillis > 0) {
                Thread.sleep(delayMillis);
            }
            if (forcedStatus != 0) {
                exchange.sendResponseHeaders(forcedStatus, -1);
                return;
            }
            String balance = balances.get(query.get("tipo") + "." + query.get("tarjeta"));
            String json;
            if ("1".equals(query.get("tipo"))) {
                json = balance != null
                        ? "{\"status\":\"1\",\"amount\":\"B/" + balance + "\"}"
                        : "{\"status\":\"0\"}";
            } else if ("2".equals(query.get("tipo"))) {
                json = balance != null
                        ? "{\"isSuccessful\":true,\"data\":[{\"valor\":\""
                                + new BigDecimal(balance).movePointRight(2).intValueExact() + "\"}]}"
                        : "{\"isSuccessful\":false,\"data\":[]}";
            } else {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** java balanceserver.BalanceServer PORT [DATA_FILE]: serves until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        String address = fromFile(data).start(port);
        System.out.println("Servidor de saldos en " + address + " (" + data + ")");
    }
}
