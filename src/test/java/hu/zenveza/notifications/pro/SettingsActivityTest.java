/*
 * Checks that the app's launcher entry opens SettingsActivity, and that its three phrase-list
 * settings are all WordListPreference items.
 */
package hu.zenveza.notifications.pro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import hu.zenveza.notifications.pro.util.WordListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void launcherIntentStartsSettingsWithWordLists() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolves the launcher's target class by name, so the test follows the manifest; the cast
		// on the next line fails if that target is not SettingsActivity.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		SettingsActivity activity = (SettingsActivity) Robolectric.buildActivity(start, launch).setup().get();

		// Each assertion uses the key as its message, so a failure names the setting that is
		// missing or has another preference type.
		for (String key : new String[] {"blocked_phrases", "blocked_phrases_case", "replacements"}) {
			assertTrue(key, activity.findPreference(key) instanceof WordListPreference);
		}
	}
}
