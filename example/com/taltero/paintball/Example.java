/*
 * Runs the web-view overlay and the local-notification plug-ins end to end under Robolectric
 * against a bare activity, then prints what each produced. It lays the overlay out, loads a URL
 * and shows it, schedules a notification, waits until the alarm is due, fires the alarm by hand
 * and reads the results back from the view tree and the shadow notification manager.
 */
package com.taltero.paintball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evsatra.EvsaTraWebView;
import com.unity3d.player.UnityPlayer;

import n_ix.localnotification.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class Example
{
    @Test
    public void run() throws Exception
    {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before Init, because Init is given no activity of its own.
        UnityPlayer.currentActivity = game;
        EvsaTraWebView.setup(game);
        EvsaTraWebView.setMargins(game, 0, 120, 0, 0);
        EvsaTraWebView.loadURL(game, System.getProperty("url", "https://example.com/"));
        EvsaTraWebView.setTransparent();
        EvsaTraWebView.show(game);
        // Schedules notification id 1 about 2000 ms ahead; that id is read back below.
        new MainActivity().Init(1, 2000, System.getProperty("title", "Paintball"),
                System.getProperty("content", "Your team is waiting."), "icon_big", "icon_small");

        ScheduledAlarm alarm = shadowOf(game.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // With the trigger 2000 ms ahead this sleeps about 2000 ms, and max(0, …) keeps a trigger
        // that has already passed from giving Thread.sleep a negative value, which it rejects.
        Thread.sleep(Math.max(0, alarm.getTriggerAtMs() - System.currentTimeMillis()));
        // Robolectric does not fire alarms itself, so the PendingIntent is sent here, and the
        // broadcast only reaches the receiver once the main looper is idled.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The first child of the content view is the layout added by setup, and its first child is
        // the WebView, the same path the overlay tests use.
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        System.out.println("Overlay: " + shadowOf(webView).getLastLoadedUrl() + ", shown " + webView.isShown()
                + ", top margin " + ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin);
        Notification notification = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(1);
        System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
