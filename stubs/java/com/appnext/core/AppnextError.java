// Stand-in for the Appnext ad SDK: the error a failed banner load reports.
package com.appnext.core;

public class AppnextError {
}
