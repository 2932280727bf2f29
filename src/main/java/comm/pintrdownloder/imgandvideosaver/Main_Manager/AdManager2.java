package comm.pintrdownloder.imgandvideosaver.Main_Manager;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import comm.pintrdownloder.imgandvideosaver.ads.My_App;

/**
 * An interstitial of the configured main unit, made and loaded at the splash.
 */
public class AdManager2 {

    public static InterstitialAd mInterstitialAd;

    public AdManager2(Context context) {
        mInterstitialAd = AdManager.load(context, My_App.arrAdSettings.get(0).main_inter_id);
    }
}
