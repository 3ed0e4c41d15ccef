/*
 * Shows the app's settings screen: the activity puts an up button in the action bar and swaps a
 * preference fragment into its whole content area. The fragment loads its items from an XML
 * resource, shows the stored language's label as that item's summary, opens a web help page or the
 * store page when those items are tapped, and shows the installed version in the version item's
 * summary. setLanguage writes language changes to shared preferences itself and shows a long toast
 * for every change after the first one it applies.
 */
package com.syrilia.tokyometroapp.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.syrilia.tokyometroapp.App;
import com.syrilia.tokyometroapp.I18N;
import com.syrilia.tokyometroapp.R;

public class SettingsActivity extends PreferenceActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_settings));

        // ActionBarを表示
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Replacing android.R.id.content places the fragment over the whole content area, so the
        // activity sets no layout of its own.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up in the action bar acts like back and closes this screen; the item still falls
                // through to the superclass call below.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {
        private SharedPreferences preferences;
        private I18N i18n;
        /**
         * False until setLanguage has applied a matching value once; that first application
         * happens in onCreate from the stored setting, so it shows no toast.
         */
        private boolean initLanguage = false;

        private String keyLanguage;
        private String keyHelp;
        private String keyVersion;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            i18n = new I18N(getActivity());
            i18n.initLocale();

            // Preference のキー
            keyLanguage = getString(R.string.pref_key_language);
            keyHelp = getString(R.string.pref_key_help);
            keyVersion = getString(R.string.pref_key_version);

            // XML から読み込み
            addPreferencesFromResource(R.xml.preferences);
            preferences = getPreferenceManager().getSharedPreferences();

            // 言語
            setLanguage(preferences.getString(keyLanguage, ""));
            Preference pref = findPreference(keyLanguage);
            pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    setLanguage((String) o);
                    // Returning false stops the preference framework from storing the value
                    // itself; setLanguage has already committed it if it matches an entry.
                    return false;
                }
            });

            // ヘルプ
            pref = findPreference(keyHelp);
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Web ページ上のヘルプを開く
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://metro-timetable.example/android/v1/help")));
                    // False reports the click as unhandled, so default handling continues after
                    // the browser intent is started.
                    return false;
                }
            });

            // バージョン
            pref = findPreference(keyVersion);
            PackageInfo packageInfo = null;
            try {
                packageInfo = getActivity().getApplicationContext().getPackageManager().getPackageInfo(App.PACKAGE_NAME, 0);
            } catch (PackageManager.NameNotFoundException e) {}
            if (packageInfo != null) {
                // The app name and versionName, joined by a single space.
                pref.setSummary(String.format("%s %s", getString(R.string.app_name), packageInfo.versionName));
            }
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Google Play ページを開く
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(App.STORE_URL)));
                    return false;
                }
            });
        }

        /**
         * Looks the value up in the value and label arrays, which are parallel: the label at each
         * index belongs to the value at that index. For a match at index 2, the value is committed
         * and the label at index 2 becomes the summary. A value that matches no entry changes
         * nothing, not even initLanguage.
         */
        private void setLanguage(String value) {
            Log.d(TAG, "setLanguage: " + value);
            Resources resources = getActivity().getResources();
            String[] languageLabels = resources.getStringArray(R.array.language_labels);
            String[] languageValues = resources.getStringArray(R.array.language_values);
            int i = 0;
            for (String languageValue : languageValues) {
                String languageLabel = languageLabels[i];
                if (languageValue.equals(value)) {
                    preferences.edit().putString(keyLanguage, languageValue).commit();
                    findPreference(keyLanguage).setSummary(languageLabel);
                    // Every match after the first shows the restart toast; the first match only
                    // sets the flag.
                    if (initLanguage) {
                        Toast.makeText(getActivity(), R.string.message_urge_restart_for_language_setting, Toast.LENGTH_LONG).show();
                    } else {
                        initLanguage = true;
                    }
                }
                i++;
            }
        }
    }
}
