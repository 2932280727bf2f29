package comm.pintrdownloder.imgandvideosaver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import comm.pintrdownloder.imgandvideosaver.ads.My_App;
import comm.pintrdownloder.imgandvideosaver.ads.StartActivity_ads;

import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.AdService;
import standin.PinSite;

/**
 * What every test of the app shares: the stand-in servers, a clean process state, and the user's
 * moves (launch, tap, type, wait).
 */
public abstract class AppTestBase {

    static final String PACKAGE = "comm.pintrdownloder.imgandvideosaver";
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static PinSite pinSite;

    Application app;

    @Before
    public void resetProcess() {
        app = RuntimeEnvironment.getApplication();
        if (pinSite == null) {
            pinSite = PinSite.start(0);
        }
        AdService.reset();
        AdService.start();
        My_App.arrAdSettings.clear();
        My_App.arrAdDataStart.clear();
        StartActivity_ads.arrTrendingApps.clear();
        StartActivity_ads.arrAdDataMain.clear();
        com.facebook.ads.StandIn.fill = false;
        com.google.android.gms.ads.StandIn.fill = false;
        com.appnext.core.StandIn.fill = false;
        PMainActivity.askAutoStart = true;
    }

    static String pinUrl(String id) {
        return pinSite.pinUrl(id);
    }

    static String mediaUrl(String file) {
        return pinSite.baseUrl() + "/media/" + file;
    }

    void grantStorage() {
        shadowOf(app).grantPermissions(STORAGE);
    }

    static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    PMainActivity launchMain(Intent intent) {
        return Robolectric.buildActivity(PMainActivity.class, intent).setup().get();
    }

    /**
     * Launches the next activity the app started, of the class expected.
     */
    <T extends Activity> T launchNext(Class<T> expected) {
        Intent next = nextStarted();
        assertTrue("expected " + expected.getName() + ", got " + next,
                next != null && expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * The next activity the app started, skipping the system's screens: the battery-optimisation
     * request made at each start of the main screen while the app isn't exempt, and permission
     * requests.
     */
    Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && ("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS".equals(next.getAction())
                || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()))) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Taps a view a second after the last tap, as a person would.
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("not tappable: " + view, view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out on a phone-sized screen, so that its rows exist.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper's tasks one at a time until the condition holds, so it is seen before
     * any later task runs, the app's clock keeping pace with the real one while it waits; fails
     * after 20 seconds.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = Instant.now().toEpochMilli() + 20000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, Instant.now().toEpochMilli() < end);
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
        }
    }

    /**
     * Whether a shown view under root displays exactly this text.
     */
    static boolean showsText(View root, String text) {
        if (!root.isShown()) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
