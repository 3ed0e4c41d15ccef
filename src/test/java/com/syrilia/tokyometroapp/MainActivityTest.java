/*
 * Runs MainActivity against the local server and checks what the user sees and how often the app
 * calls the server. Most tests launch through StartApp with the shared latency, select railways by
 * list position, and wait with idleUntil until the status text or a view shows that background
 * work has finished. Answers are planted in the disk cache under the same key scheme JsonClient
 * uses, to check fallbacks once the server is stopped. Map checks go through onScreen: they read
 * pixels from the frame the surface last posted, and they ask the view which station or train lies
 * under a screen point.
 */
package com.syrilia.tokyometroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.disklrucache.DiskLruCache;
import com.syrilia.tokyometroapp.activity.MainActivity;
import com.syrilia.tokyometroapp.activity.StationTimetableActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.StartApp;
import stubs.SurfaceViewShadow;

public class MainActivityTest extends AppTestBase {

    private static final int GINZA_ORANGE = 0xFFFF9500;
    /** The sample trains' time, as the device's clock shows it. */
    private static final String TRAINS_TIME = new SimpleDateFormat("HH:mm:ss").format(
            Date.from(OffsetDateTime.parse("2026-12-16T10:15:30+09:00").toInstant()));

    private static NetworkSurfaceView map(MainActivity activity) {
        return activity.findViewById(R.id.networkView);
    }

