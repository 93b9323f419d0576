/*
 * Broadcast receiver that, on the connectivity-change action, tells its listener whether the
 * network is now connected and then refreshes ConnectionStateHolder.
 */
package app.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectivityReceiver extends BroadcastReceiver {
  public ConnectivityListener listener;

  public ConnectivityReceiver(ConnectivityListener listener) {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Any exception, such as one from a null action, is printed and swallowed; the refresh is
    // skipped entirely when listener is null.
    try {
      if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && listener != null) {
        if (DeviceInfo.isNetworkConnected(context)) {
          listener.onConnected();
        } else {
          listener.onDisconnected();
        }

        ConnectionStateHolder.refresh(context);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public interface ConnectivityListener {
    void onConnected();
    void onDisconnected();
  }
}
