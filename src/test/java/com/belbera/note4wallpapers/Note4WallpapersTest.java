/*
 * Drives the wallpaper activity in Robolectric and checks the thumbnails, the full-size preview,
 * setting the wallpaper, vibration, toasts, exit, and the StartApp calls the app makes. Before
 * each test, launch routes AsyncTask work to a paused executor, starts the activity from the
 * package's launcher intent, and keeps the gallery and preview views in fields. Background decodes
 * then run only when a test calls runNext or runAll. Their main-thread results arrive only when
 * the test idles the main looper, so each test chooses how selections and decodes interleave.
 */
package com.belbera.note4wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belbera.oneplusone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Note4WallpapersTest {

	/**
	 * Queued AsyncTask work waits here until runNext or runAll, so a test can hold one decode back
	 * while another is queued.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private ActivityController<Note4Wallpapers> controller;
	private Note4Wallpapers activity;
	private Gallery gallery;
	private ImageView preview;

	@Before
	public void launch() {
		// This must come before buildActivity, or the decodes started during setup would escape
		// the paused queue.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belbera.oneplusone");
		controller = Robolectric.buildActivity(Note4Wallpapers.class, launcher).setup();
		activity = controller.get();
		gallery = activity.findViewById(R.id.galleryView);
		preview = activity.findViewById(R.id.img_wallpaper);
	}

	@Test
	public void launchFillsGalleryWithThumbnailsInOrderAndShowsHint() {
		// The indexes require init to be logged first and showSlider second.
		List<String> calls = startAppCalls();
		assertEquals("init(" + AdModule.STARTAPP_DEVELOPER_ID + ", " + AdModule.STARTAPP_APP_ID
				+ ", true)", calls.get(0));
		assertEquals("showSlider(Note4Wallpapers)", calls.get(1));

		Adapter adapter = gallery.getAdapter();
		int[] thumbnails = { R.drawable.wallpaper_red_thumb, R.drawable.wallpaper_green_thumb,
				R.drawable.hd_wallpaper_blue_thumb };
		assertEquals(thumbnails.length, adapter.getCount());
		for (int i = 0; i < thumbnails.length; i++) {
			// A null convertView makes the adapter build a fresh view for each position.
			ImageView item = (ImageView) adapter.getView(i, null, gallery);
			assertShows(thumbnails[i], item);
		}
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals("Long Press on any wallpaper item to set it as your phone wallpaper",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectionPreviewsItsFullWallpaperAndCancelsTheOlderDecode() {
		// Item 0's decode is already queued from launch, so this queues item 2's decode behind it.
		gallery.setSelection(2);
		idle();
		background.runNext(); // the first item's decode, cancelled by the newer selection
		idle();
		// The oldest decode has finished, yet the preview stays empty, so its result was not
		// applied.
		assertNull(preview.getDrawable());

		finishDecodes();
		assertShows(R.drawable.hd_wallpaper_blue, preview);
	}

	@Test
	public void longPressOnPreviewSetsSelectedWallpaperOnlyOnce() {
		gallery.setSelection(1);
		idle();
		// No decode has run, so the preview is still empty, yet the selected item's full wallpaper
		// is expected to be set.
		preview.performLongClick();

		assertWallpaper(R.drawable.wallpaper_green);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Note4Wallpapers.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		assertEquals("Wallpaper is Set", ShadowToast.getTextOfLatestToast());

		// A later long press on another item must not replace the wallpaper that is already set.
		longPressGalleryItem(2);
		assertWallpaper(R.drawable.wallpaper_green);
	}

	@Test
	public void longPressOnGalleryItemSetsThatItemsWallpaper() {
		// The selection is still item 0, so the pressed item decides the wallpaper, not the
		// selection.
		longPressGalleryItem(2);
		assertWallpaper(R.drawable.hd_wallpaper_blue);
	}

	@Test
	public void adsFollowResumeAndPause() {
		// Clearing the log drops init and showSlider from launch, so only the lifecycle calls are
		// compared, in order.
		ShadowLog.clear();
		controller.pause().resume();
		assertEquals(Arrays.asList("onPause()", "onResume()"), startAppCalls());
	}

	@Test
	public void backFinishesAndDestroyCancelsRunningDecode() {
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		controller.pause().stop().destroy();
		// The decodes run only after destroy, so their results must not reach the preview.
		finishDecodes();
		assertNull(preview.getDrawable());
	}

	@Test
	public void exitDialogNoStaysAndYesFinishes() {
		activity.showExitDialog();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the dialog's dismissal and any resulting work run before the assertions.
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.showExitDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	/** Touches the item and holds it, as a finger does: Gallery takes a long press from a touch. */
	private void longPressGalleryItem(int position) {
		// getChildAt counts visible children only, so the adapter position is offset by the first
		// visible one. For example, position 2 with first visible 0 gives child 2.
		View item = gallery.getChildAt(position - gallery.getFirstVisiblePosition());
		long now = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f, 0));
		// No ACTION_UP is sent, so advancing the clock by the long-press timeout lets Gallery's
		// pending long-press check fire.
		shadowOf(Looper.getMainLooper())
				.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void finishDecodes() {
		// runAll finishes every queued decode, and idle then delivers their results on the main
		// thread.
		background.runAll();
		idle();
	}

	private Bitmap bitmapOf(int drawable) {
		return BitmapFactory.decodeResource(activity.getResources(), drawable);
	}

	private void assertShows(int drawable, ImageView view) {
		// sameAs compares pixels, and the view must hold a BitmapDrawable or the cast fails.
		assertTrue(bitmapOf(drawable).sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
	}

	private void assertWallpaper(int drawable) {
		// This is the bitmap the shadow recorded for the system wallpaper, not the lock screen.
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(bitmapOf(drawable).sameAs(wallpaper));
	}

	private static List<String> startAppCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartApp")) {
			calls.add(item.msg);
		}
		return calls;
	}
}
