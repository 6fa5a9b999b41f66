package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub of the sign-up API server, which can't be had: POST /signup takes the JSON body that
 * SignUpRequest makes and keeps new users in memory. It answers {"statusCode":200,"message":...}
 * for a new user, and another statusCode with the reason when a field is missing or the user name
 * has already signed up. Start it with: java stubs/SignUpServer.java [port] (default 8080).
 */
public class SignUpServer {
    private static final String[] FIELDS = {"userName", "email", "password", "phoneNumber"};
    // A flat JSON string member; values stay JSON-escaped, so they go back out as they came in.
    private static final Pattern MEMBER = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static HttpServer start(int port) throws IOException {
        Set<String> users = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/signup", exchange -> {
            Map<String, String> body = new HashMap<>();
            Matcher m = MEMBER.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            while (m.find())
                body.put(m.group(1), m.group(2));

            String missing = null;
            for (String field : FIELDS) {
                if (missing == null && body.getOrDefault(field, "").isEmpty())
                    missing = field;
            }
            String userName = body.get("userName");
            int statusCode;
            String message;
            if (missing != null) {
                statusCode = 400;
                message = missing + " is required";
            } else if (!users.add(userName)) {
                statusCode = 409;
                message = "User " + userName + " has already signed up";
            } else {
                statusCode = 200;
                message = "Welcome " + userName + ", you have signed up";
            }

            byte[] answer = ("{\"statusCode\":" + statusCode + ",\"message\":\"" + message + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Sign-up stub listening on http://localhost:" + port + "/signup");
    }
}
