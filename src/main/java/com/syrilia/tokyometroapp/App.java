/*
 * Sets the app's display language at process start and offers a check for a live network
 * connection. The language comes from the stored choice or the device setting. It also logs each
 * configuration change.
 */
package com.syrilia.tokyometroapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class App extends Application {

  private static final String TAG = App.class.getSimpleName();

  public static final String PACKAGE_NAME = "com.syrilia.tokyometroapp";
  public static final String STORE_URL = "https://play.google.com/store/apps/details?id="
        + PACKAGE_NAME;

  private I18N i18n;

  private SharedPreferences preferences;

  private ConnectivityManager connectivityManager;

  @Override
  public void onCreate() {
    super.onCreate();

    i18n = new I18N(this);
    // Application.onCreate runs before any activity is created, so every activity loads resources
    // that already use the chosen locale.
    i18n.initLocale();

    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.d(TAG, "onConfigurationChanged: " + newConfig);
  }

  /**
   * Returns false when no network is active or when the active one is not yet connected. onCreate
   * must run first, because it sets the manager.
   */
  public boolean hasInternet() {
    NetworkInfo active = connectivityManager.getActiveNetworkInfo();
    return active != null && active.isConnected();
  }
}
