// Stand-in for the app's server and the ADX banner server, JDK only: answers from the rows of
// stubs/data.txt, with URLs from the request's Host. Start: java stubs/server/stubs/StubServer.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
                Files.readAllLines(Path.of(DATA)));
        System.out.println("stub server at http://127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The rows of a kind whose first field is key (any, for null). */
    private List<String[]> rows(String kind, String key) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(kind) && (key == null || row[1].equals(key))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The books of a channel as JSON, each with its id (channel-n), name and file URL. */
    private List<String> books(String channel, String base) {
        List<String> books = new ArrayList<>();
        for (String[] row : rows("books", channel)) {
            for (int n = 1; n <= Integer.parseInt(row[2]); n++) {
                books.add("{\"id\":\"" + channel + "-" + n + "\",\"name\":\"" + row[3] + " " + n
                        + "\",\"url\":\"" + base + "/book/" + channel + "-" + n + "\"}");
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
            query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String name = path.substring(path.lastIndexOf('/') + 1);
        List<String> items = new ArrayList<>();
        String json = null;
        if (path.equals("/config")) {
            json = "{}";
            for (String[] row : rows("config", null)) {
                json = "{\"splash\":{\"url\":\"" + base + row[1] + "\"}}";
            }
        } else if (path.equals("/channels")) {
            for (String[] c : rows("channel", query.get("code"))) {
                items.add("{\"id\":\"" + c[2] + "\",\"type\":\"" + c[3] + "\",\"name\":\"" + c[4] + "\"}");
            }
            json = "{\"channels\":" + items + "}";
        } else if (path.equals("/books")) {
            items = books(query.get("channel"), base);
            int offset = Integer.parseInt(query.get("offset"));
            int end = Math.min(items.size(), offset + Integer.parseInt(query.get("count")));
            json = "{\"books\":" + items.subList(Math.min(offset, end), end) + "}";
        } else if (path.equals("/ad")) {
            json = "{}";
            for (String[] ad : rows("ad", query.get("id"))) {
                json = "{\"id\":" + ad[1] + ",\"image\":\"" + base + ad[2] + "\"}";
            }
        } else if (path.equals("/ADXManager/adx/adCall/process")) {
            json = "{\"status\":\"404\"}";
            for (String[] slot : rows("slot", query.get("slotId"))) {
                json = "{\"status\":\"200\",\"result\":{\"targetUrl\":\"" + base + slot[2]
                        + "\",\"creativeUrl\":\"" + base + slot[3] + "\"}}";
            }
        } else if (path.startsWith("/img/")) {
            for (String[] i : rows("image", name.replace(".png", ""))) {
                BufferedImage image = new BufferedImage(Integer.parseInt(i[2]), Integer.parseInt(i[3]),
                        BufferedImage.TYPE_INT_RGB);
                int[] colour = new int[image.getWidth() * image.getHeight()];
                Arrays.fill(colour, Integer.parseInt(i[4], 16));
                image.setRGB(0, 0, image.getWidth(), image.getHeight(), colour, 0, image.getWidth());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, 200, png.toByteArray());
                return;
            }
        } else if (path.startsWith("/book/")) {
            for (String book : books(name.replaceAll("-\\d+$", ""), base)) {
                if (book.startsWith("{\"id\":\"" + name + "\"")) {
                    String title = book.split("\"name\":\"")[1].split("\"")[0];
                    byte[] text = ("\u300a" + title + "\u300b\n").repeat(100).getBytes(StandardCharsets.UTF_8);
                    String range = ex.getRequestHeaders().getFirst("Range");
                    int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                    send(ex, from >= text.length ? 416 : from > 0 ? 206 : 200,
                            Arrays.copyOfRange(text, Math.min(from, text.length), text.length));
                    return;
                }
            }
        }
        send(ex, json == null ? 404 : 200, (json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
