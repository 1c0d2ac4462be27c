/*
 * Draws an aquarium scene on a SurfaceView from a dedicated thread: the surface callbacks create,
 * start and stop that thread, and window focus pauses or resumes it. Each frame locks the canvas,
 * paints a full-screen background, then each fly item rotated by its angle, then each bubble,
 * reading shared static state from Core, and posts the canvas. The thread exists only from
 * surfaceCreated onward, so the other callbacks check it for null.
 */
package com.velviro.aquarium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class MainDrawView extends SurfaceView implements SurfaceHolder.Callback {

	private MainDrawThread thread;

	public MainDrawView(Context context) {
		super(context);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	public MainDrawThread getThread() {
		return thread;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Losing focus only sets the pause flag; regaining focus calls setRunning(true), which
		// also clears that flag.
		if (thread != null)
			if (!hasWindowFocus)
				thread.pause();
			else
				thread.setRunning(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (thread != null)
			thread.setSurfaceSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is built each time the surface appears, since a Java Thread cannot be
		// started twice.
		thread = new MainDrawThread(holder);
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (thread != null) {
			boolean retry = true;
			// Clearing mRun lets run() leave its loop, and join then blocks until it has, so no
			// frame is drawn after this callback returns.
			thread.setRunning(false);
			// An interruption is ignored and join is retried until the thread has ended.
			while (retry) {
				try {
					thread.join();
					retry = false;
				} catch (InterruptedException e) {
					// retry
				}
			}
		}
	}

	class MainDrawThread extends Thread {

		private SurfaceHolder mSurfaceHolder;
		private volatile boolean mRun;
		private volatile boolean isPaused;

		public MainDrawThread(SurfaceHolder surfaceHolder) {
			mSurfaceHolder = surfaceHolder;
		}

		@Override
		public void run() {
			// mRun and isPaused are volatile, written from the UI thread; while paused this
			// loop keeps spinning without drawing or sleeping.
			while (mRun) {
				if (!isPaused) {
					Canvas c = null;
					try {
						// lockCanvas can return null; doDraw then draws nothing, and the finally
						// block posts only a canvas that was actually locked.
						c = mSurfaceHolder.lockCanvas(null);
						synchronized (mSurfaceHolder) {
							doDraw(c);
						}
					} finally {
						if (c != null) {
							mSurfaceHolder.unlockCanvasAndPost(c);
						}
					}
				}
			}
		}

		public void pause() {
			isPaused = true;
		}

		public void setRunning(boolean b) {
			// Every call clears the pause flag, so setRunning(true) also resumes a paused loop.
			isPaused = false;
			mRun = b;
		}

		public void setSurfaceSize(int width, int height) {
		}

		private void doDraw(Canvas canvas) {
			// Any exception skips the rest of this frame's layers; run() still posts the canvas.
			try {
				if (canvas != null) {
					drawBackground(canvas);
					drawFly(canvas);
					drawBubble(canvas);
				}
			} catch (Exception e) {
			}
		}

		private void drawBubble(Canvas canvas) {
			if (Core.bubbleItem_list == null) {
				return;
			}
			RectF rect = new RectF();
			for (int i = 0; i < Core.bubbleItem_list.size(); i++) {
				Core.BubbleItem b = Core.bubbleItem_list.get(i);
				// The square's side equals the radius, centred on the bubble: radius 20 at (100,
				// 50) gives left 90, right 110, top 40, bottom 60.
				rect.top = b.y - b.radius / 2f;
				rect.bottom = b.y + b.radius / 2f;
				rect.left = b.x - b.radius / 2f;
				rect.right = b.x + b.radius / 2f;
				canvas.drawBitmap(Core.bubble_bitmap, null, rect, null);
			}
		}

		private void drawFly(Canvas canvas) {
			if (Core.flyItem_list == null) {
				return;
			}

			RectF rect = new RectF();
			for (int i = 0; i < Core.flyItem_list.size(); i++) {
				Core.FlyItem flyItem = Core.flyItem_list.get(i);
				Bitmap bitmap;
				// 按朝向选择图片组
				if (flyItem.dirSetha > 180) {
					bitmap = Core.fly_bitmap_list.get(flyItem.type * 6 + flyItem.bmIdx);
				} else {
					bitmap = Core.fly_bitmap_list.get(flyItem.type * 6 + flyItem.bmIdx + flyItem.bmLength);
				}

				// 设置位置
				rect.top = flyItem.y - flyItem.height / 2f;
				rect.bottom = flyItem.y + flyItem.height / 2f;
				rect.left = flyItem.x - flyItem.width / 2f;
				rect.right = flyItem.x + flyItem.width / 2f;
				// 正式绘制旋转图片
				canvas.save();
				canvas.rotate(flyItem.dirSetha, rect.centerX(), rect.centerY());
				canvas.drawBitmap(bitmap, null, rect, null);
				canvas.restore();
			}
		}

		private void drawBackground(Canvas canvas) {
			if (Core.background_bitmap == null) {
				return;
			}

			RectF rect = new RectF();
			int canvasHeight = canvas.getHeight();
			int canvasWidth = canvas.getWidth();
			rect.top = 0;
			// The background is stretched to the canvas size whatever its aspect ratio.
			rect.bottom = canvasHeight;
			rect.left = 0;
			rect.right = canvasWidth;
			// 设置位置为全屏
			canvas.drawBitmap(Core.background_bitmap, null, rect, null);
		}


	}

}
