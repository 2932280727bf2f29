/*
 * Builds the launch screen and sends the user on from it. onCreate binds the views and fills a
 * 3-column trending-apps grid and an auto-cycling slider from StartActivity_ads.arrTrendingApps.
 * When My_App.arrAdSettings has an entry, its first element picks one interstitial network with
 * check_ad_tapto_start and one banner network with check_ad_banner, and only those two are loaded.
 * The start button and back press store a route in admob, fb and apnxt, then show the chosen
 * interstitial, whose close callback reads that route to navigate. If no interstitial is loaded,
 * they navigate at once. The first AdMob impression on an install triggers a single impression
 * POST, guarded by a flag in the default SharedPreferences.
 */
package comm.pintrdownloder.imgandvideosaver.ads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.Picasso;

import comm.pintrdownloder.imgandvideosaver.Main_Manager.AdManager3;
import comm.pintrdownloder.imgandvideosaver.Main_Manager.AdManager4;
import comm.pintrdownloder.imgandvideosaver.PMainActivity;
import comm.pintrdownloder.imgandvideosaver.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch screen that shows the start button, trending apps, and whichever interstitial and banner
 * network the first entry of My_App.arrAdSettings selects. The fields admob, fb and apnxt tell a
 * closing interstitial where to go next. 1 means the start button was pressed, so it opens
 * PMainActivity. 2 means back was pressed, so it opens Vidmate_AdViewExitActivity. Any other
 * value, such as the initial 0, means a closing ad opens nothing.
 */
public class TapToStartActivity extends AppCompatActivity {
    /**
     * gamesope is shown or hidden by check_gamezop_btn, and tapping it opens gamezop_url in a
     * custom tab.
     */
    private ImageView btn_start, btn_more, btn_privacy, btn_rate, btn_share, gamesope;
    private Context mContext;
    private LinearLayout adView;
    private int apnxt, fb, admob;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    private ImageView imgFreeApp = null;
    private TextView txtFreeApp = null;
    /**
     * One client is shared by every updateImpression call, and success_impression holds the
     * integer "success" field of the last parsed reply, staying 0 until one arrives.
     */
    AsyncHttpClient client_updateImpression = new AsyncHttpClient();
    int success_impression = 0;
    private LottieAnimationView localAds;
    /**
     * Index into My_App.arrAdDataStart for the promo dialog. Only the dialog's close button
     * advances it, and the click handler wraps it back to 0 when it reaches the list size.
     */
    private int counter = 0;
    private RecyclerView ad_recycle_view_treding;
    private SliderAdapterExample adapter;
    SliderView slider;
    private SliderAdapterExample slideradapter;
    /**
     * Each interstitial field stays null unless onCreate picked that network, so the start and
     * back handlers null-check the field before asking whether an ad is loaded.
     */
    private InterstitialAd interstitialAd;
    private Interstitial appnextinterstitial;
    private BannerView bannerView1;

    /**
     * Runs only when the trending list is non-null and non-empty; otherwise the grid and slider
     * keep their layout defaults. The grid and the slider share the same list, and a grid tap
     * opens the store page for the package at that position. The slider field must be bound before
     * this runs, which is why onCreate assigns it first.
     */
    private void showTrendingApps() {
        boolean trendingAppsAvailable = false;

        if (StartActivity_ads.arrTrendingApps != null && StartActivity_ads.arrTrendingApps.size() > 0) {
            trendingAppsAvailable = true;
        }

        if (trendingAppsAvailable) {
            ad_recycle_view_treding = findViewById(R.id.ad_recycle_view_trending);
            ad_recycle_view_treding.setHasFixedSize(true);
            // Freezing the RecyclerView stops it from doing layout passes and scrolling, so the
            // grid keeps the arrangement it gets when the adapter is set.
            ad_recycle_view_treding.setLayoutFrozen(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            ad_recycle_view_treding.setLayoutManager(gridLayoutManager);

            AdViewAdapter_Tredingapp adapter = new AdViewAdapter_Tredingapp(mContext, StartActivity_ads.arrTrendingApps);
            ad_recycle_view_treding.setAdapter(adapter);

            ItemClickSupport.addTo(ad_recycle_view_treding).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    gotoAppStore(StartActivity_ads.arrTrendingApps.get(position).getApp_name(), StartActivity_ads.arrTrendingApps.get(position).getPackage_name());
                }
            });

