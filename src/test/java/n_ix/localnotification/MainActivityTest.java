/*
 * Tests the local-notification plug-in through MainActivity's Init, Cancel and CancelAll. setUp
 * publishes a Robolectric activity via UnityPlayer.currentActivity and schedules id 7 for 60000 ms
 * ahead, so every test starts with that alarm pending. The alarm is then inspected, delivered by
 * hand or cancelled, and the results are read from the shadow alarm and notification managers.
 */
package n_ix.localnotification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ShadowAlarmManager alarms;
	private NotificationManager notificationManager;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		notificationManager = activity.getSystemService(NotificationManager.class);
		new MainActivity().Init(7, 60000, "Title", "Text", "icon_big", "icon_small");
	}

	@Test
	public void initSchedulesExactAlarmToNotifyReceiver() {
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// A window length of 0 means an exact alarm rather than an inexact one.
		assertEquals(0, alarm.getWindowLengthMs());
		// The 1000 ms delta absorbs the time between Init in setUp and this check.
		assertEquals(60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 1000);
		assertEquals(NotifyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void deliveredAlarmPostsTheNotification() throws Exception {
		// Scheduling id 7 again with a new title must leave the alarm sent next carrying "New".
		new MainActivity().Init(7, 60000, "New", "Text", "icon_big", "icon_small");
		alarms.getNextScheduledAlarm().operation.send();
		// The broadcast reaches NotifyReceiver only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notificationManager).getNotification(7);
		assertEquals("New", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("icon_small", UnityPlayer.currentActivity.getResources().getResourceEntryName(notification.getSmallIcon().getResId()));
		// Samples one pixel to confirm that the large icon was decoded from the icon_big drawable
		// and not from some other resource.
		assertEquals(0xFFE65100, notification.getLargeIcon().getBitmap().getPixel(10, 10));
		// The channel named by the notification must be registered, which holds only if the
		// receiver's Android O branch ran.
		assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()));

		new MainActivity().CancelAll();
		// CancelAll must remove every posted notification.
		assertEquals(0, shadowOf(notificationManager).size());
	}

	@Test
	public void cancelRemovesOnlyThatIdsAlarm() {
		new MainActivity().Init(2, 60000, "Two", "2", "icon_big", "icon_small");
		// With ids 7 and 2 scheduled, cancelling 7 must leave exactly one alarm, and its intent
		// must carry id 2.
		new MainActivity().Cancel(7);
		assertEquals(2, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("id", 0));
		assertEquals(1, alarms.getScheduledAlarms().size());
	}
}
