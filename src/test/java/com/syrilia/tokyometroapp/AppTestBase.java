/*
 * Starts a local transit API server before each test, points the app at it, and stops it after the
 * test. Each answer passes through an executor that counts it in requests, then runs it on the
 * shared latency, or once on holdNextAnswer when a test has set it. Subclasses compare request
 * counts around a step and use the static helpers to read the status line, wait, place map points
 * on screen and send taps.
 */
package com.syrilia.tokyometroapp;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.StartApp;
import stubs.TransitApiServer;

/** Runs the app against the transit API stand-in on loopback, counting the requests it gets. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Rises by one per answer the server starts, so a test can check how many calls a step cost.
     */
    protected final AtomicInteger requests = new AtomicInteger();
    /**
     * Shared by all answers unless one is held; tests open it when answers should not wait.
     */
    protected final StartApp.Latency latency = new StartApp.Latency();
    protected HttpServer server;
    /** When set, the server's next answer waits until this opens; later ones do not. */
    protected volatile StartApp.Latency holdNextAnswer;

    @Before
    public void startServer() throws IOException {
        // Counting comes before the hand-off, so a held answer is counted even while it still
        // waits.
        server = TransitApiServer.start(0, command -> {
            requests.incrementAndGet();
            // Read into a local and cleared at once, so only the next answer takes the held
            // latency and later ones fall back to the shared one.
            StartApp.Latency held = holdNextAnswer;
            holdNextAnswer = null;
            (held != null ? held : latency).execute(command);
        });
        TransitApiServer.useAsProxy(server);
    }

    @After
    public void stopServer() {
        // The server stops first and the proxy is cleared after, so no later test reaches a
        // stopped server.
        server.stop(0);
        TransitApiServer.clearProxy();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
    }

    protected static void idleUntil(BooleanSupplier condition) {
        StartApp.idleUntil(condition);
    }

    /** Where a map point is drawn on the screen, for the map as resetMatrix places it. */
    protected static PointF onScreen(NetworkSurfaceView view, float x, float y) {
        float scale = view.getScale();
        // Map point (200, 160) lands on the view's centre; for example, at scale 2 in a 320 wide
        // view, map x 210 lands on 10 * 2 + 160 = 180.
        return new PointF((x - 200) * scale + view.getWidth() / 2, (y - 160) * scale + view.getHeight() / 2);
    }

    protected static void touch(Activity activity, int action, PointF at) {
        long now = SystemClock.uptimeMillis();
        // A single pointer with no meta state; event and down times match, so each event is a
        // fresh touch.
        MotionEvent event = MotionEvent.obtain(now, now, action, at.x, at.y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static void selectRailway(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // The row view is built fresh from the adapter, and the position also serves as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    protected static void tap(Activity activity, PointF at) {
        // Down then up at the same point, with no move between, so the map takes it as a tap
        // rather than a drag.
        touch(activity, MotionEvent.ACTION_DOWN, at);
        touch(activity, MotionEvent.ACTION_UP, at);
    }
}
