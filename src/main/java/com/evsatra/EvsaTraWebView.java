/*
 * Hosts one WebView over an activity. setup creates it hidden inside a full-screen layout and
 * configures scripting, viewport, mixed content, geolocation and market-link handling. Every other
 * method touches the shared static mWebView from a runnable posted to the main thread, so setup
 * must be called first. Calls made later from the same thread queue behind setup's runnable. After
 * that, margins, background, URL and visibility can change in any order.
 */
package com.evsatra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class EvsaTraWebView
{
    /**
     * Single WebView shared by every method; null until the runnable posted by setup has run.
     */
    static private WebView mWebView;

    static public void setup(final Activity root)
    {
        Log.w("unity", "Using evsatra WebView for Android v3");
        root.runOnUiThread(new Runnable() {
            public void run() {
                mWebView = new WebView(root);
                FrameLayout layout = new FrameLayout(root);
                ViewGroup.LayoutParams matchParent =
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                // addContentView stacks the layout over the activity's existing content instead of
                // replacing it, so the page overlays the rest of the screen.
                root.addContentView(layout, matchParent);
                layout.addView(mWebView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.NO_GRAVITY));

                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true tells the WebView the URL was dealt with; false lets it
                        // load the URL itself, which happens for every non-market scheme.
                        boolean handled = false;

                        Uri uri = Uri.parse(url);
                        if (uri.getScheme().equals("market")) {
                            // Open Play Store links in the store app, falling back to the web store
                            try {
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                view.getContext().startActivity(intent);
                                handled = true;
                            } catch (final Exception e) {
                                // When no app accepts the intent, host and query are appended to
                                // the web store apps path, so a market link with host details and
                                // query id=x ends in details?id=x.
                                view.loadUrl(
                                        "http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                            }
                        }
                        return handled;
                    }
                });
                // GONE keeps it out of layout and drawing until show is called.
                mWebView.setVisibility(View.GONE);
                // 100 means a 100 percent initial zoom; the wide viewport setting lets a page's
                // viewport meta tag set the layout width.
                mWebView.setInitialScale(100);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setUseWideViewPort(true);
                // setMixedContentMode exists only from Lollipop, so older versions keep their
                // default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                mWebView.getSettings().setGeolocationEnabled(true);
                mWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                        // Grants location to every requesting origin; the false means the grant is
                        // not remembered, so later requests prompt this callback again.
                        callback.invoke(origin, true, false);
                    }
                });
            }
        });
    }
    static public void setMargins(final Activity root, final int left, final int top, final int right,
                                  final int bottom){
        root.runOnUiThread(new Runnable() {
            public void run() {
                // Fresh params on each call, so margins replace the previous ones rather than
                // adding to them; values are in pixels.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.NO_GRAVITY);
                layoutParams.setMargins(left, top, right, bottom);
                mWebView.setLayoutParams(layoutParams);
            }
        });
    }
    static public void loadURL(final Activity root, final String url)
    {
        root.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    static public void setTransparent()
    {
        // No activity is passed here, so the main looper is used directly to reach the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mWebView.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }

    static public void setOpaque()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mWebView.setBackgroundColor(Color.BLACK);
            }
        });
    }

    static public void show(final Activity root)
    {
        root.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.setVisibility(View.VISIBLE);
                // Focus moves to the page so key and text input reach it.
                mWebView.requestFocus();
            }
        });
    }

    static public void hide(final Activity root)
    {
        root.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.setVisibility(View.GONE);
            }
        });
    }
}
