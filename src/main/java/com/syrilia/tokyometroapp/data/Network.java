/*
 * Groups the map's railway list and station list behind getters, alongside two fixed float
 * dimension constants.
 */
package com.syrilia.tokyometroapp.data;

import java.util.List;

public class Network {

    public static final float YAMANOTE_WIDTH = 400f;
    public static final float YAMANOTE_HEIGHT = 300f;

    private List<Railway> railways;
    private List<Station> stations;

    public List<Railway> getRailways() {
        return railways;
    }

    public List<Station> getStations() {
        return stations;
    }

}
