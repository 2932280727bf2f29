/*
 * Fetches a pin page over HTTP, cuts out the JSON of its data script, and searches it depth first
 * for the first object that has "images". getUrls tries that object's video_list first and keeps
 * only mp4 entries. It falls back to its images map with "orig" put in front, and throws
 * IOException when neither gives an entry. list, extension and findPin are pure helpers that fetch
 * feeds. Each call fetches the page again, so nothing is cached between calls.
 */
package comm.pintrdownloder.imgandvideosaver.utils;

import comm.pintrdownloder.imgandvideosaver.model.PVideoContent;
import comm.pintrdownloder.imgandvideosaver.model.PVimeoVideo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a pin page and lists its media: the mp4 files of a video pin, best first, or the image
 * sizes of an image pin, original first. The pin's data is the JSON in the page's
 * __PWS_DATA__ script.
 */
public class PintrestDownloader {

    /**
     * Only the opening of the tag is matched, so other attributes after the id don't matter.
     */
    private static final String DATA_SCRIPT = "<script id=\"__PWS_DATA__\"";

    private final String url;

    public PintrestDownloader(String url) {
        this.url = url;
    }

    /**
     * Throws when the page can't be fetched or holds neither videos nor images.
     */
    public PVimeoVideo getUrls() throws IOException, JSONException {
        String page = fetch(url);
        int script = page.indexOf(DATA_SCRIPT);
        if (script < 0) {
            throw new IOException("No pin data in " + url);
        }
        // The JSON starts right after the '>' that closes the opening tag and runs to the next
        // closing script tag.
        int start = page.indexOf('>', script) + 1;
        int end = page.indexOf("</script>", start);
        JSONObject pin = findPin(new JSONObject(page.substring(start, end)));
        if (pin == null) {
            throw new IOException("No pin in " + url);
        }

        // A video pin whose list has no mp4 entries falls through to its images instead of
        // failing.
        JSONObject videos = pin.optJSONObject("videos");
        if (videos != null && videos.optJSONObject("video_list") != null) {
            ArrayList<PVideoContent> contents = list(videos.getJSONObject("video_list"), null, true);
            if (!contents.isEmpty()) {
                return new PVimeoVideo(contents, true);
            }
        }
        JSONObject images = pin.optJSONObject("images");
        if (images != null) {
            // The "orig" entry is passed as first so the original size leads the list, ahead of
            // any larger size.
            ArrayList<PVideoContent> contents = list(images, images.optJSONObject("orig"), false);
            if (!contents.isEmpty()) {
                return new PVimeoVideo(contents, false);
            }
        }
        throw new IOException("No media in " + url);
    }

    /**
     * The entries of a size map, largest first with first in front when it is given; for
     * videos only the mp4 entries, each with its thumbnail.
     */
    private ArrayList<PVideoContent> list(JSONObject sizes, final JSONObject first, boolean video)
            throws JSONException {
        final ArrayList<JSONObject> entries = new ArrayList<>();
        Iterator<String> keys = sizes.keys();
        while (keys.hasNext()) {
            JSONObject entry = sizes.optJSONObject(keys.next());
            // For videos an entry is kept only when its link ends in ".mp4"; image entries are all
            // kept.
            if (entry != null && (!video || extension(entry.optString("url")).equals(".mp4"))) {
                entries.add(entry);
            }
        }
        Collections.sort(entries, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                // Identity check: only the exact "orig" object is moved to the front.
                if (a == first || b == first) {
                    return a == first ? -1 : 1;
                }
                // Larger area first. For 1600 x 2400 (3,840,000) against 736 x 1104 (812,544) this
                // returns a negative number, so the larger entry sorts ahead.
                return b.optInt("width") * b.optInt("height") - a.optInt("width") * a.optInt("height");
            }
        });
        ArrayList<PVideoContent> contents = new ArrayList<>();
        for (JSONObject entry : entries) {
            // An entry with no "url" makes getString throw JSONException, which reaches the caller
            // of getUrls.
            String mediaUrl = entry.getString("url");
            // Images use their own link as the thumbnail. The quality label is width and height,
            // such as "1600 x 2400".
            contents.add(new PVideoContent(mediaUrl, video ? entry.optString("thumbnail") : mediaUrl,
                    extension(mediaUrl), entry.optInt("width") + " x " + entry.optInt("height")));
        }
        return contents;
    }

    /**
     * The first object, searching depth first, that has "images": the pin itself.
     */
    private static JSONObject findPin(Object node) {
        // An object that has "images" is returned without looking inside it; otherwise its values
        // are searched in key order.
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.optJSONObject("images") != null) {
                return object;
            }
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                JSONObject pin = findPin(object.opt(keys.next()));
                if (pin != null) {
                    return pin;
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                JSONObject pin = findPin(array.opt(i));
                if (pin != null) {
                    return pin;
                }
            }
        }
        return null;
    }

    private static String extension(String mediaUrl) {
        String path = mediaUrl.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    private static String fetch(String pageUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        connection.setInstanceFollowRedirects(true);
        // Connecting and each read may wait 15 seconds before a timeout exception ends the fetch.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status but 200 becomes an IOException that carries the code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + pageUrl);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // The page is decoded as UTF-8 whatever charset the server states.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
