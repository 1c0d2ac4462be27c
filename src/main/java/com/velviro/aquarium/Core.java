/*
 * Loads the aquarium's shared images and scatters its swimmers and bubbles at random spots on the
 * screen, keeping everything in static fields that other code reads directly. init must run before
 * any of these fields is read, and calling it again replaces every bitmap and list with new ones.
 */
package com.velviro.aquarium;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class Core {

	static Bitmap background_bitmap;
	static Bitmap bubble_bitmap;
	/**
	 * Twelve bitmaps in two groups of six, where group g, frame f sits at index g * 6 + f.
	 */
	static List<Bitmap> fly_bitmap_list;
	static List<FlyItem> flyItem_list;
	static List<BubbleItem> bubbleItem_list;

	static class FlyItem {
		float x, y;
		int width, height, dirSetha, type, bmIdx, bmLength;
	}

	static class BubbleItem {
		float x, y, radius;
	}

	static void init(Context context) {
		Resources res = context.getResources();
		Random random = new Random();
		int screenWidth = res.getDisplayMetrics().widthPixels;
		int screenHeight = res.getDisplayMetrics().heightPixels;

		background_bitmap = BitmapFactory.decodeResource(res, R.drawable.background);
		bubble_bitmap = BitmapFactory.decodeResource(res, R.drawable.bubble);
		fly_bitmap_list = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			// Builds the names fly0_0 to fly0_5 for i 0 to 5 and fly1_0 to fly1_5 for i 6 to 11;
			// for example, i 8 gives fly1_2.
			int id = res.getIdentifier("fly" + i / 6 + "_" + i % 6, "drawable", context.getPackageName());
			fly_bitmap_list.add(BitmapFactory.decodeResource(res, id));
		}

		flyItem_list = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			FlyItem flyItem = new FlyItem();
			// Types alternate 0, 1, 0, 1, so even-indexed items use group 0 and odd-indexed items
			// use group 1.
			flyItem.type = i % 2;
			flyItem.bmLength = 3;
			flyItem.bmIdx = random.nextInt(flyItem.bmLength);
			// Only the first three frames of a group can be picked here; for example, type 1 with
			// bmIdx 2 reads index 8.
			Bitmap bitmap = fly_bitmap_list.get(flyItem.type * 6 + flyItem.bmIdx);
			flyItem.width = bitmap.getWidth();
			flyItem.height = bitmap.getHeight();
			// nextInt needs a positive bound, so a zero screen width or height throws here.
			flyItem.x = random.nextInt(screenWidth);
			flyItem.y = random.nextInt(screenHeight);
			flyItem.dirSetha = random.nextInt(360);
			flyItem_list.add(flyItem);
		}

		bubbleItem_list = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			BubbleItem bubbleItem = new BubbleItem();
			bubbleItem.x = random.nextInt(screenWidth);
			bubbleItem.y = random.nextInt(screenHeight);
			// The radius falls between 10 and 39.
			bubbleItem.radius = 10 + random.nextInt(30);
			bubbleItem_list.add(bubbleItem);
		}
	}
}
