/*
 * Robolectric tests that drive PMainActivity through its tabs, its browser tab, the tutorial, the
 * clipboard watcher, shared text and the vivo auto-start dialog. Each test launches the screen
 * through the AppTestBase helpers and checks what it shows, starts or saves. The auto-start test
 * changes static state: Build.BRAND and PMainActivity.askAutoStart. It puts the brand back in a
 * finally block so that later tests see the real one.
 */
package comm.pintrdownloder.imgandvideosaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import comm.pintrdownloder.imgandvideosaver.fragments.PBrowser;
import comm.pintrdownloder.imgandvideosaver.fragments.PDownloading;
import comm.pintrdownloder.imgandvideosaver.fragments.PDownloads;
import comm.pintrdownloder.imgandvideosaver.fragments.PTiktokFragment;
import comm.pintrdownloder.imgandvideosaver.service.PClipboardService;
import comm.pintrdownloder.imgandvideosaver.utils.PUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen: its tabs, the browser tab, the tutorial, the clipboard watcher, links shared in
 * and the auto-start dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    /**
     * Reads the fragment that the fragment manager holds in R.id.container, so each check sees the
     * result of a tap rather than what the tap asked for.
     */
    private static Fragment shown(PMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachTabShowsItsFragmentAndColoursItselfSelected() {
        PMainActivity activity = launchMain(new Intent());
        assertTrue(shown(activity) instanceof PTiktokFragment);
        int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        int[] texts = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};
        Class<?>[] fragments = {PTiktokFragment.class, PBrowser.class, PDownloads.class, PDownloading.class};
        int selected = ContextCompat.getColor(activity, R.color.selected);
        int unselected = ContextCompat.getColor(activity, R.color.unselected);

        // The launch already shows tab 0 (PTiktokFragment), so the loop starts at tab 1 and visits
        // tab 0 last, when tapping it has to switch back.
        for (int tab : new int[]{1, 2, 3, 0}) {
            tap(activity.findViewById(options[tab]));
            assertTrue(fragments[tab].isInstance(shown(activity)));
            // Every one of the four labels is checked, so exactly one may carry the selected
            // colour after each tap.
            for (int other = 0; other < 4; other++) {
                assertEquals(other == tab ? selected : unselected,
                        ((TextView) activity.findViewById(texts[other])).getCurrentTextColor());
            }
            // Tapping the tab that is already selected must keep the same fragment instance rather
            // than replace it.
            Fragment before = shown(activity);
            tap(activity.findViewById(options[tab]));
            assertSame(before, shown(activity));
        }
    }

    @Test
    public void browserDownloadsThePinPageItShows() {
        // Storage is granted before the launch because the download writes into the video
        // directory.
        grantStorage();
        PMainActivity activity = launchMain(new Intent());
        tap(activity.findViewById(R.id.option2));
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(PBrowser.HOME_URL, web.getUrl());

        web.loadUrl(pinUrl("480002"));
        tap(activity.findViewById(R.id.download));
        // Polls until the directory holds exactly one file and downloadListFinal is empty, which
        // means the download has finished and left the pending list.
        waitFor("the video", () -> {
            File[] videos = new File(PUtils.getVideoDirectory(activity)).listFiles();
            return videos != null && videos.length == 1 && activity.downloadListFinal.isEmpty();
        });
        // The saved file must have its full expected length, so a partly written file fails here.
        assertEquals(560000, new File(PUtils.getVideoDirectory(activity)).listFiles()[0].length());
    }

    @Test
    public void hintOpensTheTutorialPages() {
        PMainActivity activity = launchMain(new Intent());
        tap(activity.findViewById(R.id.hint));
        PTutorial tutorial = launchNext(PTutorial.class);
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        ImageView first = tutorial.findViewById(R.id.imageView);
        // The first page's image must be the one created from R.drawable.tut_1.
        assertEquals(R.drawable.tut_1, shadowOf(first.getDrawable()).getCreatedFromResId());

        pager.setCurrentItem(3);
        // Index 3 is the fourth of the five pages; idling the main looper lets the pager lay it
        // out before its text is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(showsText(pager, "1. By copying the link:"));
    }

    @Test
    public void copiedPinLinkPostsANotificationThatOpensTheFetchScreenWithIt() {
        PMainActivity main = launchMain(new Intent());
        // Launching the main screen starts PClipboardService; that intent is taken so the test can
        // build the same service.
        Intent watcher = shadowOf(app).getNextStartedService();
        assertEquals(PClipboardService.class.getName(), watcher.getComponent().getClassName());

        // Robolectric records started services but does not run them, so the service is built here
        // and sent onStartCommand with start id 1.
        Robolectric.buildService(PClipboardService.class, watcher).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Plain words are not a link, so no notification may be posted.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "just some words"));
        assertEquals(0, shadowOf(notifications).size());

        clipboard.setPrimaryClip(ClipData.newPlainText("text", pinUrl("480001")));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Data Copied!", posted.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the intent inside the notification's PendingIntent, so launching
        // it opens what a tap on the notification would open.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        PMainActivity opened = launchMain(open);
        assertEquals(pinUrl("480001"), text(opened, R.id.editText));
    }

    @Test
    public void sharedTextFillsTheFetchScreenOnlyWhenItIsALink() {
        PMainActivity activity = launchMain(share(pinUrl("480001")));
        assertEquals(pinUrl("480001"), text(activity, R.id.editText));
        // When the app is not exempt from battery optimisation, the launch asks for the exemption.
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                shadowOf(app).getNextStartedActivity().getAction());

        // Marks the package as exempt, so the second launch must not ask again.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(PACKAGE, true);
        PMainActivity notALink = launchMain(share("just some words"));
        assertEquals("Not a valid Pinterest url!", toast());
        assertEquals("", text(notALink, R.id.editText));
        // Drains every activity started so far and fails if any of them is the exemption request.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            assertFalse("asked again once exempt", "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS".equals(next.getAction()));
        }
    }

    /**
     * Resetting ShadowDialog first means the latest dialog can only come from this launch. A
     * dialog that is showing and has R.id.never counts as the auto-start dialog; anything else
     * gives null.
     */
    private Dialog autoStartDialogOfANewStart() {
        ShadowDialog.reset();
        launchMain(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.never) != null ? dialog : null;
    }

    @Test
    public void autoStartDialogShowsOnVivoAtMostFourTimesUntilNever() {
        String brand = Build.BRAND;
        // Build.BRAND is a static final field, so ReflectionHelpers overrides it to send the app
        // down its vivo path.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "vivo");
        ComponentName autoStart = new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        // Registers the vivo auto-start activity so that the package manager resolves it when the
        // app looks for it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autoStart);
        try {
            // The first four starts each show the dialog and the fifth does not.
            for (int start = 1; start <= 4; start++) {
                assertTrue("start " + start, autoStartDialogOfANewStart() != null);
            }
            assertNull(autoStartDialogOfANewStart());

            // Clearing "MySharedPref" lets the dialog show again, which shows that the count of
            // shown dialogs is kept there.
            app.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE).edit().clear().commit();
            Dialog dialog = autoStartDialogOfANewStart();
            // "Yes" must open the vivo component and set the static askAutoStart to false.
            tap(dialog.findViewById(R.id.yes));
            assertEquals(autoStart, nextStarted().getComponent());
            assertFalse(PMainActivity.askAutoStart);

            // askAutoStart is static and would otherwise keep the dialog from showing on the next
            // start.
            PMainActivity.askAutoStart = true;
            // After "never" the dialog must not come back on a new start.
            tap(autoStartDialogOfANewStart().findViewById(R.id.never));
            assertNull(autoStartDialogOfANewStart());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }
}
