// Stand-in for the Appnext ad SDK: the switch that makes ad loads fill (off unless a test sets it).
package com.appnext.core;

public class StandIn {
    public static boolean fill;
}
