package comm.pintrdownloder.imgandvideosaver.ads;

import android.app.Application;

import java.util.ArrayList;

/**
 * The application; holds the ad settings read at the splash and the local-ad apps read at the
 * start screen, for the life of the process.
 */
public class My_App extends Application {

    public static ArrayList<Snaptube_Model> arrAdSettings = new ArrayList<>();

    public static ArrayList<StartActivity_ads.AdDataStart> arrAdDataStart = new ArrayList<>();
}
