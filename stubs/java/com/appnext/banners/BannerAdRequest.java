// Stand-in for the Appnext ad SDK: a banner request, which carries nothing here.
package com.appnext.banners;

public class BannerAdRequest {
}
