/*
 * Holds the display state of one download entry: its id, a progress value, a title, a thumbnail
 * address and a flag marking whether the link came from the browser. The constructor sets every
 * field except the bitmap, and each of those can be changed later through its setter.
 */
package comm.pintrdownloder.imgandvideosaver.model;

import android.graphics.Bitmap;

public class PDownloadPojo {

    long id;
    int progress;
    String videoTitle, thumbUrl ;

    Bitmap bitmap;

    /**
     * The false default is overwritten by the constructor, which always takes the flag as an
     * argument.
     */
    boolean isBrowserUrl= false;

    public PDownloadPojo(long id, int progress, String videoTitle, String thumbUrl , boolean isBrowserUrl) {
        this.id = id;
        this.progress = progress;
        this.videoTitle = videoTitle;
        this.thumbUrl = thumbUrl;
        this.isBrowserUrl = isBrowserUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public boolean isBrowserUrl() {
        return isBrowserUrl;
    }

    public void setBrowserUrl(boolean browserUrl) {
        isBrowserUrl = browserUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
