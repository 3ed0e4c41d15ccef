package com.syrilia.tokyometroapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.disklrucache.DiskLruCache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/** Makes http requests, handles cache.
 *
 */
public class JsonClient {

  private static final String TAG = JsonClient.class.getSimpleName();

  private final OkHttpClient ok;

  private final Gson gson;

  private static final String UA = JsonClient.class.getCanonicalName();
  /**
   * Request paths are appended to this as-is, so they should not start with "/".
   */
  private static final String rootUrl = "http://transit-api.example/";

  /** Size of disk cache. */
  private static final int CACHE_SIZE = 5 * 1024 * 1024; // 5Mb

  private final Context context;
  private DiskLruCache cache;

  public static DiskLruCache getDiskCache(final Context context, int appVersion) throws IOException {
    File cacheDir = getCacheDir(context);
    Log.d(TAG, String.format("cacheDir for versionCode=%d: %s", appVersion, cacheDir.getPath()));
    if (!cacheDir.exists()) {
      cacheDir.mkdir();
    }
    // DiskLruCache discards existing entries when appVersion differs from the stored one, so each
    // app update starts with an empty cache. Each entry holds one value, read and written at index
    // 0.
    return DiskLruCache.open(cacheDir, appVersion, 1 /* valueCount */, CACHE_SIZE);
  }

  private static File getCacheDir(final Context context) {
    return new File(context.getApplicationContext().getCacheDir().getPath());
  }

  /**
   * The key is the lowercase hex of String.hashCode; for example, "a" (97) becomes "61", and
   * negative hashes give eight digits. Different paths with equal hashes share one entry.
   */
  private static final String pathToHex(String path) {
    return Integer.toHexString(path.hashCode());
  }

  public JsonClient(Context context) {
    this.context = context;
    ok = new OkHttpClient();
    ok.setReadTimeout(30, TimeUnit.SECONDS);
    ok.setConnectTimeout(30, TimeUnit.SECONDS);

    gson = new GsonBuilder().serializeNulls().create();

    this.initDiskCache();
  }

  /**
   * On failure the cache stays null, and setCache and getCache retry opening it. While it stays
   * null, setCache leaves the body unread and getResponse parses it directly.
   */
  public void initDiskCache() {
    try {
      PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
      this.cache = getDiskCache(this.context.getApplicationContext(), packageInfo.versionCode);
    } catch (IOException e) {
      Log.d(TAG, "Couldn't open cache dir", e);
    } catch (PackageManager.NameNotFoundException e) {}

  }

  private void setCache(String path, InputStream in) {
    if (this.cache == null) {
      this.initDiskCache();
    }
    if (this.cache == null) {
      return;
    }
    String key = pathToHex(path);
    Log.d(TAG, String.format("writing cache %s for %s ", key, path));
    try {
      DiskLruCache.Editor cacheEditor = this.cache.edit(key);
      // edit returns null while another editor holds the key. The body is then not written, and
      // getResponse reads whatever entry is already stored.
      if (cacheEditor == null) {
        Log.d(TAG, "Couldn't get cache editor");
      } else {
        OutputStream out = cacheEditor.newOutputStream(0);
        // This consumes the response body; the result is later read back from the cache.
        try {
          ByteStreams.copy(in, out);
        } catch (IOException e) {
          // Drops the unfinished entry, so that the key can be edited again.
          out.close();
          cacheEditor.abort();
          throw e;
        }
        out.close();
        cacheEditor.commit();
      }
    } catch (IOException e) {
      Log.d(TAG, "Failed to write cache: " + key, e);
    }
  }

  /**
   * Returns null on a miss or when the cache could not be opened. The caller must close the stream
   * to release the snapshot.
   */
  private FilterInputStream getCache(String path) throws IOException {
    FilterInputStream o = null;
    String key = pathToHex(path);
    Log.d(TAG, String.format("getting cache %s for %s ", key, path));
    if (this.cache == null) {
      this.initDiskCache();
    }
    if (this.cache != null) {
      final DiskLruCache.Snapshot snapshot = this.cache.get(key);
      if (snapshot != null) {
        // Closing the stream also releases the snapshot
        o = new FilterInputStream(snapshot.getInputStream(0)) {
          @Override
          public void close() throws IOException {
            snapshot.close();
            super.close();
          }
        };
      }
    }
    return o;
  }

  /**
   * Return data either from network or cache
   */
  public <T> T get(String path, Class<T> classOfT, boolean forceRequest) throws Exception {
    if (forceRequest) {
      return this.getResponseOrCache(path, classOfT);
    } else {
      return this.getCacheOrResponse(path, classOfT);
    }
  }

  /**
   * Get data from cache or retrieve from network if cache is unavailable
   */
  public <T> T getCacheOrResponse(String path, Class<T> classOfT) throws IOException {
    T o;
    try {
      o = this.getCache(path, classOfT);
      // A miss arrives as an exception from wrapping a null stream and is caught below, while an
      // unparsable entry returns null. Both fall through to the network.
      if (o != null) {
        return o;
      }
    } catch (Exception e) {
      Log.d(TAG, "Unable to load cache"); // Get the response as fallback
    }
    o = this.getResponse(path, classOfT);
    return o;
  }

  /**
   * Get data from network or retrieve from cache if the request failed.
   * Throws Exception if cache is unavailable as well.
   */
  public <T> T getResponseOrCache(String path, Class<T> classOfT) throws Exception {
    T o;
    try {
      o = this.getResponse(path, classOfT);
    } catch (IOException e) {
      try {
        o = this.getCache(path, classOfT);
      } catch (Exception e1) {
        Log.d(TAG, "Unable to load response", e1);
        throw e1;
      }
    }
    return o;
  }

  /**
   * Read cache data from disk.
   */
  public <T> T getCache(String path, Class<T> classOfT) throws IOException {
    Log.d(TAG, "getCache: " + path);
    FilterInputStream in = getCache(path);
    InputStreamReader r = new InputStreamReader(in);
    T o = null;
    try {
      // Malformed cached JSON yields null rather than an exception.
      o = gson.fromJson(r, classOfT);
    } catch (JsonSyntaxException e) {
    } finally {
      r.close();
    }
    return o;
  }

  /**
   * Get data from server, will be cached.
   */
  public <T> T getResponse(String path, Class<T> classOfT) throws IOException {
    T o = null;
    Log.d(TAG, "getResponse: " + path);
    final String requestUrl = rootUrl + path;
    Request req = new Request.Builder().header("User-Agent", UA).url(requestUrl).get().build();
    Response res = ok.newCall(req).execute();
    // A non-success status becomes an IOException so that getResponseOrCache can fall back to
    // cached data.
    if (!res.isSuccessful()) {
      Log.d(TAG, res.message());
      res.body().close();
      throw new IOException("Error occurs: " + res);
    }
    InputStream in = res.body().byteStream();
    // The body is written to disk first and parsed from the stored copy, since the network stream
    // can be read only once. Without a stored copy the body, left unread then, is parsed.
    setCache(path, in);
    InputStream stored = getCache(path);
    if (stored != null) {
      in = stored;
    }
    InputStreamReader r = new InputStreamReader(in);
    try {
      o = gson.fromJson(r, classOfT);
    } catch (JsonSyntaxException e) {
      Log.d(TAG, "JSON error", e);
    } finally {
      r.close();
    }
    return o;
  }



}
