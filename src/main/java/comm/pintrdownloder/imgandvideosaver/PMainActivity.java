/*
 * Runs the app's main screen: a bottom bar of four options swaps fragments into one container, a
 * shared link or a "copiedData" extra preloads PTiktokFragment, and one banner ad provider is
 * chosen from the first ad settings entry. A download starts when a fragment calls startDownload,
 * which asks for storage permission, waits for one connectivity report, then lets GetURL resolve
 * the link off the UI thread and hand media URLs to a URLDownloader. Each started download is kept
 * in downloadListFinal and in the database, and the downloader callbacks update progress, drop
 * completed or cancelled entries, and refresh PDownloading and the badge. At startup
 * getDownloadsData keeps database rows the downloader still reports as running and deletes the
 * rest.
 */
package comm.pintrdownloder.imgandvideosaver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.judemanutd.autostarter.AutoStartPermissionHelper;
import com.nex3z.notificationbadge.NotificationBadge;

import comm.downurl.urldownloader.URLDownloader;
import comm.pintrdownloder.imgandvideosaver.ads.My_App;
import comm.pintrdownloder.imgandvideosaver.database.PDatabaseHelper;
import comm.pintrdownloder.imgandvideosaver.dialog.DownloadDialog;
import comm.pintrdownloder.imgandvideosaver.dialog.PAutoStartPermissionDialog;
import comm.pintrdownloder.imgandvideosaver.fragments.PBrowser;
import comm.pintrdownloder.imgandvideosaver.fragments.PDownloading;
import comm.pintrdownloder.imgandvideosaver.fragments.PDownloads;
import comm.pintrdownloder.imgandvideosaver.fragments.PTiktokFragment;
import comm.pintrdownloder.imgandvideosaver.fragments.PermissionFragment;
import comm.pintrdownloder.imgandvideosaver.interfaces.PTiktokStartDownloadListener;
import comm.pintrdownloder.imgandvideosaver.model.PDownloadPojo;
import comm.pintrdownloder.imgandvideosaver.model.PVideoContent;
import comm.pintrdownloder.imgandvideosaver.model.PVimeoVideo;
import comm.pintrdownloder.imgandvideosaver.service.PClipboardService;
import comm.pintrdownloder.imgandvideosaver.utils.DebouncedOnClickListener;
import comm.pintrdownloder.imgandvideosaver.utils.PUtils;
import comm.pintrdownloder.imgandvideosaver.utils.PintrestDownloader;

import java.util.ArrayList;
import java.util.List;

