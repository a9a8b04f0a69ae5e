package com.mellalor.android.ui.photoview;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mellalor.android.R;
import com.mellalor.android.ui.AppTestBase;
import com.mellalor.android.ui.ZoomImageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The gestures on ZoomImageActivity, showing a 640x320 image of the stand-in site.
 */
public class PhotoViewAttacherTest extends AppTestBase {
	private PhotoView view;
	private PhotoViewAttacher attacher;
	private long downTime;

	@Before
	public void showImage() throws Exception {
		Intent intent = new Intent().putExtra("IMG_URL", site.url() + "/img/301_640x320.png");
		view = (PhotoView) Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get()
				.findViewById(R.id.zoom_image);
		waitFor(() -> view.getDrawable() != null);
		attacher = view.getAttacher();
		// The image is fitted into the 320x422 view: halved and centred.
		assertRect(0, 131, 320, 291);
	}

	private void assertRect(float left, float top, float right, float bottom) {
		RectF r = attacher.getDisplayRect();
		// A half-pixel tolerance absorbs float rounding in the matrix.
		assertArrayEquals(new float[] {left, top, right, bottom}, new float[] {r.left, r.top, r.right, r.bottom}, 0.5f);
	}

	/** Lets dt ms pass on the main looper, then dispatches one event; xy holds the pointers from id firstId on. */
	private void touch(int dt, int action, int firstId, float... xy) {
		// Idling moves Robolectric's clock, so dt also sets the event times the gesture detectors
		// see.
		ShadowLooper.idleMainLooper(dt, TimeUnit.MILLISECONDS);
		long now = SystemClock.uptimeMillis();
		if (action == ACTION_DOWN) {
			// Every event up to the next ACTION_DOWN carries this down time.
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
		// No meta or button state, precision 1, and device, edge flags, source and flags all 0.
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(ev);
		// The event goes back to the pool and must not be touched after this.
		ev.recycle();
	}

	/** One finger down at (x, 211), through each of xs 10 ms apart, and up at the last one. */
	private void swipe(float x, float... xs) {
		touch(10, ACTION_DOWN, 0, x, 211);
		for (float to : xs) {
			touch(10, ACTION_MOVE, 0, to, 211);
		}
		touch(10, ACTION_UP, 0, xs[xs.length - 1], 211);
	}

	/** Two fingers 100 apart around x = 100 on the middle line, then spread to each of spans around it. */
	private void pinch(int... spans) {
		touch(10, ACTION_DOWN, 0, 50, 211);
		// Pointer index 1 goes into the action's index bits. The event carries both fingers, ids 0
		// and 1.
		touch(10, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 0, 50, 211, 150, 211);
		for (int span : spans) {
			spread(span);
		}
	}

	private void spread(int span) {
		// A span of 300 puts the fingers at 50 and 250. Odd spans lose half a pixel to integer
		// division.
		touch(10, ACTION_MOVE, 0, 100 - span / 2, 211, 100 + span / 2, 211);
	}

	private void doubleTap(float x, float y) {
		touch(10, ACTION_DOWN, 0, x, y);
		// The 50 ms gaps keep the second tap within the platform's double-tap timeout.
		touch(50, ACTION_UP, 0, x, y);
		touch(50, ACTION_DOWN, 0, x, y);
		touch(50, ACTION_UP, 0, x, y);
	}

	/** AnimatedZoomRunner reads System.currentTimeMillis, which Robolectric leaves real: real time must pass. */
	private void awaitScale(float scale) throws InterruptedException {
		// At most 200 rounds, at least 2 s of real time, before the assertion fails.
		for (int i = 0; i < 200 && Math.abs(attacher.getScale() - scale) > 0.001f; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		assertEquals(scale, attacher.getScale(), 0.001f);
	}

	@Test
	public void pinchZoomsAroundItsFocusUpToTheMaximum() {
		// The scale starts at a span of 200; 200 -> 300 scales by 1.5, and x = 100 stays put.
		pinch(200, 300);
		assertEquals(1.5f, attacher.getScale(), 0.001f);
		// Scaled around (100, 211): left 100 - 100 * 1.5 = -50, right 100 + 220 * 1.5 = 430, top
		// 211 - 80 * 1.5 = 91.
		assertRect(-50, 91, 430, 331);
		// A span of 900 asks for 4.5 times, past the maximum. The resulting rect, 960 wide, is
		// three times the fitted 320.
		spread(900);
		assertEquals(PhotoViewAttacher.MAX_SCALE, attacher.getScale(), 0.001f);
		assertRect(-200, -29, 760, 451);
	}

	@Test
	public void pinchEndingOnTheSecondFingerDragsAndFlingsOn() {
		pinch(200, 300, 900);
		// The first finger (id 0) lifts once the spread is too old to count for the fling's speed;
		// the other one drags on from where it is, and lifts moving.
		touch(250, ACTION_POINTER_UP, 0, -350, 211, 550, 211);
		// firstId 1 keeps the remaining finger's id, now at pointer index 0.
		touch(10, ACTION_MOVE, 1, 500, 211);
		touch(10, ACTION_MOVE, 1, 450, 211);
		// Moving from 550 to 450 drags the rect by 100, from -200 to -300.
		assertRect(-300, -29, 660, 451);
		touch(10, ACTION_UP, 1, 450, 211);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The fling stops where the image's right edge meets the view's, at 320.
		assertRect(-640, -29, 320, 451);
	}

	@Test
	public void doubleTapZoomsInAroundTheTapAndBackOut() throws Exception {
		doubleTap(100, 211);
		awaitScale(PhotoViewAttacher.MID_SCALE);
		// Doubled around (100, 211): left 100 - 100 * 2 = -100, top 211 - 80 * 2 = 51.
		assertRect(-100, 51, 540, 371);
		doubleTap(200, 100);
		// The second double tap zooms out wherever it lands.
		awaitScale(1f);
		assertRect(0, 131, 320, 291);
	}

	@Test
	public void dragStopsAtTheImageEdge() throws Exception {
		doubleTap(160, 211);
		awaitScale(PhotoViewAttacher.MID_SCALE);
		touch(10, ACTION_DOWN, 0, 100, 211);
		touch(100, ACTION_MOVE, 0, 150, 261);
		touch(100, ACTION_MOVE, 0, 200, 261);
		// The 100 px drag right moves left from -160 to -60. Top stays at 51 because the 320 high
		// image fits the 422 high view.
		assertRect(-60, 51, 580, 371);
		touch(100, ACTION_MOVE, 0, 300, 261);
		// Another 100 would give left 40, but the edge holds it at 0.
		assertRect(0, 51, 640, 371);
	}

	@Test
	public void flingCarriesOnAfterTheLiftUpToTheEdge() throws Exception {
		final List<RectF> reported = new ArrayList<>();
		attacher.setOnMatrixChangeListener(reported::add);
		doubleTap(160, 211);
		awaitScale(PhotoViewAttacher.MID_SCALE);
		swipe(200, 150, 100);
		// The 100 px swipe left moves left from -160 to -260.
		assertRect(-260, 51, 380, 371);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		// 50 ms later the rect has moved further: the fling goes on after the lift.
		assertTrue(attacher.getDisplayRect().left < -270);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertRect(-320, 51, 320, 371);
		assertEquals(attacher.getDisplayRect(), reported.get(reported.size() - 1));
	}

	@Test
	public void longPressReachesListenerUnlessItFollowsADoubleTap() throws Exception {
		final int[] longClicks = {0};
		final float[] taps = new float[4];
		// Returning true consumes the long click.
		view.setOnLongClickListener(v -> ++longClicks[0] > 0);
		attacher.setOnViewTapListener((v, x, y) -> { taps[0] = x; taps[1] = y; });
		attacher.setOnPhotoTapListener((v, x, y) -> { taps[2] = x; taps[3] = y; });

		touch(10, ACTION_DOWN, 0, 100, 150);
		// Held 600 ms, longer than the platform's long-press timeout.
		touch(600, ACTION_UP, 0, 100, 150);
		assertEquals(1, longClicks[0]);

		// A double tap held down: zoom, but no long click.
		touch(400, ACTION_DOWN, 0, 160, 211);
		touch(50, ACTION_UP, 0, 160, 211);
		touch(50, ACTION_DOWN, 0, 160, 211);
		// Held as long after a double tap, yet no long click may follow.
		touch(600, ACTION_UP, 0, 160, 211);
		assertEquals(1, longClicks[0]);
		awaitScale(PhotoViewAttacher.MID_SCALE);

		// The next gesture starts afresh.
		touch(400, ACTION_DOWN, 0, 200, 200);
		touch(600, ACTION_UP, 0, 200, 200);
		assertEquals(2, longClicks[0]);

		// A single tap: view coordinates, and the place on the photo as fractions (rect -160,51,480,371).
		touch(400, ACTION_DOWN, 0, 80, 291);
		touch(50, ACTION_UP, 0, 80, 291);
		// A single tap is reported only once the double-tap wait passes with no second tap.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		// x (80 + 160) / 640 = 0.375, y (291 - 51) / 320 = 0.75.
		assertArrayEquals(new float[] {80, 291, 0.375f, 0.75f}, taps, 0.001f);
	}
}
