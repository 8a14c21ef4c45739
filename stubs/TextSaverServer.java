/*
 * Stand-in for the PHP server that TextSaver posts to (it is not part of the project): answers
 * POST /TextSaver/userverify.php, write.php and read.php for the one account it is given, and
 * keeps the messages in memory while it runs. Needs the JDK alone:
 *
 *     java stubs/TextSaverServer.java PORT USER PASSWORD
 *
 * then type 127.0.0.1:PORT, USER and PASSWORD in the app's Settings.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextSaverServer {

    private static final String USER_INCORRECT = "{User Incorrect}";

    private final String user;
    private final String password;
    /** Oldest first: each entry is {message, "yyyy-MM-dd HH:mm:ss"}. */
    private final List<String[]> messages = new ArrayList<>();

    TextSaverServer(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public static void main(String[] args) throws IOException {
        TextSaverServer site = new TextSaverServer(args[1], args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/TextSaver/", site::handle);
        server.start();
        System.out.println("TextSaver server on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring("/TextSaver/".length());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!"POST".equals(exchange.getRequestMethod())
                || !(page.equals("userverify.php") || page.equals("write.php") || page.equals("read.php"))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String answer;
        if (!user.equals(form.get("usr")) || !password.equals(form.get("pss"))) {
            answer = USER_INCORRECT;
        } else if (page.equals("userverify.php")) {
            answer = "{Login Success}";
        } else if (page.equals("write.php")) {
            synchronized (messages) {
                messages.add(new String[] {form.getOrDefault("msg", ""),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())});
            }
            answer = "{Write Success}";
        } else {
            answer = read(Integer.parseInt(form.getOrDefault("lmt", "20")));
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The latest limit messages, newest first. */
    private String read(int limit) {
        StringBuilder answer = new StringBuilder();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0 && i >= messages.size() - limit; i--) {
                answer.append("[Message=\"").append(messages.get(i)[0])
                        .append("\",Date=\"").append(messages.get(i)[1]).append("\"],");
            }
        }
        return answer.toString();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
