/*
 * Pairs an Intent with the Bundle of options to pass along when starting it.
 */
package comm.pintrdownloder.imgandvideosaver.ads;

import android.content.Intent;
import android.os.Bundle;

/**
 * A custom-tab intent with its start options.
 */
public class CustomTabsBuilder {

    public final Intent intent;
    public final Bundle options;

    public CustomTabsBuilder(Intent intent, Bundle options) {
        this.intent = intent;
        this.options = options;
    }
}
