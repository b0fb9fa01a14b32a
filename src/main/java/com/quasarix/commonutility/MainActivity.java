/*
 * Activity that adds nothing to the superclass's onCreate; returning true from the menu callback
 * shows an options menu with no items.
 */
package com.quasarix.commonutility;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
