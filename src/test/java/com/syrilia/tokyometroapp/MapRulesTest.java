/*
 * Checks the map rules on the sample network read straight from the stub server's JSON files. The
 * first tests give a train's position and heading from its from and to stations on the Ginza line,
 * at index 1 of the railways. The others build a NetworkSurfaceView and check which station or
 * train a tap finds, that zoom steps beyond the limits are dropped, and which station labels are
 * drawn at each zoom level. Label checks track the map's scale and offset by hand and look for
 * dark pixels where a station's name would be written.
 */
package com.syrilia.tokyometroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.syrilia.tokyometroapp.data.Network;
import com.syrilia.tokyometroapp.data.Railway;
import com.syrilia.tokyometroapp.data.Train;
import com.syrilia.tokyometroapp.data.TrainResults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SurfaceViewShadow;

/** Where trains stand and head, and what a tap on the map finds, on the sample network. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    private static final Gson GSON = new Gson();

    private Network network;
    private Railway ginza;

    private static <T> T sample(String path, Class<T> type) throws Exception {
        // The path is relative to the directory the tests run in, inside the stub server's JSON
        // tree.
        return GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/transit-api/json/v1", path)), "UTF-8"), type);
    }

    private static Train train(String from, String to, boolean reverse) {
        // A null end is formatted as the word null, which Gson reads as a JSON null, so that field
        // stays unset.
        return GSON.fromJson(String.format("{\"number\": \"T\", \"from\": %s, \"to\": %s, \"reverse\": %b}",
                from == null ? null : '"' + from + '"', to == null ? null : '"' + to + '"', reverse), Train.class);
    }

    @Before
    public void loadNetwork() throws Exception {
        network = sample("network.json", Network.class);
        ginza = network.getRailways().get(1);
    }

    @Test
    public void aTrainStandsAtItsStationOrBetweenItsEnds() {
        // Halfway when no railway point links the two ends, whichever way round.
        assertEquals(new Point(295, 95), train("Ueno", "Nihombashi", true).getPosition(ginza, network.getStations()));
        // At the railway point that links them.
        assertEquals(new Point(200, 175), train("Ginza", "AkasakaMitsuke", true).getPosition(ginza, network.getStations()));
        // With only a from station, the train stands on that station.
        assertEquals(new Point(250, 190), train("Ginza", null, false).getPosition(ginza, network.getStations()));
        assertEquals(new Point(370, 50), train(null, "Asakusa", false).getPosition(ginza, network.getStations()));
        // With neither end known, a train has no position.
        assertNull(train(null, null, false).getPosition(ginza, network.getStations()));
    }

    @Test
    public void aTrainHeadsAlongItsRailway() {
        // From the railway point towards Ginza.
        assertEquals(Math.atan2(-50, 15), train("AkasakaMitsuke", "Ginza", false).getRadian(ginza, network.getStations()), 1e-9);
        // Standing at Ginza: on towards Nihombashi, or back towards the railway point when reverse.
        assertEquals(Math.atan2(-40, -60), train("Ginza", null, false).getRadian(ginza, network.getStations()), 1e-9);
        assertEquals(Math.atan2(50, -15), train("Ginza", null, true).getRadian(ginza, network.getStations()), 1e-9);
        // Arriving at Asakusa from Ueno.
        assertEquals(Math.atan2(-70, -10), train(null, "Asakusa", false).getRadian(ginza, network.getStations()), 1e-9);
        // The first station has nothing before it.
        assertEquals(90.0, train("Shibuya", null, true).getRadian(ginza, network.getStations()), 0);
    }

    @Test
    public void aTapFindsTheNearestStationAndOnlyTrainsOfTheSelectedRailway() throws Exception {
        NetworkSurfaceView view = new NetworkSurfaceView(RuntimeEnvironment.getApplication());
        // The view is never laid out here; onScreen reads the view's own scale and size, so the
        // points still match what obtainStation uses.
        view.setNetwork(network);
        view.setTrains(sample("train/ginza.json", TrainResults.class));

        // Akihabara and Nihombashi both lie within the hit box; the nearer wins.
        PointF between = AppTestBase.onScreen(view, 303, 127);
        assertEquals("Akihabara", view.obtainStation(between.x, between.y).getName());
        PointF nowhere = AppTestBase.onScreen(view, 380, 280);
        assertNull(view.obtainStation(nowhere.x, nowhere.y));

        PointF a1003 = AppTestBase.onScreen(view, 204, 179);
        // A1003 belongs to Ginza, so no train is found until the view's current railway is Ginza.
        assertNull(view.obtainTrain(a1003.x, a1003.y));
        view.currentRailwayName = "Ginza";
        assertEquals("A1003", view.obtainTrain(a1003.x, a1003.y).getNumber());
    }

    @Test
    public void aZoomStepThatWouldLeaveTheBoundsIsDropped() {
        NetworkSurfaceView view = new NetworkSurfaceView(RuntimeEnvironment.getApplication());
        float density = view.getResources().getDisplayMetrics().density;
        // zoom multiplies the scale, so an unlaid view at scale 1 ends at 11 times the density.
        view.zoom(11 * density, 0, 0);
        assertEquals(11 * density, view.getScale(), 1e-4);

        // 11 * 1.2 = 13.2 times the density is above the 12 limit, so the step is dropped and the
        // scale stays as it was.
        view.zoom(1.2f, 0, 0);
        assertEquals(11 * density, view.getScale(), 1e-4);
        view.zoom(0.02f, 0, 0);
        assertEquals(11 * density, view.getScale(), 1e-4);
    }

    @Test
    public void labelsShowByZoomLevel() throws Exception {
        NetworkSurfaceView view = new NetworkSurfaceView(RuntimeEnvironment.getApplication());
        // A 320 by 470 view, whose centre is at (160, 235).
        view.layout(0, 0, 320, 470);
        SurfaceViewShadow surface = Shadow.extract(view);
        view.setNetwork(network);
        surface.awaitPost(0, 10000);
        // Density 1: the map starts at scale 0.8 with no offset across and 107 down.
        float[] map = {0.8f, 0, 107};

        // Tokyo is a key station, Kasumigaseki a junction, Otemachi neither.
        assertEquals(Arrays.asList(true, true, false), labelled(surface, map, 300, 160, 200, 190, 260, 120));
        // 0.8 * 1.75 = 1.4 shows every label; the next factor brings the scale to 0.35, where none
        // show.
        zoom(view, surface, map, 1.75f);
        assertEquals(Arrays.asList(true, true, true), labelled(surface, map, 300, 160, 200, 190, 260, 120));
        zoom(view, surface, map, 0.35f / 1.4f);
        assertEquals(Arrays.asList(false, false, false), labelled(surface, map, 300, 160, 200, 190, 260, 120));
    }

    /** Zooms about the screen centre, keeping map = {scale, offset x, offset y} in step. */
    private static void zoom(NetworkSurfaceView view, SurfaceViewShadow surface, float[] map, float factor)
            throws InterruptedException {
        // The post count is taken before zooming, so the wait ends only on a frame drawn after the
        // zoom.
        int posts = surface.getPostCount();
        view.zoom(factor, 160, 235);
        surface.awaitPost(posts, 10000);
        map[0] *= factor;
        // The offset scales about the centre: y 107 at factor 1.75 becomes 235 + 1.75 * (107 -
        // 235) = 11.
        map[1] = 160 + factor * (map[1] - 160);
        map[2] = 235 + factor * (map[2] - 235);
    }

    /** Whether black label ink lies up and right of each station, where its name is written. */
    private static List<Boolean> labelled(SurfaceViewShadow surface, float[] map, float... stations)
            throws InterruptedException {
        // No wait is needed here: the frame has already been posted by the caller's own wait.
        Bitmap drawn = surface.awaitPost(0, 0);
        List<Boolean> labelled = new ArrayList<>();
        for (int i = 0; i < stations.length; i += 2) {
            boolean ink = false;
            // The box runs 4 to 24 map units right of the station and 8 to 28 above it, stepped a
            // quarter unit at a time so small scales still hit each pixel.
            for (float x = stations[i] + 4; x < stations[i] + 24; x += 0.25f) {
                for (float y = stations[i + 1] - 28; y < stations[i + 1] - 8; y += 0.25f) {
                    int px = (int) (x * map[0] + map[1]);
                    int py = (int) (y * map[0] + map[2]);
                    // Points off the bitmap are skipped rather than read.
                    if (px >= 0 && py >= 0 && px < drawn.getWidth() && py < drawn.getHeight()) {
                        int c = drawn.getPixel(px, py);
                        // A pixel counts as ink when all three channels are below 90.
                        ink |= Color.red(c) < 90 && Color.green(c) < 90 && Color.blue(c) < 90;
                    }
                }
            }
            labelled.add(ink);
        }
        return labelled;
    }
}
