// Stand-in for the Facebook Audience Network SDK: the error a failed ad load reports.
package com.facebook.ads;

public class AdError {
}
