/*
 * One station's departures on one railway in one direction, with separate raw lists for weekdays,
 * Saturdays and holidays; each getter wraps the rows of its list into StationTimetableItem
 * objects.
 */
package com.syrilia.tokyometroapp.data;

import java.util.ArrayList;
import java.util.List;

public class StationTimetable {

    private String date;
    private String direction;
    private List<List<Object>> holidays;
    private String name;
    private String railway;
    private List<List<Object>> saturdays;
    private List<List<Object>> weekdays;

    public String getName() {
        return name;
    }

    public String getRailway() {
        return railway;
    }

    public String getDirection() {
        return direction;
    }

    public String getDate() {
        return date;
    }

    /**
     * Builds a fresh list on each call, one item per raw row of destination, departure time and
     * last-train flag; the item keeps the row itself.
     */
    public List<StationTimetableItem> getWeekdays() {
        List<StationTimetableItem> items = new ArrayList<>();
        for (List<Object> itemData: weekdays) {
            items.add(new StationTimetableItem(itemData));
        }
        return items;
    }

    /**
     * Same conversion as getWeekdays, over the Saturday rows.
     */
    public List<StationTimetableItem> getSaturdays() {
        List<StationTimetableItem> items = new ArrayList<>();
        for (List<Object> itemData: saturdays) {
            items.add(new StationTimetableItem(itemData));
        }
        return items;
    }

    public List<StationTimetableItem> getHolidays() {
        List<StationTimetableItem> items = new ArrayList<>();
        for (List<Object> itemData: holidays) {
            items.add(new StationTimetableItem(itemData));
        }
        return items;
    }

}
