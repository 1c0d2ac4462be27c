/*
 * Fills the shared Core state before the drawing view is built and set as the whole screen.
 */
package com.velviro.aquarium;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Core.init(this);
		setContentView(new MainDrawView(this));
	}
}
