/*
 * Runs MainDrawView against a fake SurfaceHolder that hands out a canvas over a 200 by 100 bitmap.
 * The tests then check drawn pixels, lock and post counts, and whether the drawing thread is alive
 * across surface and focus changes. Each test waits on the counters rather than on a fixed number
 * of frames.
 */
package com.velviro.aquarium;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainDrawViewTest {

	private final Bitmap target = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(target);
	private final AtomicInteger locks = new AtomicInteger();
	private final AtomicInteger posts = new AtomicInteger();
	private final MainDrawView view = new MainDrawView(RuntimeEnvironment.getApplication());

	// Hands out the given canvas; counts locks and posts.
	private SurfaceHolder holder(Canvas given) {
		return (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SurfaceHolder.class},
				(proxy, method, args) -> {
					if (method.getName().equals("unlockCanvasAndPost")) {
						posts.incrementAndGet();
					}
					// Each lockCanvas call is counted and returns the given canvas, while every
					// other method returns null.
					return method.getName().equals("lockCanvas") && locks.incrementAndGet() > 0 ? given : null;
				});
	}

	private void runUntil(AtomicInteger counter, SurfaceHolder holder) throws Exception {
		view.surfaceCreated(holder);
		// Polls every 10 ms for up to 500 rounds, about five seconds, until the counter reaches
		// three, and fails if it never does.
		for (int i = 0; counter.get() < 3; i++) {
			assertTrue(i < 500);
			Thread.sleep(10);
		}
		view.surfaceDestroyed(holder);
	}

	private SurfaceHolder startPaused() throws Exception {
		SurfaceHolder holder = holder(canvas);
		view.surfaceCreated(holder);
		Thread.sleep(100);
		view.onWindowFocusChanged(false);
		// The 100 ms sleep above lets drawing start, and this 500 ms sleep lets any frame already
		// in flight finish before callers compare counts.
		Thread.sleep(500);
		return holder;
	}

	@Test
	public void drawsBackgroundFishAndBubbles() throws Exception {
		Core.init(RuntimeEnvironment.getApplication());
		// Fish 1 and 3 are of type 1, 48 by 24.
		Core.FlyItem up = Core.flyItem_list.get(1), down = Core.flyItem_list.get(3);
		up.x = 50;
		down.x = 130;
		up.y = down.y = 50;
		up.dirSetha = 270;
		down.dirSetha = 90;
		// Only these two fish are left, so randomly placed fish cannot cover the sampled pixels.
		Core.flyItem_list = Arrays.asList(up, down);
		Core.BubbleItem bubbleItem = Core.bubbleItem_list.get(0);
		bubbleItem.x = 180;
		bubbleItem.y = 20;
		bubbleItem.radius = 20;
		Core.bubbleItem_list = Arrays.asList(bubbleItem);
		runUntil(posts, holder(canvas));

		assertEquals(Color.rgb(20, 60, 120), target.getPixel(180, 33));
		// Rotated upright
		assertEquals(Color.rgb(220, 20, 60), target.getPixel(50, 68));
		assertEquals(Color.rgb(40, 200, 60), target.getPixel(130, 68));
		assertEquals(Color.rgb(200, 240, 255), target.getPixel(180, 20));

		// With the background and the fish list cleared, a frame must still draw the bubble while
		// the corner pixel stays transparent.
		Core.background_bitmap = null;
		Core.flyItem_list = null;
		target.eraseColor(0);
		posts.set(0);
		runUntil(posts, holder(canvas));
		assertEquals(0, target.getPixel(5, 95));
		assertEquals(Color.rgb(200, 240, 255), target.getPixel(180, 20));
	}

	@Test
	public void nullCanvasIsNotPostedAndAFailingFrameKeepsTheThread() throws Exception {
		// A null canvas must never be posted, and reaching three locks shows the thread keeps
		// trying.
		runUntil(locks, holder(null));
		assertEquals(0, posts.get());
		Core.init(RuntimeEnvironment.getApplication());
		Core.flyItem_list.get(0).type = 5; // no bitmaps: each frame throws
		// Waiting for three posts shows the thread outlives the exception and still posts the
		// canvas.
		runUntil(posts, holder(canvas));
	}

	@Test
	public void pauseStopsDrawingUntilFocusReturns() throws Exception {
		startPaused();
		int locked = locks.get();
		Thread.sleep(300);
		// An unchanged lock count over 300 ms shows the paused thread draws nothing.
		assertEquals(locked, locks.get());
		view.onWindowFocusChanged(true);
		Thread.sleep(300);
		assertTrue(locks.get() > locked);
		// Stops the drawing thread, since this test never destroys the surface.
		view.getThread().setRunning(false);
	}

	@Test
	public void surfaceDestroyedAfterPauseEndsTheThreadAndCreatedStartsANewOne() throws Exception {
		SurfaceHolder holder = startPaused();
		Thread old = view.getThread();
		// surfaceDestroyed runs on its own thread with a five-second join, so a hang while paused
		// fails the assert instead of blocking the test.
		Thread destroy = new Thread(() -> view.surfaceDestroyed(holder));
		destroy.start();
		destroy.join(5000);
		assertFalse(destroy.isAlive() || old.isAlive());
		view.surfaceCreated(holder);
		// A new surface must get a new live thread rather than reuse the finished one.
		assertNotSame(old, view.getThread());
		assertTrue(view.getThread().isAlive());
		view.surfaceDestroyed(holder);
	}
}
