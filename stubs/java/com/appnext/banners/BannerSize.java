// Stand-in for the Appnext ad SDK: the sizes of a banner.
package com.appnext.banners;

public enum BannerSize {
    LARGE_BANNER
}
