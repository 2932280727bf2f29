package comm.pintrdownloder.imgandvideosaver.Main_Manager;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import comm.pintrdownloder.imgandvideosaver.ads.My_App;

/**
 * The splash interstitial, made with the configured splash unit and loaded.
 */
public class AdManager {

    public static InterstitialAd mInterstitialAd;

    public AdManager(Context context) {
        mInterstitialAd = load(context, My_App.arrAdSettings.get(0).splash_id);
    }

    /**
     * A new interstitial of the given unit, loading.
     */
    static InterstitialAd load(Context context, String adUnitId) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }
}
