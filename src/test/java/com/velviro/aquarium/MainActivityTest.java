/*
 * Starts the activity under Robolectric and checks that the aquarium view is the first child of
 * the content area and that Core's shared state was loaded during creation.
 */
package com.velviro.aquarium;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsTheAquariumWithCoreLoaded() {
		ViewGroup content = Robolectric.setupActivity(MainActivity.class).findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof MainDrawView);
		assertNotNull(Core.background_bitmap);
		// Twelve matches the two groups of six that Core.init loads.
		assertEquals(12, Core.fly_bitmap_list.size());
		assertFalse(Core.flyItem_list.isEmpty());
		assertFalse(Core.bubbleItem_list.isEmpty());
	}
}
