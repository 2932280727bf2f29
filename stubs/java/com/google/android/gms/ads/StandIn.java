// Stand-in for the Google Mobile Ads SDK: the switch that makes ad loads fill (off unless a test sets it).
package com.google.android.gms.ads;

public class StandIn {
    public static boolean fill;
}
