/*
 * Activity that only runs the base onCreate and sets no content view.
 */
package me.elverex.ui.fragment.elverex;

import android.app.Activity;
import android.os.Bundle;

public class ElverexClusterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
