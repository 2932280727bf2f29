// Stand-in for the phone: hosts the app in Robolectric from its launcher screen, as Android would.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.pintrdownloder.imgandvideosaver.ads.Splash_Screen;
import comm.pintrdownloder.imgandvideosaver.ads.TapToStartActivity;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in servers, launches Splash_Screen, grants the storage permissions it asks
 * for, and launches each screen the shown one starts, until TapToStartActivity waits for the
 * user; prints each screen's class and its visible texts. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AdService.start();
        PinSite pinSite = PinSite.start(0);
        System.out.println("Pin site: " + pinSite.pinUrl("<id>"));
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        Activity shown = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        show(shown);
        // No dialog is shown here: both permissions are granted and the result goes straight to
        // the screen with request code 1, where Android would ask the user first.
        shadowOf(app).grantPermissions(storage);
        shown.onRequestPermissionsResult(1, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        long quietSince = Instant.now().toEpochMilli();
        while (!(shown instanceof TapToStartActivity && Instant.now().toEpochMilli() - quietSince > 3000)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only screens of the app's own package are launched; an intent to any other app,
            // which Android would open, is dropped here.
            if (next != null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName())) {
                shown = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                show(shown);
                quietSince = Instant.now().toEpochMilli();
            } else {
                Thread.sleep(50);
            }
        }
        show(shown);
        AdService.stop();
        pinSite.stop();
    }

    private static void show(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
