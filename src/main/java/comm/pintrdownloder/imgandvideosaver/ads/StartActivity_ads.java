/*
 * Posts the package name to the ad service. When the reply's success is 1, it refills three static
 * lists from the first data element: one more-apps entry, the trending apps and the start apps.
 * Every success and failure callback ends in openTapToStart, which starts the next screen and
 * finishes this one.
 */
package comm.pintrdownloder.imgandvideosaver.ads;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import comm.pintrdownloder.imgandvideosaver.Main_Manager.AdManager3;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads this package's start data from the ad service (trending apps, the more-apps link and the
 * local-ad apps with the privacy policy), then opens TapToStartActivity, also when the request
 * fails.
 */
public class StartActivity_ads extends AppCompatActivity {

    /**
     * Static so that later screens can read the lists after this activity finishes; they keep
     * their old contents when the request fails or success is not 1.
     */
    public static ArrayList<AdDataTrending> arrTrendingApps = new ArrayList<>();
    public static ArrayList<AdDataMain> arrAdDataMain = new ArrayList<>();

    /**
     * The requests are asynchronous, so onCreate returns before any reply arrives.
     */
    AsyncHttpClient client_start = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial TapToStartActivity shows is made once the settings are loaded.
        if (My_App.arrAdSettings.size() > 0) {
            new AdManager3(this);
        }
        getStartData();
    }

    private void getStartData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("packagename", getApplicationContext().getPackageName());
        client_start.post("https://appburs.example/adservice/get_start_apps.php", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Response ", response.toString());
                try {
                    // Any other success value leaves all three lists as they were and still moves
                    // on.
                    if (response.getInt("success") == 1) {
                        JSONObject data = response.getJSONArray("data").getJSONObject(0);
                        // Cleared after data is found but before its fields are read, so a reply
                        // missing more_app, trending or start leaves the lists empty or only
                        // partly filled.
                        arrTrendingApps.clear();
                        arrAdDataMain.clear();
                        My_App.arrAdDataStart.clear();
                        arrAdDataMain.add(new AdDataMain(data.getString("more_app")));
                        JSONArray trending = data.getJSONArray("trending");
                        for (int i = 0; i < trending.length(); i++) {
                            JSONObject app = trending.getJSONObject(i);
                            arrTrendingApps.add(new AdDataTrending(app.getString("app_name"),
                                    app.getString("package_name"), app.getString("app_icon")));
                        }
                        JSONArray start = data.getJSONArray("start");
                        for (int i = 0; i < start.length(); i++) {
                            JSONObject app = start.getJSONObject(i);
                            // privacy_policy is read from data, not from the app entry, so all
                            // start apps hold the same link.
                            My_App.arrAdDataStart.add(new AdDataStart(app.getString("app_name"),
                                    app.getString("package_name"), app.getString("app_icon"),
                                    data.getString("privacy_policy")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also reached after a JSONException, because the catch only prints the stack
                // trace.
                openTapToStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                openTapToStart();
            }

            // The two onFailure overloads handle a JSON error body and a non-JSON one, and both
            // move on just as success does.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                openTapToStart();
            }
        });
    }

    private void openTapToStart() {
        Intent intent = new Intent(StartActivity_ads.this, TapToStartActivity.class);
        // NO_ANIMATION skips the transition, and finish() removes this screen so that Back does
        // not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    public static class AdDataTrending {
        private final String app_name, package_name, app_icon;

        public AdDataTrending(String app_name, String package_name, String app_icon) {
            this.app_name = app_name;
            this.package_name = package_name;
            this.app_icon = app_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }
    }

    /**
     * Wraps the single more_app string; after a successful load, arrAdDataMain holds one entry.
     */
    public static class AdDataMain {
        private final String more_app;

        public AdDataMain(String more_app) {
            this.more_app = more_app;
        }

        public String getMore_app() {
            return more_app;
        }
    }

    /**
     * A local-ad app, with the privacy policy link of the app itself.
     */
    public static class AdDataStart extends AdDataTrending {
        public final String privacy_policy;

        public AdDataStart(String app_name, String package_name, String app_icon, String privacy_policy) {
            super(app_name, package_name, app_icon);
            this.privacy_policy = privacy_policy;
        }
    }
}