public class PMainActivity extends AppCompatActivity implements PTiktokStartDownloadListener,
        URLDownloader.DownloadCallbacks {

    /**
     * Static, so it lives for the whole process rather than one activity; it turns false only when
     * the user accepts the auto-start dialog, after which later onCreate calls in the same process
     * skip the dialog.
     */
    public static boolean askAutoStart = true;
    PAutoStartPermissionDialog autoStartPermissionDialog;
    SharedPreferences sharedPreferences;
    private TemplateView admobnativetemplate;

    URLDownloader urlDownloader;
    DownloadDialog downloadDialog;
    PBrowser browser;
    PintrestDownloader pintrestDownloader;

    /**
     * Rows read from the database in onCreate; getDownloadsData walks it and copies only the
     * entries still downloading into downloadListFinal.
     */
    ArrayList<PDownloadPojo> downloadList = new ArrayList<>();

    /**
     * Live list of downloads in progress. The same instance is handed to PDownloading through
     * setData, its size is the badge number, and it is changed on the UI thread by the callbacks
     * and GetURL, except in onCancelPressed, which changes it on the calling thread.
     */
    ArrayList<PDownloadPojo> downloadListFinal = new ArrayList<>();

    PDatabaseHelper databaseHelper;

    Handler handler = new Handler();

    ImageView image1, image2, image3, image4;
    private BannerView bannerView1;

    /**
     * Index 1 to 4 of the option whose fragment is shown; it starts at 1 to match the
     * PTiktokFragment placed in onCreate, and tapping the already selected option does nothing.
     */
    int selected = 1;
    View option1, option2, option3, option4;
    NotificationBadge badge;

    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    private NativeBannerAd nativeBannerAd;
    /**
     * One PDownloading instance for the whole activity, so the list attached by getDownloadsData
     * stays with it each time option 4 shows it again; updateData is also called on it while it is
     * not in the container.
     */
    PDownloading downloads;


    /**
     * Sets the placement id from the first ad settings entry, asks for a large banner and shows
     * the view; any exception thrown during this setup is caught and only printed.
     */
    public void appnext_banner() {
        try {
            bannerView1 = findViewById(R.id.banner1);
            bannerView1.setPlacementId(My_App.arrAdSettings.get(0).apnxt_banner_id);
            bannerView1.setBannerSize(BannerSize.LARGE_BANNER);

            BannerAdRequest bannerAdRequest = new BannerAdRequest();
            bannerView1.loadAd(bannerAdRequest);
            bannerView1.setVisibility(View.VISIBLE);
            // The listener overrides only onError, so a failed load just shows a short "No ads"
            // toast.
            bannerView1.setBannerListener(new BannerListener() {
                @Override
                public void onError(AppnextError appnextError) {
                    super.onError(appnextError);
                    Toast.makeText(getApplicationContext(), "No ads", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes mobile ads with the settings' app id, then loads one unified native ad; the
     * template view becomes visible and is filled only when an ad arrives, and no failure listener
     * is set, so on failure it stays as laid out.
     */
    public void loadBanner() {
        MobileAds.initialize(this, My_App.arrAdSettings.get(0).app_id);
        AdLoader adLoader = new AdLoader.Builder(this, My_App.arrAdSettings.get(0).native_id)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        findViewById(R.id.admobnativetemplate).setVisibility(View.VISIBLE);
                        ((TemplateView) findViewById(R.id.admobnativetemplate)).setNativeAd(unifiedNativeAd);
                    }
                }).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Loads a native banner with the native_banner3 placement; only onAdLoaded acts, and errors
     * are ignored, so on failure the container stays empty.
     */
    public void loadnative_bannerad() {

        nativeBannerAd = new NativeBannerAd(this, My_App.arrAdSettings.get(0).native_banner3);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a loaded callback for any ad that is not the one currently held in the
                // field, for example an older request that finished after the field was replaced.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Request an ad
        nativeBannerAd.loadAd();

    }

    /**
     * Builds the native banner view: unregisters earlier views of the ad, inflates the layout into
     * the container, adds the AdChoices view, fills title, social context and sponsored label, and
     * registers the title and call-to-action as the clickable parts.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        // The inflater uses the application context rather than the activity.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        // The layout is inflated with attachToRoot false so it takes the container's layout
        // params, then added here explicitly exactly once.
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The options view is tied to this ad and layout; the choices container is emptied first
        // so it only ever holds this one view.
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the row when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The whole adView and the icon are registered, but only the title and the call-to-action
        // button respond to clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Order matters here: the layout is set before the ad methods look up their views;
     * preferences, database helper and restoredDownloader exist before getDownloadsData and
     * showAutoStartDialog use them; downloads exists before the task's onPreExecute hands it the
     * list; and every view field is looked up before the click listeners touch it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pactivity_main);
        // Each ad method reads arrAdSettings.get(0), so they may only run after this non-empty
        // check. check_ad_banner picks exactly one provider.
        if (My_App.arrAdSettings != null && My_App.arrAdSettings.size() > 0) {
            // Three separate comparisons; a check_ad_banner value other than "admob", "fb" or
            // "apnxt" loads no ad at all.
            if (My_App.arrAdSettings.get(0).check_ad_banner.equals("admob")) {

                loadBanner();
            }
            if (My_App.arrAdSettings.get(0).check_ad_banner.equals("fb")) {
                loadnative_bannerad();
            }
            if (My_App.arrAdSettings.get(0).check_ad_banner.equals("apnxt")) {
                appnext_banner();
            }
        }
        // Private preferences file that holds the auto-start dialog's show count and its
        // never-show flag.
        sharedPreferences = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        // DroidNet is initialized here so that startDownload can later call
        // DroidNet.getInstance().
        DroidNet.init(this);
        databaseHelper = new PDatabaseHelper(this);
        // A separate downloader from the urlDownloader that GetURL creates per fetch; this one
        // queries downloads already running at startup, and both report to this activity's
        // callbacks, which match entries by id.
        restoredDownloader = new URLDownloader(this);
        restoredDownloader.setDownloadCallbacks(this);
        // PClipboardService is started on every onCreate.
        startService(new Intent(this, PClipboardService.class));

        // Created but not shown; only option 4 puts it in the container.
        downloads = new PDownloading();

        option1 = findViewById(R.id.option1);
        option2 = findViewById(R.id.option2);
        option3 = findViewById(R.id.option3);
        option4 = findViewById(R.id.option4);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);

        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);

        badge = findViewById(R.id.badge);

        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);

        Intent i = getIntent();
        String action = i.getAction();
        String type = i.getType();
        // The progress dialog cannot be cancelled by touch or back, so it stays until
        // GetURL.onPostExecute dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // A shared plain-text URL opens the fetch screen prefilled. Non-URL text opens an empty
        // screen with a toast, and a URL without "pin" an empty screen.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // A SEND intent of another mime type, or plain text without EXTRA_TEXT, places no
            // fragment, so the container stays empty while selected is still 1.
            if ("text/plain".equals(type)) {
                String url = i.getStringExtra(Intent.EXTRA_TEXT);
                if (url != null) {
                    if (!Patterns.WEB_URL.matcher(url).matches()) {
                        PTiktokFragment tiktokFragment = new PTiktokFragment();
                        setFragment(tiktokFragment);
                        Toast.makeText(this, "Not a valid Pinterest url!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (url.contains("pin")) {
                            PTiktokFragment tiktokFragment = PTiktokFragment.getInstance(url);
                            setFragment(tiktokFragment);
                        } else {
                            setFragment(new PTiktokFragment());
                        }
                    }
                }
            }
        } else {
            // Any other launch: a "copiedData" extra prefills PTiktokFragment, and without it an
            // empty one is shown.
            String url = getIntent().getStringExtra("copiedData");
            if (url != null) {
                PTiktokFragment tiktokFragment = PTiktokFragment.getInstance(url);
                setFragment(tiktokFragment);
            } else {
                PTiktokFragment tiktokFragment = new PTiktokFragment();
                setFragment(tiktokFragment);
            }
        }

        // The database read runs on the UI thread before the task starts, so downloadList is
        // complete when doInBackground walks it.
        downloadList = databaseHelper.getDownloads();

        // execute runs onPreExecute at once on this thread, attaching downloadListFinal to
        // downloads before any restored entry is added.
        getDownloadsData downloadData = new getDownloadsData();
        downloadData.execute();

        // The auto-start dialog is offered only while askAutoStart is still true and Build.BRAND
        // matches one brand name, ignoring case.
        if (askAutoStart && Build.BRAND.equalsIgnoreCase("vivo")) {
            showAutoStartDialog();
        }

        // Each option handler replaces the container, records selected, hides view1 to view4, and
        // tints its own icon and label with the selected color and the other three with the
        // unselected color; options 1 to 3 use DebouncedOnClickListener.
        option1.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onClicked(View v) {
                if (selected != 1) {
                    // A new PTiktokFragment without a link, so a link prefilled in onCreate is not
                    // shown again after switching back.
                    PTiktokFragment tiktokFragment = new PTiktokFragment();
                    setFragment(tiktokFragment);
                    selected = 1;
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    image1.setColorFilter(getResources().getColor(R.color.selected), PorterDuff.Mode.SRC_IN);
                    image2.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
                    image3.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
                    image4.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);

                    text1.setTextColor(getResources().getColor(R.color.selected));
                    text2.setTextColor(getResources().getColor(R.color.unselected));
                    text3.setTextColor(getResources().getColor(R.color.unselected));
                    text4.setTextColor(getResources().getColor(R.color.unselected));
                }
            }
        });

        option2.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onClicked(View v) {
                if (selected != 2) {

                    // A new PBrowser on each switch; the field holds only the latest one.
                    browser = new PBrowser();
                    setFragment(browser);
                    selected = 2;
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    image1.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
                    image2.setColorFilter(getResources().getColor(R.color.selected), PorterDuff.Mode.SRC_IN);
                    image3.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
                    image4.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);

                    text1.setTextColor(getResources().getColor(R.color.unselected));
                    text2.setTextColor(getResources().getColor(R.color.selected));
                    text3.setTextColor(getResources().getColor(R.color.unselected));
                    text4.setTextColor(getResources().getColor(R.color.unselected));
                }
            }
        });


        option3.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onClicked(View v) {
                if (selected != 3) {

                    // A new PDownloads on each switch, so it keeps no state between visits.
                    PDownloads Download_fragment = new PDownloads();
                    setFragment(Download_fragment);
                    selected = 3;
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    image1.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
                    image2.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
                    image3.setColorFilter(getResources().getColor(R.color.selected), PorterDuff.Mode.SRC_IN);
                    image4.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);

                    text1.setTextColor(getResources().getColor(R.color.unselected));
                    text2.setTextColor(getResources().getColor(R.color.unselected));
                    text3.setTextColor(getResources().getColor(R.color.selected));
                    text4.setTextColor(getResources().getColor(R.color.unselected));
                }
            }
        });

        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected != 4) {

                    // Reuses the single downloads instance, which keeps the list set by
                    // getDownloadsData.
                    setFragment(downloads);
                    selected = 4;
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    image1.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
                    image2.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
                    image3.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
                    image4.setColorFilter(getResources().getColor(R.color.selected), PorterDuff.Mode.SRC_IN);

                    text1.setTextColor(getResources().getColor(R.color.unselected));
                    text2.setTextColor(getResources().getColor(R.color.unselected));
                    text3.setTextColor(getResources().getColor(R.color.unselected));
                    text4.setTextColor(getResources().getColor(R.color.selected));
                }
            }
        });
        // checking for android M and above as battery optimization restriction happens from android M,
        // and asking only while this app isn't exempt yet
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {

            // this will bring to battery optimization of phone to where user
            // have to manually select the option for no restrictions for this app
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The "package:" URI names this app so the system prompt targets it; the prompt is
            // launched on every onCreate until the app is exempt.
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            this.startActivity(intent);
        }
    }

    /**
     * Shows the dialog only when the helper reports an auto-start setting, SHOW_AUTO_PERMISSION is
     * still true (its default) and the stored count is at most 3; the count is raised after each
     * show, so starting at 0 it can appear at counts 0, 1, 2 and 3, four times in all.
     */
    private void showAutoStartDialog() {

        // Getting reference to AutoStartPermissionHelper.
        AutoStartPermissionHelper autoStartPermissionHelper = AutoStartPermissionHelper.getInstance();

        // This line checks for whether oem has autostart setting or not?
        // If there is no autostart setting for particular oem then
        // isAutoStartPermissionAvailable() will return false.
        boolean isAutoStartAvailable = autoStartPermissionHelper.isAutoStartPermissionAvailable(this);

        // Number of times the dialog was already shown; the user can also choose to never see it again.
        int noOfTimesShown = sharedPreferences.getInt("NO_OF_TIMES_SHOWN_AUTO_PERMISSION", 0);

        if (isAutoStartAvailable) {
            // The current show count is passed to the dialog; each listener below decides whether
            // the dialog is asked for again.
            autoStartPermissionDialog = new PAutoStartPermissionDialog(this, noOfTimesShown,
                    new PAutoStartPermissionDialog.AutoStartPermissionListener() {
                        @Override
                        public void onYesClicked() {
                            autoStartPermissionHelper.getAutoStartPermission(PMainActivity.this);
                            // Only Yes clears askAutoStart; No just dismisses, so the next
                            // onCreate in the same process can show it again while the count
                            // allows.
                            askAutoStart = false;
                        }

                        @Override
                        public void onNoClicked() {
                            autoStartPermissionDialog.dismiss();
                        }

                        @Override
                        public void onNeverClicked() {
                            // Once this flag is false, later calls build the dialog but never show
                            // it.
                            sharedPreferences.edit().putBoolean("SHOW_AUTO_PERMISSION", false).apply();
                        }
                    });
            if (!autoStartPermissionDialog.isShowing() && sharedPreferences.getBoolean("SHOW_AUTO_PERMISSION", true) && noOfTimesShown <= 3) {
                autoStartPermissionDialog.show();
                // The count is saved with apply right after showing, so it rises even if the user
                // closes the dialog without choosing.
                sharedPreferences.edit().putInt("NO_OF_TIMES_SHOWN_AUTO_PERMISSION", noOfTimesShown + 1).apply();
            }
        }
    }

    /**
     * replace removes whatever fragment is in the container; commit is asynchronous, so the new
     * fragment attaches a little later, and nothing goes on the back stack.
     */
    public void setFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * The link is kept in a field because the connectivity callback runs later and reads
     * PMainActivity.this.url; a second call before that callback overwrites it, so the fetch uses
     * the latest link.
     */
    @Override
    public void startDownload(String url) {
        this.url = url;
        PermissionFragment permissionFragment;
        // Requests WRITE_EXTERNAL_STORAGE through PermissionFragment with the given rationale
        // text; success and failure arrive through the callbacks below.
        permissionFragment = new PermissionFragment()
                .CheckForPermission(permission, "PApp Needs You to Grant the Permission.", new PermissionFragment.OnPermissionResult() {
                    @Override
                    public void onSuccess() {
                        // Each successful permission result adds a connectivity listener that
                        // removes itself at its first report, so a later change fetches nothing.
                        DroidNet.getInstance().addInternetConnectivityListener(new DroidListener() {
                            @Override
                            public void onInternetConnectivityChanged(boolean isConnected) {
                                DroidNet.getInstance().removeInternetConnectivityChangeListener(this);
                                if (isConnected) {
                                    // A new GetURL each time, since an AsyncTask instance can run
                                    // only once.
                                    new GetURL().execute(PMainActivity.this.url);
                                } else {
                                    Toast.makeText(PMainActivity.this, "Not connected to internet!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFail() {
                        Toast.makeText(PMainActivity.this, "Permission Not given!",
                                Toast.LENGTH_SHORT).show();
                    }
                });
        // Shown through the platform fragment manager, not the support manager that setFragment
        // uses.
        permissionFragment.show(getFragmentManager(), "dialog_fragment");
    }

    String url;
    /**
     * The single permission that startDownload requests before fetching.
     */
    String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Path of the last file a download was set up for, written by GetURL and by the dialog
     * selection; in this class it is only logged.
     */
    public String videoPath;
    View view1, view2, view3, view4;
    /**
     * Resolves the link in the background with PintrestDownloader.getUrls. For a video, the first
     * content item is downloaded at once into the video directory; otherwise DownloadDialog lists
     * all items and the chosen one goes into the image directory. File names are the current
     * milliseconds plus the extension, so ".jpg" at 1234567 ms gives "1234567.jpg".
     */
    private class GetURL extends AsyncTask<String, Void, Void> {

        PVimeoVideo video;
        /**
         * Starts true and turns false only when resolving throws; onPostExecute then starts
         * nothing but still dismisses the progress dialog.
         */
        boolean isDone = true;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        public Void doInBackground(String... urlPar) {
            String url = urlPar[0];
            try {
                // The field is replaced on every fetch.
                pintrestDownloader = new PintrestDownloader(url);
                video = pintrestDownloader.getUrls();
            } catch (Exception e) {
                Log.e("error", String.valueOf(e.getMessage()));
                isDone = false;
                // The toast is posted to the UI thread because doInBackground runs on a worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PMainActivity.this, "Enter a valid Pintrest url", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isDone) {

                // A new downloader per fetch; the dialog callback reads the field, so it uses
                // whichever downloader was created last.
                urlDownloader = new URLDownloader(PMainActivity.this);
                urlDownloader.setDownloadCallbacks(PMainActivity.this);
                if (video.isVideo()) {
                    PVideoContent content = video.getContent().get(0);
                    String extension = content.getExtension();
                    String fileName = System.currentTimeMillis() + extension;
                    Log.e("url 2", content.getUrl());
                    String videoDir = PUtils.getVideoDirectory(PMainActivity.this);
                    videoPath = videoDir + "/" + fileName;
                    Log.e("videoPath", videoPath);

                    urlDownloader.setDownload(content.getUrl(), fileName, videoDir);
                    // The value startDownload returns is the entry's first argument, with progress
                    // 0, the file name and the thumbnail; the callbacks find entries by comparing
                    // getId() with their id.
                    PDownloadPojo item = new PDownloadPojo(urlDownloader.startDownload(),
                            0,
                            fileName, content.getThumbnail(), false);
                    // The entry is added to the list, stored in the database, pushed to the
                    // fragment, and counted on the badge, so two running downloads show 2.
                    downloadListFinal.add(item);
                    databaseHelper.insertIntoDownloads(item);
                    downloads.updateData(downloadListFinal);
                    badge.setNumber(downloadListFinal.size());
                } else {
                    ArrayList<PVideoContent> videoContents = video.getContent();
                    // Only one item can be picked per dialog, since the selection callback
                    // dismisses it after starting that download.
                    downloadDialog = new DownloadDialog(PMainActivity.this,
                            videoContents, new DownloadDialog.OnDownloadSelected() {
                        @Override
                        public void onDownloadSelected(PVideoContent content) {
                            String imageDir = PUtils.getImageDirectory(PMainActivity.this);
                            String imageUrl = content.getUrl();
                            String fileName = System.currentTimeMillis() + content.getExtension();
                            videoPath = imageDir + "/" + fileName;
                            Log.e("videoPath", videoPath);
                            urlDownloader.setDownload(imageUrl, fileName, imageDir);
                            PDownloadPojo item = new PDownloadPojo(urlDownloader.startDownload(),
                                    0,
                                    fileName, content.getThumbnail(), false);
                            downloadListFinal.add(item);
                            databaseHelper.insertIntoDownloads(item);
                            downloads.updateData(downloadListFinal);
                            badge.setNumber(downloadListFinal.size());
                            downloadDialog.dismiss();
                        }
                    });
                    downloadDialog.show();
                }
            }
            // Runs in every outcome, success or failure, so the blocking progress dialog always
            // closes.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * For each database row, a download the downloader still reports as running gets its progress
     * copied, is queued for downloadListFinal and has getProgress called; every other row is
     * deleted, so three rows with two still running leave two entries, a badge of 2 and one
     * deleted row.
     */
    private class getDownloadsData extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... param) {
            // Depends on downloadList and restoredDownloader being set in onCreate before execute()
            // is called.
            for (int i = 0; i < downloadList.size(); i++) {
                if (restoredDownloader.isDownloading(downloadList.get(i).getId())) {
                    downloadList.get(i).setProgress(restoredDownloader.getProgressFromId(downloadList.get(i).getId()));
                    // Added on the UI thread, which iterates the list in the progress callbacks.
                    final PDownloadPojo restored = downloadList.get(i);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadListFinal.add(restored);
                        }
                    });
                    // getProgress is called after the add is queued, so any progress update posted
                    // to the UI thread later finds the entry already in downloadListFinal.
                    restoredDownloader.getProgress(downloadList.get(i).getId());
                } else {
                    databaseHelper.deleteDownload(downloadList.get(i).getId());
                }
            }
            return null;
        }

        /**
         * Runs before doInBackground, so the fragment gets the list instance while it is still
         * empty; onPostExecute refreshes it and the badge once the restored entries are in.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            downloads.setData(PMainActivity.this, downloadListFinal);
        }

        /**
         * Posted to the UI thread after doInBackground returns, so the adds it queued have already
         * run when the fragment and badge are refreshed.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            downloads.updateData(downloadListFinal);
            badge.setNumber(downloadListFinal.size());
        }
    }

    /**
     * Created in onCreate; getDownloadsData uses it to test and report running downloads by id.
     */
    URLDownloader restoredDownloader;
    ProgressDialog progressDialog;

    /**
     * May be called off the UI thread, so the work is posted there; every entry with the id is
     * updated, and the fragment is refreshed only while PDownloading is in the container, yet the
     * shared list still holds the new values for when it is shown.
     */
    @Override
    public void dowloadProgress(final long id, final int progress) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PDownloadPojo pojo : downloadListFinal) {
                    if (pojo.getId() == id) {
                        pojo.setProgress(progress);
                    }
                }
                if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof PDownloading) {
                    downloads.updateData(downloadListFinal);
                }
            }
        });
    }

    TextView text1, text2, text3, text4;

    /**
     * Removes the first entry with the id, deletes its row with the id cast to int, asks the media
     * scanner to index the file under external storage "/TiktokVideo/", then refreshes the
     * fragment when shown and always the badge.
     */
    @Override
    public void onCompleted(final String fileName, final long id) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PDownloadPojo item = null;

                for (PDownloadPojo url : downloadListFinal) {
                    if (url.getId() == id) {
                        item = url;
                        break;
                    }
                }

                // If no entry matched, item is null and remove finds nothing in a list without
                // nulls, so the list is unchanged.
                downloadListFinal.remove(item);
                databaseHelper.deleteDownload((int) id);
                MediaScannerConnection.scanFile(PMainActivity.this,
                        new String[]{Environment.getExternalStorageDirectory() + "/TiktokVideo/"
                                + fileName},
                        null,
                        null);

                if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof PDownloading) {
                    downloads.updateData(downloadListFinal);
                }

                badge.setNumber(downloadListFinal.size());
            }
        });
    }

    /**
     * onFailed, onPaused and onRunning post empty runnables, so a failed or paused download stays
     * in downloadListFinal and in the badge count.
     */
    @Override
    public void onFailed(final long id) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onPaused(final long id) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onRunning(final long id) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Unlike the other callbacks, the search and removal run on the calling thread and only the
     * refresh is posted; when no entry matches, the list and database are untouched but the
     * fragment and badge are still refreshed.
     */
    @Override
    public void onCancelPressed(long id) {

        PDownloadPojo item = null;

        for (int i = 0; i < downloadListFinal.size(); i++) {
            if (downloadListFinal.get(i).getId() == id) {
                item = downloadListFinal.get(i);
                break;
            }
        }

        if (item != null) {
            downloadListFinal.remove(item);
            databaseHelper.deleteDownload(item.getId());
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloads.updateData(downloadListFinal);
                badge.setNumber(downloadListFinal.size());
            }
        });
    }

    /**
     * Finishes the activity directly on back, whatever fragment is in the container.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
