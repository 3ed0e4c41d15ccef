/*
 * Shared base for the app's activities. onCreate sets up the application object, a MetroUtils
 * helper and an I18N helper and applies the locale, and onResume applies it again. Subclasses call
 * the helpers for an offline warning, a progress bar, error toasts and a status line. The helpers
 * that change views post that work with runOnUiThread, so worker threads can call them. The
 * progress bar and status text are looked up by id in the current layout on every call, and the
 * helpers do nothing when the layout lacks them, so they only take effect after setContentView.
 */
package com.syrilia.tokyometroapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilia.tokyometroapp.App;
import com.syrilia.tokyometroapp.I18N;
import com.syrilia.tokyometroapp.MetroUtils;
import com.syrilia.tokyometroapp.R;

public class BaseActivity extends Activity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Length in milliseconds of the background transition that putStatus starts each time it sets
     * text.
     */
    private static final int STATUS_TRANSITION_DURATION = 500;

    /**
     * Set in onCreate, so subclasses can use these fields only after calling super.onCreate.
     */
    App app;
    I18N i18n;
    MetroUtils metroUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        metroUtils = new MetroUtils(this);
        i18n = new I18N(getBaseContext());
        i18n.initLocale();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set locale each time activity resumed to apply I18N changes.
        i18n.initLocale();
    }

    /**
     * Only warns with a short toast. Callers still go ahead with their request when there is no
     * connection.
     */
    protected void checkInternet() {
        if (!app.hasInternet()) {
            Toast.makeText(this, R.string.message_no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    private ProgressBar getProgressBar() {
        // Returns null when the current layout has no progressBar, and both show and hide then do
        // nothing.
        return (ProgressBar) findViewById(R.id.progressBar);
    }

    protected void showProgressBar() {
        final ProgressBar progressBar = getProgressBar();
        if (progressBar != null) {
            // Checked on the UI thread, after any show or hide posted before.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    protected void hideProgressBar() {
        final ProgressBar progressBar = getProgressBar();
        if (progressBar != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips setVisibility when the bar is already gone, so repeated hide calls
                    // from several finished loads change nothing.
                    if (progressBar.getVisibility() != View.GONE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Logs the exception with its stack trace at debug level, then shows e.toString() as a long
     * toast. The text is built on the calling thread, so the posted Runnable only displays it.
     */
    protected void onError(final Exception e) {
        final String message = e.toString();
        Log.d(TAG, e.toString(), e);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void putStatus(final String text) {
        putStatus(text, false);
    }

    protected void putErrorStatus(final String text) {
        putStatus(text, true);
    }

    /**
     * Loads a new TransitionDrawable from resources on every call and starts it, so the status
     * background animates each time text is set. The error flag only picks which of the two
     * drawables is used. The cast before startTransition requires both resources to be transition
     * drawables.
     */
    @SuppressLint("NewApi")
    private void putStatus(final String text, final boolean error) {
        // The text is logged even when the layout has no statusText view.
        Log.d(TAG, text);
        final TextView statusText = (TextView) findViewById(R.id.statusText);
        if (statusText != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable;
                    if (error) {
                        drawable = getResources().getDrawable(R.drawable.transition_status_text_error);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.transition_status_text_normal);
                    }
                    // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
                    // setBackgroundDrawable. This branch is why the NewApi lint warning is
                    // suppressed.
                    if (Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT) {
                        statusText.setBackground(drawable);
                    } else {
                        statusText.setBackgroundDrawable(drawable);
                    }
                    ((TransitionDrawable) drawable).startTransition(STATUS_TRANSITION_DURATION);
                    statusText.setText(text);
                }
            });
        }
    }
}
