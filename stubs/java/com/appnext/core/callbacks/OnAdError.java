// Stand-in for the Appnext ad SDK: the callback of a failed ad load.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
