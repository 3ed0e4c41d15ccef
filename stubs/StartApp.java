/*
 * Starts the app as its host would on these machines: the transit API stand-in, the proxy pointed
 * at it, and MainActivity launched through Robolectric with the app's manifest (so App.onCreate
 * runs). It waits until the network is loaded, prints what the main screen shows and writes the
 * drawn map to target/network.png. Run: mvn -q test-compile exec:exec
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syrilia.tokyometroapp.R;
import com.syrilia.tokyometroapp.activity.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Holds the server's answers until opened. On a phone the network answers after the window's
     * first layout; on loopback it would answer before Robolectric lays the window out.
     */
    public static final class Latency implements Executor {
        private final CountDownLatch open = new CountDownLatch(1);

        @Override
        public void execute(Runnable command) {
            new Thread(() -> {
                try {
                    open.await();
                    command.run();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }).start();
        }

        public void open() {
            open.countDown();
        }
    }

    /** Launches MainActivity, lets the server answer once its window is laid out, and waits for the network. */
    public static ActivityController<MainActivity> launchMainActivity(Latency latency) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        latency.open();
        TextView status = activity.findViewById(R.id.statusText);
        String loaded = activity.getString(R.string.message_load_network_data_success);
        idleUntil(() -> loaded.contentEquals(status.getText()));
        return controller;
    }

    /** Runs the main looper, where the app's threads post back, until the condition holds (30 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The labels of the railway list, as its items show them. */
    public static List<String> railwayLabels(Activity activity) {
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView label = adapter.getView(i, null, list).findViewById(android.R.id.text1);
            labels.add(label.getText().toString());
        }
        return labels;
    }

    public static void main(String[] args) {
        // Robolectric's runner is the way into its Android sandbox; start() is the app's run.
        Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Latency latency = new Latency();
        HttpServer server = TransitApiServer.start(0, latency);
        TransitApiServer.useAsProxy(server);
        try {
            MainActivity activity = launchMainActivity(latency).get();
            System.out.println("Status: " + ((TextView) activity.findViewById(R.id.statusText)).getText());

            System.out.println("Railways: " + String.join(" ", railwayLabels(activity)));

            SurfaceViewShadow surface = Shadow.extract(activity.findViewById(R.id.networkView));
            Bitmap map = surface.awaitPost(0, 10000);
            try (OutputStream out = new FileOutputStream("target/network.png")) {
                map.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Map: target/network.png");
        } finally {
            server.stop(0);
            TransitApiServer.clearProxy();
        }
    }
}
