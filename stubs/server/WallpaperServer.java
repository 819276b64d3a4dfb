/*
 * Stand-in for the wallpaper API server that the app calls (APIs/APIInterface); the real server is
 * not to be had. It computes every answer from the request and its categories file:
 *   GET /categories                         the categories of the file
 *   GET /wallpapers?page=offset&cid=id      at most 10 of that category's wallpapers from offset
 *   GET /image/<wallpaper id>               a plain placeholder image
 * Start: java stubs/server/WallpaperServer.java <port> [categories file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class WallpaperServer implements HttpHandler {

    private static final int PAGE_SIZE = 10;

    /** Each row: id, name, isApp, appUrl, number of wallpapers. */
    private final List<String[]> categories = new ArrayList<>();
    private final HttpServer server;

    public WallpaperServer(int port, Path categoriesFile) throws IOException {
        for (String line : Files.readAllLines(categoriesFile)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                categories.add(line.split("\\|", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/categories")) {
            StringBuilder json = new StringBuilder("{\"category\":[");
            for (String[] c : categories) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"id\":").append(quote(c[0])).append(",\"name\":").append(quote(c[1]))
                        .append(",\"isApp\":").append(quote(c[2])).append(",\"appUrl\":").append(quote(c[3])).append('}');
            }
            send(exchange, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/wallpapers")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String[] category = null;
            for (String[] c : categories) {
                if (c[0].equals(query.get("cid"))) {
                    category = c;
                }
            }
            int total = category == null ? 0 : Integer.parseInt(category[4]);
            int offset = Integer.parseInt(query.getOrDefault("page", "0"));
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            StringBuilder json = new StringBuilder("{\"success\":" + (category != null)
                    + ",\"totalNumber\":\"" + total + "\",\"wallpapers\":[");
            for (int n = offset + 1; n <= Math.min(offset + PAGE_SIZE, total); n++) {
                String id = category[0] + "-" + n;
                json.append(n > offset + 1 ? "," : "").append("{\"id\":").append(quote(id))
                        .append(",\"image\":").append(quote(host + "/image/" + id)).append('}');
            }
            send(exchange, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/image/")) {
            // A portrait placeholder in one solid colour, which differs from one wallpaper to the next.
            BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[90 * 160];
            Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
            image.setRGB(0, 0, 90, 160, pixels, 0, 90);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, "image/png", png.toByteArray());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        WallpaperServer server = new WallpaperServer(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/server/categories.txt"));
        System.out.println("Wallpaper server stand-in on http://localhost:" + server.getPort() + "/");
    }
}
