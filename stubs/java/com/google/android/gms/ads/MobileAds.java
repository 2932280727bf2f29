// Stand-in for the Google Mobile Ads SDK: its start-up call, which does nothing here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
