// Stand-in for the course server: answers each POST path with a JSON file from a data folder.
package courseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CourseServer {
    private final Path dataDir;
    private final List<Request> requests = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public static final class Request {
        public final String path;
        public final Map<String, String> form;
        public final String body;

        Request(String path, Map<String, String> form, String body) {
            this.path = path;
            this.form = form;
            this.body = body;
        }
    }

    public CourseServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** port 0 picks a free port. */
    public CourseServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) && path.startsWith("/img/")) {
                Path file = resolve("img/" + path.substring(5));
                if (file == null || !Files.isRegularFile(file)) {
                    send(ex, 404, null, new byte[0]);
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                }
                return;
            }
            if (!"POST".equals(method)) {
                send(ex, 404, null, new byte[0]);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.contains("application/x-www-form-urlencoded")
                    ? parseForm(body) : Collections.emptyMap();
            synchronized (requests) {
                requests.add(new Request(path, form, body));
            }
            Path file = resolve(path.substring(1) + ".json");
            if (file == null || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain", ("no answer for " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                    .replace("HOST", "127.0.0.1:" + server.getAddress().getPort());
            send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A file inside dataDir, or null when the path leaves it. */
    private Path resolve(String relative) {
        Path file = dataDir.resolve(relative).normalize();
        return file.startsWith(dataDir) ? file : null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return Collections.unmodifiableMap(form);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