    /**
     * An interrupted wait is rethrown as an AssertionError, so callers need no throws clause.
     */
    private static Bitmap lastDrawn(MainActivity activity) {
        SurfaceViewShadow surface = Shadow.extract(map(activity));
        try {
            return surface.awaitPost(0, 10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Map coordinates become screen coordinates, then are cut to whole pixels for getPixel.
     */
    private static int pixel(MainActivity activity, float x, float y) {
        PointF at = onScreen(map(activity), x, y);
        return lastDrawn(activity).getPixel((int) at.x, (int) at.y);
    }

    /** Stores the text as the cached answer for the path, as JsonClient stores it. */
    private static void cache(String path, String text) throws Exception {
        // The cache is closed after the commit so the app can open the same directory itself.
        DiskLruCache cache = JsonClient.getDiskCache(RuntimeEnvironment.getApplication(), 1);
        DiskLruCache.Editor editor = cache.edit(Integer.toHexString(path.hashCode()));
        editor.set(0, text);
        editor.commit();
        cache.close();
    }

    /**
     * List position 1 is Ginza; the status ends with the trains' time only once their positions
     * have loaded.
     */
    private static void selectGinzaAndWaitForTrains(MainActivity activity) {
        selectRailway(activity, 1);
        idleUntil(() -> status(activity).endsWith(TRAINS_TIME));
    }

    /**
     * The first load stores "eng" as the default language, and each list row's mark carries its
     * railway's name and colour, checked at the mark's centre pixel.
     */
    @Test
    public void startLoadsAndDrawsTheNetworkAndListsTheRailways() {
        MainActivity activity = StartApp.launchMainActivity(latency).get();

        assertEquals(string(R.string.message_load_network_data_success), status(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("eng", PreferenceManager.getDefaultSharedPreferences(activity).getString("language", ""));

        List<String> labels = StartApp.railwayLabels(activity);
        assertEquals(Arrays.asList("ALL", "Ginza", "Marunouchi", "Hibiya"), labels);
        ListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < labels.size(); i++) {
            ImageView mark = list.getAdapter().getView(i, null, list).findViewById(R.id.imageView);
            assertEquals(labels.get(i), mark.getContentDescription());
            Bitmap bitmap = ((BitmapDrawable) mark.getDrawable()).getBitmap();
            int colour = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            assertEquals(new int[]{0xFF0079C2, GINZA_ORANGE, 0xFFF62E36, 0xFFB5B5AC}[i], colour);
        }

        // Between Ueno and Asakusa runs the Ginza line, between Korakuen and Otemachi the Marunouchi line.
        assertEquals(GINZA_ORANGE, pixel(activity, 335, 55));
        assertEquals(0xFFF62E36, pixel(activity, 230, 95));
    }

    @Test
    public void refreshPrefersTheServerAndFallsBackToTheCache() {
        MainActivity activity = StartApp.launchMainActivity(latency).get();
        selectGinzaAndWaitForTrains(activity);
        // Ginza station on screen, where a Ginza train stands once trains are loaded.
        PointF train = onScreen(map(activity), 254, 194);
        int before = requests.get();

        // A refresh drops the shown trains at once and shows the progress message before any
        // answer arrives.
        activity.findViewById(R.id.refreshButton).performClick();
        assertNull(map(activity).obtainTrain(train.x, train.y));
        assertEquals(string(R.string.message_load_network_data_progress), status(activity));
        idleUntil(() -> status(activity).equals(string(R.string.message_load_network_data_success)));
        // A refresh of the map costs exactly one request.
        assertEquals(before + 1, requests.get());

        // With the server gone, the second refresh still succeeds, so the cached network answer is
        // used.
        server.stop(0);
        activity.findViewById(R.id.refreshButton).performClick();
        idleUntil(() -> status(activity).equals(string(R.string.message_load_network_data_success)));
        assertEquals(string(R.string.message_load_network_data_success), status(activity));
    }

    /**
     * Launched without StartApp; the test then waits for the error status itself.
     */
    @Test
    public void withNoServerAndNoUsableCacheTheNetworkErrorShows() throws Exception {
        // An empty cached answer reads as no network at all.
        cache("json/v1/network.json", "");
        server.stop(0);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idleUntil(() -> status(activity).equals(string(R.string.message_load_network_data_error)));
        assertEquals(string(R.string.message_load_network_data_error), status(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        // Refresh asks the server first, then the cache.
        activity.findViewById(R.id.refreshButton).performClick();
        idleUntil(() -> status(activity).equals(string(R.string.message_load_network_data_error)));
        assertEquals(string(R.string.message_load_network_data_error), status(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * Trains reload after 90 seconds of main-looper time, stop while the activity is paused, and
     * load again at once on resume.
     */
    @Test
    public void aRailwayShowsItsTrainsAndReloadsThemWhileShown() throws Exception {
        ActivityController<MainActivity> controller = StartApp.launchMainActivity(latency);
        MainActivity activity = controller.get();
        // Before any railway is chosen, nothing orange is drawn at Ginza station.
        assertTrue(GINZA_ORANGE != pixel(activity, 254, 194));

        selectGinzaAndWaitForTrains(activity);
        assertEquals("Ginza", ShadowToast.getTextOfLatestToast());
        assertEquals(string(R.string.message_load_trains_success, TRAINS_TIME), status(activity));
        assertEquals("Ginza", map(activity).currentRailwayName);
        // The train waiting at Ginza is drawn over the station.
        idleUntil(() -> pixel(activity, 254, 194) == GINZA_ORANGE);
        assertEquals(GINZA_ORANGE, pixel(activity, 254, 194));

        int loaded = requests.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // Waiting for both a new request and the trains' time on the status makes sure the reload
        // has finished, not just started.
        idleUntil(() -> requests.get() > loaded && status(activity).endsWith(TRAINS_TIME));
        assertEquals(loaded + 1, requests.get());

        controller.pause();
        // Twice the reload interval passes while paused; the real sleep gives any background load
        // time to show up in the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        Thread.sleep(300);
        assertEquals(loaded + 1, requests.get());

        controller.resume();
        idleUntil(() -> requests.get() > loaded + 1);
        assertEquals(loaded + 2, requests.get());
    }

    /**
     * Covers an empty result (position 2), the "all railways" row (position 0), no server and no
     * cache (position 3), and an empty cached answer (position 1).
     */
    @Test
    public void allEmptyAndFailedTrainLoadsShowTheirStatus() throws Exception {
        // Only Ginza gets an empty cached answer; that makes its later load, from the cache, fail.
        cache("json/v1/train/ginza.json", "");
        MainActivity activity = StartApp.launchMainActivity(latency).get();

        selectRailway(activity, 2);
        idleUntil(() -> status(activity).equals(string(R.string.message_load_trains_success_no_results)));
        assertEquals(string(R.string.message_load_trains_success_no_results), status(activity));

        selectRailway(activity, 0);
        assertEquals(string(R.string.message_show_all_railways), status(activity));
        // Row 0 loads no trains; it sets the status and the map's railway name straight away.
        assertEquals("ALL", map(activity).currentRailwayName);

        server.stop(0);
        selectRailway(activity, 3);
        idleUntil(() -> status(activity).equals(string(R.string.message_load_trains_error)));
        assertEquals(string(R.string.message_load_trains_error), status(activity));

        // Unreadable trains from the cache fail too, and the bar stops.
        selectRailway(activity, 1);
        idleUntil(() -> status(activity).equals(string(R.string.message_load_trains_error)));
        assertEquals(string(R.string.message_load_trains_error), status(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    /**
     * Ginza is chosen and then "ALL" at once, so the Ginza trains arrive after their railway is no
     * longer selected.
     */
    @Test
    public void trainsOfARailwayNoLongerSelectedAreDropped() {
        MainActivity activity = StartApp.launchMainActivity(latency).get();

        selectRailway(activity, 1);
        selectRailway(activity, 0);
        // The hidden bar shows that the Ginza load has ended before the map is checked.
        idleUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        assertEquals(string(R.string.message_show_all_railways), status(activity));
        PointF atGinza = onScreen(map(activity), 254, 194);
        assertNull(map(activity).obtainTrain(atGinza.x, atGinza.y));
    }

    /**
     * The announcement toggle shows each railway's status and text, headed by a warning sign. A
     * refresh while it is shown hides it, and then shows it again.
     */
    @Test
    public void theAnnouncementToggleShowsAndHidesTheServiceAnnouncements() {
        MainActivity activity = StartApp.launchMainActivity(latency).get();
        View toggle = activity.findViewById(R.id.announceToggleButton);
        TextView message = activity.findViewById(R.id.messageText);

        toggle.performClick();
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("⚠ " + string(R.string.title_announcement) + "\nMarunouchi Delayed Trains are delayed by up"
                + " to 10 minutes because of a signal check.", message.getText().toString());

        int before = requests.get();
        activity.findViewById(R.id.refreshButton).performClick();
        assertEquals(View.GONE, message.getVisibility());
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        // The refresh costs two requests while the announcement is showing.
        assertEquals(before + 2, requests.get());

        toggle.performClick();
        assertEquals(View.GONE, message.getVisibility());
    }

    /**
     * A single railway with an empty status counts as all lines normal.
     */
    @Test
    public void withEveryLineNormalTheAllNormalMessageShows() throws Exception {
        cache("json/v1/train_information.json", "{\"results\": [{\"railway\": \"Ginza\", \"status\": \"\", \"text\": \"\"}]}");
        MainActivity activity = StartApp.launchMainActivity(latency).get();
        // The server stops after launch, so the announcement comes from the planted cache entry.
        server.stop(0);

        activity.findViewById(R.id.announceToggleButton).performClick();
        TextView message = activity.findViewById(R.id.messageText);
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.message_announcement_normal), message.getText().toString());
    }

    /**
     * The zoom buttons multiply the scale by 1.2 or 0.8 about the view's centre, and the scale
     * stays within its limits.
     */
    @Test
    public void zoomButtonsPinchAndDragMoveTheMap() {
        MainActivity activity = StartApp.launchMainActivity(latency).get();
        NetworkSurfaceView map = map(activity);
        float scale = map.getScale();
        PointF ueno = onScreen(map, 300, 60);
        PointF centre = new PointF(map.getWidth() / 2f, map.getHeight() / 2f);

        activity.findViewById(R.id.zoomInButton).performClick();
        assertEquals(scale * 1.2f, map.getScale(), 1e-4);
        // Zooming about the centre moves each point 1.2 times farther from it; a point 20 px right
        // of the centre moves to 24 px.
        PointF zoomed = new PointF(centre.x + 1.2f * (ueno.x - centre.x), centre.y + 1.2f * (ueno.y - centre.y));
        assertEquals("Ueno", map.obtainStation(zoomed.x, zoomed.y).getName());

        // A 30 px drag to the right moves the map by 30 px; no toast shows, so the drag did not
        // count as a tap on a station.
        touch(activity, MotionEvent.ACTION_DOWN, new PointF(150, 100));
        touch(activity, MotionEvent.ACTION_MOVE, new PointF(180, 100));
        touch(activity, MotionEvent.ACTION_UP, new PointF(180, 100));
        assertEquals("Ueno", map.obtainStation(zoomed.x + 30, zoomed.y).getName());
        assertNull(ShadowToast.getLatestToast());

        // Spread fingers zoom in, step by step.
        float beforePinch = map.getScale();
        // Half-spans grow from 90 to 150, so the fingers spread apart.
        pinch(activity, 90, 110, 130, 150);
        assertTrue(map.getScale() > beforePinch);

        // Thirty steps of 1.2 would pass any limit; the last step that would pass 12 times the
        // density is dropped, so the scale ends within one step of the limit.
        for (int i = 0; i < 30; i++) {
            activity.findViewById(R.id.zoomInButton).performClick();
        }
        float density = activity.getResources().getDisplayMetrics().density;
        assertTrue(map.getScale() <= 12 * density && map.getScale() > 12 * density / 1.2f);
        // Forty steps of 0.8 hit the lower limit of 0.3 the same way.
        for (int i = 0; i < 40; i++) {
            activity.findViewById(R.id.zoomOutButton).performClick();
        }
        assertTrue(map.getScale() >= 0.3f && map.getScale() < 0.3f / 0.8f);
    }

    /** Two fingers at y 120, each the given half-span from x 160, then lifted. */
    private static void pinch(MainActivity activity, float... halfSpans) {
        // All events share one down time. The first finger goes down alone, then the second joins
        // as pointer index 1, moves with 30 ms idled between moves, and each lifts in turn.
        long t = SystemClock.uptimeMillis();
        touch(activity, MotionEvent.ACTION_DOWN, new PointF(160 - halfSpans[0], 120));
        activity.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), halfSpans[0]));
        for (float halfSpan : halfSpans) {
            activity.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, halfSpan));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        float last = halfSpans[halfSpans.length - 1];
        activity.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), last));
        touch(activity, MotionEvent.ACTION_UP, new PointF(160 - last, 120));
    }

    /**
     * Both fingers sit at y 120, placed evenly either side of x 160. The trailing arguments are
     * meta state, button state, x and y precision, device id, edge flags, source and flags.
     */
    private static MotionEvent twoFingers(long downTime, int action, float halfSpan) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[] xs = {160 - halfSpan, 160 + halfSpan};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 120;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * A1003 is drawn between two stations. A1001 stands on Ginza station, and a tap there opens
     * the train's dialog, not the station's timetable.
     */
    @Test
    public void aTapOnATrainOpensItsDialogAndWinsOverTheStation() {
        MainActivity activity = StartApp.launchMainActivity(latency).get();
        selectGinzaAndWaitForTrains(activity);

        // A1003 runs from AkasakaMitsuke to Ginza, drawn at the railway point between them.
        tap(activity, onScreen(map(activity), 204, 179));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A1003", shadowOf(dialog).getTitle().toString());
        assertEquals("AkasakaMitsuke → Ginza\n(for Asakusa)\nUpdated " + TRAINS_TIME,
                shadowOf(dialog).getMessage().toString());

        // A1001 stands at Ginza station.
        tap(activity, onScreen(map(activity), 254, 194));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog atStation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A1001", shadowOf(atStation).getTitle().toString());
        assertEquals("on Ginza\n(for Asakusa)\nUpdated " + TRAINS_TIME, shadowOf(atStation).getMessage().toString());
    }

    /**
     * A tap near Korakuen toasts its name and starts the timetable activity with the name as an
     * extra.
     */
    @Test
    public void aTapOnAStationOpensItsTimetable() {
        MainActivity activity = StartApp.launchMainActivity(latency).get();

        tap(activity, onScreen(map(activity), 200, 70));

        assertEquals("Korakuen", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationTimetableActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Korakuen", started.getStringExtra(StationTimetableActivity.EXTRA_STATION_NAME));
    }

    @Test
    public void withNoActiveNetworkEachLoadFirstToastsNoInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app toasts on launch and again on each later load.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity activity = StartApp.launchMainActivity(latency).get();
        assertTrue(ShadowToast.showedToast(string(R.string.message_no_internet)));
        // The toast list is reset so the next check sees only the toast from selecting a railway.
        ShadowToast.reset();

        selectRailway(activity, 1);
        assertEquals(string(R.string.message_no_internet), ShadowToast.getTextOfLatestToast());
    }
}
