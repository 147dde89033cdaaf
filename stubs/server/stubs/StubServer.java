// Stand-in for the app's own server and for the ADX banner server, JDK only: it answers each of
// the app's requests from the rows of a data file (stubs/data.txt), building its URLs from the
// request's Host. Start: java stubs/server/stubs/StubServer.java [port] [data file]
package stubs;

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
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StubServer {

    public static final String DATA = "stubs/data.txt";

    private final List<String[]> rows = new ArrayList<>();
    private final HttpServer server;

    /** Serves the data rows on port (0: a free one) of 127.0.0.1. */
    public StubServer(int port, List<String> lines) throws IOException {
        for (String line : lines) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Files.readAllLines(Path.of(args.length > 1 ? args[1] : DATA)));
        System.out.println("stub server at http://127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private List<String[]> rows(String kind, String key) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(kind) && (key == null || row[1].equals(key))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The books of a channel, each {id, name}. */
    private List<String[]> books(String channelId) {
        List<String[]> books = new ArrayList<>();
        for (String[] row : rows("books", channelId)) {
            for (int n = 1; n <= Integer.parseInt(row[2]); n++) {
                books.add(new String[] {channelId + "-" + n, row[3] + " " + n});
            }
        }
        return books;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String json = null;
        if (path.equals("/config")) {
            List<String[]> config = rows("config", null);
            json = config.isEmpty() ? "{}" : "{\"splash\":{\"url\":" + q(base + config.get(0)[1]) + "}}";
        } else if (path.equals("/channels")) {
            List<String> items = new ArrayList<>();
            for (String[] c : rows("channel", query.get("code"))) {
                items.add("{\"id\":" + q(c[2]) + ",\"type\":" + q(c[3]) + ",\"name\":" + q(c[4]) + "}");
            }
            json = "{\"channels\":[" + String.join(",", items) + "]}";
        } else if (path.equals("/books")) {
            List<String> items = new ArrayList<>();
            String keyword = query.get("keyword");
            int offset = Integer.parseInt(query.get("offset"));
            int count = Integer.parseInt(query.get("count"));
            for (String[] b : books(query.get("channel"))) {
                if ((keyword == null || b[1].contains(keyword)) && offset-- <= 0 && count-- > 0) {
                    items.add("{\"id\":" + q(b[0]) + ",\"name\":" + q(b[1]) + ",\"url\":" + q(base + "/book/" + b[0]) + "}");
                }
            }
            json = "{\"books\":[" + String.join(",", items) + "]}";
        } else if (path.equals("/ad")) {
            List<String[]> ad = rows("ad", query.get("id"));
            json = ad.isEmpty() ? "{}" : "{\"id\":" + ad.get(0)[1] + ",\"image\":" + q(base + ad.get(0)[2]) + "}";
        } else if (path.equals("/ADXManager/adx/adCall/process")) {
            List<String[]> slot = rows("slot", query.get("slotId"));
            json = slot.isEmpty() ? "{\"status\":\"404\"}" : "{\"status\":\"200\",\"result\":{\"targetUrl\":"
                    + q(base + slot.get(0)[2]) + ",\"creativeUrl\":" + q(base + slot.get(0)[3]) + "}}";
        } else if (path.startsWith("/img/")) {
            List<String[]> image = rows("image", path.substring(5).replace(".png", ""));
            if (!image.isEmpty()) {
                String[] i = image.get(0);
                BufferedImage picture = new BufferedImage(Integer.parseInt(i[2]), Integer.parseInt(i[3]), BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = picture.getGraphics();
                g.setColor(new Color(Integer.parseInt(i[4], 16)));
                g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            }
        } else if (path.startsWith("/book/")) {
            String id = path.substring(6);
            for (String[] b : books(id.substring(0, Math.max(0, id.lastIndexOf('-'))))) {
                if (b[0].equals(id)) {
                    byte[] text = ("《" + b[1] + "》\n").repeat(100).getBytes(StandardCharsets.UTF_8);
                    String range = ex.getRequestHeaders().getFirst("Range");
                    int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                    if (from >= text.length) {
                        send(ex, 416, "text/plain", new byte[0]);
                    } else {
                        if (from > 0) {
                            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (text.length - 1) + "/" + text.length);
                        }
                        send(ex, from > 0 ? 206 : 200, "text/plain; charset=utf-8", Arrays.copyOfRange(text, from, text.length));
                    }
                    return;
                }
            }
        }
        if (json == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
