/*
 * Turns railway and station identifiers into Japanese labels when the chosen language is Japanese,
 * and applies that language to the app's resources. The constructor fills three static maps once
 * per process: railways from literals, and two station maps from JSON assets. The language is read
 * from a preference that holds a three-letter code ("jpn" or "eng"). If the preference holds
 * neither, the current configuration locale is used. initLocale stores that code on first run and
 * pushes the locale into the configuration and into Locale's default. Any lookup that misses
 * returns the identifier unchanged.
 */
package com.syrilia.tokyometroapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class I18N {

  private static final String TAG = I18N.class.getSimpleName();

  private Context context;
  private SharedPreferences preferences;

  
  /**
   * These maps are static and shared by every instance, and each is filled only while it is empty.
   */
  private static final Map<String, String> railways = new HashMap<String,String>();

  private static Map<String, String> stationsMetro = new HashMap<String,String>();
  private static Map<String, String> stationsOther = new HashMap<String,String>();

  
  public I18N(Context context) {
    
    this.context = context;
    this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    
    if (railways.isEmpty()) {
      railways.put("ALL", "全路線");
      railways.put("Yamanote", "山手線");
      railways.put("Ginza", "銀座線");
      railways.put("Marunouchi", "丸ノ内線");
      railways.put("MarunouchiBranch", "丸ノ内線分岐線");
      railways.put("Hibiya", "日比谷線");
      railways.put("Tozai", "東西線");
      railways.put("Chiyoda", "千代田線");
      railways.put("Yurakucho", "有楽町線");
      railways.put("Hanzomon", "半蔵門線");
      railways.put("Namboku", "南北線");
      railways.put("Fukutoshin", "副都心線");
    }

    // A load or parse failure returns from the constructor before the second asset is read. The
    // map stays empty, so the next instance tries again.
    if (stationsMetro.keySet().isEmpty()) {
      InputStream is;
      JSONObject json;
      try {
        is = context.getAssets().open("dict/jp/stations_metro.json");
        try {
          json = new JSONObject(CharStreams.toString(new java.io.InputStreamReader(is)));
        } finally {
          // Closing happens in finally, so the stream is closed even when parsing fails.
          is.close();
        }
      } catch (IOException e) {
        Log.d(TAG, "Failed to load dict/jp/stations_metro.json", e);
        return;
      } catch (JSONException e) {
        Log.d(TAG, "Failed to parse dict/jp/stations_metro.json", e);
        return;
      }
      Iterator<String> keys = json.keys();
      while(keys.hasNext() ) {
        String key = keys.next();
        try {
          // A key whose value getString rejects is logged and skipped, and the other keys are
          // still loaded.
          stationsMetro.put(key, json.getString(key));
        } catch (JSONException e) {
          Log.d(TAG, "err", e);
        }
      }
    }

    if (stationsOther.keySet().isEmpty()) {
      InputStream is;
      JSONObject json;
      try {
        is = context.getAssets().open("dict/jp/stations_other.json");
        try {
          json = new JSONObject(CharStreams.toString(new java.io.InputStreamReader(is)));
        } finally {
          is.close();
        }
      } catch (IOException e) {
        Log.d(TAG, "Failed to load dict/jp/stations_other.json", e);
        return;
      } catch (JSONException e) {
        Log.d(TAG, "Failed to parse dict/jp/stations_other.json", e);
        return;
      }
      Iterator<String> keys = json.keys();
      while(keys.hasNext() ) {
        String key = keys.next();
        // Keys are dotted; only the last segment is used as the label
        String label = Iterables.getLast(Splitter.on(".").split(key));
        try {
          // For example, key "a.b.Shinjuku" is stored under "Shinjuku". Two keys with the same
          // last segment overwrite each other, and the later one in iteration order wins.
          stationsOther.put(label, json.getString(key));
        } catch (JSONException e) {
          Log.d(TAG, "err", e);
        }
      }
    }
    
  }
  
  public void initLocale() {

    Resources resources = context.getResources();

    // Set default locale from current locale
    String keyLanguage = resources.getString(R.string.pref_key_language);
    // An empty string counts as unset. getLocale then falls back to the configuration locale, so a
    // device set to Japanese stores "jpn".
    if (preferences.getString(keyLanguage, "").isEmpty()) {
      preferences.edit().putString(keyLanguage, getLocale().getISO3Language()).apply();
    }

    // Set current locale
    Locale locale = getLocale();
    Log.d(TAG, "initLocale: " + locale.getISO3Language());

    Configuration conf = resources.getConfiguration();
    conf.locale = locale;

    Locale.setDefault(locale);

    // Locale.setDefault covers code that formats with the default locale, and updateConfiguration
    // reloads strings from these resources.
    resources.updateConfiguration(conf, resources.getDisplayMetrics());
  }

  /**
   * Returns specified locale. Defaults to system locale.
   */
  public Locale getLocale() {
    Resources resources = context.getResources();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    String locale = preferences.getString(resources.getString(R.string.pref_key_language), "");
    // Any other stored code, or none at all, falls through to the configuration locale.
    if (!locale.isEmpty()) {
      if (locale.equals("jpn")) {
        return Locale.JAPANESE;
      } else if (locale.equals("eng")) {
        return  Locale.ENGLISH;
      }
    }

    Configuration conf = resources.getConfiguration();
    return conf.locale;
  }
  
  private boolean isJapanese() {
    // ISO3 codes are compared, so any Japanese locale, whatever its country, counts as Japanese.
    return getLocale().getISO3Language().equals(Locale.JAPANESE.getISO3Language());
  }

  /**
   * The key must match exactly, including case. In Japanese "Ginza" gives 銀座線, but "ginza" comes
   * back unchanged.
   */
  public String railway(String railway) {
    if (isJapanese()) {
      String label = railways.get(railway);
      if (label != null) {
        return label;
      }
    }
    return railway;
  }

  public String station(String station) {
    // The metro map is checked first, so a name found in both maps gets the metro label.
    if (isJapanese()) {
      String label = stationsMetro.get(station);
      if (label != null) {
        return label;
      }
    }
    if (isJapanese()) {
      String label = stationsOther.get(station);
      if (label != null) {
        return label;
      }
    }
    return station;
  }
  
}
