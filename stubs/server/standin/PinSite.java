// Stands in for the pin site: pin pages holding their __PWS_DATA__ JSON, and the pins' media, served on a loopback port.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * At construction it reads stubs/data/pins.json once and builds every page and media entry up
 * front, so each request only looks up the pages and media maps. Each pin gets an HTML page whose
 * JSON sits under props.initialReduxState.pins, a jpg for each image key and an mp4 for each video
 * key not starting with V_HLS. A pin with videos also gets one thumbnail sized from its first mp4
 * and a generated m3u8 playlist naming that mp4. A missing id, title or images field makes start
 * throw a RuntimeException wrapping the JSON error. Unknown paths and ids are answered through
 * AdService.notFound.
 */
public class PinSite {

    private static final String DATA = "stubs/data/pins.json";

    private final HttpServer server;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, Media> media = new HashMap<>();
    private String home;

    // One media file: its pin, its image size (jpg), its length in bytes, or its text (m3u8).
    private static class Media {
        String id;
        int width;
        int height;
        int size;
        String text;

        Media(String id, int width, int height, int size, String text) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.size = size;
            this.text = text;
        }
    }

    private PinSite(int port) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        load();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PinSite");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PinSite start(int port) {
        try {
            return new PinSite(port);
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public String pinUrl(String id) {
        return baseUrl + "/pin/" + id + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private String mediaUrl(String file) {
        return baseUrl + "/media/" + file;
    }

    private void load() throws IOException, JSONException {
        JSONArray pins = new JSONArray(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < pins.length(); i++) {
            JSONObject p = pins.getJSONObject(i);
            String id = p.getString("id");
            String title = p.getString("title");

            JSONObject images = new JSONObject();
            JSONObject dataImages = p.getJSONObject("images");
            Iterator<String> keys = dataImages.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject d = dataImages.getJSONObject(key);
                String file = id + "_" + key + ".jpg";
                media.put(file, new Media(id, d.getInt("width"), d.getInt("height"), d.getInt("size"), null));
                images.put(key, new JSONObject()
                        .put("url", mediaUrl(file))
                        .put("width", d.getInt("width"))
                        .put("height", d.getInt("height")));
            }

            Object videos = JSONObject.NULL;
            JSONObject dataVideos = p.optJSONObject("videos");
            if (dataVideos != null) {
                String thumb = id + "_thumb.jpg";
                JSONObject videoList = new JSONObject();
                String firstMp4 = null;
                keys = dataVideos.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject d = dataVideos.getJSONObject(key);
                    String file;
                    if (key.startsWith("V_HLS")) {
                        file = id + ".m3u8";
                    } else {
                        file = id + "_" + key + ".mp4";
                        media.put(file, new Media(id, d.getInt("width"), d.getInt("height"), d.getInt("size"), null));
                        if (firstMp4 == null) {
                            firstMp4 = file;
                            media.put(thumb, new Media(id, d.getInt("width"), d.getInt("height"), 0, null));
                        }
                    }
                    videoList.put(key, new JSONObject()
                            .put("url", mediaUrl(file))
                            .put("thumbnail", mediaUrl(thumb))
                            .put("width", d.getInt("width"))
                            .put("height", d.getInt("height")));
                }
                String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n"
                        + mediaUrl(firstMp4) + "\n#EXT-X-ENDLIST\n";
                media.put(id + ".m3u8", new Media(id, 0, 0, 0, playlist));
                videos = new JSONObject().put("video_list", videoList);
            }

            JSONObject pin = new JSONObject()
                    .put("id", id)
                    .put("title", title)
                    .put("images", images)
                    .put("videos", videos);
            JSONObject data = new JSONObject().put("props", new JSONObject()
                    .put("initialReduxState", new JSONObject()
                            .put("pins", new JSONObject().put(id, pin))));
            pages.put(id, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n"
                    + "<body><h1>" + esc(title) + "</h1>\n"
                    + "<script id=\"__PWS_DATA__\" type=\"application/json\">" + data + "</script>\n"
                    + "</body></html>\n");
            list.append("<li><a href=\"/pin/").append(id).append("/\">").append(esc(title)).append("</a></li>\n");
        }
        home = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Pins</title></head>\n<body><ul>\n"
                + list + "</ul></body></html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/")) {
                AdService.send(ex, 200, "text/html; charset=utf-8", home.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pin/")) {
                String id = path.substring(5);
                if (id.endsWith("/")) {
                    id = id.substring(0, id.length() - 1);
                }
                String page = pages.get(id);
                if (page == null) {
                    AdService.notFound(ex);
                } else {
                    AdService.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/media/")) {
                String file = path.substring(7);
                Media m = media.get(file);
                if (m == null) {
                    AdService.notFound(ex);
                } else if (m.text != null) {
                    AdService.send(ex, 200, "application/vnd.apple.mpegurl", m.text.getBytes(StandardCharsets.UTF_8));
                } else if (file.endsWith(".jpg")) {
                    AdService.send(ex, 200, "image/jpeg", jpeg(file, m));
                } else {
                    // Video bodies here are random bytes of the listed size, seeded by the file
                    // name, and are not a playable MP4 as a real site would serve.
                    AdService.send(ex, 200, "video/mp4", fill(new byte[m.size], 0, file));
                }
            } else {
                AdService.notFound(ex);
            }
        } finally {
            ex.close();
        }
    }

    // A solid JPEG of the media's size, coloured from its pin's id, padded after its end to the data file's length.
    private static byte[] jpeg(String file, Media m) throws IOException {
        byte[] encoded = AdService.solidImage(m.id, m.width, m.height, "jpg");
        if (encoded.length >= m.size) {
            return encoded;
        }
        return fill(Arrays.copyOf(encoded, m.size), encoded.length, file);
    }

    // Fills b from index from with bytes seeded by the file name.
    private static byte[] fill(byte[] b, int from, String file) {
        byte[] rest = new byte[b.length - from];
        new Random(file.hashCode()).nextBytes(rest);
        System.arraycopy(rest, 0, b, from, rest.length);
        return b;
    }
}
