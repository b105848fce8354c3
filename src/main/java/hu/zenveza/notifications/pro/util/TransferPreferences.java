/*
 * Receives a serialized preference map in the "prefs" extra and copies it once into the default
 * shared preferences, then opens SettingsActivity. All work runs on a handler after a delay, and
 * the "transferred" flag keeps later broadcasts from overwriting settings again.
 */
package hu.zenveza.notifications.pro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import hu.zenveza.notifications.pro.SettingsActivity;

import java.util.Map;
import java.util.Set;

public class TransferPreferences extends BroadcastReceiver{

	private Handler handler = new Handler();


	@Override
	public void onReceive(final Context context, final Intent intent) {
		if(intent ==null){
			return;
		}

		// The handler posts to the thread that created the receiver; the work starts 1900 ms
		// later.
		handler.postDelayed (new Runnable() {

			@Override
			public void run() {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor prefs = preferences.edit();
				// After one import the flag is true, so later broadcasts only reopen the settings
				// screen.
				if(!preferences.getBoolean("transferred", false) ){
					@SuppressWarnings("unchecked")
					Map<String, ?> prefs_map = (Map<String, ?>) intent.getSerializableExtra("prefs");
					for(Map.Entry<String, ?> entry :  prefs_map.entrySet()){
						// The type is chosen by testing the value's class name text; a "user_name"
						// of "Free user" is never copied.
						if(entry.getValue().getClass().toString().contains("String") && !(entry.getKey().equals("user_name") && entry.getValue().toString().equals("Free user"))){
							prefs.putString(entry.getKey(), entry.getValue().toString());
						}
						if(entry.getValue().getClass().toString().contains("Integer")){
							prefs.putInt(entry.getKey(), Integer.parseInt(entry.getValue().toString()));
						}
						if(entry.getValue().getClass().toString().contains("Boolean")){
							prefs.putBoolean(entry.getKey(), Boolean.parseBoolean(entry.getValue().toString()));
						}
						if(entry.getValue().getClass().toString().contains("HashSet")){
							// Only HashSet values are written as string sets, cast without
							// checking their elements.
							prefs.putStringSet(entry.getKey(), (Set<String>) entry.getValue());
						}
					}
					prefs.putBoolean("transferred", true);
					prefs.apply();
					prefs.commit();
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// NEW_TASK is required because the activity is started from a receiver's context,
				// not an activity.
				Intent dialogIntent = new Intent(context, SettingsActivity.class);
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(dialogIntent);
			}
		}, 1900);
	}
}
