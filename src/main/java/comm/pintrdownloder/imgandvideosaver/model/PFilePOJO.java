package comm.pintrdownloder.imgandvideosaver.model;

import java.io.File;

/**
 * A saved file and its play length in milliseconds; 0 when it has none.
 */
public class PFilePOJO {

    private final File file;
    private final long duration;

    public PFilePOJO(File file, long duration) {
        this.file = file;
        this.duration = duration;
    }

    public File getFile() {
        return file;
    }

    public long getDuration() {
        return duration;
    }
}
