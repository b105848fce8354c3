/*
 * A dialog preference that edits a string set stored under its key, shown as a list with an input
 * line plus add and delete buttons. Loading happens when the dialog view is bound: the stored set,
 * or a default array, is copied into a list backing the adapter. Tapping an item moves it into the
 * inputs for editing. The positive button is rerouted to onClick, which adds any pending input,
 * writes the whole list as a set and then dismisses. When maxCount is above 1, each entry is a
 * search and replacement pair joined by an arrow.
 */
package hu.zenveza.notifications.pro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hu.zenveza.notifications.pro.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WordListPreference extends DialogPreference implements View.OnClickListener, ListView.OnItemClickListener {
    private ArrayList<String> phrases;

    private EditText searchInput;
    private EditText phraseInput;
    private ListView phraseList;
    private ImageButton addButton;
    private ImageButton deleteButton;
    private ArrayAdapter<String> adapter;

    private LinearLayout replaceContainer;
    private TextView messageView;

    /**
     * Above 1 turns on the search/replace pair; 0 swaps in other instructions; 1, the default,
     * keeps a single phrase field.
     */
    private int maxCount;
    private int defaultResId;

    private Context context;
    private String className = this.getClass().getSimpleName();

    public WordListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDialogLayoutResource(R.layout.phraselist);

        maxCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 1);
        // The array resource named by the android defaultValue attribute; pref_msg_default is used
        // when it is absent.
        defaultResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "defaultValue", R.array.pref_msg_default);

    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);

        addButton = v.findViewById(R.id.addButton);
        addButton.setOnClickListener(this);
        deleteButton = v.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(this);

        messageView = v.findViewById(R.id.dialogMessage);
        messageView.setText(getDialogMessage());

        replaceContainer = v.findViewById(R.id.replaceText);

        // searchInput is only looked up here, and currentPhrase and setPhrase use it only in the
        // same maxCount > 1 case.
        if(maxCount > 1){
            replaceContainer.setVisibility(View.VISIBLE);
            searchInput = v.findViewById(R.id.searchText);
        } else if (maxCount == 0) {
            ((TextView) v.findViewById(R.id.instructions)).setText(R.string.pref_case_note2);
        }
        phraseList = v.findViewById(R.id.listPhrases);
        phraseInput = v.findViewById(R.id.etPhrase);


        Set<String> defaultValues = new HashSet<String>();

        // When the resource is pref_msg_default, the fallback set stays empty rather than loading
        // that array.
        if(defaultResId != R.array.pref_msg_default){
            String[] defaultPhrases = context.getResources().getStringArray(defaultResId);
            for(String defaultPhrase : defaultPhrases){
                defaultValues.add(defaultPhrase);
            }
        }

        SharedPreferences settings = getSharedPreferences();
        // The set is copied into a list because the adapter edits and redraws this list directly;
        // order follows set iteration.
        phrases= new ArrayList<String>(settings.getStringSet(getKey(), defaultValues));

        adapter = new ArrayAdapter<String>(getContext(), R.layout.phraselistitem, phrases);
        phraseList.setAdapter(adapter);
        phraseList.setOnItemClickListener(this);

    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
    }

    @Override
    public void showDialog(Bundle state) {
        super.showDialog(state);

        // Replacing the button's listener stops the dialog's automatic dismiss, so onClick below
        // saves and closes it.
        Button positiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(this);
    }

    /**
     * With search "a" and phrase "b" the result is "a→b"; with both empty it is "", so an empty
     * pair is never added.
     */
    String currentPhrase(){
        if(maxCount > 1) {
            if( searchInput.getText().toString().isEmpty() && phraseInput.getText().toString().isEmpty()){
                return "";
            } else {
                return  searchInput.getText().toString() + "→" + phraseInput.getText().toString();
            }
        } else {
            return  phraseInput.getText().toString();
        }
    }

    /**
     * A limit of -1 keeps trailing empty parts, so "a→" fills "a" and "". Items without an arrow
     * clear both fields.
     */
    void setPhrase(String item){
        if(maxCount > 1){
            if(item.contains("→")) {
                String[] split= item.split("→", -1);
                try {
                    searchInput.setText(split[0]);
                    phraseInput.setText(split[1]);
                }catch (Exception e) {e.printStackTrace();}
            } else {
                searchInput.setText("");
                phraseInput.setText("");
            }
        } else {
            phraseInput.setText(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Only an entry equal to the current input text is deleted, and only its first occurrence.
        if(v.getId() == R.id.deleteButton){
            if(phrases.contains(currentPhrase())){
                phrases.remove(phrases.indexOf(currentPhrase()));
                adapter.notifyDataSetChanged();
            }
            setPhrase("");
        } else if (v.getId() == R.id.addButton){
            // Empty input and exact duplicates are ignored, so the list holds no repeats of added
            // text.
            if(!currentPhrase().isEmpty() && !phrases.contains(currentPhrase())){
                phrases.add(currentPhrase());
                adapter.notifyDataSetChanged();
            }
            setPhrase("");
        } else {
            // This branch handles the positive button; typed but unadded text is kept before the
            // list is stored.
            if( shouldPersist()){
                if(!currentPhrase().isEmpty() && !phrases.contains(currentPhrase())){
                    phrases.add(currentPhrase()); adapter.notifyDataSetChanged();
                }
                SharedPreferences.Editor editor= getEditor();
                // Storing as a HashSet drops any duplicates and does not keep list order.
                editor.putStringSet(getKey(), new HashSet<String>(phrases));
                editor.commit();
                editor.apply();
                // Change listeners are handed 0, not the saved set.
                callChangeListener(0);
            }
            ((AlertDialog) getDialog()).dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Input not yet in the list is held so that loading the tapped item does not lose it.
        String tempvalue=null;
        if(!currentPhrase().isEmpty() && !phrases.contains(currentPhrase())){
            tempvalue= currentPhrase();
        }
        setPhrase(phrases.get(position));
        // The tapped entry leaves the list while it is edited, and the held input is appended at
        // the end; with ["x","y"] and input "z", tapping "x" gives ["y","z"].
        phrases.remove(position);
        if(tempvalue!=null) {
            phrases.add(tempvalue);
        }
        adapter.notifyDataSetChanged();
    }
}
