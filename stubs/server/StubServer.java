// Stand-in for the app's own servers, which can't be had here: the auth server that LoginTask asks
// and the messages server that RequestJobService and RequestIntentService ask. Plain JDK Java.
// It answers both paths, whatever the Host header, from a user file read on each request, one row
// a user: e-mail;password;user id;user name;message count. The app reaches it through Java's proxy
// settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>).
// Run: java stubs/server/StubServer.java <port> <user file>
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    private final HttpServer server;
    private final Path users;

    public StubServer(int port, Path users) throws IOException {
        this.users = users;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/zq-queries-59A27U7/auth-A036vE32.php", this::auth);
        server.createContext("/zq-queries-59A27U7/messages-T530Ux9E3.php", this::messages);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // Answers, in windows-1251: "userid <id><br>username <name>", "user not found" or "data error"
    private void auth(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String email = query.get("email"), password = query.get("password");
        String answer = "user not found";

        if (email == null || email.isEmpty() || password == null || password.isEmpty()) answer = "data error";
        else for (String[] row : rows())
            if (row[0].equals(email) && row[1].equals(password))
                answer = "userid " + row[2] + "<br>username " + row[3].replace("&", "&amp;");

        send(exchange, 200, answer, "windows-1251");
    }

    // Answers the message count of the user with the given id, or 404 for an unknown id
    private void messages(HttpExchange exchange) throws IOException {
        String id = query(exchange).get("id");

        for (String[] row : rows())
            if (row[2].equals(id)) {
                send(exchange, 200, row[4], "UTF-8");
                return;
            }
        send(exchange, 404, "unknown id", "UTF-8");
    }

    private String[][] rows() throws IOException {
        return Files.readAllLines(users, StandardCharsets.UTF_8).stream()
                .filter(line -> !line.isBlank() && !line.startsWith("#"))
                .map(line -> line.split(";", -1))
                .toArray(String[][]::new);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();

        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String text, String charset) throws IOException {
        byte[] body = text.getBytes(charset);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Stand-in server on 127.0.0.1:" + server.port() + ", users from " + args[1]);
    }
}
