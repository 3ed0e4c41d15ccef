/*
 * Drives StationTimetableActivity under Robolectric against the sample timetable data and checks
 * what the screen shows. It covers railway tabs with their colour marks, the rows for the chosen
 * direction and day, a late answer being dropped, refresh and home, and a station absent from the
 * index. Each test opens the activity with a station name and runs the main looper until the
 * status line reports the loaded timetable before reading rows, since loading finishes on other
 * threads and posts back. The helpers read the list, find tabs by label and move spinners, and
 * those that change state advance the looper so listeners run.
 */
package com.syrilia.tokyometroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrilia.tokyometroapp.activity.StationTimetableActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubs.StartApp;

/**
 * TIMETABLE_DATE formats midnight of 2026-12-01 in Tokyo in the JVM's default zone, so under UTC
 * it reads 2026/11/30 15:00:00 and still matches what the status line shows.
 */
public class StationTimetableActivityTest extends AppTestBase {

    /** The sample timetables' date, as the device's clock shows it. */
    private static final String TIMETABLE_DATE = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
            Date.from(OffsetDateTime.parse("2026-12-01T00:00:00+09:00").toInstant()));

    @Before
    public void answerAtOnce() {
        // Opened first, so answers it holds are released from the start of each test.
        latency.open();
    }

    private static StationTimetableActivity open(String station) {
        // setup() takes the activity through create, start, resume and a visible window before the
        // test reads it.
        Intent intent = new Intent().putExtra(StationTimetableActivity.EXTRA_STATION_NAME, station);
        return Robolectric.buildActivity(StationTimetableActivity.class, intent).setup().get();
    }

    private static void waitForTimetable(StationTimetableActivity activity) {
        // Matching the full message, date included, waits for the timetable itself rather than for
        // any status change.
        idleUntil(() -> status(activity).equals(string(R.string.message_load_timetable_success, TIMETABLE_DATE)));
        // The rows are added a moment after the list is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Each listed row as "time to destination". */
    private static List<String> rows(StationTimetableActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A null adapter gives an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Each row is its two text lines joined by one space, which is the form the expected
            // strings take.
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    private static ActionBar.Tab tab(StationTimetableActivity activity, String railway) {
        ActionBar bar = activity.getActionBar();
        for (int i = 0; i < bar.getTabCount(); i++) {
            // Tabs are matched by exact label; with no match this returns null, and a caller's
            // select() or getIcon() then throws.
            if (railway.contentEquals(bar.getTabAt(i).getText())) {
                return bar.getTabAt(i);
            }
        }
        return null;
    }

    private static int centre(Drawable icon) {
        // Only BitmapDrawable icons work here; the middle pixel comes back as ARGB, e.g.
        // 0xFFFF9500 for an opaque mark.
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void select(StationTimetableActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Advances the looper 100 ms so the spinner's listener, and the rows it posts, run before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aStationShowsATabPerRailwayAndTheWeekdaysOfTheFirstDirection() {
        StationTimetableActivity activity = open("Ginza");
        waitForTimetable(activity);

        ActionBar bar = activity.getActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals(0xFFFF9500, centre(tab(activity, "Ginza").getIcon()));
        assertEquals(0xFFF62E36, centre(tab(activity, "Marunouchi").getIcon()));
        assertEquals(string(R.string.title_station, "Ginza"), activity.getTitle().toString());
        // The test does not fix which tab starts selected, so the expected rows follow the
        // selected tab's label.
        List<String> expected = "Ginza".contentEquals(bar.getSelectedTab().getText())
                ? List.of("05:02 to Asakusa", "05:08 to Ueno", "23:58 to Asakusa")
                : List.of("05:11 to Ikebukuro", "05:17 to Korakuen", "00:05 to Ikebukuro");
        assertEquals(expected, rows(activity));
    }

    @Test
    public void directionDayAndTabChooseTheRows() {
        StationTimetableActivity activity = open("Ginza");
        waitForTimetable(activity);
        // Selecting the tab starts another load, hence the second wait.
        tab(activity, "Ginza").select();
        waitForTimetable(activity);
        assertEquals("05:02 to Asakusa", rows(activity).get(0));

        select(activity, R.id.direction_spinner, 1);
        waitForTimetable(activity);
        assertEquals(List.of("05:04 to Shibuya", "05:12 to Shibuya", "00:01 to Shibuya"), rows(activity));

        // Changing the day needs no waitForTimetable; the 100 ms idle inside select is enough for
        // the new rows.
        select(activity, R.id.day_spinner, 1);
        assertEquals(List.of("05:09 to Shibuya", "06:03 to Shibuya", "23:55 to Shibuya"), rows(activity));
        select(activity, R.id.day_spinner, 2);
        assertEquals(List.of("05:14 to Shibuya", "06:20 to Shibuya", "23:40 to Shibuya"), rows(activity));

        tab(activity, "Marunouchi").select();
        waitForTimetable(activity);
        assertEquals(List.of("05:11 to Ikebukuro", "05:17 to Korakuen", "00:05 to Ikebukuro"), rows(activity));
    }

    @Test
    public void aTimetableOvertakenByAnotherDirectionIsDropped() throws Exception {
        StationTimetableActivity activity = open("Ginza");
        waitForTimetable(activity);
        tab(activity, "Ginza").select();
        waitForTimetable(activity);

        // Shibuya's timetable comes from the server, held until Asakusa's is shown from the cache.
        StartApp.Latency shibuya = new StartApp.Latency();
        // The next server answer is held by this latency, so the direction-1 request stays pending
        // while direction 0 comes back.
        holdNextAnswer = shibuya;
        select(activity, R.id.direction_spinner, 1);
        select(activity, R.id.direction_spinner, 0);
        waitForTimetable(activity);
        shibuya.open();
        // Real time lets the server thread deliver Shibuya's answer, and the looper idle then runs
        // whatever it posted; Asakusa's rows must survive both.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(List.of("05:02 to Asakusa", "05:08 to Ueno", "23:58 to Asakusa"), rows(activity));
    }

    @Test
    public void refreshAsksTheServerAgainAndHomeGoesBack() {
        StationTimetableActivity activity = open("Ginza");
        waitForTimetable(activity);
        // Counting first lets the test require exactly one new request from refresh.
        int before = requests.get();

        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh));
        idleUntil(() -> requests.get() > before);
        waitForTimetable(activity);
        assertEquals(before + 1, requests.get());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStationMissingFromTheIndexShowsNoTabsAndNoList() {
        StationTimetableActivity activity = open("Korakuen");
        // With no timetable for Korakuen the status stops at the index message, so waiting for a
        // timetable here would run to its limit.
        idleUntil(() -> status(activity).equals(string(R.string.message_load_index_success)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(string(R.string.message_load_index_success), status(activity));
        assertEquals(0, activity.getActionBar().getTabCount());
        assertNull(((ListView) activity.findViewById(R.id.listView)).getAdapter());
    }
}
