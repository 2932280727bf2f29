package comm.pintrdownloder.imgandvideosaver.Main_Manager;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import comm.pintrdownloder.imgandvideosaver.ads.My_App;

/**
 * The start screen's interstitial (TapToStartActivity shows it), of the configured main unit.
 */
public class AdManager3 {

    public static InterstitialAd mInterstitialAd;

    public AdManager3(Context context) {
        mInterstitialAd = AdManager.load(context, My_App.arrAdSettings.get(0).main_inter_id);
    }

    /**
     * Loads a new ad into the interstitial, after one was shown.
     */
    public static void requestNewInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
