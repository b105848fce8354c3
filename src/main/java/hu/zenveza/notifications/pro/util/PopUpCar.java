/*
 * Shows a picker whose child views are tagged with choice strings, and marks the stored "car"
 * choice by making it fully opaque. Tapping a child saves its tag, broadcasts a
 * notification-update action and closes the picker.
 */
package hu.zenveza.notifications.pro.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import hu.zenveza.notifications.pro.R;

public class PopUpCar extends Activity {
	
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The preferences are read before layout so the loop below can highlight the stored
		// choice; "h" is used when nothing is stored.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_car);
		ViewGroup linearLayout = findViewById(R.id.view);

		// Every child whose tag matches the stored value gets alpha 1.
		for (int x=0; x<linearLayout.getChildCount(); x++){
			View v = linearLayout.getChildAt(x);
			if(v.getTag().equals(prefs.getString("car", "h"))){
				linearLayout.getChildAt(x).setAlpha(1f);
			}
		}
	}

	/**
	 * The tapped view's tag becomes the new "car" value, and the update broadcast lets listeners
	 * redraw.
	 */
	public void ActionClick(View v) {
		String car = (String)v.getTag();
		prefs.edit().putString("car", car).apply();

		Intent updateIntent = new Intent("hu.zenveza.notifications.UPDATE_NOTIFICATION");
		this.sendBroadcast(updateIntent);

		finish();
	}
}
