/*
 * Index from railway name to station name to the list of directions that have a timetable there;
 * getTimetables gathers one station's entries across all railways and getDirections narrows that
 * to one railway.
 */
package com.syrilia.tokyometroapp.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StationTimetableIndex {

    private static final String TAG = StationTimetableIndex.class.getSimpleName();

    private Map<String, Map<String, List<String>>> results;

    public Map<String, Map<String, List<String>>> getResults() {
        return results;
    }

    /**
     * Station keys are matched case-insensitively, so "ginza" finds "Ginza"; railways with no
     * match are left out, and a null index gives an empty map.
     */
    public Map<String, List<String>> getTimetables(String stationName) {
        Log.d(TAG, "getTimetables: " + stationName);
        Map<String, List<String>> ret = new HashMap<>();
        if (results == null)
            return ret;
        for (String railway: results.keySet()) {
            List<String> directions = new ArrayList<>();
            for (String station: results.get(railway).keySet()) {
                if (station.toLowerCase().equals(stationName.toLowerCase())) {
                    for (String value: results.get(railway).get(station)) {
                        directions.add(value);
                    }
                }
            }
            if (!directions.isEmpty()) {
                ret.put(railway, directions);
            }
        }
        return ret;
    }

    /**
     * Returns an empty list when no railway lists the station, but null when other railways list
     * it and this one does not.
     */
    public List<String> getDirections(String stationName, String railway) {
        Map<String, List<String>> timetables = getTimetables(stationName);
        if (timetables.isEmpty())
            return new ArrayList<>();
        return timetables.get(railway);
    }

}
