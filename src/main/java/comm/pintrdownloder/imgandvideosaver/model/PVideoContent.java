package comm.pintrdownloder.imgandvideosaver.model;

import java.io.Serializable;

/**
 * One media file of a pin: its link, a thumbnail link, the file extension taken from the link
 * (such as ".mp4") and the quality label shown to the user.
 */
public class PVideoContent implements Serializable {

    private final String url;
    private final String thumbnail;
    private final String extension;
    private final String quality;

    public PVideoContent(String url, String thumbnail, String extension, String quality) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.extension = extension;
        this.quality = quality;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getExtension() {
        return extension;
    }

    public String getQuality() {
        return quality;
    }
}
