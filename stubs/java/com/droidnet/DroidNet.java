// Stand-in for the DroidNet library: tells its listeners whether the device is connected, now and on every change.
package com.droidnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance per application context, rebuilt when init sees another application; "connected"
 * comes only from the active network's state, told to each listener when added and to all
 * listeners on each connectivity broadcast.
 */
public class DroidNet {

    private static DroidNet instance;

    private final Context context;
    private final List<DroidListener> listeners = new ArrayList<>();

    private DroidNet(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean connected = isConnected();
                for (DroidListener listener : new ArrayList<>(listeners)) {
                    listener.onInternetConnectivityChanged(connected);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static DroidNet init(Context context) {
        Context appContext = context.getApplicationContext();
        // One instance per application, as in a real process.
        if (instance == null || instance.context != appContext) {
            instance = new DroidNet(appContext);
        }
        return instance;
    }

    public static DroidNet getInstance() {
        return instance;
    }

    public void addInternetConnectivityListener(DroidListener listener) {
        listeners.add(listener);
        listener.onInternetConnectivityChanged(isConnected());
    }

    public void removeInternetConnectivityChangeListener(DroidListener listener) {
        listeners.remove(listener);
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
