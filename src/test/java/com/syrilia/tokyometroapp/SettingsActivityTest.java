/*
 * Drives SettingsActivity, opened from the main screen's about button, to check the language
 * preference and the help and version entries. openSettings follows the intent the button starts,
 * builds the settings activity from it and returns the preference fragment held in the content
 * view. A language change is stored at once but only shows on the main screen after a pause and
 * resume, followed by a refresh. A language stored before launch takes effect on the first load:
 * railway names, the status message and a train's route text then appear in Japanese. The help and
 * version entries each open a web page through an ACTION_VIEW intent, started from the
 * application.
 */
package com.syrilia.tokyometroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.syrilia.tokyometroapp.activity.MainActivity;
import com.syrilia.tokyometroapp.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StartApp;

public class SettingsActivityTest extends AppTestBase {

    private static PreferenceFragment openSettings(MainActivity main) {
        main.findViewById(R.id.aboutButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling the main looper lets the fragment attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String storedLanguage() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("language", "");
    }

    @Test
    public void theChosenLanguageIsStoredAndAppliesOnTheNextResume() {
        ActivityController<MainActivity> main = StartApp.launchMainActivity(latency);
        PreferenceFragment settings = openSettings(main.get());
        ListPreference language = (ListPreference) settings.findPreference("language");
        assertEquals("English", language.getSummary());
        assertNull(ShadowToast.getLatestToast());

        // What the list's dialog hands on when the user picks 日本語.
        language.getOnPreferenceChangeListener().onPreferenceChange(language, "jpn");
        assertEquals("jpn", storedLanguage());
        assertEquals("日本語", language.getSummary());
        assertEquals(string(R.string.message_urge_restart_for_language_setting), ShadowToast.getTextOfLatestToast());

        // The activity is not recreated; the language applies on resume, and the refresh then
        // shows the Japanese status.
        main.pause().resume();
        main.get().findViewById(R.id.refreshButton).performClick();
        idleUntil(() -> status(main.get()).equals("路線図を読み込みました。"));
        assertEquals("路線図を読み込みました。", status(main.get()));
    }

    @Test
    public void inJapaneseTheAppShowsJapaneseNamesAndMessages() {
        // commit writes at once, so the app reads Japanese on its first load.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language", "jpn").commit();
        MainActivity activity = StartApp.launchMainActivity(latency).get();
        assertEquals("路線図を読み込みました。", status(activity));

        assertEquals(List.of("全路線", "銀座線", "丸ノ内線", "日比谷線"), StartApp.railwayLabels(activity));

        // H901T runs from Roppongi to Kasumigaseki, through to a Tobu station.
        selectRailway(activity, 3);
        assertEquals("日比谷線", ShadowToast.getTextOfLatestToast());
        // Position 3 is Hibiya; the Japanese trains status begins this way once positions have
        // loaded.
        idleUntil(() -> status(activity).startsWith("列車位置"));
        NetworkSurfaceView map = activity.findViewById(R.id.networkView);
        tap(activity, onScreen(map, 174, 224));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The destination beyond the end station is shown as "for" in brackets, in Japanese as 方面.
        assertTrue(message, message.startsWith("六本木 → 霞ケ関\n(東武動物公園 方面)\n"));
    }

    @Test
    public void helpAndVersionOpenTheirPages() {
        PreferenceFragment settings = openSettings(StartApp.launchMainActivity(latency).get());

        Preference help = settings.findPreference("help");
        help.performClick(settings.getPreferenceScreen());
        // The page is started from the application context, so it is read from the application's
        // shadow, not the activity's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://metro-timetable.example/android/v1/help", page.getDataString());

        Preference version = settings.findPreference("version");
        assertEquals(string(R.string.app_name) + " 1.0", version.getSummary());
        version.performClick(settings.getPreferenceScreen());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(App.STORE_URL, store.getDataString());
    }
}
