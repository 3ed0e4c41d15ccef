/*
 * Places a train on the map and gives its heading from the names of the stations it runs between.
 * Both public methods look the names up in the station list and search the railway's points for an
 * intermediate point linking the pair; with only one end known, the train sits on that station and
 * its heading uses a neighbouring railway point, found in an order set by the reverse flag.
 */
package com.syrilia.tokyometroapp.data;

import android.graphics.Point;

import java.util.Collections;
import java.util.List;

public class Train {

    private String date;
    private String direction;
    private String from;
    private String number;
    private boolean reverse;
    private String to;

    @Override
    public String toString() {
        return String.format("<Train %s %s => %s%s>", number, from, to, reverse ? " (reverse)" : "");
    }

    private Station getStation(List<Station> stationList, String stationName) {
        for (Station station: stationList) {
            if (station.getName().equals(stationName))
                return station;
        }
        return null;
    }

    public Point getPosition(Railway railway, List<Station> stations) {
        float x, y;
        Station fromStation = getStation(stations, from);
        Station toStation = getStation(stations, to);
        RailwayPoint subPoint = getSubPoint(railway);
        // Both ends known places the train between stations; one end places it at that station;
        // neither yields null.
        if (from != null && to != null) {
            if (subPoint == null) {
                float dx = Math.abs(fromStation.getX() - toStation.getX());
                float dy = Math.abs(fromStation.getY() - toStation.getY());
                // Midpoint example: from (10, 20) and to (30, 60) give dx 20 and dy 40, so x = 10
                // + 10 = 20 and y = 20 + 20 = 40.
                x = Math.min(fromStation.getX(), toStation.getX()) + dx / 2;
                y = Math.min(fromStation.getY(), toStation.getY()) + dy / 2;
            } else {
                x = subPoint.getX();
                y = subPoint.getY();
            }
        } else if (from != null) {
            x = fromStation.getX();
            y = fromStation.getY();
        } else if (to != null) {
            x = toStation.getX();
            y = toStation.getY();
        } else {
            return null;
        }
        return new Point(Math.round(x), Math.round(y));
    }

    /**
     * Matches the pair in either order; getFrom and getTo return "" instead of null, so a point
     * without data simply fails to match.
     */
    private RailwayPoint getSubPoint(Railway railway) {
        if (railway == null)
            return null;
        for (RailwayPoint point : railway.getPoints()) {
            if ((point.getFrom().equals(from) && point.getTo().equals(to)) ||
                    (point.getFrom().equals(to) && point.getTo().equals(from))) {
                return point;
            }
        }
        return null;
    }

    /**
     * The heading is atan2 of the x-difference over the y-difference: from (0, 0) to (0, 10) gives
     * 0, and to (10, 0) gives -π/2. It stays at 90.0 when neither branch finds its points.
     */
    public double getRadian(Railway railway, List<Station> stationList) {
        double rad = 90.0d;
        RailwayPoint subPoint = getSubPoint(railway);
        Station fromStation = getStation(stationList, from);
        Station toStation = getStation(stationList, to);
        if (fromStation == null || toStation == null) {
            if (fromStation != null) {
                // Passing !reverse searches the reversed list for a forward train, so the point
                // found follows the station in the railway's own order and stands in for the
                // destination.
                RailwayPoint postTo = getRailwayPointNextTo(railway, fromStation.getName(), !reverse);
                if (postTo != null) {
                    rad = Math.atan2(fromStation.getX() - postTo.getX(), postTo.getY() - fromStation.getY());
                }
            } else if (toStation != null) {
                RailwayPoint postFrom = getRailwayPointNextTo(railway, toStation.getName(), reverse);
                if (postFrom != null) {
                    rad = Math.atan2(postFrom.getX() - toStation.getX(), toStation.getY() - postFrom.getY());
                }
            }
        } else {
            if (subPoint == null) {
                rad = Math.atan2(fromStation.getX() - toStation.getX(), toStation.getY() - fromStation.getY());
            } else {
                rad = Math.atan2(subPoint.getX() - toStation.getX(), toStation.getY() - subPoint.getY());
            }
        }
        return rad;
    }

    // Returns the point that comes right before the named station in the (optionally reversed) point order.
    private RailwayPoint getRailwayPointNextTo(Railway railway, String stationName, boolean reverse) {
        if (railway == null)
            return null;
        List<RailwayPoint> points = railway.getPoints();
        // This does not alter the railway, because getPoints builds a new list on each call.
        if (reverse)
            Collections.reverse(points);

        // A match on the first point also returns null, as nothing precedes it.
        RailwayPoint ret = null;
        for (RailwayPoint point: points) {
            if (point.getName().equals(stationName)) {
                return ret;
            } else {
                ret = point;
            }
        }
        return null;
    }

    public String getDate() {
        return date;
    }

    public String getDirection() {
        return direction;
    }

    public String getFrom() {
        return from == null ? "" : from;
    }

    public String getNumber() {
        return number;
    }

    public boolean isReverse() {
        return reverse;
    }

    public String getTo() {
        return to == null ? "" : to;
    }

}
