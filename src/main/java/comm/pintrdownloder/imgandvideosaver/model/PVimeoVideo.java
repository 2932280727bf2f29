/*
 * Pairs a list of video content entries with a flag marking whether the item is a video. It is
 * Serializable, so the instance and its list can be written as one object; the list is kept by
 * reference, not copied.
 */
package comm.pintrdownloder.imgandvideosaver.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PVimeoVideo implements Serializable {

    private boolean isVideo;
    private ArrayList<PVideoContent> content;

    public PVimeoVideo(ArrayList<PVideoContent> content, boolean isVideo) {
        this.isVideo = isVideo;
        this.content = content;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public ArrayList<PVideoContent> getContent() {
        return content;
    }

    public void setContent(ArrayList<PVideoContent> content) {
        this.content = content;
    }
}
