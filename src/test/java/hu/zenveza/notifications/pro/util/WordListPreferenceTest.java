/*
 * Tests the phrase-list dialog behind each list setting of SettingsActivity. open clicks a
 * preference and keeps its AlertDialog. Helpers read the listPhrases rows, type into fields and
 * press buttons, and saved reads the string set stored under a key. Edits stay inside the dialog
 * until the positive button saves them.
 */
package hu.zenveza.notifications.pro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.zenveza.notifications.pro.R;
import hu.zenveza.notifications.pro.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordListPreferenceTest {
    /**
     * Each test instance gets a fresh activity, and each test opens its dialogs from that
     * activity's preferences.
     */
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private AlertDialog dialog;

    private void open(String key) {
        WordListPreference preference = (WordListPreference) activity.findPreference(key);
        // Clicking through the preference screen shows the dialog, which getDialog then returns.
        preference.performClick(activity.getPreferenceScreen());
        dialog = (AlertDialog) preference.getDialog();
    }

    private TextView view(int id) {
        return dialog.findViewById(id);
    }

    private List<String> rows() {
        ListView list = dialog.findViewById(R.id.listPhrases);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are read through the adapter, and the cast expects the list to hold plain
            // strings.
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * Simulates a tap on the row showing phrase; its position comes from the current rows, so it
     * must be read again after each change.
     */
    private void tapRow(String phrase) {
        ((ListView) dialog.findViewById(R.id.listPhrases)).performItemClick(null, rows().indexOf(phrase), 0);
    }

    private void type(String phrase, int button) {
        view(R.id.etPhrase).setText(phrase);
        dialog.findViewById(button).performClick();
    }

    private Set<String> saved(String key) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getStringSet(key, null);
    }

    private static Set<String> set(String... phrases) {
        return new HashSet<>(Arrays.asList(phrases));
    }

    @Test
    public void plainListAddsMovesDeletesAndSaves() {
        open("blocked_phrases");
        // Starts with two default phrases; the comparison uses sets, so row order is not checked.
        assertEquals(set("USB debugging connected", "Charging"), new HashSet<>(rows()));
        type("a", R.id.addButton);
        type("b", R.id.addButton);
        type("c", R.id.addButton);

        // Trace: a, b and c are added. Tapping a moves it out of the list into the field, and
        // delete then discards it. Typing b and pressing delete removes b and empties the field,
        // leaving the defaults plus c.
        tapRow("a");
        assertEquals("a", view(R.id.etPhrase).getText().toString());
        assertFalse(rows().contains("a"));
        dialog.findViewById(R.id.deleteButton).performClick();
        type("b", R.id.deleteButton);
        assertEquals("", view(R.id.etPhrase).getText().toString());

        // Only the positive button writes the list to preferences and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(set("USB debugging connected", "Charging", "c"), saved("blocked_phrases"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void replaceListSavesSearchArrowReplaceAndSplitsItBack() {
        open("replacements");
        // The replace list shows a second field, replaceText, so each entry has a search part and
        // a replace part.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.replaceText).getVisibility());
        view(R.id.searchText).setText("a");
        view(R.id.etPhrase).setText("b");
        // Saving with text still in the fields and no add click stores it anyway: search a and
        // replace b become the single entry a→b.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(set("a→b"), saved("replacements"));

        // Reopening reads the saved set back; tapping a→b splits it at the arrow into searchText a
        // and etPhrase b.
        open("replacements");
        tapRow("a→b");
        assertEquals("a", view(R.id.searchText).getText().toString());
        assertEquals("b", view(R.id.etPhrase).getText().toString());
    }

    @Test
    public void caseListShowsItsNoteAndNoDefaults() {
        open("blocked_phrases_case");
        // The case-sensitive list shows its own note in instructions, hides the replace field and
        // starts with no default rows.
        assertEquals(activity.getString(R.string.pref_case_note2), view(R.id.instructions).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.replaceText).getVisibility());
        assertEquals(0, rows().size());
    }
}
