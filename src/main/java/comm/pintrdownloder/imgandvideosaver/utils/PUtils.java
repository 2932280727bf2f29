package comm.pintrdownloder.imgandvideosaver.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The folders downloads are saved in, and file sizes in words.
 */
public class PUtils {

    /**
     * The video folder under external storage, made when missing. PMainActivity hands files in it
     * to the media scanner.
     */
    public static String getVideoDirectory(Context context) {
        return getDirectory("TiktokVideo");
    }

    /**
     * The image folder, beside the video folder.
     */
    public static String getImageDirectory(Context context) {
        return getDirectory("TiktokImage");
    }

    private static String getDirectory(String name) {
        File directory = new File(Environment.getExternalStorageDirectory(), name);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    /**
     * A short size such as "820 B", "640 KB", "1.5 MB" or "2.25 GB".
     */
    public static String getStringSizeLengthFile(long size) {
        float kb = 1024f;
        float mb = kb * 1024;
        float gb = mb * 1024;
        if (size < kb) {
            return size + " B";
        } else if (size < mb) {
            return String.format(Locale.US, "%.0f KB", size / kb);
        } else if (size < gb) {
            return String.format(Locale.US, "%.1f MB", size / mb);
        }
        return String.format(Locale.US, "%.2f GB", size / gb);
    }
}
