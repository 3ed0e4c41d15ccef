/*
 * Main screen: it draws the metro network in a NetworkSurfaceView, lets the user pan and
 * pinch-zoom it, and shows live trains for one selected railway. onCreate builds the controls and
 * calls loadNetwork. Its result fills the railway list. Picking an entry calls loadTrains, and its
 * result reaches onLoadTrains, which arms a delayed Handler poll that calls loadTrains again. Each
 * fetch runs on a new worker Thread through JsonClient and hands its result to the UI thread with
 * runOnUiThread. The shared fields currentRailway and suspend decide what the poll reloads, which
 * results are kept, and whether polling may be armed at all. A toggle loads service announcements
 * into a fading message view.
 */
package com.syrilia.tokyometroapp.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.common.base.Joiner;
import com.syrilia.tokyometroapp.JsonClient;
import com.syrilia.tokyometroapp.MetroUtils;
import com.syrilia.tokyometroapp.NetworkSurfaceView;
import com.syrilia.tokyometroapp.R;
import com.syrilia.tokyometroapp.data.Network;
import com.syrilia.tokyometroapp.data.Railway;
import com.syrilia.tokyometroapp.data.Station;
import com.syrilia.tokyometroapp.data.Train;
import com.syrilia.tokyometroapp.data.TrainInformation;
import com.syrilia.tokyometroapp.data.TrainInformationResults;
import com.syrilia.tokyometroapp.data.TrainResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Delay between train reloads, counted from when onLoadTrains handles the previous result, not
     * from when the fetch started.
     */
    private static final int TRAINS_WATCHER_DELAY = 1000 * 60 * 1 + 1000 * 30; // 1 minute 30 seconds
    /**
     * Minimum gap between two zoom steps from a pinch. onScale drops scale events that arrive
     * within this gap.
     */
    private static final int SCALING_DELAY = 30; // 30 milliseconds

    private JsonClient jsonClient;
    private NetworkSurfaceView networkSurfaceView;
    private ListView listView;
    private TextView messageText;
    private ArrayAdapter<RailwayWrapper> listAdapter;
    private ToggleButton announceToggleButton;
    /**
     * Pointer position at the last down or the last applied move. ACTION_MOVE measures its deltas
     * from here. The position only advances when a move is applied, so small drags add up until
     * they cross the 10-pixel threshold.
     */
    private float lastTouchX = -1, lastTouchY = -1;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Set once a drag has panned the map since the last down, so the up that follows is not
     * treated as a tap.
     */
    private boolean isMoving = false;
    /**
     * Set by onScale and cleared by the next single-pointer ACTION_UP. While it is set, moves are
     * ignored, and that up is not a tap.
     */
    private boolean isScaling = false;
    /**
     * True for SCALING_DELAY after each applied zoom step, which rate-limits pinch zooming.
     */
    private boolean preventScaling = false;
    private Handler trainsWatcherHandler = new Handler();
    private Runnable trainsWatcherRunnable;
    /**
     * Railway whose trains are shown and polled. Null stands for the ALL entry, for which no
     * trains are fetched.
     */
    private Railway currentRailway = null;
    /**
     * True between onPause and onResume. It keeps startTrainWatcher from arming a poll while the
     * screen is not active.
     */
    private boolean suspend = false;

    /**
     * List entry pairing a railway with its label. A null railway is the ALL entry, which
     * onLoadNetwork always puts first.
     */
    private static class RailwayWrapper {

        private final Railway railway;

        private RailwayWrapper(Railway railway) {
            this.railway = railway;
        }

        private String getLabel() {
            return (railway == null) ? "ALL" : railway.getName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the MetroUtils instance that super.onCreate already created with a new one for
        // this activity.
        metroUtils = new MetroUtils(this);
        jsonClient = new JsonClient(getApplicationContext());

        setContentView(R.layout.activity_main);

        findViewById(R.id.aboutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), SettingsActivity.class));
            }
        });

        announceToggleButton = (ToggleButton) findViewById(R.id.announceToggleButton);
        // Set icon to toggle button.
        ImageSpan imageSpan =
                new ImageSpan(this, R.drawable.ic_announcement_black_24dp);
        // One placeholder character that the ImageSpan covers, so the button shows the icon
        // instead of text. The same content is used for both the on and off labels, so toggling
        // does not change what is shown.
        SpannableString content = new SpannableString("X");
        content.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        announceToggleButton.setText(content);
        announceToggleButton.setTextOn(content);
        announceToggleButton.setTextOff(content);
        announceToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loadTrainInformation();
                } else {
                    // Turning the toggle off only hides the message view.
                    messageText.setVisibility(View.GONE);
                }
            }
        });

        View zoomOutButton = findViewById(R.id.zoomOutButton);
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Point size = new Point();
                getWindowManager().getDefaultDisplay().getSize(size);
                // Zooms to 80% around the centre of the display, using the display size rather
                // than the view size as the pivot.
                networkSurfaceView.zoom(0.8f, size.x / 2, size.y / 2);
            }
        });

        View zoomInButton = findViewById(R.id.zoomInButton);
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Point size = new Point();
                getWindowManager().getDefaultDisplay().getSize(size);
                // Works like zoom out with factor 1.2. One step out and then one step in gives 0.8
                // × 1.2 = 0.96, not the starting scale.
                networkSurfaceView.zoom(1.2f, size.x / 2, size.y / 2);
            }
        });

        View refreshButton = findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset trains on screen.
                networkSurfaceView.setTrains(null);
                // Passing true makes loadNetwork use getResponseOrCache instead of
                // getCacheOrResponse.
                loadNetwork(true);
            }
        });

        messageText = (TextView) findViewById(R.id.messageText);
        // Lets long announcement text scroll inside the view. putMessage scrolls back to the top
        // for each new message.
        messageText.setMovementMethod(new ScrollingMovementMethod());

        networkSurfaceView = (NetworkSurfaceView) findViewById(R.id.networkView);
        networkSurfaceView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                Log.d(TAG, "onDrag");
                return false;
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        // The first load uses getCacheOrResponse. Only the refresh button passes true.
        loadNetwork(false);

        scaleGestureDetector = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        boolean handled;
                        if (preventScaling) {
                            handled = false;
                        } else {
                            // Ignore further scale events until SCALING_DELAY has passed.
                            preventScaling = true;
                            // Halt onTouch(MOVE).
                            isScaling = true;
                            float margin = 0.028f;
                            // Every applied scale event zooms by a fixed 2.8% step in the pinch
                            // direction, however far the fingers moved. A detector factor of 1.35
                            // gives 1.028, and 0.7 gives 0.972.
                            float scaleFactor =
                                    (detector.getScaleFactor() > 1f) ? 1f + margin: 1f - margin;
                            Point size = new Point();
                            getWindowManager().getDefaultDisplay().getSize(size);
                            networkSurfaceView.zoom(scaleFactor, size.x / 2, size.y / 2);

                            // Resume zooming.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    preventScaling = false;
                                }
                            }, SCALING_DELAY);

                            // The base listener returns false. The detector then keeps
                            // accumulating the span change until an event is reported as handled.
                            handled = super.onScale(detector);
                        }
                        return handled;
                    }
                });

        // Reloads the selected railway. With none selected it cancels itself. A fetch that fails
        // with an exception never reaches onLoadTrains, so polling is not re-armed.
        trainsWatcherRunnable = new Runnable() {
            @Override
            public void run() {
                if (currentRailway == null) {
                    stopTrainWatcher();
                } else {
                    loadTrains(currentRailway);
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before polling is stopped, so a train load that finishes while paused cannot re-arm
        // the poll through startTrainWatcher.
        suspend = true;
        stopTrainWatcher();
    }

    @Override
    protected void onResume() {
        super.onResume();
        suspend = false;
        if (currentRailway != null) {
            // Reloads the selected railway at once on return and queues a poll. onLoadTrains arms
            // the poll again when that fetch finishes, and each arm first clears any pending post,
            // so only one poll stays queued.
            trainsWatcherRunnable.run();
            startTrainWatcher();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        int pointerCount = event.getPointerCount();

        // Events with two or more pointers go only to the scale detector. Single-pointer events
        // handle pan and tap.
        if (1 < pointerCount) {
            handled = scaleGestureDetector.onTouchEvent(event);
        } else {
            int action = MotionEventCompat.getActionMasked(event);
            switch(action) {
                case (MotionEvent.ACTION_DOWN):
                    // A new touch starts with no drag recorded. Its position becomes the reference
                    // point for the move deltas.
                    isMoving = false;
                    float x = MotionEventCompat.getX(event, 0);
                    float y = MotionEventCompat.getY(event, 0);

                    TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[]{
                            android.R.attr.actionBarSize
                    });
                    styledAttributes.recycle();

                    lastTouchX = x;
                    lastTouchY = y;
                    handled = true;
                    break;
                case (MotionEvent.ACTION_UP):
                    // A single-pointer up counts as a tap only when no scale or drag happened
                    // since the down. A train under the point then wins over a station.
                    if (isScaling) {
                        isScaling = false;
                        // Ignore moving event if scaling has just finished.
                        handled = true;
                        break;
                    } else if (isMoving) {
                        isMoving = false;
                        handled = true;
                        break;
                    } else {
                        x = MotionEventCompat.getX(event, 0);
                        y = MotionEventCompat.getY(event, 0);
                        Train train = networkSurfaceView.obtainTrain(x, y);
                        if (train != null) {
                            // Train has priority over station.
                            onClickTrain(train);
                            handled = true;
                        } else {
                            Station station = networkSurfaceView.obtainStation(x, y);
                            if (station != null) {
                                onClickStation(station);
                            }
                            handled = true;
                        }
                        break;
                    }
                // Cancel and secondary-pointer ups only consume the event and leave the drag and
                // scale flags unchanged.
                case (MotionEvent.ACTION_CANCEL):
                case (MotionEvent.ACTION_POINTER_UP):
                    handled = true;
                    break;
                case (MotionEvent.ACTION_OUTSIDE):
                    Log.d(TAG, "Movement occurred outside bounds of current screen element");
                    handled = true;
                    break;
                case (MotionEvent.ACTION_MOVE):
                    if (isScaling) {
                        // Ignore moving event if scaling is in progress.
                        handled = true;
                        break;
                    } else {
                        x = MotionEventCompat.getX(event, 0);
                        y = MotionEventCompat.getY(event, 0);
                        float dx = x - lastTouchX;
                        float dy = y - lastTouchY;

                        // A move is applied only once either axis has drifted at least 10 pixels
                        // from the last applied point. With the last point at (100, 100), a move
                        // to (105, 108) is ignored, while a move to (112, 103) pans by (12, 3) and
                        // becomes the new reference.
                        if (10f <= Math.abs(dx) || 10f <= Math.abs(dy)) {
                            networkSurfaceView.move(dx, dy);
                            isMoving = true;

                            lastTouchX = x;
                            lastTouchY = y;
                        }
                        handled = true;
                        break;
                    }
                default:
                    // Any other action is left to the default Activity handling.
                    handled = super.onTouchEvent(event);
            }
        }

        return handled;
    }

    private void stopTrainWatcher() {
        Log.d(TAG, "stopTrainWatcher");
        // Removes only a pending poll. A fetch already running on a worker thread still delivers
        // its result.
        trainsWatcherHandler.removeCallbacks(trainsWatcherRunnable);
    }

    private void startTrainWatcher() {
        // Clears any pending post before posting, so repeated calls leave a single poll queued.
        // Does nothing while the activity is paused.
        if (!suspend) {
            stopTrainWatcher();
            Log.d(TAG, "startTrainWatcher");
            trainsWatcherHandler.postDelayed(trainsWatcherRunnable, TRAINS_WATCHER_DELAY);
        }
    }

    // Operations

    final private void loadNetwork(final boolean forceRequest) {
        // The fetch runs on a worker thread, and the result is applied on the UI thread. A null
        // result is reported as a failed load.
        checkInternet();
        showProgressBar();
        putStatus(getResources().getString(R.string.message_load_network_data_progress));
        // Hides the announcement text while the network reloads. onLoadNetwork fetches the
        // announcements again if the toggle is on.
        messageText.setVisibility(View.GONE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String path = "json/v1/network.json";
                    Network network;
                    if (forceRequest) {
                        network = jsonClient.getResponseOrCache(path, Network.class);
                    } else {
                        network = jsonClient.getCacheOrResponse(path, Network.class);
                    }
                    if (network == null) {
                        throw new IOException("No network data: " + path);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoadNetwork(network);
                        }
                    });
                } catch (Exception e) {
                    // Runs on the worker thread. Both helpers post their view changes to the UI
                    // thread themselves.
                    hideProgressBar();
                    putErrorStatus(getResources().getString(R.string.message_load_network_data_error));
                }
            }
        }).start();
    }

    /**
     * Runs on the UI thread. The list always starts with the ALL entry, followed by the network's
     * railways except two names that are left out. The adapter and item click listener are created
     * only on the first load. A later load, such as a refresh, keeps the existing adapter and its
     * list, while the surface view gets the new network.
     */
    void onLoadNetwork(final Network network) {
        networkSurfaceView.setNetwork(network);

        ArrayList<RailwayWrapper> list = new ArrayList<>();
        list.add(new RailwayWrapper(null));
        for (final Railway railway : network.getRailways()) {
            if (!railway.getName().equals("Yamanote")
                    && !railway.getName().equals("MarunouchiBranch")) {
                list.add(new RailwayWrapper(railway));
            }
        }

        if (listAdapter == null) {
            listAdapter = new ArrayAdapter<RailwayWrapper>(MainActivity.this,
                    R.layout.list_item_for_railways, android.R.id.text1, list) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    RailwayWrapper wrapper = getItem(position);
                    // Read on each row bind, so rows rebuilt after a rotation pick up the new
                    // orientation.
                    int orientation = getResources().getConfiguration().orientation;

                    ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    TextView text = (TextView) view.findViewById(android.R.id.text1);

                    if (wrapper.railway == null) {
                        // ALL railways option.
                        text.setText(i18n.railway(wrapper.getLabel()));
                        imageView.setContentDescription(wrapper.getLabel());
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.tokyometro_logo));
                    } else {
                        // Each railway option.
                        Railway railway = wrapper.railway;
                        // The railway mark and its description are set only when the railway has
                        // both a name and a colour.
                        if (!railway.getName().isEmpty() && !railway.getColor().isEmpty()) {
                            imageView.setContentDescription(railway.getName());
                            imageView.setImageDrawable(metroUtils.getRailwayMarkDrawable(railway.getName()));
                        }

                        text.setText(i18n.railway(railway.getName()));
                    }

                    // In portrait only the icons are shown. In landscape the localized name
                    // appears beside each icon.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        // Hide railway names in portrait mode.
                        text.setVisibility(View.GONE);
                    } else {
                        text.setVisibility(View.VISIBLE);
                    }

                    return view;
                }
            };
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Railway railway = listAdapter.getItem(position).railway;
                    // Show toast to inform the selected railway.
                    if (railway == null) {
                        // The view gets the same "ALL" string that RailwayWrapper uses as its
                        // label. No toast is shown for this entry.
                        networkSurfaceView.currentRailwayName = "ALL";
                    } else {
                        networkSurfaceView.currentRailwayName = railway.getName();
                        Toast.makeText(getBaseContext(), i18n.railway(railway.getName()),
                                Toast.LENGTH_SHORT).show();
                    }

                    // trainsWatcherHandler also has to be stopped in loadTrains()
                    // to stop watching trains on the current railway.
                    // Reset trains on screen.
                    networkSurfaceView.setTrains(null);
                    // With the ALL entry, loadTrains only stops polling and reports that all
                    // railways are shown.
                    loadTrains(railway);
                }
            });
        }

        putStatus(getResources().getString(R.string.message_load_network_data_success));
        hideProgressBar();

        // Load train information although the app doesn't have active train request.
        if (announceToggleButton.isChecked()) {
            loadTrainInformation();
        }
    }

    /**
     * Selects the railway whose trains are shown and starts one fetch for it. A null railway
     * clears the selection, leaving polling stopped and nothing fetched.
     */
    private void loadTrains(final Railway railway) {
        // Stop old content of trains before loadTrains to stop old content of trains by TrainWatcher.
        stopTrainWatcher();
        // Set before the fetch starts, so results arriving later for an earlier selection fail the
        // identity check on the UI thread.
        currentRailway = railway;

        if (railway == null) {
            putStatus(getResources().getString(R.string.message_show_all_railways));
        } else {
            checkInternet();
            Log.d(TAG, "loadTrains");
            showProgressBar();
            putStatus(getResources().getString(
                    R.string.message_load_trains_progress, i18n.railway(railway.getName())));

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String path =
                                String.format("json/v1/train/%s.json", railway.getName().toLowerCase(Locale.US));
                        // Trains always prefer a fresh response and fall back to the cache. Null
                        // results are reported by onLoadTrains.
                        final TrainResults results =
                                jsonClient.getResponseOrCache(path, TrainResults.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Trains of a railway that is no longer selected are dropped.
                                if (railway == currentRailway) {
                                    onLoadTrains(results);
                                } else if (currentRailway == null) {
                                    // If the user switched to ALL in the meantime, nothing else
                                    // hides the spinner this fetch showed, so it is hidden here.
                                    // If another railway was chosen, that railway's own fetch
                                    // hides it.
                                    hideProgressBar();
                                }
                            }
                        });
                    } catch (Exception e) {
                        putErrorStatus(
                                getResources().getString(R.string.message_load_trains_error));
                        hideProgressBar();
                    }
                }
            }).start();
        }
    }

    /**
     * Runs on the UI thread and passes results to the view even when they are null. The status is
     * an error for null, a no-trains message when the date is empty, and otherwise a success
     * message with the simplified date. Polling is re-armed in all three cases.
     */
    private void onLoadTrains(TrainResults results) {
        Log.d(TAG, "onLoadTrains");

        networkSurfaceView.setTrains(results);

        if (results == null) {
            putErrorStatus(
                    getResources().getString(R.string.message_load_trains_error));
        } else if (results.getDate().isEmpty()) {
            putStatus(
                    getResources().getString(R.string.message_load_trains_success_no_results));
        } else {
            putStatus(getResources().getString(R.string.message_load_trains_success,
                    metroUtils.jsonDateToSimplifiedDate(results.getDate())));
        }

        // Arms the next reload TRAINS_WATCHER_DELAY after this result. A suspended activity skips
        // this, and onResume rearms it instead.
        startTrainWatcher();
        hideProgressBar();
    }

    /**
     * Announcements always use getResponseOrCache. A null result is turned into an IOException so
     * it takes the same error path as a failed request.
     */
    private void loadTrainInformation() {
        Log.d(TAG, "loadTrainInformation");
        checkInternet();
        showProgressBar();
        messageText.setVisibility(View.GONE);
        putStatus(getResources().getString(R.string.message_load_announcement_progress));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String path = "json/v1/train_information.json";
                    final TrainInformationResults results =
                            jsonClient.getResponseOrCache(path, TrainInformationResults.class);
                    if (results == null) {
                        throw new IOException("No train information: " + path);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoadTrainInformation(results);
                        }
                    });
                } catch (Exception e) {
                    putErrorStatus(getResources().getString(R.string.message_load_announcement_error));
                    hideProgressBar();
                }
            }
        }).start();
    }

    /**
     * Builds one line per entry whose status is non-empty, as railway, status and text joined by
     * spaces. Entries with a null or empty status count as normal service. With no lines, the
     * normal-service message is shown. Otherwise a warning title comes first and the lines follow,
     * so two entries give three lines of text.
     */
    private void onLoadTrainInformation(TrainInformationResults results) {
        hideProgressBar();
        putStatus(getResources().getString(R.string.message_load_announcement_success));

        List<String> messages = new ArrayList<>();
        for (TrainInformation information : results.getResults()) {
            String status = information.getStatus();
            if (status != null && !status.isEmpty()) {
                messages.add(String.format("%s %s %s", i18n.railway(information.getRailway()),
                        information.getStatus(), information.getText()));
            }
        }

        if (0 == messages.size()) {
            putMessage(getResources().getString(R.string.message_announcement_normal));
        } else {
            putMessage(String.format("⚠ %s\n%s",
                    getResources().getString(R.string.title_announcement),
                    Joiner.on("\n").join(messages)));
        }
    }

    // Events

    private void onClickTrain(final Train train) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String locationText = "";
                Resources res = getResources();
                // With both endpoints, the location reads from-to. With only one endpoint, it
                // reads "on" that station. With neither, it stays empty and the dialog's first
                // line is blank.
                if (!train.getFrom().isEmpty() && !train.getTo().isEmpty()) {
                    locationText =
                            res.getString(R.string.message_from_to,
                                    i18n.station(train.getFrom()),
                                    i18n.station(train.getTo()));
                } else if (!train.getFrom().isEmpty()) {
                    locationText =
                            res.getString(R.string.message_on, i18n.station(train.getFrom()));
                } else if (!train.getTo().isEmpty()) {
                    locationText =
                            res.getString(R.string.message_on, i18n.station(train.getTo()));
                }
                String directionText =
                        getResources().getString(R.string.title_direction, i18n.station(train.getDirection()));
                String updatedAt =
                        res.getString(R.string.title_updated_at, metroUtils.jsonDateToSimplifiedDate(train.getDate()));

                // The dialog is titled with the train number, and its three message lines are
                // location, direction in parentheses, and update time.
                new AlertDialog.Builder(MainActivity.this)
                        .setIcon(R.drawable.ic_directions_subway_black_24dp)
                        .setTitle(train.getNumber())
                        .setMessage(String.format("%s\n(%s)\n%s", locationText, directionText, updatedAt))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    private void onClickStation(Station station) {
        Log.d(TAG, "station: " + station.getName());
        Toast.makeText(this, i18n.station(station.getName()), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, StationTimetableActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The timetable screen receives only the raw station name, not the localized one shown in
        // the toast.
        intent.putExtra(StationTimetableActivity.EXTRA_STATION_NAME, station.getName());
        startActivity(intent);
    }

    // Interface

    private void putMessage(final String text) {
        Log.d(TAG, text);
        // Fades the message view from fully transparent to fully opaque.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300); // 300ms

        // Show the TextView when the fade-in starts.
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                messageText.setVisibility(View.VISIBLE);
            }
        });
        // Hidden first, so the view appears only when the fade starts. It is scrolled to the top
        // so a new message does not open at the previous scroll offset.
        messageText.setVisibility(View.GONE);
        messageText.scrollTo(0, 0);
        messageText.setText(text);
        messageText.startAnimation(animation);
    }
}
