// Stand-in for the DroidNet library: the callback told of internet connectivity.
package com.droidnet;

public interface DroidListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
