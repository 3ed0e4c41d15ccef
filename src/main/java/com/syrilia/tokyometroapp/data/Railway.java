/*
 * Describes one line by its colour, names and a raw point list, and turns each raw point into a
 * RailwayPoint on demand; the jp_name key maps to jpName through Gson.
 */
package com.syrilia.tokyometroapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Railway {

    private String color;
    private List<List<Object>> points;
    private String name;
    @SerializedName("jp_name")
    private String jpName;

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getJpName() {
        return jpName;
    }

    /**
     * Each raw entry is [x, y, data map]. Gson reads untyped JSON numbers as Double, hence the
     * double casts before narrowing to float. A new list is built on every call.
     */
    public List<RailwayPoint> getPoints() {
        List<RailwayPoint> pointList = new ArrayList<>();
        for (List<Object> point: points) {
            double doubleX = (double) point.get(0);
            double doubleY = (double) point.get(1);
            float x = (float) doubleX;
            float y = (float) doubleY;
            Map<String, String> data = (Map<String, String>) point.get(2);
            pointList.add(new RailwayPoint(x, y, data));
        }
        return pointList;
    }

}
