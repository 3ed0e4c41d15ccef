/*
 * Wraps one raw timetable row of destination, departure time and last-train flag, read by
 * position.
 */
package com.syrilia.tokyometroapp.data;

import java.util.List;

public class StationTimetableItem {

    private List<Object> data;

    public StationTimetableItem(List<Object> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return String.format("<StationTimetableItem %s %s %s>", getDestination(), getDepartureTime(), isLast() ? "LAST" : "");
    }

    public String getDestination() {
        return (String) data.get(0);
    }

    public String getDepartureTime() {
        return (String) data.get(1);
    }

    /**
     * Gson yields JSON numbers as Double, so the flag is cast to double; 1 marks the last train.
     */
    public boolean isLast() {
        return (double) data.get(2) == 1;
    }

}
