/*
 * Tests the web-view overlay plug-in against a Robolectric activity. setUp calls setup and
 * setOpaque on a background thread, then picks the added layout and its WebView out of the content
 * view. The tests check that the view starts hidden, full height and with JavaScript enabled. They
 * check that each call changes the view, that market links open an app or fall back to the web
 * store, that location prompts get their fixed answer, and that the manifest declares the C2D
 * permission.
 */
package com.evsatra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltero.paintball.Manifest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvsaTraWebViewTest
{
    private Activity activity;
    private ViewGroup layout;
    private WebView webView;

    @Before
    public void setUp() throws Exception
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in calls are made off the main thread; join then idle makes any work they
        // posted to the main looper finish before the views are looked up.
        Thread game = new Thread(() -> { EvsaTraWebView.setup(activity); EvsaTraWebView.setOpaque(); });
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        webView = (WebView) layout.getChildAt(0);
    }

    @Test
    public void setupLaysHiddenWebViewOverContent()
    {
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void callsActOnTheWebView()
    {
        EvsaTraWebView.loadURL(activity, "https://a.example/");
        assertEquals("https://a.example/", shadowOf(webView).getLastLoadedUrl());
        EvsaTraWebView.show(activity);
        assertEquals(View.VISIBLE, webView.getVisibility());
        EvsaTraWebView.hide(activity);
        assertEquals(View.GONE, webView.getVisibility());
        EvsaTraWebView.setMargins(activity, 1, 2, 3, 4);
        assertEquals(4, ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).bottomMargin);
        // The background is black because setUp called setOpaque.
        assertEquals(Color.BLACK, shadowOf(webView).getBackgroundColor());
        EvsaTraWebView.setTransparent();
        // setTransparent takes no activity, and its change only shows after the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.TRANSPARENT, shadowOf(webView).getBackgroundColor());
    }

    @Test
    public void linksAndLocationPrompts()
    {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A market link is handled by the client: it returns true and starts an ACTION_VIEW intent
        // for the same URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=a.b"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=a.b", started.getDataString());
        // With this set, starting an activity that nothing resolves throws, so the same link now
        // falls back to loading the web store URL with the same query.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(webView, "market://details?id=a.b");
        assertEquals("http://play.google.com/store/apps/details?id=a.b", shadowOf(webView).getLastLoadedUrl());
        // Ordinary https links return false and are left to the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://a.example/"));

        StringBuilder answer = new StringBuilder();
        // The prompt must be answered with the same origin, allow true and retain false.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://a.example",
                (origin, allow, retain) -> answer.append(origin + " " + allow + " " + retain));
        assertEquals("https://a.example true false", answer.toString());
    }

    @Test
    public void appDeclaresTheC2dMessagePermission() throws Exception
    {
        // getPermissionInfo throws NameNotFoundException when the permission is not declared,
        // which fails the test.
        assertEquals(Manifest.permission.C2D_MESSAGE, com.google.android.gms.maps.Manifest.permission.C2D_MESSAGE);
        activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
    }
}
