// Stands in for the app's ad service (appburs.example, adservice.example): ad settings, start data, impression counts and app icons, over HTTPS 443 and HTTP 80 on loopback.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves two kinds of JSON reply, ad settings and start data, plus impression counts and icons,
 * over TLS on loopback port 443 (key from the keystore named by the standin.keystore property) and
 * plain HTTP on port 80; any other path gets a 404. The JSON replies come from two data files
 * keyed by package, picked by the packagename field of a urlencoded or multipart form body; a
 * package the file lacks gets {"success":0}. Icons are solid 64-pixel PNGs coloured from the name
 * in the path. start() does nothing while the HTTP server runs and stops everything if setup
 * fails. settings() returns the live object, so edits to it change later replies. reset() rereads
 * both files, undoing forget() and such edits, and clears the counts.
 */
public class AdService {

    private static final String SETTINGS = "stubs/data/adsettings.json";
    private static final String START = "stubs/data/startdata.json";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService pool;
    private static JSONObject settingsData;
    private static JSONObject startData;
    private static final Map<String, Integer> counts = new HashMap<>();

    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            if (settingsData == null) {
                load();
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                ks.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);

            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "AdService");
                t.setDaemon(true);
                return t;
            });
            HttpHandler handler = AdService::handle;
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.setExecutor(pool);
            https.createContext("/", handler);
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.setExecutor(pool);
            http.createContext("/", handler);
            https.start();
            http.start();
        } catch (IOException | GeneralSecurityException | JSONException e) {
            stop();
            throw new RuntimeException(e);
        }
    }

    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    // The live settings object of that package (null if the data file has none).
    public static synchronized JSONObject settings(String pkg) {
        if (settingsData == null) {
            reset();
        }
        return settingsData.optJSONObject(pkg);
    }

    // Drops the package's settings until the next reset(), as for a package the service doesn't know.
    public static synchronized void forget(String pkg) {
        settings(pkg);
        settingsData.remove(pkg);
    }

    public static synchronized void reset() {
        try {
            load();
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
        counts.clear();
    }

    public static synchronized int impressions(String pkg) {
        Integer n = counts.get(pkg);
        return n == null ? 0 : n;
    }

    private static void load() throws IOException, JSONException {
        settingsData = new JSONObject(new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8));
        startData = new JSONObject(new String(Files.readAllBytes(Paths.get(START)), StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/adservice/get_festival_media_app.php")) {
                sendJson(ex, reply(settingsData, packageName(ex)));
            } else if (path.equals("/adservice/get_start_apps.php")) {
                sendJson(ex, reply(startData, packageName(ex)));
            } else if (path.equals("/localadservice/updateimpression.php")) {
                String pkg = packageName(ex);
                synchronized (AdService.class) {
                    counts.merge(pkg, 1, Integer::sum);
                }
                sendJson(ex, "{\"success\":1}");
            } else if (path.startsWith("/icons/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", solidImage(path.substring(7, path.length() - 4), 64, 64, "png"));
            } else {
                notFound(ex);
            }
        } finally {
            ex.close();
        }
    }

    // {"success":1,"data":[the package's object]} or {"success":0} when the file has none.
    private static String reply(JSONObject data, String pkg) {
        synchronized (AdService.class) {
            JSONObject row = pkg == null ? null : data.optJSONObject(pkg);
            try {
                if (row == null) {
                    return new JSONObject().put("success", 0).toString();
                }
                return new JSONObject().put("success", 1).put("data", new JSONArray().put(row)).toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // The packagename field of a urlencoded or multipart form body.
    private static String packageName(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        InputStream in = ex.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head >= 0 && part.substring(0, head).contains("name=\"packagename\"")) {
                    String value = part.substring(head + 4);
                    return value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
                }
            }
            return null;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("packagename")) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    // A solid image coloured from the name, encoded in the format given ("png", "jpg"). The pin site uses it too.
    static byte[] solidImage(String name, int width, int height, String format) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    // Sends the body in flushed pieces, so that a client sees a large one arrive bit by bit. The pin site uses it too.
    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        for (int off = 0; off < body.length; off += 8192) {
            out.write(body, off, Math.min(8192, body.length - off));
            out.flush();
        }
        out.close();
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
    }
}
