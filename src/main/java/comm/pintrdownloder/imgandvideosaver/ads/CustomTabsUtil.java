package comm.pintrdownloder.imgandvideosaver.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Opens a link as a custom tab, falling back to any browser when the pinned one is missing.
 */
public class CustomTabsUtil {

    public static int getToolbarColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static void launchCustomTab(Activity activity, Intent intent, Bundle options) {
        try {
            activity.startActivity(intent, options);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            activity.startActivity(intent, options);
        }
    }
}
