/*
 * Broadcast receiver that checks whether there is a connected network each time it receives an
 * intent. If there is none, it shows a dialog that cannot be dismissed by tapping outside or
 * pressing back. The dialog's Retry button runs the same check again.
 */
package com.galmetix.tronfaucet.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * Connectivity receiver: without a connected network it shows a dialog that cannot be cancelled.
 *
 */
public class NetworkChangeListener extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network at all, which counts as disconnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return;
        }
        // Sin conexion: el boton Retry vuelve a comprobar
        new AlertDialog.Builder(context)
                .setTitle("No internet connection")
                .setMessage("Check your connection and try again")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats the check with the same context and intent: with a network it
                        // just returns, otherwise a new dialog is shown.
                        onReceive(context, intent);
                    }
                })
                .show();
    }
}
