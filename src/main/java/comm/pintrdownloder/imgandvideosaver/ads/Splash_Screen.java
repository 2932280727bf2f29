/*
 * Runs the launch screen. Once storage permission is held, it posts the package name to a settings
 * service and appends each returned entry to My_App.arrAdSettings. The first entry's
 * check_ad_splash value then picks which interstitial to load, or the screen goes straight to
 * StartActivity_ads. A seven-second Timer runs alongside as a fallback exit. The response handler
 * cancels it before loading an ad, and isTimerStarted, set when the task fires, stops an ad from
 * loading after the fallback has run. Each ad listener opens StartActivity_ads without animation
 * and finishes when its ad closes or fails, and an ad impression is reported once per install
 * through default SharedPreferences.
 */
package comm.pintrdownloder.imgandvideosaver.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import comm.pintrdownloder.imgandvideosaver.Main_Manager.AdManager;
import comm.pintrdownloder.imgandvideosaver.Main_Manager.AdManager2;
import comm.pintrdownloder.imgandvideosaver.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Screen extends AppCompatActivity {

    /**
     * Used only by getdata_Snaptube for the settings request.
     */
    AsyncHttpClient client_snaptube = new AsyncHttpClient();
    /**
     * Holds the "success" value of the last settings response. Only 1 makes the handler parse
     * entries and choose a splash ad.
     */
    int success = 0;
    /**
     * Set to this activity in onCreate. checkPermission and updateImpression read it, so both must
     * run after onCreate has assigned it.
     */
    private Context mContext;
    AsyncHttpClient client_updateImpression = new AsyncHttpClient();
    /**
     * Receives the "success" integer of the impression response; nothing in this class reads it.
     */
    int success_impression = 0;

    /**
     * Static, so it is shared by every instance of this screen. The timer task reads its first
     * entry to decide whether to navigate.
     */
    public static ArrayList<Snaptube_Model> calldetail_data = new ArrayList<>();

    /**
     * Matched against the request code in onRequestPermissionsResult; other codes fall through the
     * switch untouched.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Activity activity;

    // Set on the timer's thread and read on the main thread.
    volatile boolean isTimerStarted;

    private AdManager am;
    private AdManager2 am2;
    /**
     * Holds the fallback Timer. starttimer replaces it, and the response handler and finish cancel
     * it.
     */
    private Timer tm;
    /**
     * Kept as a field so the delayed runnable in adLoaded can call showAd on the same instance
     * that loaded.
     */
    private Interstitial appnextinterstitial;

    /**
     * Kept as a field for the same reason: the delayed runnable in onAdLoaded calls show on it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Shown while a loaded interstitial waits out its delay, and hidden just before the ad is
     * shown or on a back press.
     */
    private LinearLayout showingAd;

    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;


    /**
     * Posts the package name to the impression endpoint and stores the reply's "success" value. A
     * failure does nothing. It is called only from the ad listener's onAdImpression, and only
     * while the "adImpression" preference is still false.
     */
    public void updateImpression() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("packagename", mContext.getPackageName());
        client_updateImpression.post("https://appburs.example/localadservice/updateimpression.php", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("ResponseImpression : ", response.toString());
                try {
                    // Rebuilds the object from its own string, which gives an equal JSONObject.
                    // getInt throws JSONException when "success" is missing or not numeric, and
                    // that is caught and printed.
                    JSONObject object = new JSONObject(String.valueOf(response));
                    success_impression = object.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, since Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splesh);

        showingAd = findViewById(R.id.showingAd);

        // Both references must be set before checkPermission and requestPermission below, which
        // read them.
        mContext = Splash_Screen.this;
        activity = Splash_Screen.this;

        isTimerStarted = false;

        try {
            // Above SDK 21, data loading and the timer start only when storage permission is
            // already held; otherwise the permission dialog decides. Up to 21 it is granted at
            // install, so they start at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (checkPermission()) {
                    getdata_Snaptube();
                    starttimer();
                    // permission already granted.
                } else {
                    requestPermission();
                    // permission is not granted. Request for permission now.
                }
            } else {
                getdata_Snaptube();
                starttimer();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Creates the Facebook interstitial from the first settings entry, starts its load and
     * attaches the listener. Dismissal or error both move on to StartActivity_ads.
     */
    public void loadfbinter() {
        try {

            // Takes the placement id from My_App.arrAdSettings, which the settings response
            // fills. Any exception in this block is swallowed without navigating.
            interstitialAd = new InterstitialAd(this, My_App.arrAdSettings.get(0).fb_inter1);

            interstitialAd.loadAd();

            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Keeps showingAd visible for 2000 ms before show(). A back press during that
                    // time only hides the view and does not cancel the posted runnable.
                    showingAd.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showingAd.setVisibility(View.GONE);
                            interstitialAd.show();
                        }
                    }, 2000);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

            });

        } catch (Exception e) {
        }
    }

    /**
     * Makes no load call itself. It only attaches listeners to the static
     * AdManager.mInterstitialAd, so the splash moves on only through these callbacks.
     */
    private void Admob_callSplashAd() {
        AdManager.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.e("ResponseImpression : ", "response.toString()");

                // The flag lives in default SharedPreferences, so it lasts until the app's data is
                // cleared.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                boolean isImp = sharedPreferences.getBoolean("adImpression", false);

                // report the impression only once per install
                if (isImp==false) {
                    updateImpression();

                    // The flag is written as soon as the request is sent, whatever its outcome.
                    // Later impressions on this install then send nothing, even if the first
                    // report failed.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("adImpression", true);
                    editor.apply();
                }


            }


            @Override
            public void onAdLoaded() {
                // Same 2000 ms visible pause as the Facebook path before showing the interstitial.
                showingAd.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showingAd.setVisibility(View.GONE);
                        AdManager.mInterstitialAd.show();
                    }
                }, 2000);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A load failure is treated like a close: the user goes straight on to
                // StartActivity_ads.
                super.onAdFailedToLoad(i);
                Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Creates the Appnext interstitial, registers all callbacks before loadAd so they are in place
     * when the load completes, then requests the ad.
     */
    public void appnext_inter() {
        try {
            // The placement id comes from the first entry of My_App.arrAdSettings. Any exception,
            // such as an empty list, is only printed.
            appnextinterstitial = new Interstitial(this, My_App.arrAdSettings.get(0).apnxt_inter_id);
            appnextinterstitial.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {
                }
            });
            appnextinterstitial.setOnAdClosedCallback(new OnAdClosed() {
                @Override
                public void onAdClosed() {

                    Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            });
            appnextinterstitial.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String s) {
                    Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            });
            appnextinterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                    // Appnext waits 5000 ms here, while the other two networks wait 2000 ms before
                    // showing.
                    showingAd.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showingAd.setVisibility(View.GONE);
                            appnextinterstitial.showAd();
                        }
                    }, 5000);
                }
            });

            appnextinterstitial.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the package name to the settings service. It parses each returned entry into a
     * Snaptube_Model and then dispatches on the first entry's check_ad_splash. A transport failure
     * goes straight to StartActivity_ads.
     */
    private void getdata_Snaptube() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("packagename", getApplicationContext().getPackageName());
        client_snaptube.post("https://appburs.example/adservice/get_festival_media_app.php", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Response ", response.toString());
                try {
                    JSONObject object = new JSONObject(String.valueOf(response));
                    success = object.getInt("success");
                    // Any other value, such as 0, parses nothing and picks no ad. The screen then
                    // waits for the timer task, which navigates after 7 seconds while
                    // calldetail_data is empty.
                    if (success == 1) {
                        JSONArray jsonArray = object.getJSONArray("data");

                        // Entries are appended and the list is not cleared here, so get(0) below
                        // reads whichever entry was first in it. A missing key makes getString
                        // throw, which ends the loop with earlier entries kept and skips the
                        // dispatch below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Log.i("ARRAY : ", "" + obj);

                            final String app_id = obj.getString("app_id");

                            final String splash_id = obj.getString("splash_id");
                            final String main_inter_id = obj.getString("main_inter_id");
                            final String native_id = obj.getString("native_id");
                            final String apnxt_inter_id = obj.getString("apnxt_inter_id");
                            final String apnxt_native_id = obj.getString("apnxt_native_id");
                            final String apnxt_banner_id = obj.getString("apnxt_banner_id");
                            final String gamezop_url = obj.getString("gamezop_url");
                            final String check_gamezop_btn = obj.getString("check_gamezop_btn");
                            final String check_ad_banner = obj.getString("check_ad_banner");
                            final String check_ad_native = obj.getString("check_ad_native");
                            final String check_ad_splash = obj.getString("check_ad_splash");
                            final String check_ad_getstarted = obj.getString("check_ad_getstarted");
                            final String check_ad_tapto_start = obj.getString("check_ad_tapto_start");
                            final String check_ad_main_act = obj.getString("check_ad_main_act");
                            final String check_ad_adview_exit = obj.getString("check_ad_adview_exit");
                            final String fb_inter1 = obj.getString("fb_inter1");
                            final String fb_inter2 = obj.getString("fb_inter2");
                            final String fb_inter3 = obj.getString("fb_inter3");
                            final String fb_inter4 = obj.getString("fb_inter4");
                            final String native_banner1_id = obj.getString("native_banner1");
                            final String native_banner2_id = obj.getString("native_banner2");
                            final String native_banner3_id = obj.getString("native_banner3");
                            final String native_id_fb1 = obj.getString("fb_native1");
                            final String native_id_fb2 = obj.getString("fb_native2");

                            final Snaptube_Model snaptube_model = new Snaptube_Model();
                            snaptube_model.setApp_id(app_id);
                            snaptube_model.setSplash_id(splash_id);
                            snaptube_model.setMain_inter_id(main_inter_id);
                            snaptube_model.setNative_id(native_id);
                            snaptube_model.setApnxt_inter_id(apnxt_inter_id);
                            snaptube_model.setApnxt_native_id(apnxt_native_id);
                            snaptube_model.setApnxt_banner_id(apnxt_banner_id);
                            snaptube_model.setGamezop_url(gamezop_url);
                            snaptube_model.setCheck_gamezop_btn(check_gamezop_btn);
                            snaptube_model.setCheck_ad_banner(check_ad_banner);
                            snaptube_model.setCheck_ad_native(check_ad_native);
                            snaptube_model.setCheck_ad_splash(check_ad_splash);
                            snaptube_model.setCheck_ad_getstarted(check_ad_getstarted);
                            snaptube_model.setCheck_ad_tapto_start(check_ad_tapto_start);
                            snaptube_model.setCheck_ad_main_act(check_ad_main_act);
                            snaptube_model.setCheck_ad_adview_exit(check_ad_adview_exit);
                            snaptube_model.setFb_inter1(fb_inter1);
                            snaptube_model.setFb_inter2(fb_inter2);
                            snaptube_model.setFb_inter3(fb_inter3);
                            snaptube_model.setFb_inter4(fb_inter4);
                            snaptube_model.setNative_banner1(native_banner1_id);
                            snaptube_model.setNative_banner2(native_banner2_id);
                            snaptube_model.setNative_banner3(native_banner3_id);
                            snaptube_model.setFb_native1(native_id_fb1);
                            snaptube_model.setFb_native2(native_id_fb2);

                            My_App.arrAdSettings.add(snaptube_model);

                        }

                        // Constructed only once the loop has finished and every entry is in
                        // My_App.arrAdSettings.
                        am = new AdManager(Splash_Screen.this);
                        am2 = new AdManager2(Splash_Screen.this);

                        // "admob" is matched case-sensitively, while the other values ignore case.
                        // For example, "AdMob" falls through to the final else and navigates at
                        // once without an ad.
                        if (My_App.arrAdSettings.get(0).check_ad_splash.equals("admob")) {
                            // Cancelling first stops the fallback task from navigating away while
                            // the ad loads or shows. purge drops the cancelled task from the
                            // timer's queue.
                            if (tm != null) {
                                tm.cancel();
                                tm.purge();
                            }
                            // isTimerStarted is true once the fallback task has run. No ad is
                            // loaded then, since that task has already navigated or, with a
                            // non-matching calldetail_data entry, chosen to do nothing.
                            if (isTimerStarted == false) {
                                Admob_callSplashAd();
                            }
                        } else if (My_App.arrAdSettings.get(0).check_ad_splash.equalsIgnoreCase("fb")) {
                            if (tm != null) {
                                tm.cancel();
                                tm.purge();
                            }
                            if (isTimerStarted == false) {
                                loadfbinter();
                            }
                        } else if (My_App.arrAdSettings.get(0).check_ad_splash.equalsIgnoreCase("apnxt")) {
                            if (tm != null) {
                                tm.cancel();
                                tm.purge();
                            }
                            if (isTimerStarted == false) {
                                appnext_inter();
                            }
                        } else if (My_App.arrAdSettings.get(0).check_ad_splash.equalsIgnoreCase("off")) {
                            // "off" and any unknown value both leave at once. finish cancels the
                            // timer.
                            Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Navigates before logging. The activity leaves on any transport failure
                // regardless of status code.
                Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                Log.e("Response : ", responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The client reports a failure without a text body (no connection) here.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume clears the flag. A settings response arriving after a resume therefore
        // loads its ad even if the timer task had already run.
        isTimerStarted = false;
    }

    // Fallback: leave the splash screen after 7 seconds if no ad flow took over
    public void starttimer() {

        // java.util.Timer runs this task on its own background thread, so startActivity and finish
        // are called from that thread.
        TimerTask ts = new TimerTask() {
            public void run() {
                isTimerStarted = true;
                // This reads calldetail_data, not My_App.arrAdSettings, which the response handler
                // fills. With a non-empty list whose check_ad_splash is not admob, fb or apnxt,
                // this task does nothing. With an empty list it always navigates.
                if (calldetail_data != null && calldetail_data.size() > 0) {

                    if (calldetail_data.get(0).check_ad_splash.equalsIgnoreCase("admob")) {
                        Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                    if (calldetail_data.get(0).check_ad_splash.equalsIgnoreCase("fb")) {
                        Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                    if (calldetail_data.get(0).check_ad_splash.equalsIgnoreCase("apnxt")) {
                        Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(Splash_Screen.this, StartActivity_ads.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            }
        };
        tm = new Timer();
        // A one-shot run after 7000 ms, with no repeat period.
        tm.schedule(ts, 7 * 1000);
    }

    /**
     * Returns true when either permission is granted. For example, write denied and read granted
     * gives true, so data loading starts.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED || result1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests both storage permissions together under PERMISSION_REQUEST_CODE. The outcome
     * arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Loading data and the fallback timer start only when both permissions come back granted. An
     * empty result, as after a cancelled dialog, or any denial finishes the activity with no
     * request sent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getdata_Snaptube();
                    starttimer();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Leaving by any way stops the fallback timer, so it can't open the start screen again.
        if (tm != null) {
            tm.cancel();
        }
        super.finish();
    }

    /**
     * super is not called, so back never leaves this screen. It only hides showingAd, and the
     * pending runnable still shows the ad when its delay ends.
     */
    @Override
    public void onBackPressed() {
        if (showingAd.getVisibility() == View.VISIBLE)
            showingAd.setVisibility(View.GONE);
    }

}
