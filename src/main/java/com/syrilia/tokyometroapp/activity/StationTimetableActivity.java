/*
 * Shows departure timetables for one station passed in by intent. An index of all timetables is
 * fetched first on a worker thread. Back on the UI thread, one action-bar tab is built per railway
 * serving the station, and then the timetable for the selected railway and a direction is fetched,
 * again off the UI thread. When a fetch lands, the list is refilled with weekday departures and
 * the direction and day spinners are rebuilt to match. Changing tab or direction fetches again,
 * while the day spinner only swaps the list among the loaded weekday, Saturday and holiday
 * entries.
 */
package com.syrilia.tokyometroapp.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrilia.tokyometroapp.JsonClient;
import com.syrilia.tokyometroapp.R;
import com.syrilia.tokyometroapp.data.StationTimetable;
import com.syrilia.tokyometroapp.data.StationTimetableIndex;
import com.syrilia.tokyometroapp.data.StationTimetableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StationTimetableActivity extends BaseActivity implements ActionBar.TabListener {
    /**
     * Intent extra holding the station name; the name keys the index lookup and forms one part of
     * each timetable URL.
     */
    public static final String EXTRA_STATION_NAME = "station_name";
    /**
     * Milliseconds between emptying the list and filling it again.
     */
    private static final int REFRESH_DELAY = 100;
    /**
     * Positions in the day spinner, whose entries come from R.array.days; the day listener and
     * reloadSpinners map positions to weekdays, Saturdays and holidays through these values.
     */
    private static final int DAY_INDEX_WEEKDAY = 0;
    private static final int DAY_INDEX_SATURDAY = 1;
    private static final int DAY_INDEX_HOLIDAY = 2;

    private static final String TAG = StationTimetableActivity.class.getSimpleName();

    private String extraStationName = "";

    private JsonClient jsonClient;
    private StationTimetableIndex stationTimetableIndex;
    private StationTimetable stationTimetable;
    /** Counts timetable loads, so that only the latest one is shown. */
    private int timetableLoads = 0;
    /**
     * Position of the tab whose railway was last requested; onTabSelected ignores a selection at
     * this same position.
     */
    private int lastTabPosition = 0;

    private ListView listView;
    private ArrayAdapter<StationTimetableItem> listAdapter;

    private Spinner directionSpinner;
    private Spinner daySpinner;

    private OnSpinnerItemSelectedListener onDirectionSpinnerItemSelectedListener;
    private OnSpinnerItemSelectedListener onDaySpinnerItemSelectedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 渡された駅名
        extraStationName = getIntent().getStringExtra(EXTRA_STATION_NAME);
        // The localized station name fills the title format string.
        setTitle(getResources().getString(R.string.title_station, i18n.station(extraStationName)));

        // ActionBarを表示
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Spinner の表示項目が選ばれたときの処理を実装
        onDirectionSpinnerItemSelectedListener = new OnSpinnerItemSelectedListener() {
            @Override
            protected void onItemChanged(int position) {
                Log.d(TAG, "onItemChanged: " + position);
                // A new direction position refetches with a normal request; the position indexes
                // the current railway's direction list.
                loadStationTimetable(false, position);
            }
        };
        onDaySpinnerItemSelectedListener = new OnSpinnerItemSelectedListener() {
            @Override
            protected void onItemChanged(final int position) {
                Log.d(TAG, "daySpinner onItemChanged: " + position);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only reloadSpinners attaches this listener, and that runs only after a
                        // non-null timetable has been stored, so stationTimetable is available
                        // here.
                        listAdapter.clear();
                        List<StationTimetableItem> timetable = new ArrayList<StationTimetableItem>();
                        // Positions 0, 1 and 2 pick weekdays, Saturdays and holidays; any other
                        // position keeps the empty list, which leaves the view empty.
                        switch (position) {
                            case DAY_INDEX_WEEKDAY:
                                timetable = stationTimetable.getWeekdays();
                                break;
                            case DAY_INDEX_SATURDAY:
                                timetable = stationTimetable.getSaturdays();
                                break;
                            case DAY_INDEX_HOLIDAY:
                                timetable = stationTimetable.getHolidays();
                                break;
                        }
                        final List<StationTimetableItem> listOfTimetable = timetable;

                        // Same delayed refill as onLoadStationTimetable: the list is emptied now,
                        // refilled REFRESH_DELAY ms later, then scrolled to the first departure.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listAdapter.clear();
                                listAdapter.addAll(listOfTimetable);
                                listView.setSelection(0);
                            }
                        }, REFRESH_DELAY);
                    }
                });
            }
        };

        jsonClient = new JsonClient(this);

        setContentView(R.layout.activity_station_timetable);

        // リストと Spinner を取得
        listView = (ListView) findViewById(R.id.listView);
        listView.setFastScrollEnabled(true);
        directionSpinner = (Spinner) findViewById(R.id.direction_spinner);

        daySpinner = (Spinner) findViewById(R.id.day_spinner);
        // Day entries are fixed, so this adapter is set only once; reloadSpinners rebuilds the
        // direction spinner's adapter for each railway.
        daySpinner.setAdapter(new ArrayAdapter<String>(this,
                R.layout.spinner_item_single_line, android.R.id.text1,
                getResources().getStringArray(R.array.days)));

        // 駅時刻表インデックスを読み込み
        loadStationTimetableIndex();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.station_timetable, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_refresh:
                // Refresh refetches the current railway and the selected direction with
                // forceRequest true; every other fetch passes false.
                loadStationTimetable(true, directionSpinner.getSelectedItemPosition());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the selected tab to a railway by walking the station's timetable map in key order, the
     * same walk reloadTabs uses to build the tabs: with keys A, B, C and tab 1 selected, B is
     * returned. Returns null when the station has no timetables, and the first key when the tab
     * position lies past the last key.
     */
    private String getCurrentRailway() {
        Map<String, List<String>> timetables = stationTimetableIndex.getTimetables(extraStationName);
        if (timetables.isEmpty()) {
            return null;
        } else {
            int tabPosition = getActionBar().getSelectedTab().getPosition();
            int i = 0;
            for (String railway : timetables.keySet()) {
                if (i == tabPosition) {
                    return railway;
                }
                i++;
            }
        }
        return (String) timetables.keySet().toArray()[0];
    }

    /**
     * Prefers the direction of the timetable already loaded. Before any timetable has loaded, it
     * falls back to the current railway's first direction, or to null if that railway has none.
     * loadStationTimetable treats null as a reason to skip the fetch.
     */
    private String getCurrentDirection() {
        String direction;
        if (stationTimetable != null) {
            direction = stationTimetable.getDirection();
        } else {
            List<String> directions = stationTimetableIndex.getDirections(extraStationName, getCurrentRailway());
            if (directions.isEmpty()) {
                direction = null;
            } else {
                direction = directions.get(0);
            }
        }
        return direction;
    }

    /**
     * Returns the direction at the given spinner position in the current railway's list, e.g.
     * position 1 of [X, Y] gives Y. Returns null when the position lies past the end.
     */
    private String getDirectionAtIndex(int index_spinnerItem) {
        int i = 0;
        for (String direction : stationTimetableIndex.getDirections(extraStationName, getCurrentRailway())) {
            if (i == index_spinnerItem) {
                return direction;
            }
            i++;
        }
        return null;
    }

    private void reloadTabs() {
        Log.d(TAG, "reloadTabs");

        ActionBar actionBar = getActionBar();
        // Tabs are rebuilt from the index each time it loads.
        actionBar.removeAllTabs();

        Map<String, List<String>> timetables = stationTimetableIndex.getTimetables(extraStationName);

        if (!timetables.isEmpty()) {
            int i = 0;
            for (String railway : timetables.keySet()) {
                ActionBar.Tab tab;

                if (i < actionBar.getTabCount()) {
                    tab = actionBar.getTabAt(i);
                } else {
                    tab = actionBar.newTab().setTabListener(this);
                    actionBar.addTab(tab);
                }
                tab.setText(i18n.railway(railway));
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), metroUtils.getRailwayMarkResId(railway));
                float density = metroUtils.getDensity();
                // Railway marks are scaled to a 36 dp square; at density 2.0 that is 72 by 72
                // pixels.
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (36.0F * density), (int) (36.0F * density), false);
                Drawable icon = new BitmapDrawable(getResources(), bitmap);
                tab.setIcon(icon);
                i++;
            }
        }
    }

    /**
     * Rebuilds the direction spinner for the current railway and resets the day spinner to
     * weekdays, matching the weekday list that onLoadStationTimetable has just queued.
     */
    private void reloadSpinners() {
        Log.d(TAG, "reloadSpinners");

        int spinnerIndex_showItem = 0;
        String railway = getCurrentRailway();

        Map<String, List<String>> timetables = stationTimetableIndex.getTimetables(extraStationName);
        List<String> directions = timetables.get(railway);

        List<String> directions_label = new ArrayList<String>();
        int iDir = 0;
        // 設定中はイベントリスナーを外しておく
        directionSpinner.setOnItemSelectedListener(null);
        for (String direction : directions) {
            directions_label.add(getResources().getString(R.string.title_direction_area, i18n.station(direction)));

        	// Selects the loaded timetable's direction: with directions [X, Y, Z] and a timetable
        	// for Y, position 1 is shown; otherwise position 0.
        	if (stationTimetable != null && direction.equals(stationTimetable.getDirection())) {
                spinnerIndex_showItem = iDir;
            }
            iDir++;
        }

        directionSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item_single_line, android.R.id.text1, directions_label));
        directionSpinner.setSelection(spinnerIndex_showItem);

        // セットしてイベントリスナーを再び追加
        onDirectionSpinnerItemSelectedListener.setLastPosition(spinnerIndex_showItem);
        // The position is recorded before the listener is reattached, so a selection callback for
        // that same position is ignored and starts no refetch.
        directionSpinner.setOnItemSelectedListener(onDirectionSpinnerItemSelectedListener);

        daySpinner.setOnItemSelectedListener(null);
        // The day spinner gets the same treatment, so resetting it to weekdays does not swap the
        // list.
        daySpinner.setSelection(DAY_INDEX_WEEKDAY);
        onDaySpinnerItemSelectedListener.setLastPosition(DAY_INDEX_WEEKDAY);
        daySpinner.setOnItemSelectedListener(onDaySpinnerItemSelectedListener);
    }

    /**
     * Fetches the index on a new thread, from cache or network as JsonClient decides. On failure
     * it posts an error status and stops, so no tabs are built and no timetable is fetched.
     */
    private void loadStationTimetableIndex() {
        Log.d(TAG, "loadStationTimetableIndex");

        showProgressBar();

        putStatus(getResources().getString(R.string.message_load_index_progress));

        final String url = "json/v1/station_timetable/index.json";

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    stationTimetableIndex = jsonClient.getCacheOrResponse(url, StationTimetableIndex.class);
                } catch (Exception e) {
                    hideProgressBar();
                    putErrorStatus(getResources().getString(R.string.message_load_index_error));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is handled on the UI thread because handling it builds tabs
                        // and spinners.
                        onLoadStationTimetableIndex(false);
                    }
                });
            }
        }).start();
    }

    /**
     * Called only from loadStationTimetableIndex, with forceRequest false; the first fetch uses
     * direction position 0 of the selected railway.
     */
    private void onLoadStationTimetableIndex(boolean forceRequest) {
        Log.d(TAG, "onLoadStationTimetableIndex");

        hideProgressBar();

        putStatus(getResources().getString(R.string.message_load_index_success));

        reloadTabs();
        loadStationTimetable(forceRequest, 0);
    }

    private void loadStationTimetable(final boolean forceRequest, final int index_spinnerItem) {
        // Nothing is fetched until the index exists and the current railway has at least one
        // direction.
        if (stationTimetableIndex == null || getCurrentDirection() == null)return;
        checkInternet();
        putStatus(getResources().getString(R.string.message_load_timetable_progress));
        final String railway = getCurrentRailway();
        final String stationName = extraStationName;
        final String direction = getDirectionAtIndex(index_spinnerItem);
        Log.d(TAG, String.format("loadStationTimetable: railway=%s, station=%s, direction=%s", railway, stationName, direction));
        // A spinner position past the end of the list gives a null direction, so no fetch starts.
        if (railway != null && stationName != null && direction != null) {
            showProgressBar();
            // Each fetch takes the next number. For example, fetches 1 and 2 start; if 1 returns
            // after 2, then 1 != 2 and its result is discarded.
            final int load = ++timetableLoads;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Path parts are lowercased with Locale.US so the device language can't change
                    // them; railway RW, station ST and direction DR give
                    // json/v1/station_timetable/rw/st/dr.json.
                    final String url = String.format("json/v1/station_timetable/%s/%s/%s.json",
                            railway.toLowerCase(Locale.US),
                            extraStationName.toLowerCase(Locale.US),
                            direction.toLowerCase(Locale.US)
                    );

                    final StationTimetable loaded;
                    try {
                        Log.d(TAG, "url: " + url);
                        // Kept on the worker thread and shown in onLoadStationTimetable after the
                        // runOnUiThread hop.
                        loaded = jsonClient.get(url, StationTimetable.class, forceRequest);
                    } catch (Exception e) {
                        hideProgressBar();
                        putErrorStatus(getResources().getString(R.string.message_load_timetable_error));
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A load that a newer one has overtaken is dropped.
                            if (load == timetableLoads) {
                                stationTimetable = loaded;
                                onLoadStationTimetable();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Applies the timetable just stored: it posts the timetable's date in the status, creates the
     * list adapter on first use, queues the weekday departures and rebuilds the spinners. A null
     * timetable only hides the progress bar.
     */
    private void onLoadStationTimetable() {
        Log.d(TAG, "onLoadStationTimetable");

        if (stationTimetable == null) {
            hideProgressBar();
        } else {
            putStatus(getResources().getString(R.string.message_load_timetable_success, metroUtils.jsonDateToSimplifiedDate(stationTimetable.getDate())));

            if (listAdapter == null) {
                listAdapter = new ArrayAdapter<StationTimetableItem>(this, R.layout.list_item_for_timetable, android.R.id.text1) {
                    // False until a row is drawn after the latest clear; that first row hides the
                    // progress bar, so the bar stays up until the delayed refill reaches the
                    // screen.
                    private boolean ready = false;

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        if (!ready && areAllItemsEnabled()) {
                            ready = true;
                            hideProgressBar();
                        }
                        StationTimetableItem stationTimetableItem = getItem(position);

                        View view = super.getView(position, convertView, parent);

                        // set text1
                        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                        text1.setText(stationTimetableItem.getDepartureTime());

                        // set text2
                        TextView text2 = (TextView) view.findViewById(android.R.id.text2);
                        // The destination is wrapped in bold HTML and passed into the title_to
                        // format string.
                        text2.setText(Html.fromHtml(getResources().getString(R.string.title_to, "<b>" + i18n.station(stationTimetableItem.getDestination()) + "</b>")));

                        return view;
                    }

                    @Override
                    public void clear() {
                        super.clear();
                        // Resetting ready lets the next fill hide the progress bar again.
                        ready = false;
                    }
                };
                listView.setAdapter(listAdapter);
            }

            // The list is emptied now and refilled after REFRESH_DELAY ms through a Handler
            // created on the UI thread, so the refill also runs there.
            listAdapter.clear();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listAdapter.clear();
                    listAdapter.addAll(stationTimetable.getWeekdays());
                    listView.setSelection(0);
                }
            }, REFRESH_DELAY);

            // Runs after each successful load, so the spinners list the directions of the railway
            // that was just loaded.
            reloadSpinners();
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        int position = tab.getPosition();
        // Only a selection at a position other than the recorded one starts a fetch.
        if (lastTabPosition != position) {
            lastTabPosition = position;
            onTabChanged(position);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    private void onTabChanged(int position) {
        Log.d(TAG, "onTabChanged: " + position);
        // A new railway starts at direction position 0, its first direction.
        loadStationTimetable(false, 0);
    }

    // 選択位置が前回と変わったときだけ onItemChanged を呼ぶ
    abstract static class OnSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Starts at 0, the position a spinner shows first; reloadSpinners overwrites it before
         * each reattach.
         */
        private int lastPosition = 0;

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            if (position != lastPosition) {
                lastPosition = position;
                onItemChanged(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }

        /**
         * Lets the activity sync the remembered position with a selection it made in code.
         */
        private void setLastPosition(int position) {
            lastPosition = position;
        }

        protected abstract void onItemChanged(int position);
    }
}
