/*
 * Stands in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1
 * serving only what the app calls of NetworkTelririx, NetworkHairfit and NetworkCatalog, in the envelope
 * {"code", "message", "data"} that data.Result reads, plus the image files. The records come from
 * the JSON files in the data folder (setting "hairfit.serverData", default stubs/server/data);
 * "{base}" in them becomes this server's base URL. An unknown idx answers code 404 with null data
 * (HTTP 200, so the app reads the body); an unknown path or file answers HTTP 404.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dataDir;
    private final String baseUrl;

    private StandInServer(HttpServer http, ExecutorService executor, File dataDir) {
        this.http = http;
        this.executor = executor;
        this.dataDir = dataDir;
        this.baseUrl = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /**
     * Binds the loopback address only; port 0 takes a free port.
     */
    public static StandInServer start(int port) throws IOException {
        File dataDir = new File(System.getProperty("hairfit.serverData", "stubs/server/data"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Daemon threads: the app downloads a hair's six files at once, and a test JVM may exit
        // without stop().
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        StandInServer server = new StandInServer(http, executor, dataDir);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                sendFile(exchange, new File(dataDir, path));
            } else {
                JsonObject answer = route(path);
                send(exchange, answer == null ? 404 : 200, answer == null ? envelope(404, "Not Found", JsonNull.INSTANCE) : answer);
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, envelope(500, String.valueOf(e), JsonNull.INSTANCE));
        } finally {
            exchange.close();
        }
    }

    /**
     * The envelope for a known path, or null for a path the app never calls.
     */
    private JsonObject route(String path) throws IOException {
        String[] parts = path.split("/");
        if (path.equals("telririx/stylemodels")) {
            return found(content(read("stylemodels.json")));
        } else if (path.equals("telririx/haircolors")) {
            return found(content(read("haircolors.json")));
        } else if (parts.length == 3 && path.startsWith("telririx/hairstyles/")) {
            return found(byIdx(read("hairstyles.json"), parts[2]));
        } else if (parts.length == 2 && parts[0].equals("catalogs")) {
            JsonObject catalog = byIdx(read("catalogs.json"), parts[1]);
            if (catalog != null) {
                // The catalog file lists hair idx numbers; the answer carries the full records.
                JsonArray hairs = read("hairstyles.json");
                JsonArray hairList = new JsonArray();
                for (JsonElement idx : catalog.getAsJsonArray("hairList")) {
                    JsonObject hair = byIdx(hairs, idx.getAsString());
                    if (hair != null) hairList.add(hair);
                }
                catalog.add("hairList", hairList);
            }
            return found(catalog);
        }
        return null;
    }

    private static JsonObject byIdx(JsonArray all, String idx) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("idx").getAsString().equals(idx)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject content(JsonArray list) {
        JsonObject resultList = new JsonObject();
        resultList.add("content", list);
        return resultList;
    }

    private static JsonObject found(JsonElement data) {
        return data == null ? envelope(404, "Not Found", JsonNull.INSTANCE) : envelope(200, "OK", data);
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", data);
        return result;
    }

    private JsonArray read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonArray();
    }

    /**
     * Serves a file of the data folder's files/ directory; anything outside it or missing is a
     * 404. A query such as "?d=100x100" is ignored.
     */
    private void sendFile(HttpExchange exchange, File file) throws IOException {
        String filesDir = new File(dataDir, "files").getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(filesDir) || !file.isFile()) {
            send(exchange, 404, envelope(404, "Not Found", JsonNull.INSTANCE));
            return;
        }
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * Serves on the given port (default 8080) until the process is killed.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.baseUrl() + " serving " + server.dataDir.getAbsolutePath());
        Thread.currentThread().join();
    }
}
