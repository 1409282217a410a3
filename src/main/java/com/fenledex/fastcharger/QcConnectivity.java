package com.fenledex.fastcharger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class QcConnectivity {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
