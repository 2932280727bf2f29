package comm.pintrdownloder.imgandvideosaver.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes a click to onClicked only when the last accepted click of this
 * listener was at least MINIMUM_INTERVAL_MILLIS ago. The first click always passes.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {

    private static final long MINIMUM_INTERVAL_MILLIS = 500;

    private long lastClickTime = -MINIMUM_INTERVAL_MILLIS;

    public abstract void onClicked(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime >= MINIMUM_INTERVAL_MILLIS) {
            lastClickTime = now;
            onClicked(v);
        }
    }
}
