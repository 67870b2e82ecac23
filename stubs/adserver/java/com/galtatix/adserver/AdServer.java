package com.galtatix.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the ad service: a plain HTTP server on 127.0.0.1 (JDK only). POST /api/getAdsense
 * answers the form field taskId (the placement id) with the files of data/&lt;taskId&gt;/, one
 * after another in name order, each a whole answer; ${HOST} in them becomes this server's address.
 * An unknown placement gets code 40004. /files/ serves the ads' images, video and APK, /ip the IP
 * look-up with the caller's address; every other request (the tracks, landing pages) is logged and answered 200.
 */
public class AdServer {

    private final HttpServer server;
    private final Path root;
    private final Map<String, Integer> turns = new HashMap<>();
    private final List<String> log = new ArrayList<>();

    private AdServer(int port, Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/getAdsense", this::ad);
        server.createContext("/files/", this::file);
        server.createContext("/ip", exchange -> send(exchange, 200, "text/javascript",
                ("var returnCitySN = {\"cip\": \"" + exchange.getRemoteAddress().getAddress().getHostAddress()
                        + "\", \"cname\": \"localhost\"};").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/", exchange -> {
            record(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            send(exchange, 200, "text/html", "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1 (port 0 takes a free one) over the folder holding data/ and
     * files/.
     */
    public static AdServer start(int port, Path root) throws IOException {
        return new AdServer(port, root);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Every logged request so far, as "METHOD /path?query".
     */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void record(String line) {
        log.add(line);
        System.out.println("[ad server] " + line);
    }

    private void ad(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String taskId = "";
        for (String pair : body.split("&")) {
            if (pair.startsWith("taskId=")) {
                taskId = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
            }
        }
        record("AD " + taskId);
        Path dir = root.resolve("data").resolve(taskId);
        List<Path> answers = new ArrayList<>();
        if (!taskId.isEmpty() && Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.list(dir)) {
                answers = files.sorted().collect(Collectors.toList());
            }
        }
        String json;
        if (answers.isEmpty()) {
            json = "{\"code\":40004,\"msg\":\"no ad for placement " + taskId + "\"}";
        } else {
            int turn;
            synchronized (this) {
                turn = turns.merge(taskId, 1, Integer::sum) - 1;
            }
            json = Files.readString(answers.get(turn % answers.size())).replace("${HOST}", url());
        }
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        Path path = root.resolve("files").resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!path.startsWith(root.resolve("files")) || !Files.isRegularFile(path)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = path.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(path));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs on its own: AdServer [port] [folder], by default 8866 and stubs/adserver.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
        AdServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/adserver"));
        System.out.println("ad server on " + server.url());
    }
}
