/*
 * One coordinate in a railway drawing, with an optional string map that can name the station there
 * or the from and to pair the point lies between.
 */
package com.syrilia.tokyometroapp.data;

import java.util.Map;

public class RailwayPoint {

    private final float x;
    private final float y;
    private final Map<String, String> data;
    private boolean reverse;

    RailwayPoint(float x, float y, Map<String, String> data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    @Override
    public String toString() {
        return String.format("<RailwayPoint %.2f, %.2f %s", x, y, data);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * A null map or an absent key gives "", so callers such as Train can compare the result with
     * equals without null checks.
     */
    public String getName() {
        return data != null && data.containsKey("name") ? data.get("name") : "";
    }

    public String getFrom() {
        return data != null && data.containsKey("from") ? data.get("from") : "";
    }

    public String getTo() {
        return data != null && data.containsKey("to") ? data.get("to") : "";
    }

}