            slideradapter = new SliderAdapterExample(TapToStartActivity.this, StartActivity_ads.arrTrendingApps);
            slider.setSliderAdapter(slideradapter);
            slider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            slider.setAutoCycleDirection(2);
            // Each slide stays for 3 seconds before auto-cycling moves on.
            slider.setScrollTimeInSec(3);
            slider.setAutoCycle(true);
            slider.startAutoCycle();
        }

    }

    /**
     * First tries the store app's market-scheme details link for the package. If no activity can
     * handle it, ActivityNotFoundException switches to the web details page for the same package
     * id. The appname argument is not used to build either link.
     */
    private void gotoAppStore(String appname, String packageName) {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Loads an interstitial with the fb_inter3 id of the first settings entry, so callers must
     * have checked that My_App.arrAdSettings is non-empty. Only dismissal has a handler. Load
     * errors are ignored, which leaves isAdLoaded false, so the start and back handlers then
     * navigate without an ad.
     */
    public void loadfbinter() {
        interstitialAd = new InterstitialAd(TapToStartActivity.this, My_App.arrAdSettings.get(0).fb_inter3);
        try {
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    if (fb == 1) {
                        Intent intent_splash = new Intent(TapToStartActivity.this, PMainActivity.class);
                        startActivity(intent_splash);
                        // The interstitial is reloaded after navigating so that a later start or
                        // back press on this screen has a fresh ad to show.
                        interstitialAd.loadAd();
                    } else if (fb == 2) {
                        Intent intent_exit = new Intent(TapToStartActivity.this, Vidmate_AdViewExitActivity.class);
                        startActivity(intent_exit);
                        interstitialAd.loadAd();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            interstitialAd.setAdListener(interstitialAdListener);

            interstitialAd.loadAd();
        } catch (Exception e) {

        }
    }

    /**
     * Same pattern as loadfbinter, but uses the apnxt_inter_id placement. Close routes by apnxt
     * and then reloads, and any exception thrown during setup is printed rather than propagated,
     * so onCreate continues.
     */
    public void appnext_inter() {
        try {
            appnextinterstitial = new Interstitial(TapToStartActivity.this, My_App.arrAdSettings.get(0).apnxt_inter_id);
            appnextinterstitial.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {

                }
            });

            appnextinterstitial.setOnAdClosedCallback(new OnAdClosed() {
                @Override
                public void onAdClosed() {
                    if (apnxt == 1) {
                        Intent intent_splash = new Intent(TapToStartActivity.this, PMainActivity.class);
                        startActivity(intent_splash);
                        appnextinterstitial.loadAd();
                    } else if (apnxt == 2) {
                        Intent intent_exit = new Intent(TapToStartActivity.this, Vidmate_AdViewExitActivity.class);
                        startActivity(intent_exit);
                        appnextinterstitial.loadAd();
                    }
                }
            });

            appnextinterstitial.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String error) {

                }
            });

            appnextinterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String bannerID, AppnextAdCreativeType appnextAdCreativeType) {


                }
            });

            appnextinterstitial.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the banner1 view as a LARGE_BANNER with the apnxt_banner_id placement. Any setup
     * exception is printed, and an error reported to the listener shows a short "No ads" toast.
     */
    public void appnext_banner() {
        try {
            bannerView1 = findViewById(R.id.banner1);

            bannerView1.setPlacementId(My_App.arrAdSettings.get(0).apnxt_banner_id);

            bannerView1.setBannerSize(BannerSize.LARGE_BANNER);
            BannerAdRequest request = new BannerAdRequest();
            bannerView1.loadAd(request);
            bannerView1.setVisibility(View.VISIBLE);
            bannerView1.setBannerListener(new BannerListener() {
                @Override
                public void onError(AppnextError error) {
                    super.onError(error);
                    Toast.makeText(getApplicationContext(), "No ads", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Initialises the AdMob SDK with app_id, then requests one unified native ad with native_id.
     * The admobnativetemplate view is made visible and filled only when an ad arrives, so on
     * failure it keeps the visibility its layout gives it.
     */
    public void loadBanner() {
        MobileAds.initialize(TapToStartActivity.this, My_App.arrAdSettings.get(0).app_id);
        AdLoader adLoader = new AdLoader.Builder(TapToStartActivity.this, My_App.arrAdSettings.get(0).native_id)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        findViewById(R.id.admobnativetemplate).setVisibility(View.VISIBLE);
                        TemplateView template = findViewById(R.id.admobnativetemplate);
                        template.setNativeAd(unifiedNativeAd);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requests a native banner with the native_banner2 id and hands it to inflateAd once it loads.
     * Errors, clicks and impressions have no handling.
     */
    public void loadnative_bannerad() {
        nativeBannerAd = new NativeBannerAd(TapToStartActivity.this, My_App.arrAdSettings.get(0).native_banner2);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading "all" media (cover image, video and icon).

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };
        nativeBannerAd.setAdListener(nativeAdListener);

        // Request an ad
        nativeBannerAd.loadAd();
    }

    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Detaches the ad from any view it was registered with before, since it is registered
        // again at the end of this method.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, nativeAdLayout);
        // to handle item views that are recycled, we call removeAllViews()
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
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button are registered as clickable; the icon view
        // is passed as the ad's icon view.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }

    /**
     * Order matters here: the layout and every view, slider included, are bound before
     * showTrendingApps uses them. The trending setup is wrapped in a try, so its failure cannot
     * stop the ad loading or the button wiring that follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tap_to_start);
        mContext = this;
        btn_start = findViewById(R.id.btn_start);
        btn_more = findViewById(R.id.btn_more);
        btn_privacy = findViewById(R.id.btn_privacy);
        btn_rate = findViewById(R.id.btn_rate);
        btn_share = findViewById(R.id.btn_share);
        gamesope = findViewById(R.id.gamesope);
        slider = findViewById(R.id.slider);
        localAds = findViewById(R.id.localAds);
        localAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so only the close icon dismisses it.
                // requestWindowFeature has to come before setContentView, because Android rejects
                // window features requested after content is set.
                final Dialog dialog = new Dialog(TapToStartActivity.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_dialog);
                ImageView close = dialog.findViewById(R.id.close);
                ImageView appicon = dialog.findViewById(R.id.appicon);
                TextView appname = dialog.findViewById(R.id.appname);
                RelativeLayout ll_adl = dialog.findViewById(R.id.ll_adl);
                // After the last app the dialog starts again from the first.
                if (counter == My_App.arrAdDataStart.size()) {
                    counter = 0;
                }
                try {
                    Picasso.with(TapToStartActivity.this).load(My_App.arrAdDataStart.get(counter).getApp_icon()).into(appicon);
                    appname.setText(My_App.arrAdDataStart.get(counter).getApp_name());
                    appname.setSelected(true);
                } catch (Exception e) {

                }
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // counter moves only when the dialog is closed. Tapping the app row opens
                        // the store but leaves the dialog open on the same app.
                        counter++;
                        dialog.dismiss();
                    }
                });
                ll_adl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            gotoAppStore(My_App.arrAdDataStart.get(counter).getApp_name(), My_App.arrAdDataStart.get(counter).getPackage_name());
                        } catch (Exception e) {
                        }
                    }
                });
                dialog.show();
            }
        });

        try {
            showTrendingApps();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every get(0) on arrAdSettings inside this block depends on this non-empty check. With no
        // config, no ads are loaded and the buttons go straight to their targets.
        if (My_App.arrAdSettings != null && My_App.arrAdSettings.size() > 0) {
            // A value of "on" shows the game button and "off" hides it. Any other value leaves the
            // visibility set in the layout.
            if (My_App.arrAdSettings.get(0).check_gamezop_btn.equalsIgnoreCase("on")) {
                gamesope.setVisibility(View.VISIBLE);
            } else if (My_App.arrAdSettings.get(0).check_gamezop_btn.equalsIgnoreCase("off")) {
                gamesope.setVisibility(View.GONE);
            }
            new AdManager4(this);
            // The listener attaches to the static AdManager3 interstitial, so the same ad object
            // serves whoever set its listener last. On close it routes by admob and requests a new
            // interstitial. On impression it sends updateImpression only if the "adImpression"
            // preference is still false. It sets that flag right after starting the POST, whatever
            // the reply, so each install reports at most once.
            if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("admob")) {
                AdManager3.mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (admob == 1) {
                            Intent intent_splash = new Intent(TapToStartActivity.this, PMainActivity.class);
                            startActivity(intent_splash);
                            AdManager3.requestNewInterstitial();
                        } else if (admob == 2) {
                            Intent intent_exit = new Intent(TapToStartActivity.this, Vidmate_AdViewExitActivity.class);
                            startActivity(intent_exit);
                            AdManager3.requestNewInterstitial();
                        }

                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.e("ResponseImpression : ", "response.toString()");
                        SharedPreferences sharedPref =
                                PreferenceManager.getDefaultSharedPreferences(mContext);
                        boolean isFirstRun = sharedPref.getBoolean("adImpression", false);
                        if (!isFirstRun) {
                            updateImpression();
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("adImpression", true);
                            editor.apply();
                        }
                    }

                });
            }
            if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("admob")) {
                AdManager3.mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (admob == 1) {
                            Intent intent_splash = new Intent(TapToStartActivity.this, PMainActivity.class);
                            startActivity(intent_splash);
                            AdManager3.requestNewInterstitial();
                        } else if (admob == 2) {
                            Intent intent_exit = new Intent(TapToStartActivity.this, Vidmate_AdViewExitActivity.class);
                            startActivity(intent_exit);
                            AdManager3.requestNewInterstitial();
                        }

                    }

                    @Override
                    public void onAdLoaded() {


                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.e("ResponseImpression : ", "response.toString()");
                        SharedPreferences sharedPref =
                                PreferenceManager.getDefaultSharedPreferences(mContext);
                        boolean isFirstRun = sharedPref.getBoolean("adImpression", false);
                        if (!isFirstRun) {
                            updateImpression();
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("adImpression", true);
                            editor.apply();
                        }
                    }

                });
            }
            // These checks are independent, but each compares one setting with a distinct string,
            // so each slot loads at most one network. An unrecognised value, including "off",
            // loads nothing, and the buttons then navigate directly. The banner slot may name a
            // different network from the interstitial slot.
            if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("fb")) {
                loadfbinter();
            }
            if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("apnxt")) {
                appnext_inter();
            }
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


        // For the chosen network, a loaded interstitial is shown and navigation waits for its
        // close callback. If none is loaded, and for "off", unknown values or missing settings,
        // PMainActivity opens at once.
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The route is set before show() because the close callback, which fires later,
                // reads it to choose PMainActivity.
                admob = fb = apnxt = 1;
                if (My_App.arrAdSettings != null && My_App.arrAdSettings.size() > 0) {
                    if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("admob")) {
                        if (AdManager3.mInterstitialAd.isLoaded()) {
                            AdManager3.mInterstitialAd.show();
                        } else {
                            Intent intent_exit = new Intent(TapToStartActivity.this, PMainActivity.class);
                            startActivity(intent_exit);
                        }
                    } else if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("fb")) {
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            Intent intent_exit = new Intent(TapToStartActivity.this, PMainActivity.class);
                            startActivity(intent_exit);
                        }
                    } else if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("apnxt")) {
                        if (appnextinterstitial != null && appnextinterstitial.isAdLoaded()) {
                            appnextinterstitial.showAd();
                        } else {
                            Intent intent_exit = new Intent(TapToStartActivity.this, PMainActivity.class);
                            startActivity(intent_exit);
                        }
                    } else if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("off")) {
                        Intent intent_exit = new Intent(TapToStartActivity.this, PMainActivity.class);
                        startActivity(intent_exit);
                    } else {
                        Intent intent_exit = new Intent(TapToStartActivity.this, PMainActivity.class);
                        startActivity(intent_exit);
                    }
                } else {
                    Intent intent_exit = new Intent(TapToStartActivity.this, PMainActivity.class);
                    startActivity(intent_exit);
                }
            }
        });
        // Shares a plain-text store link for this package through a chooser. Any exception, such
        // as a failure to start the chooser, is swallowed, so the tap then does nothing.
        btn_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + mContext.getPackageName() + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in a separate task. The catch below falls back to the web
                // page for the same package.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                }
            }
        });

        // Opens the more_app link of the first StartActivity_ads.arrAdDataMain entry. NEW_TASK is
        // required because the activity is started from the application context rather than an
        // Activity. Any failure, including an empty list or no handler for the link, shows the
        // connection toast.
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(StartActivity_ads.arrAdDataMain.get(0).getMore_app()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "please connect internet connection", Toast.LENGTH_SHORT).show();
                }
            }

        });

        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard checks arrAdSettings, while the link comes from privacy_policy on the
                // first arrAdDataStart entry. An exception there is caught and reported with the
                // same connection toast.
                if (My_App.arrAdSettings != null && My_App.arrAdSettings.size() > 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(My_App.arrAdDataStart.get(0).privacy_policy));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "please connect internet connection", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "please connect internet connection", Toast.LENGTH_SHORT).show();

                }
            }
        });
        gamesope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the game URL in a Chrome custom tab
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Bundle extras = new Bundle();
                // Adding the session extra, even with a null binder, is what marks an ACTION_VIEW
                // intent as a Custom Tabs request under that protocol.
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtras(extras);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", CustomTabsUtil.getToolbarColor(TapToStartActivity.this, R.color.colorPrimary));
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                CustomTabsBuilder customTabsBuilder = new CustomTabsBuilder(intent, null);
                // The intent is pinned to the Chrome package, and its data is the gamezop_url of
                // the first settings entry.
                customTabsBuilder.intent.setPackage("com.android.chrome");
                customTabsBuilder.intent.setData(Uri.parse(My_App.arrAdSettings.get(0).gamezop_url));
                CustomTabsUtil.launchCustomTab(TapToStartActivity.this, customTabsBuilder.intent, customTabsBuilder.options);
            }
        });
    }

    /**
     * Does not call super, so back never finishes this screen directly. It either shows the chosen
     * interstitial, whose close callback opens Vidmate_AdViewExitActivity, or opens that activity
     * at once when no ad is loaded, the slot is "off" or unknown, or the settings are missing.
     */
    @Override
    public void onBackPressed() {
        // Route 2 is stored before any show() so that the close callbacks pick the exit activity.
        apnxt = admob = fb = 2;
        if (My_App.arrAdSettings != null && My_App.arrAdSettings.size() > 0) {
            if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("admob")) {
                if (AdManager3.mInterstitialAd.isLoaded()) {
                    AdManager3.mInterstitialAd.show();
                } else {
                    Intent intent_exit = new Intent(TapToStartActivity.this, Vidmate_AdViewExitActivity.class);
                    startActivity(intent_exit);
                }
            } else if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("fb")) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent intent_exit = new Intent(TapToStartActivity.this, Vidmate_AdViewExitActivity.class);
                    startActivity(intent_exit);
                }
            } else if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("apnxt")) {
                if (appnextinterstitial != null && appnextinterstitial.isAdLoaded()) {
                    appnextinterstitial.showAd();
                } else {
                    Intent intent_exit = new Intent(TapToStartActivity.this, Vidmate_AdViewExitActivity.class);
                    startActivity(intent_exit);
                }
            } else if (My_App.arrAdSettings.get(0).check_ad_tapto_start.equals("off")) {
                Intent intent_exit = new Intent(TapToStartActivity.this, Vidmate_AdViewExitActivity.class);
                startActivity(intent_exit);
            } else {
                Intent intent_exit = new Intent(TapToStartActivity.this, Vidmate_AdViewExitActivity.class);
                startActivity(intent_exit);
            }
        } else {
            Intent intent_exit = new Intent(TapToStartActivity.this, Vidmate_AdViewExitActivity.class);
            startActivity(intent_exit);
        }
    }

    /**
     * Sends an asynchronous POST carrying this app's package name as "packagename". Transport or
     * HTTP failures are ignored. A JSON reply is logged, and its integer "success" field is copied
     * into success_impression.
     */
    public void updateImpression() {
        RequestParams param_app = new RequestParams();
        param_app.put("packagename", mContext.getPackageName());

        client_updateImpression.post("http://adservice.example/localadservice/updateimpression.php", param_app, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.e("ResponseImpression : ", response.toString());
                try {
                    // getInt throws JSONException when "success" is missing or not numeric; the
                    // catch then prints it and leaves success_impression unchanged.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    success_impression = jsonObject.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }

        });
    }

    /**
     * Binds each trending entry to an AdViewHolderView row with a Picasso-loaded icon and the app
     * name. It keeps a reference to the list it is given, so getItemCount reflects that list's
     * current size.
     */
    public class AdViewAdapter_Tredingapp extends RecyclerView.Adapter<AdViewHolderView> {

        ArrayList<StartActivity_ads.AdDataTrending> treding_data;
        Context context;

        public AdViewAdapter_Tredingapp(Context context, ArrayList<StartActivity_ads.AdDataTrending> data) {
            this.treding_data = data;
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adview_listitem_horizontal, viewGroup, false);
            return new AdViewHolderView(view);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {
            StartActivity_ads.AdDataTrending adDataTrending = treding_data.get(position);
            try {
                // An exception while loading the icon or setting the name is swallowed, so that
                // row just stays partly empty. setSelected(true) gives the name view the selected
                // state, which a TextView needs before a marquee ellipsis will scroll.
                Picasso.with(TapToStartActivity.this).load(adDataTrending.getApp_icon()).into(holder.appicon);
                holder.appname.setText(adDataTrending.getApp_name());
                holder.appname.setSelected(true);
            } catch (Exception e) {
            }

        }

        @Override
        public int getItemCount() {
            return treding_data.size();
        }
    }
}
