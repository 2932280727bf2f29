/*
 * Robolectric tests of the launch chain Splash_Screen → StartActivity_ads → TapToStartActivity,
 * then PMainActivity or Vidmate_AdViewExitActivity. They set ad-service keys such as
 * check_ad_splash, check_ad_tapto_start, check_ad_banner and check_gamezop_btn through
 * AdService.settings before a launch reads them. Loaded settings and start data live in static
 * lists in My_App and StartActivity_ads. A test therefore clears My_App.arrAdSettings before each
 * relaunch that must load the settings again. The static fill flags of the three ad SDKs decide
 * whether ads load. The helpers started, follow and reachTapToStart chain waits and launches, so a
 * test can walk the screens in order.
 */
package comm.pintrdownloder.imgandvideosaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import comm.pintrdownloder.imgandvideosaver.ads.My_App;
import comm.pintrdownloder.imgandvideosaver.ads.Splash_Screen;
import comm.pintrdownloder.imgandvideosaver.ads.StartActivity_ads;
import comm.pintrdownloder.imgandvideosaver.ads.TapToStartActivity;
import comm.pintrdownloder.imgandvideosaver.ads.Vidmate_AdViewExitActivity;
import comm.pintrdownloder.imgandvideosaver.utils.PUtils;

import java.io.File;
import java.time.Instant;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AdService;

