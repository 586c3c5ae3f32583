/*
 * Shows a gallery of wallpaper thumbnails with a larger preview of the selected one, and sets the
 * system wallpaper on a long press. fetchWallpapers fills two parallel lists, thumnails and
 * wallpapersList, at the same indices, so one gallery position selects both a thumbnail and its
 * full image. Each selection starts an ExecuteWallperItem task that decodes the full image off the
 * main thread and shows it in imgViewItem, recycling the previous bitmap. wallLoader tracks the
 * running task so that a newer selection or onDestroy can cancel it.
 */
package com.belbera.note4wallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.belbera.oneplusone.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Note4Wallpapers extends Activity implements AdapterView.OnItemSelectedListener {

	/*
	 * "R.array.wallpapers" and "R.array.hd_wallpapers" both list drawable
	 * names of wallpapers. A wallpaper is only used when a matching
	 * drawable named "<name>_thumb" exists as its thumbnail.
	 */


	StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Full-size drawable IDs; index i pairs with index i of thumnails, because loadWallpapers only
	 * ever adds to both lists together.
	 */
	private ArrayList<Integer> wallpapersList;
	private ArrayList<Integer> thumnails;
	private Gallery galleryView;
	private ImageView imgViewItem;
	private ExecuteWallperItem wallLoader;
	/**
	 * The bitmap currently shown in imgViewItem, kept so it can be recycled when a newer preview
	 * replaces it.
	 */
	private Bitmap bitmapItem;
	/**
	 * Once set, setsystemWallpaper skips every further request for the life of this activity.
	 */
	private boolean isWallpaperApplied;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initialises StartApp with the AdModule IDs before any ad call in this activity.
		loadStartAppAds();

		StartAppAd.showSlider(this);
		exploreView();
	}


	/**
	 * For StartApp Integration.
	 */
	private void loadStartAppAds() {
		StartAppSDK.init(this, AdModule.STARTAPP_DEVELOPER_ID,
				AdModule.STARTAPP_APP_ID, true);
	}

	/**
	 * Loads the wallpapers and sets up the views.
	 */
	private void exploreView() {
		// The lists are filled before the adapter is attached, since getCount reads
		// thumnails.size().
		this.fetchWallpapers();

		StartAppAd.showSlider(this);

		setContentView(R.layout.activity_note4_wallpapers);
		galleryView = findViewById(R.id.galleryView);
		imgViewItem = findViewById(R.id.img_wallpaper);

		galleryView.setAdapter(new WallpaperAdapter(this));
		galleryView.setOnItemSelectedListener(this);
		// With this off, the selection listener, and so a background decode, fires only for the
		// item where a fling settles, not for each item passed.
		galleryView.setCallbackDuringFling(false);

		Toast.makeText(this,
				"Long Press on any wallpaper item to set it as your phone wallpaper",
				Toast.LENGTH_LONG).show();

		imgViewItem.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Vibrator mVibrator = (Vibrator) Note4Wallpapers.this
						.getSystemService(VIBRATOR_SERVICE);
				// Applies the gallery's current selection, which is the image being previewed.
				setsystemWallpaper(galleryView.getSelectedItemPosition());
				mVibrator.vibrate(100);
				return false;
			}
		});

		galleryView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						setsystemWallpaper(position);
						return false;
					}
				});
	}

	/**
	 * For StartApp
	 */
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	/**
	 * For StartApp
	 */
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	protected void setsystemWallpaper(int position) {

		// The flag is set before the attempt, so even a failed attempt blocks later ones.
		if (!isWallpaperApplied) {
			isWallpaperApplied = true;
			InputStream ins = null;
			try {
				// Streams the full-size resource straight to setWallpaper without decoding it into
				// a bitmap here.
				ins = getResources().openRawResource(
						wallpapersList.get(position));
				this.setWallpaper(ins);
				setResult(RESULT_OK);
				Toast.makeText(Note4Wallpapers.this, "Wallpaper is Set",
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Log.e("Error", "WallpaperLoading Error" + e);
			} finally {
				// Closed in finally so the stream is released whether setWallpaper succeeds or
				// throws.
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
					}
				}
			}

		}

	}

	private void fetchWallpapers() {
		this.thumnails = new ArrayList<Integer>();
		this.wallpapersList = new ArrayList<Integer>();
		String appPkgName = this.getApplication().getPackageName();
		final Resources resources = getResources();
		// Standard names come first, then HD, and positions follow this order; with 3 usable
		// standard names, the first HD wallpaper is position 3.
		loadWallpapers(resources, appPkgName, R.array.wallpapers);
		loadWallpapers(resources, appPkgName, R.array.hd_wallpapers);

	}

	/**
	 * Adapter for the wallpaper thumbnail gallery.
	 *
	 */
	class WallpaperAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public WallpaperAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// thumnails always has the same size as wallpapersList, so each gallery position maps
			// to a full image.
			return thumnails.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// Inflates only when no recycled view is supplied; otherwise reuses the ViewHolder
			// stored in the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.galery_item_new, parent,
						false);
				viewHolder.img_item = convertView
						.findViewById(R.id.gallery_per_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.img_item.setImageResource(thumnails.get(position));
			return viewHolder.img_item;
		}

	}

	class ViewHolder {
		public ImageView img_item;
	}

	/*
	 * Decodes the selected wallpaper in the background and shows it.
	 */
	class ExecuteWallperItem extends AsyncTask<Integer, Void, Bitmap> {

		/**
		 * Shared by the decode and cancel, so requestCancelDecode can abort a decode already in
		 * progress.
		 */
		BitmapFactory.Options mOptions = new BitmapFactory.Options();

		ExecuteWallperItem() {
			mOptions.inDither = false;
			// Decodes at full 32-bit colour without dithering.
			mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		void cancel() {
			// Stops the decoder itself, which the isCancelled check cannot interrupt once
			// decodeResource has begun.
			mOptions.requestCancelDecode();
			super.cancel(true);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			if (isCancelled()) {
				return null;
			}

			try {
				return BitmapFactory.decodeResource(getResources(),
						wallpapersList.get(params[0]), mOptions);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}

			// A result that arrives after cancellation is freed instead of being shown.
			if (isCancelled() || mOptions.mCancel) {
				bitmap.recycle();
				return;
			}

			// The previous preview bitmap is freed, since the view is about to switch to the new
			// one.
			if (bitmapItem != null) {
				bitmapItem.recycle();
			}

			final ImageView imageView = imgViewItem;
			imageView.setImageBitmap(bitmap);
			bitmapItem = bitmap;

			final Drawable drawable = imageView.getDrawable();
			// Smooths the preview when the ImageView scales the bitmap.
			drawable.setFilterBitmap(true);
			drawable.setDither(true);

			imageView.postInvalidate();
			// Clears the reference once the result is shown.
			wallLoader = null;
		}
	}
	

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a decode that is still pending or running, so its result is not delivered after
		// the activity is gone.
		if (wallLoader != null
				&& wallLoader.getStatus() != ExecuteWallperItem.Status.FINISHED) {
			wallLoader.cancel();
			wallLoader = null;
		}
	}

	private void loadWallpapers(final Resources resources,
			final String appPkgName, int arrayId) {

		String[] names = resources.getStringArray(arrayId);
		for (String name : names) {
			int res;

			// getIdentifier returns 0 when no drawable has that name, so unknown names are
			// skipped.
			res = resources.getIdentifier(name, "drawable", appPkgName);
			if (res != 0) {
				final int thumbRes = resources.getIdentifier(name + "_thumb",
						"drawable", appPkgName);

				// Adds both IDs only when the thumbnail also exists, keeping the lists aligned;
				// for names "a" and "b" where only "a_thumb" exists, the result is a single entry
				// at position 0.
				if (thumbRes != 0) {
					thumnails.add(thumbRes);
					wallpapersList.add(res);
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {

		// Only one decode is kept active; a newer selection cancels an earlier unfinished one.
		if (wallLoader != null
				&& wallLoader.getStatus() != ExecuteWallperItem.Status.FINISHED) {
			wallLoader.cancel();
		}
		// The selected position arrives in doInBackground as params[0].
		wallLoader = (ExecuteWallperItem) new ExecuteWallperItem()
				.execute(position);

	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * Finishes the activity only when the user taps "Yes"; setCancelable(false) stops back or an
	 * outside touch from dismissing the dialog.
	 */
	public void showExitDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppTheme));

		alertDialogBuilder.setTitle("LG G3 Wallpapers");
		alertDialogBuilder.setMessage("Are your sure, you want to Exit ?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Note4Wallpapers.this.finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

}
