// Stand-in for the Appnext ad SDK: the callback of a clicked ad.
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}
