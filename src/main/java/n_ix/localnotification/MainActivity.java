/*
 * Schedules and cancels delayed broadcasts to NotifyReceiver through AlarmManager, keyed by id and
 * using the current Unity activity as context.
 */
package n_ix.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class MainActivity {

	public void Init(final int id, final long miliseconds,final String title,final String content,final String bigIcon,final String smallIcon){
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
	     @Override
	     public void run() {
	    	Intent myIntent = new Intent(activity, NotifyReceiver.class);
	    	long time = System.currentTimeMillis();
	 		// Delay is added to wall-clock now, so 60000 fires one minute after the call.
	 		time += miliseconds; 
	    	
	    	myIntent.putExtra("Title", title);
	    	myIntent.putExtra("Content", content);
	    	myIntent.putExtra("id", id);
	    	myIntent.putExtra("bigIcon", bigIcon);
	    	myIntent.putExtra("smallIcon", smallIcon);
	    	// The id is the request code, so scheduling an id again reuses one PendingIntent:
	    	// FLAG_UPDATE_CURRENT swaps in the new extras and the new alarm replaces the earlier
	    	// one.
	    	PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id,  myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	    	// From KitKat plain set may be deferred, so setExact keeps the requested time; RTC
	    	// does not wake a sleeping device.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	    		alarmManager.setExact(AlarmManager.RTC, time, pendingIntent);
			} else {
				alarmManager.set(AlarmManager.RTC, time, pendingIntent);
			}
	    	Log.d("NOTIFICATION!!!", "id = "+id+" | miliseconds = "+miliseconds+" | Title = "+title);
	     }
	});
	}

	public void Cancel(final int id) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
	     @Override
	     public void run() {
			Intent myIntent = new Intent(activity, NotifyReceiver.class);
			// Extras are ignored when PendingIntents are matched, so the same receiver and id find
			// the one made by Init.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, myIntent, 0);
			AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
	     }
	});
	}

	public void CancelAll() {
		Activity activity = UnityPlayer.currentActivity;

		// Removes notifications already posted, not alarms still pending; runs on the calling
		// thread.
		NotificationManager notificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancelAll();
	}
}
