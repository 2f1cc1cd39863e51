/*
 * Posts a notification when the alarm broadcast arrives, building it entirely from the intent's
 * Title, Content, smallIcon, bigIcon and id extras. Both icons are looked up by drawable resource
 * name in the app's own package.
 */
package n_ix.localnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

public class NotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
		Notification.Builder builder = new Notification.Builder(context)
			.setContentTitle(intent.getStringExtra("Title"))
			.setContentText(intent.getStringExtra("Content"))
			.setSmallIcon(drawable(context, intent.getStringExtra("smallIcon")))
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), drawable(context, intent.getStringExtra("bigIcon"))));
		// Channels are required from Android O onward, and creating a channel that already exists
		// is allowed, so this runs on every broadcast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("localnotification", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("localnotification");
		}
		// If the id extra is missing, id 0 is used, and posting again under the same id replaces
		// that notification.
		notificationManager.notify(intent.getIntExtra("id", 0), builder.build());
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	private static int drawable(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
