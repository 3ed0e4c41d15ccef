/*
 * Stand-in for the device's display behind a SurfaceView. Robolectric's own SurfaceView shadow
 * hands out a holder without a surface, so NetworkSurfaceView would never draw. This shadow's
 * holder has a valid Surface and gives a Canvas over a Bitmap the size of the view, locked as a
 * device's holder locks it from lockCanvas to unlockCanvasAndPost; it keeps the last posted bitmap
 * and lets a caller wait for a post. Registered in robolectric.properties.
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class SurfaceViewShadow extends ShadowSurfaceView {

    @RealObject private SurfaceView view;

    private final Holder holder = new Holder();
    private Bitmap lastPosted;
    private int posts;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public synchronized int getPostCount() {
        return posts;
    }

    /** Waits until more than afterPosts posts were made, and returns the last posted bitmap. */
    public synchronized Bitmap awaitPost(int afterPosts, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (posts <= afterPosts && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return lastPosted;
    }

    private static final class BitmapCanvas extends Canvas {
        private final Bitmap bitmap;

        private BitmapCanvas(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }
    }

    private final class Holder implements SurfaceHolder {
        private final ReentrantLock lock = new ReentrantLock();
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };

        @Override public void addCallback(Callback callback) {}
        @Override public void removeCallback(Callback callback) {}
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}

        @Override
        public Canvas lockCanvas() {
            lock.lock();
            return new BitmapCanvas(Bitmap.createBitmap(Math.max(1, view.getWidth()),
                    Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (SurfaceViewShadow.this) {
                lastPosted = ((BitmapCanvas) canvas).bitmap;
                posts++;
                SurfaceViewShadow.this.notifyAll();
            }
            lock.unlock();
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }
}
