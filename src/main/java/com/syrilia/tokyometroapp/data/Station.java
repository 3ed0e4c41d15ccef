/*
 * One station on the map, read with a name, a two-element position and an optional type code; it
 * answers whether the station is a junction or one of a fixed set of key stations.
 */
package com.syrilia.tokyometroapp.data;

import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.List;

public class Station {

    /**
     * Compared with the station's name by exact, case-sensitive spelling.
     */
    private final static List<String> keyStations =
            Arrays.asList("Ikebukuro", "Shinjuku", "Shibuya", "Ginza", "Tokyo", "Ueno", "Asakusa",
            "Yotsuya", "Roppongi", "Korakuen", "NishiFunabashi", "ShinKiba", "Ogikubo", "Wakoshi",
            "KitaAyase");
    private String name;
    private float[] position;
    private String type;

    @Override
    public String toString() {
        return String.format("<Station %s %.2f %.2f>", name, getX(), getY());
    }

    public String getName() {
        return name;
    }

    public boolean isJunction() {
        return getType().equals("1");
    }

    public boolean isKeyStation() {
        return Iterables.contains(keyStations, name);
    }

    /**
     * A missing type counts as "0", so isJunction holds only when the type is "1".
     */
    public String getType() {
        return type == null ? "0" : type;
    }

    public float[] getPosition() {
        return position;
    }

    /**
     * Reads index 0 of position; index 1 holds the y coordinate.
     */
    public float getX() {
        return position[0];
    }

    public float getY() {
        return position[1];
    }

}
