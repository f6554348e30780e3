// Stand-in for the app's API server, which can't be had here. It answers each call that the app
// makes from catalogue.txt beside this file, and serves one solid-colour placeholder image per
// wallpaper in three sizes. Start it alone with: java stubs/server/StubApiServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubApiServer {
    static final int PAGE = 9;
    static final Pattern IMAGE = Pattern.compile("/img/(\\d+)-(thumb|show|full)\\.png");

    static class Wallpaper {
        int id;
        String category;
        int album;
    }

    final List<Wallpaper> wallpapers = new ArrayList<>();
    final Map<Integer, String> albums = new LinkedHashMap<>();
    String network;

    StubApiServer(String catalogue) throws IOException {
        for (String line : Files.readAllLines(Paths.get(catalogue))) {
            String[] f = line.trim().split(" ", 4);
            if (f[0].equals("network")) {
                network = f[1];
            } else if (f[0].equals("album")) {
                albums.put(Integer.parseInt(f[1]), line.trim().split(" ", 3)[2]);
            } else if (f[0].equals("wallpaper")) {
                Wallpaper w = new Wallpaper();
                w.id = Integer.parseInt(f[1]);
                w.category = f[2];
                w.album = Integer.parseInt(f[3]);
                wallpapers.add(w);
            }
        }
    }

    /** Serves on 127.0.0.1 at the port given, or a free one for 0. */
    public static HttpServer start(int port) throws IOException {
        StubApiServer api = new StubApiServer("stubs/server/catalogue.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", api::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub API server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type = "application/json";
        Matcher image = IMAGE.matcher(path);
        if (path.equals("/config")) {
            StringBuilder ad = new StringBuilder("{\"ad\":{\"network\":" + quote(network));
            for (String space : q.getOrDefault("adSpaces", "").split(",")) {
                if (!space.isEmpty()) ad.append(",").append(quote(space)).append(":").append(quote(network + "-" + space));
            }
            body = bytes(ad.append("}}").toString());
        } else if (path.equals("/home")) {
            StringBuilder tabs = new StringBuilder("{\"tabs\":[");
            Set<String> categories = new LinkedHashSet<>();
            for (Wallpaper w : wallpapers) categories.add(w.category);
            for (String category : categories) {
                tabs.append("{\"name\":").append(quote(category)).append(",\"type\":\"item\",\"list\":")
                        .append(list(base, page(inCategory(category), 0))).append("},");
            }
            tabs.append("{\"name\":\"Albums\",\"type\":\"albums\",\"list\":[");
            String sep = "";
            for (Map.Entry<Integer, String> album : albums.entrySet()) {
                List<Wallpaper> in = inAlbum(album.getKey());
                String pic = in.isEmpty() ? "" : base + "/img/" + in.get(0).id + "-thumb.png";
                tabs.append(sep).append("{\"id\":").append(album.getKey()).append(",\"name\":").append(quote(album.getValue()))
                        .append(",\"pic\":").append(quote(pic)).append("}");
                sep = ",";
            }
            body = bytes(tabs.append("]},{\"name\":\"Favorite\",\"type\":\"favorite\"}]}").toString());
        } else if (path.equals("/more")) {
            body = bytes("{\"list\":" + list(base, page(inCategory(q.get("type")), start(q))) + "}");
        } else if (path.equals("/detail-more")) {
            body = bytes("{\"list\":" + list(base, page(wallpapers, start(q))) + "}");
        } else if (path.equals("/album")) {
            body = bytes("{\"list\":" + list(base, page(inAlbum(Integer.parseInt(q.get("id"))), start(q))) + "}");
        } else if (path.equals("/my-favorite")) {
            List<Wallpaper> found = new ArrayList<>();
            for (String id : q.getOrDefault("ids", "").split(",")) {
                for (Wallpaper w : wallpapers) {
                    if (!id.isEmpty() && w.id == Integer.parseInt(id)) found.add(w);
                }
            }
            body = bytes("{\"list\":" + list(base, found) + "}");
        } else if (image.matches() && byId(Integer.parseInt(image.group(1))) != null) {
            int scale = image.group(2).equals("thumb") ? 1 : image.group(2).equals("show") ? 3 : 6;
            body = png(Integer.parseInt(image.group(1)), 90 * scale, 160 * scale);
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    List<Wallpaper> inCategory(String category) {
        List<Wallpaper> found = new ArrayList<>();
        for (Wallpaper w : wallpapers) if (w.category.equals(category)) found.add(w);
        return found;
    }

    List<Wallpaper> inAlbum(int album) {
        List<Wallpaper> found = new ArrayList<>();
        for (Wallpaper w : wallpapers) if (w.album == album) found.add(w);
        return found;
    }

    Wallpaper byId(int id) {
        for (Wallpaper w : wallpapers) if (w.id == id) return w;
        return null;
    }

    static int start(Map<String, String> q) {
        return Integer.parseInt(q.getOrDefault("start", "0"));
    }

    /** PAGE wallpapers from start, or none past the end. */
    static List<Wallpaper> page(List<Wallpaper> all, int start) {
        return all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size()));
    }

    static String list(String base, List<Wallpaper> list) {
        StringBuilder sb = new StringBuilder("[");
        for (Wallpaper w : list) {
            String img = base + "/img/" + w.id;
            sb.append(sb.length() > 1 ? "," : "").append("{\"id\":").append(w.id)
                    .append(",\"url\":").append(quote(img + "-thumb.png"))
                    .append(",\"showUrl\":").append(quote(img + "-show.png"))
                    .append(",\"fullUrl\":").append(quote(img + "-full.png")).append("}");
        }
        return sb.append("]").toString();
    }

    /** One solid colour per wallpaper id, its hue stepped round the colour wheel. */
    static byte[] png(int id, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id * 0.13f, 0.7f, 0.9f);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
