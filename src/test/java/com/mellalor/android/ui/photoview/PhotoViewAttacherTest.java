package com.mellalor.android.ui.photoview;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoViewAttacherTest {
	private PhotoView view;
	private PhotoViewAttacher attacher;
	private long downTime;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PhotoView(activity);
		activity.setContentView(view, new ViewGroup.LayoutParams(400, 400));
		view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		ShadowLooper.idleMainLooper();
		attacher = view.getAttacher();
		// The 200x100 bitmap is fitted into the 400x400 view: doubled and centred.
		assertRect(0, 100, 400, 300);
	}

	private void assertRect(float left, float top, float right, float bottom) {
		RectF r = attacher.getDisplayRect();
		assertArrayEquals(new float[] {left, top, right, bottom}, new float[] {r.left, r.top, r.right, r.bottom}, 0.01f);
	}

	/** Lets dt ms pass on the main looper, then dispatches one event; xy holds the pointers from id firstId on. */
	private void touch(int dt, int action, int firstId, float... xy) {
		ShadowLooper.idleMainLooper(dt, TimeUnit.MILLISECONDS);
		long now = SystemClock.uptimeMillis();
		if (action == ACTION_DOWN) {
			downTime = now;
		}
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void doubleTap(float x, float y) {
		touch(10, ACTION_DOWN, 0, x, y);
		touch(50, ACTION_UP, 0, x, y);
		touch(50, ACTION_DOWN, 0, x, y);
		touch(50, ACTION_UP, 0, x, y);
	}

	/** AnimatedZoomRunner reads System.currentTimeMillis, which Robolectric leaves real: real time must pass. */
	private void awaitScale(float scale) throws InterruptedException {
		for (int i = 0; i < 200 && Math.abs(attacher.getScale() - scale) > 0.001f; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		assertEquals(scale, attacher.getScale(), 0.001f);
	}

	@Test
	public void pinchScalesUpToMaxThenTheFingerLeftDrags() {
		touch(10, ACTION_DOWN, 0, 150, 200);
		touch(10, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), 0, 150, 200, 250, 200);
		touch(10, ACTION_MOVE, 0, 100, 200, 300, 200);
		touch(10, ACTION_MOVE, 0, 50, 200, 350, 200);
		// span 200 -> 300 around x = 200
		assertEquals(1.5f, attacher.getScale(), 0.01f);
		touch(10, ACTION_MOVE, 0, -150, 200, 550, 200);
		assertEquals(PhotoViewAttacher.MAX_SCALE, attacher.getScale(), 0.001f);
		RectF zoomed = attacher.getDisplayRect();
		assertEquals(1200, zoomed.width(), 0.5f);

		// The active finger lifts; the other one drags on from where it is, without a jump.
		touch(10, ACTION_POINTER_UP, 0, -150, 200, 550, 200);
		touch(10, ACTION_MOVE, 1, 500, 200);
		assertEquals(zoomed.left - 50, attacher.getDisplayRect().left, 0.5f);
		assertEquals(PhotoViewAttacher.MAX_SCALE, attacher.getScale(), 0.001f);
	}

	@Test
	public void doubleTapZoomsAnimatedThenDragAndFlingPanWithinBounds() throws Exception {
		final List<RectF> reported = new ArrayList<>();
		attacher.setOnMatrixChangeListener(reported::add);
		doubleTap(200, 200);
		awaitScale(PhotoViewAttacher.MID_SCALE);
		assertRect(-200, 0, 600, 400);

		touch(10, ACTION_DOWN, 0, 300, 200);
		touch(10, ACTION_MOVE, 0, 250, 200);
		touch(10, ACTION_MOVE, 0, 200, 200);
		touch(10, ACTION_MOVE, 0, 150, 200);
		assertRect(-350, 0, 450, 400);
		touch(10, ACTION_UP, 0, 150, 200);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The fling carries the image on up to its right edge, and no further.
		assertRect(-400, 0, 400, 400);
		assertEquals(attacher.getDisplayRect(), reported.get(reported.size() - 1));

		doubleTap(100, 100);
		awaitScale(1f);
		assertRect(0, 100, 400, 300);
	}

	@Test
	public void longPressReachesListenerUnlessItFollowsADoubleTap() throws Exception {
		final int[] longClicks = {0};
		final float[] taps = new float[4];
		view.setOnLongClickListener(v -> ++longClicks[0] > 0);
		attacher.setOnViewTapListener((v, x, y) -> { taps[0] = x; taps[1] = y; });
		attacher.setOnPhotoTapListener((v, x, y) -> { taps[2] = x; taps[3] = y; });

		touch(10, ACTION_DOWN, 0, 100, 150);
		touch(600, ACTION_UP, 0, 100, 150);
		assertEquals(1, longClicks[0]);

		// A double tap held down: zoom, but no long click.
		touch(400, ACTION_DOWN, 0, 200, 200);
		touch(50, ACTION_UP, 0, 200, 200);
		touch(50, ACTION_DOWN, 0, 200, 200);
		touch(600, ACTION_UP, 0, 200, 200);
		assertEquals(1, longClicks[0]);
		awaitScale(PhotoViewAttacher.MID_SCALE);

		// The next gesture starts afresh.
		touch(400, ACTION_DOWN, 0, 200, 200);
		touch(600, ACTION_UP, 0, 200, 200);
		assertEquals(2, longClicks[0]);

		// A single tap: view coordinates, and the place on the photo as fractions (rect -200,0,600,400).
		touch(400, ACTION_DOWN, 0, 100, 300);
		touch(50, ACTION_UP, 0, 100, 300);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertArrayEquals(new float[] {100, 300, 0.375f, 0.75f}, taps, 0.001f);
	}
}
