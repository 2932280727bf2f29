// Stand-in for the Facebook Audience Network SDK: the switch that makes ad loads fill (off unless a test sets it).
package com.facebook.ads;

public class StandIn {
    public static boolean fill;
}
