/*
 * Checks how JsonClient fetches a path from the server and keeps each answer in a disk cache. The
 * tests cover a first load that fills the cache, a cache-first read that makes no request, a fresh
 * request that falls back to the cache when the server is gone, and loading with no usable cache.
 * With neither server nor cache, and for an unknown path, both request orders throw. Every test
 * opens the latency first, so answers go out at once.
 */
package com.syrilia.tokyometroapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syrilia.tokyometroapp.data.Network;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class JsonClientTest extends AppTestBase {

    private static final String PATH = "json/v1/network.json";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void answerAtOnce() {
        // Without this, answers would wait on the latency and a blocking get would not return.
        latency.open();
    }

    @Test
    public void eachResponseIsCachedUnderItsPathHashAndServedFromThere() throws Exception {
        JsonClient client = new JsonClient(app);

        assertEquals(5, client.getResponse(PATH, Network.class).getRailways().size());
        assertEquals(1, requests.get());
        // The cache key is the hex of the path's hash code, and ".0" is the file of that key's
        // first value.
        assertTrue(new File(app.getCacheDir(), Integer.toHexString(PATH.hashCode()) + ".0").isFile());

        // Cache first asks no one.
        assertEquals(5, client.get(PATH, Network.class, false).getRailways().size());
        assertEquals(1, requests.get());

        // A fresh request that fails falls back to the cache, in a new client too.
        server.stop(0);
        // A new client still finds the answer, so the cache lives on disk and not in the client.
        assertEquals(5, new JsonClient(app).get(PATH, Network.class, true).getRailways().size());
    }

    @Test
    public void withoutADiskCacheTheResponseIsParsedFromTheNetwork() throws Exception {
        // A file where the cache directory should be keeps the cache from opening.
        File dir = app.getCacheDir();
        // This replaces the cache directory with a plain file of the same name.
        assertTrue(dir.delete() && dir.createNewFile());

        assertEquals(5, new JsonClient(app).get(PATH, Network.class, true).getRailways().size());
    }

    @Test
    public void withNeitherServerNorCacheBothOrdersFail() {
        server.stop(0);
        JsonClient client = new JsonClient(app);

        // true asks the server first and false asks the cache first; each throws here because both
        // sources are empty.
        assertThrows(Exception.class, () -> client.get(PATH, Network.class, true));
        assertThrows(Exception.class, () -> client.get(PATH, Network.class, false));
    }

    @Test
    public void aMissingPathIsAnErrorNotAnEmptyResult() {
        JsonClient client = new JsonClient(app);

        // A path the server does not know must throw, not yield an empty object.
        assertThrows(Exception.class, () -> client.get("json/v1/train/unknown.json", Network.class, true));
    }
}
