// Stand-in for the Appnext ad SDK: the callback of a closed ad.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