/**
 * The launch (Splash_Screen, StartActivity_ads, TapToStartActivity), its ads as the ad service's
 * settings choose them, and the exit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest extends AppTestBase {

    /**
     * Writes one key into this package's JSON settings held by AdService; it only takes effect if
     * it happens before the app loads its settings.
     */
    private static void set(String key, String value) throws JSONException {
        AdService.settings(PACKAGE).put(key, value);
    }

    private static Splash_Screen launchSplash() {
        // setup() takes the activity through create, start and resume, so its timers and ad loads
        // have begun when this returns.
        return Robolectric.buildActivity(Splash_Screen.class).setup().get();
    }

    /**
     * Waits until the shown screen starts another; it must be of the class expected.
     */
    private Intent started(Class<?> expected) {
        // The one-element array lets the lambda keep the intent it polled, because a lambda may
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // nextStarted takes the intent off the queue while polling, so the polled value is kept
        // rather than read a second time.
        waitFor("a start of " + expected.getSimpleName(), () -> (next[0] = nextStarted()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Waits until the shown screen starts another of the class expected, and launches it.
     */
    private <T extends Activity> T follow(Class<T> expected) {
        // Launching with the started intent carries over its extras, as the real start would.
        return Robolectric.buildActivity(expected, started(expected)).setup().get();
    }

    /**
     * The launch with storage granted, up to the tap-to-start screen.
     */
    private TapToStartActivity reachTapToStart() {
        // Granting storage first keeps the splash from stopping at the permission request.
        grantStorage();
        launchSplash();
        follow(StartActivity_ads.class);
        return follow(TapToStartActivity.class);
    }

    @Test
    public void launchAsksForStorageThenLoadsSettingsAndStartDataOnItsWayToTapToStart() {
        Splash_Screen splash = launchSplash();
        // Without storage, the splash requests the permission and loads no settings.
        assertEquals(STORAGE[0], shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(My_App.arrAdSettings.isEmpty());

        grantStorage();
        // The test grants the permissions and then calls the result callback itself with request
        // code 1, as the system would.
        splash.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        follow(StartActivity_ads.class);
        assertTrue(splash.isFinishing());
        // Loading gives exactly one settings entry, whose native_id is "admob-native".
        assertEquals(1, My_App.arrAdSettings.size());
        assertEquals("admob-native", My_App.arrAdSettings.get(0).native_id);

        TapToStartActivity tapToStart = follow(TapToStartActivity.class);
        // By the time tap-to-start opens, 4 trending apps and 3 start ads have been loaded.
        assertEquals(4, StartActivity_ads.arrTrendingApps.size());
        assertEquals(3, My_App.arrAdDataStart.size());
        // laidOut comes first so the RecyclerView has child views for showsText to search.
        assertTrue(showsText(laidOut(tapToStart.findViewById(R.id.ad_recycle_view_trending)), "Status Saver"));
    }

    @Test
    public void refusedStoragePermissionClosesTheSplash() {
        Splash_Screen splash = launchSplash();
        splash.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // One denied permission is enough to close the splash without starting anything or loading
        // settings.
        assertTrue(splash.isFinishing());
        assertEquals(null, nextStarted());
        assertTrue(My_App.arrAdSettings.isEmpty());
    }

    @Test
    public void eachSplashAdChoiceLeadsOnOnceBeforeTheTimerWhenNoAdFills() throws Exception {
        grantStorage();
        long timersDue = 0;
        for (String choice : new String[]{"admob", "fb", "apnxt", "off", "none"}) {
            set("check_ad_splash", choice);
            // Clearing the list makes each splash load the settings again with the new choice.
            My_App.arrAdSettings.clear();
            long start = Instant.now().toEpochMilli();
            Splash_Screen splash = launchSplash();
            started(StartActivity_ads.class);
            assertTrue(choice, splash.isFinishing());
            // Leading on in under 6000 ms shows the splash did not wait for its 7-second timer.
            assertTrue(choice + " waited for the timer", Instant.now().toEpochMilli() - start < 6000);
            // Each splash's timer falls due about 7000 ms after launch; start + 7500 adds half a
            // second of margin. Only the last splash's deadline is kept because it is the latest.
            timersDue = start + 7500;
        }
        // After sleeping past every deadline, idling the main looper runs any due timers, and none
        // of them may start StartActivity_ads a second time.
        Thread.sleep(Math.max(0, timersDue - Instant.now().toEpochMilli()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a timer opened the start screen again", null, nextStarted());
    }

    @Test
    public void withoutSettingsTheSevenSecondTimerLeadsOn() {
        AdService.forget(PACKAGE);
        grantStorage();
        long start = Instant.now().toEpochMilli();
        launchSplash();
        started(StartActivity_ads.class);
        // 6900 ms leaves 100 ms of slack under the 7-second timer, which is the only thing that
        // leads on without settings.
        assertTrue(Instant.now().toEpochMilli() - start >= 6900);
        assertTrue(My_App.arrAdSettings.isEmpty());
    }

    @Test
    public void filledSplashAdShowsBehindItsOverlayThenLeadsOnAndOneImpressionIsReported() throws Exception {
        com.google.android.gms.ads.StandIn.fill = true;
        grantStorage();
        Splash_Screen splash = launchSplash();
        View overlay = splash.findViewById(R.id.showingAd);
        // The overlay shows while the ad is up and is gone once the splash has led on.
        waitFor("the overlay", () -> overlay.getVisibility() == View.VISIBLE);
        started(StartActivity_ads.class);
        assertEquals(View.GONE, overlay.getVisibility());
        waitFor("the impression report", () -> AdService.impressions(PACKAGE) == 1);

        My_App.arrAdSettings.clear();
        // A second splash, which loads its settings again, must not raise the impression count
        // above one. The half-second sleep gives a late report time to arrive.
        launchSplash();
        started(StartActivity_ads.class);
        Thread.sleep(500);
        assertEquals(1, AdService.impressions(PACKAGE));
    }

    @Test
    public void tapToStartOpensTrendingAppsMorePrivacyShareRateAndGames() {
        TapToStartActivity screen = reachTapToStart();
        RecyclerView grid = laidOut(screen.findViewById(R.id.ad_recycle_view_trending));
        assertTrue(showsText(grid.getChildAt(0), "Photo Frames"));
        assertTrue(showsText(screen.findViewById(R.id.slider), "Photo Frames"));
        // Tapping the second grid item opens its store page.
        tap(grid.getChildAt(1));
        assertEquals("market://details?id=com.example.musicplayer", nextStarted().getDataString());

        tap(screen.findViewById(R.id.btn_more));
        assertEquals("https://appburs.example/more/", nextStarted().getDataString());
        tap(screen.findViewById(R.id.btn_privacy));
        assertEquals("https://appburs.example/privacy/", nextStarted().getDataString());
        tap(screen.findViewById(R.id.btn_share));
        // The share button starts a chooser, and the shared intent travels inside it as
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + PACKAGE));
        tap(screen.findViewById(R.id.btn_rate));
        assertEquals("market://details?id=" + PACKAGE, nextStarted().getDataString());
        tap(screen.findViewById(R.id.gamesope));
        Intent games = nextStarted();
        assertEquals("https://appburs.example/games/", games.getDataString());
        // The games link is sent to the Chrome package rather than any browser.
        assertEquals("com.android.chrome", games.getPackage());
        // No native ad fills here, so the template stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.admobnativetemplate).getVisibility());
    }

    @Test
    public void localAdsDialogShowsOneAppAtATimeOpensItsStorePageAndCloseMovesToTheNext() {
        TapToStartActivity screen = reachTapToStart();
        // Four taps over three apps: the fourth wraps back to the first, so "Video Editor" appears
        // again.
        String[] expected = {"Video Editor", "Wallpapers", "Flashlight", "Video Editor"};
        String[] packages = {"videoeditor", "wallpapers", "flashlight", "videoeditor"};
        for (int i = 0; i < expected.length; i++) {
            String name = expected[i];
            tap(screen.findViewById(R.id.localAds));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(name, showsText(dialog.getWindow().getDecorView(), name));
            tap(dialog.findViewById(R.id.ll_adl));
            assertEquals("market://details?id=com.example." + packages[i], nextStarted().getDataString());
            tap(dialog.findViewById(R.id.close));
            // "Close" must dismiss the dialog before the next tap on localAds opens a new one.
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void settingsHideTheGamesButtonsAndChooseTheBanner() throws JSONException {
        set("check_gamezop_btn", "off");
        set("check_ad_banner", "apnxt");
        TapToStartActivity screen = reachTapToStart();
        assertEquals(View.GONE, screen.findViewById(R.id.gamesope).getVisibility());
        // With "apnxt" chosen and no fill, the banner's error shows as the toast "No ads".
        waitFor("the banner's answer", () -> "No ads".equals(toast()));

        tap(screen.findViewById(R.id.btn_start));
        PMainActivity main = launchNext(PMainActivity.class);
        // The games setting also hides the button on the main screen.
        assertEquals(View.GONE, main.findViewById(R.id.gamesope).getVisibility());
    }

    @Test
    public void filledNativeAdShowsInTheTemplate() {
        com.google.android.gms.ads.StandIn.fill = true;
        TapToStartActivity screen = reachTapToStart();
        waitFor("the native ad", () -> screen.findViewById(R.id.admobnativetemplate).getVisibility() == View.VISIBLE);
    }

    @Test
    public void startAndBackGoStraightOnWithoutAnAdAndTheExitScreenAsks() {
        TapToStartActivity screen = reachTapToStart();
        tap(screen.findViewById(R.id.btn_start));
        launchNext(PMainActivity.class);

        // Back does not finish tap-to-start; it opens the exit screen instead.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        Vidmate_AdViewExitActivity exit = launchNext(Vidmate_AdViewExitActivity.class);
        assertTrue(showsText(exit.getWindow().getDecorView(), "Do you want to exit?"));
        // "No" closes only the exit screen and leaves tap-to-start running.
        tap(exit.findViewById(R.id.no));
        assertTrue(exit.isFinishing());
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        Vidmate_AdViewExitActivity again = launchNext(Vidmate_AdViewExitActivity.class);
        tap(again.findViewById(R.id.yes));
        assertTrue(again.isFinishing());
    }

    @Test
    public void filledInterstitialOfEachNetworkOpensWhatStartOrBackChoseWhenItCloses() throws JSONException {
        com.google.android.gms.ads.StandIn.fill = true;
        com.facebook.ads.StandIn.fill = true;
        com.appnext.core.StandIn.fill = true;
        set("check_ad_splash", "off");
        for (String network : new String[]{"admob", "fb", "apnxt"}) {
            set("check_ad_tapto_start", network);
            // The list is cleared so that reachTapToStart loads the settings again with this
            // network.
            My_App.arrAdSettings.clear();
            TapToStartActivity screen = reachTapToStart();
            tap(screen.findViewById(R.id.btn_start));
            // Each filled interstitial closes at once, and then the screen that start chose
            // (PMainActivity) or back chose (the exit screen) must be started.
            follow(PMainActivity.class);
            screen.onBackPressed();
            follow(Vidmate_AdViewExitActivity.class);
        }
    }

    @Test
    public void filledFetchScreenAdOfEachNetworkStartsTheDownloadWhenItCloses() {
        com.google.android.gms.ads.StandIn.fill = true;
        com.facebook.ads.StandIn.fill = true;
        com.appnext.core.StandIn.fill = true;
        TapToStartActivity screen = reachTapToStart();
        File videos = new File(PUtils.getVideoDirectory(app));
        String[] networks = {"admob", "fb", "apnxt"};
        for (int i = 0; i < networks.length; i++) {
            // saved = i + 1 is the number of video files expected after the i-th download; for
            // "apnxt" (i = 2) that is 3.
            final int saved = i + 1;
            // Changes the already-loaded settings entry in memory, because no new launch reloads
            // them between rounds.
            My_App.arrAdSettings.get(0).check_ad_main_act = networks[i];
            tap(screen.findViewById(R.id.btn_start));
            PMainActivity main = follow(PMainActivity.class);
            type(main, pinUrl("480002"));
            tap(main.findViewById(R.id.download));
            waitFor(networks[i] + " download", () -> videos.list().length == saved);
        }
    }

    @Test
    public void withoutTheAdServiceEveryScreenOpensWithoutGamesAndLinksAskForAConnection() {
        // With the ad service stopped, no settings load, so the list stays empty and the games
        // button stays hidden.
        AdService.stop();
        TapToStartActivity screen = reachTapToStart();
        assertTrue(My_App.arrAdSettings.isEmpty());
        assertEquals(View.GONE, screen.findViewById(R.id.gamesope).getVisibility());
        tap(screen.findViewById(R.id.localAds));
        // The local-ads link opens nothing and leaves the screen open.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_adl));
        assertEquals(null, nextStarted());
        assertFalse(screen.isFinishing());
        tap(screen.findViewById(R.id.btn_more));
        assertEquals("please connect internet connection", toast());
        // The toast record is reset so that the next check reads the privacy button's toast and
        // not the one before it.
        ShadowToast.reset();
        tap(screen.findViewById(R.id.btn_privacy));
        assertEquals("please connect internet connection", toast());
        tap(screen.findViewById(R.id.btn_start));
        PMainActivity main = launchNext(PMainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.gamesope).getVisibility());
    }
}
