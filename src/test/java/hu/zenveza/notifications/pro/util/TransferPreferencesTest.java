/*
 * Tests the receiver that imports preferences from the free version. A broadcast carries them as a
 * HashMap extra named prefs. The receiver copies the accepted entries into the default preferences
 * and sets a transferred flag. After a delay it opens SettingsActivity in a new task. A second
 * broadcast must still open settings but leave the values from the first copy untouched, and a
 * null intent must do nothing at all.
 */
package hu.zenveza.notifications.pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import hu.zenveza.notifications.pro.SettingsActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferPreferencesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Explicit component, so the test broadcast reaches TransferPreferences directly without
     * needing an intent filter.
     */
    private final ComponentName receiver = new ComponentName(app, TransferPreferences.class);

    /** Sends the free version's preferences as it does, waits 1.9 s and returns the activity started. */
    private Intent transfer(HashMap<String, Object> freePrefs) {
        app.sendBroadcast(new Intent().setComponent(receiver).putExtra("prefs", freePrefs));
        // Advances the main looper clock by 1.9 s so that delayed work posted by the receiver runs
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void copiesFreePreferencesOnceAndOpensSettings() throws Exception {
        HashMap<String, Object> freePrefs = new HashMap<>();
        freePrefs.put("car", "v");
        freePrefs.put("count", 3);
        freePrefs.put("sound", true);
        freePrefs.put("words", new HashSet<>(Arrays.asList("a", "b")));
        freePrefs.put("user_name", "Free user");

        Intent started = transfer(freePrefs);
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // Masks the flags so other flags on the intent don't matter; starting an activity from a
        // receiver context needs FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("v", prefs.getString("car", null));
        assertEquals(3, prefs.getInt("count", 0));
        assertTrue(prefs.getBoolean("sound", false));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), prefs.getStringSet("words", null));
        // user_name is sent but must not be copied, so the receiver copies only some of the keys
        // it gets.
        assertFalse(prefs.contains("user_name"));
        assertTrue(prefs.getBoolean("transferred", false));

        // Changed values for a second transfer; since transferred is now true, car must stay v and
        // count must stay 3.
        freePrefs.put("car", "h");
        freePrefs.put("count", 4);
        assertEquals(SettingsActivity.class.getName(), transfer(freePrefs).getComponent().getClassName());
        assertEquals("v", prefs.getString("car", null));
        assertEquals(3, prefs.getInt("count", 0));
    }

    @Test
    public void nullIntentDoesNothing() {
        // Calls onReceive directly, because a broadcast cannot be sent with a null intent.
        new TransferPreferences().onReceive(app, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs.contains("transferred"));
    }

    @Test
    public void manifestRegistersExportedReceiver() throws Exception {
        // The receiver must be exported for a broadcast from the free app, a separate package, to
        // reach it.
        assertTrue(app.getPackageManager().getReceiverInfo(receiver, 0).exported);
    }
}
