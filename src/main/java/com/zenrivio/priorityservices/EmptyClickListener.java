/*
 * Click listener that ignores every tap.
 */
package com.zenrivio.priorityservices;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// do nothing
	}

}
