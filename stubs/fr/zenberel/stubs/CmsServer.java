/*
 * Stand-in for the CMS server that the app's REST clients talk to. It is not the real server: a
 * small HTTP server on 127.0.0.1 (ephemeral port) that answers
 *  - GET  /a/b/c?query : the content of <dir>/a/b/c.json wrapped as {"code":0,"message":null,"data":<content>},
 *                        or HTTP 404 with {"code":404,"message":"not found","data":null};
 *  - POST /a/b         : keeps the body (getPosts("/a/b")) and answers {"code":0,"message":null,"data":null}.
 */
package fr.zenberel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Requests are served on a pool of handler threads, so the POST bodies they record go into one map
 * that is locked both when a handler appends and when getPosts reads, and getPosts hands out a
 * copy. start() binds the port, so getRootUrl() works only between start() and stop(). Before
 * start() and after stop() the server field is null and getRootUrl() throws.
 */
public class CmsServer {

    private static final String NOT_FOUND = "{\"code\":404,\"message\":\"not found\",\"data\":null}";
    private static final String OK_EMPTY = "{\"code\":0,\"message\":null,\"data\":null}";

    private final File dir;
    private final Map<String, List<String>> posts = new HashMap<>();
    private HttpServer server;

    public CmsServer(File dir) {
        this.dir = dir;
    }

    public CmsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * http://127.0.0.1:port, without a trailing slash.
     */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Bodies POSTed to the path (no query), oldest first.
     */
    public List<String> getPosts(String path) {
        synchronized (posts) {
            List<String> bodies = posts.get(path);
            return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (posts) {
                List<String> bodies = posts.get(path);
                if (bodies == null) {
                    bodies = new ArrayList<>();
                    posts.put(path, bodies);
                }
                bodies.add(body);
            }
            send(exchange, 200, OK_EMPTY);
            return;
        }
        String relative = path.replaceAll("^/+", "").replaceAll("/+$", "");
        File file = new File(dir, relative + ".json");
        // paths leaving the data folder are not served
        if (relative.isEmpty() || relative.contains("..") || !file.isFile()) {
            send(exchange, 404, NOT_FOUND);
            return;
        }
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        send(exchange, 200, "{\"code\":0,\"message\":null,\"data\":" + content + "}");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
