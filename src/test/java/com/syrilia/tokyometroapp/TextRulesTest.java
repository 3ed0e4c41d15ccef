/*
 * Checks, under Robolectric, how the app turns keys and data into screen text. The tests cover
 * I18N names chosen by the language preference, MetroUtils' shortened dates and railway marks, and
 * StationTimetableIndex lookups parsed from a small JSON sample. Each test builds its objects
 * fresh from the application context, and the language tests write the preference before building
 * I18N.
 */
package com.syrilia.tokyometroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.syrilia.tokyometroapp.data.StationTimetableIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/** Names, dates, marks and timetable lookups as the screens show them. */
@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private I18N i18nFor(String language) {
        // commit() writes synchronously, so the preference is stored before I18N is constructed
        // from the same context.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", language).commit();
        return new I18N(app);
    }

    @Test
    public void japaneseNamesPreferTheMetroDictionaryAndKeepUnknownNames() {
        I18N japanese = i18nFor("jpn");
        assertEquals("銀座線", japanese.railway("Ginza"));
        assertEquals("Oedo", japanese.railway("Oedo"));
        // Ueno is in both dictionaries; the metro's name wins.
        assertEquals("上野", japanese.station("Ueno"));
        // Other operators' keys count by their last dotted segment.
        assertEquals("東武動物公園", japanese.station("TobuDobutsuKoen"));
        assertEquals("Nowhere", japanese.station("Nowhere"));

        I18N english = i18nFor("eng");
        assertEquals("Ginza", english.railway("Ginza"));
        assertEquals("Ueno", english.station("Ueno"));
    }

    @Test
    public void datesShowTheTimeForTodayAndTheFullDateOtherwise() {
        MetroUtils utils = new MetroUtils(app);
        // Z gives a numeric offset such as +0900.
        SimpleDateFormat json = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Calendar now = Calendar.getInstance();
        // Noon keeps the sample well inside the day, so today and yesterday do not flip if the run
        // is near midnight.
        now.set(Calendar.HOUR_OF_DAY, 12);
        String today = new SimpleDateFormat("HH:mm:ss").format(now.getTime());
        assertEquals(today, utils.jsonDateToSimplifiedDate(json.format(now.getTime())));

        now.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(now.getTime());
        assertEquals(yesterday, utils.jsonDateToSimplifiedDate(json.format(now.getTime())));

        // Text that does not parse as a date yields an empty string.
        assertEquals("", utils.jsonDateToSimplifiedDate("yesterday"));
    }

    @Test
    public void railwayMarksIgnoreCaseAndMissOtherRailways() {
        MetroUtils utils = new MetroUtils(app);
        assertEquals(R.drawable.ginza, utils.getRailwayMarkResId("GINZA"));
        assertEquals(R.drawable.hanzomon, utils.getRailwayMarkResId("hanzomon"));
        // A railway with no mark gives -1, and the drawable lookup gives null.
        assertEquals(-1, utils.getRailwayMarkResId("Yamanote"));
        assertNull(utils.getRailwayMarkDrawable("Yamanote"));
    }

    @Test
    public void theTimetableIndexMatchesStationsIgnoringCase() {
        // results maps railway to station to a list of directions; Hibiya lists its station as
        // GINZA, so lookups must ignore case.
        StationTimetableIndex index = new Gson().fromJson("{\"results\": {"
                + "\"Ginza\": {\"Ginza\": [\"Asakusa\", \"Shibuya\"], \"Ueno\": [\"Shibuya\"]},"
                + "\"Hibiya\": {\"GINZA\": [\"KitaSenju\"]}}}", StationTimetableIndex.class);

        // "ginza" matches the station under both railways, Ginza and Hibiya, giving 2.
        assertEquals(2, index.getTimetables("ginza").size());
        assertEquals(Arrays.asList("Asakusa", "Shibuya"), index.getDirections("Ginza", "Ginza"));
        // Arguments are station first, then railway.
        assertEquals(Arrays.asList("KitaSenju"), index.getDirections("Ginza", "Hibiya"));
        // Ueno has no Hibiya timetable, and Ikebukuro none at all.
        assertNull(index.getDirections("Ueno", "Hibiya"));
        assertTrue(index.getDirections("Ikebukuro", "Ginza").isEmpty());
        // An index built with no results still answers with an empty collection.
        assertTrue(new StationTimetableIndex().getTimetables("Ginza").isEmpty());
    }
}
