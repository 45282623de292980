/*
 * Activity that only shows the computation layout on creation, with no state or logic of its own.
 */
package com.selririo.timecardlite;

import android.app.Activity;
import android.os.Bundle;

public class computationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.computation_activity);
	}
}
