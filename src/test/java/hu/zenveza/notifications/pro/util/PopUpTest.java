/*
 * Drives the pop-up choice activities through one shared helper. Each pop-up is built and its
 * option row checked so that only the current choice is fully opaque. One option is then tapped.
 * The tap must store that option's tag in the default preferences, send a notification update
 * broadcast and finish the activity.
 */
package hu.zenveza.notifications.pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import hu.zenveza.notifications.pro.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopUpTest {
    /**
     * Default shared preferences of the test application; the pop-ups are expected to read and
     * write this same store.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Opens the pop-up, checks that only {@code shown} is opaque, then taps {@code tapped}. */
    private void choose(Class<? extends Activity> popUp, String key, String shown, String tapped) {
        Activity activity = Robolectric.buildActivity(popUp).setup().get();
        ViewGroup options = activity.findViewById(R.id.view);
        for (int i = 0; i < options.getChildCount(); i++) {
            // For every option, being the shown tag must coincide exactly with alpha 1, so all
            // other options must be dimmed.
            assertEquals(options.getChildAt(i).getTag().equals(shown), options.getChildAt(i).getAlpha() == 1f);
        }

        options.findViewWithTag(tapped).performClick();
        assertEquals(tapped, prefs.getString(key, null));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so other broadcasts sent before it do not affect the
        // test.
        assertEquals("hu.zenveza.notifications.UPDATE_NOTIFICATION", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carShowsDefaultAndSavesTappedChoice() {
        // With nothing saved under car, h is expected as the highlighted default, and tapping v
        // must replace it.
        choose(PopUpCar.class, "car", "h", "v");
    }

    @Test
    public void showShowsSavedChoiceAndSavesTappedOne() {
        // Committed synchronously before the activity is built, so the pop-up must highlight the
        // stored s rather than its default.
        prefs.edit().putString("show", "s").commit();
        choose(PopUpShow.class, "show", "s", "siw");
    }
}
