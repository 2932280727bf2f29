// Stand-in for the Appnext ad SDK: a banner view that fills only when com.appnext.core.StandIn.fill is set.
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.StandIn;

public class BannerView extends FrameLayout {

    private String placementId;
    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerSize(BannerSize bannerSize) {
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void loadAd(BannerAdRequest request) {
        final boolean fill = StandIn.fill;
        // Answered later on the main looper, so a listener set after this call still hears it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener == null) {
                    return;
                }
                if (fill) {
                    bannerListener.onAdLoaded(placementId, AppnextAdCreativeType.STATIC);
                } else {
                    bannerListener.onError(new AppnextError());
                }
            }
        });
    }
}
