/*
 * Shows the picture held in Glob.bp and lets the user lay a frame drawable over it, apply one
 * filter effect to it, and save the result. The frame and effect buttons toggle two horizontal
 * strips. The frame strip's buttons set the overlay image, and the effect strip's buttons start a
 * LoadImage task that filters bmp off the main thread. Saving snapshots the relsave layout to a
 * PNG on external storage, records its URI in Glob.uri_path and opens Share_Activity. Glob.bp is
 * the shared input, and onBackPressed clears it.
 */
package jsn.photomixer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

public class Final_Activity extends Activity {
	/**
	 * btmp holds the latest filtered result; bmp stays the unfiltered source for every filter, so
	 * choosing a new effect replaces the previous one instead of stacking on it.
	 */
	Bitmap btmp, bmp;
	ImageFilters imgFilter = new ImageFilters();
	/**
	 * Effect key written by buttonClicked on the main thread and read by LoadImage.doInBackground
	 * on a background thread.
	 */
	String effect;
	HorizontalScrollView scrollEffect, scrollFrame;
	int effectState = 0;

	ImageView iveffect;
	/**
	 * Static, so the layout reference is held by the class rather than one instance; saveImg saves
	 * whatever this layout draws.
	 */
	static RelativeLayout relsave;

	ImageView ivfinal, ivframe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.final_activity);

		iveffect = (ImageView) findViewById(R.id.ivEffect);
		ivfinal = (ImageView) findViewById(R.id.ivfinal);
		ivframe = (ImageView) findViewById(R.id.ivfinal_frame);

		relsave = (RelativeLayout) findViewById(R.id.rlsave123);

		scrollEffect = (HorizontalScrollView) findViewById(R.id.scrollEff);
		scrollFrame = (HorizontalScrollView) findViewById(R.id.scrollFrame);

		// Any exception here is swallowed, leaving the view and both bitmaps unset.
		try {
			ivfinal.setImageBitmap(Glob.bp);
			bmp = Glob.bp;
			btmp = bmp;
		} catch (Exception e) {
		}
	}

	/**
	 * Handles the save button and the two strip toggles; each branch that opens one strip hides
	 * the other, so the two strips are not opened together from here.
	 */
	public void finalclick(View v) {
		switch (v.getId()) {

		case R.id.ivsave:
			try {

				final InterstitialAd interstitialAd = new InterstitialAd(this);

				interstitialAd.setAdUnitId(Glob.AD_UNIT_ID);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
						.build();

				interstitialAd.loadAd(adRequest);

				// Shows the ad at once only if one is already loaded; otherwise the listener below
				// shows it when loading completes.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}

				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						}
					}

					@Override
					public void onAdFailedToLoad(int errorcode) {
					}
				});

				scrollFrame.setVisibility(View.GONE);
				scrollEffect.setVisibility(View.GONE);

				// Runs straight after loadAd, without waiting for the ad to load or close.
				saveImg();

			} catch (Exception e) {

			}

			break;

		case R.id.ivFrame1:
			try {
				// Toggles the frame strip: opening it also hides the effect strip, closing it
				// leaves the effect strip as is.
				if (scrollFrame.getVisibility() == View.GONE) {

					scrollEffect.setVisibility(View.GONE);
					scrollFrame.setVisibility(View.VISIBLE);

				} else {
					scrollFrame.setVisibility(View.GONE);
				}

			} catch (Exception e) {

			}
			break;

		case R.id.ivEffect:
			try {

				// effectState is 1 while the effect strip is open and 0 while it is closed. The button
				// icon is swapped to match.
				if (effectState == 0) {
					Bitmap icon = BitmapFactory.decodeResource(getResources(),
							R.drawable.effects1);
					iveffect.setImageBitmap(icon);

					scrollEffect.setVisibility(View.VISIBLE);
					scrollFrame.setVisibility(View.GONE);
					effectState = 1;
				} else {
					scrollEffect.setVisibility(View.GONE);
					Bitmap icon = BitmapFactory.decodeResource(getResources(),
							R.drawable.effects);
					iveffect.setImageBitmap(icon);
					effectState = 0;
				}

			} catch (Exception e) {
				Log.i("Exception", e.getMessage().toString());
			}
			break;
		}
	}

	/**
	 * Enables the drawing cache on relsave and takes its bitmap, then writes it as a PNG under the
	 * external storage root in a folder named Glob.app_name. If writing fails, the partial file is
	 * deleted, a toast is shown and the method returns before the scan and share steps. On success
	 * it shows a toast, asks AppRater to prompt, broadcasts a media scan for the file, stores its
	 * URI in Glob.uri_path and opens Share_Activity.
	 */
	private void saveImg() {
		try {
			relsave.setDrawingCacheEnabled(true);

			Bitmap bitmap = relsave.getDrawingCache();

			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/" + Glob.app_name);
			// mkdirs does nothing when the folder already exists; its result is not checked.
			myDir.mkdirs();

			// The name is a space, then the current millisecond clock value, then ".png", so two
			// saves get distinct names unless they fall in the same millisecond.
			File file = new File(myDir, " " + System.currentTimeMillis()
					+ ".png");

			// A file with the same millisecond name is removed first, so the new save replaces it.
			if (file.exists()) {
				file.delete();
			}

			try {

				if (!file.exists()) {
					file.createNewFile();
				}

				// try-with-resources closes the stream even when compress throws, and that
				// exception then reaches the catch below.
				try (FileOutputStream ostream = new FileOutputStream(file)) {
					// PNG is lossless, so the quality value 10 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);
				}
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				Toast.makeText(getApplicationContext(), "Save Failed",
						Toast.LENGTH_SHORT).show();
				return;
			}

			Toast.makeText(getApplicationContext(), "Save Successfully",
					Toast.LENGTH_SHORT).show();


			AppRater.rateNow(this);

			// The scan broadcast asks the media scanner to index the new file so gallery apps can
			// list it.
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

			Uri contentUri = Uri.fromFile(file);
			// Share_Activity reads the saved file's URI from this shared field.
			Glob.uri_path = contentUri;
			mediaScanIntent.setData(contentUri);
			this.sendBroadcast(mediaScanIntent);

			startActivity(new Intent(getApplicationContext(),
					Share_Activity.class));

		} catch (OutOfMemoryError e) {
			// Only OutOfMemoryError is caught at this level; other exceptions pass to finalclick,
			// whose catch ignores them.
			Toast.makeText(getApplicationContext(),
					"insufficient storage space", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting; with no
	 * active network it returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Drops the shared bitmap, turns off the drawing cache of Edit_Activity's static layout, sends
	 * the ACTION_CLOSE broadcast to any receiver registered for it, and finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		Glob.bp = null;

		Edit_Activity.relsave.setDrawingCacheEnabled(false);
		sendBroadcast(new Intent("ACTION_CLOSE"));
		finish();
	}

	/**
	 * Maps each frame button id to one overlay drawable shown in ivframe above the picture; ids
	 * not listed leave the overlay unchanged.
	 */
	public void frame_click(View v) {
		switch (v.getId()) {

		case R.id.fr0:
			ivframe.setImageResource(R.drawable.ttttt);
			break;

		case R.id.fr1:
			ivframe.setImageResource(R.drawable.f1);
			break;
		case R.id.fr2:
			ivframe.setImageResource(R.drawable.f2);
			break;
		case R.id.fr3:
			ivframe.setImageResource(R.drawable.f3);
			break;
		case R.id.fr4:
			ivframe.setImageResource(R.drawable.f4);
			break;
		case R.id.fr5:
			ivframe.setImageResource(R.drawable.f5);
			break;
		case R.id.fr6:
			ivframe.setImageResource(R.drawable.f6);
			break;
		case R.id.fr7:
			ivframe.setImageResource(R.drawable.f7);
			break;
		case R.id.fr8:
			ivframe.setImageResource(R.drawable.f8);
			break;
		case R.id.fr9:
			ivframe.setImageResource(R.drawable.f9);
			break;
		case R.id.fr10:
			ivframe.setImageResource(R.drawable.f10);
			break;
		case R.id.fr11:
			ivframe.setImageResource(R.drawable.f11);
			break;
		case R.id.fr12:
			ivframe.setImageResource(R.drawable.f12);
			break;
		case R.id.fr13:
			ivframe.setImageResource(R.drawable.f13);
			break;
		case R.id.fr14:
			ivframe.setImageResource(R.drawable.f14);
			break;
		case R.id.fr15:
			ivframe.setImageResource(R.drawable.f15);
			break;
		case R.id.fr16:
			ivframe.setImageResource(R.drawable.f16);
			break;
		case R.id.fr17:
			ivframe.setImageResource(R.drawable.f17);
			break;
		case R.id.fr18:
			ivframe.setImageResource(R.drawable.f18);
			break;

		}
	}

	/**
	 * Stores the chosen effect key and starts a new LoadImage task on bmp. Each click starts its
	 * own task, and a task reads the effect field when doInBackground runs rather than when it was
	 * started.
	 */
	public void buttonClicked(View view) {
		switch (view.getId()) {

		case R.id.effect_none:
			effect = "effect_none";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_black:
			effect = "effect_black";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_boost_1:
			effect = "effect_boost_1";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_boost_2:
			effect = "effect_boost_2";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_boost_3:
			effect = "effect_boost_3";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_brightness:
			effect = "effect_brightness";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_color_blue:
			effect = "effect_color_blue";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_color_green:
			effect = "effect_color_green";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_color_red:
			effect = "effect_color_red";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_color_depth_32:
			effect = "effect_color_depth_32";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_color_depth_64:
			effect = "effect_color_depth_64";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_contrast:
			effect = "effect_contrast";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_flea:
			effect = "effect_flea";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_gamma:
			effect = "effect_gamma";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_gaussian_blue:
			effect = "effect_gaussian_blue";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_grayscale:
			effect = "effect_grayscale";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_hue:
			effect = "effect_hue";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_invert:
			effect = "effect_invert";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_mean_remove:
			effect = "effect_mean_remove";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_round_corner:
			effect = "effect_round_corner";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_sepia:
			effect = "effect_sepia";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_sepia_blue:
			effect = "effect_sepia_blue";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_sepia_green:
			effect = "effect_sepia_green";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_sheding_cyan:
			effect = "effect_sheding_cyan";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_sheding_green:
			effect = "effect_sheding_green";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_sheding_yellow:
			effect = "effect_sheding_yellow";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_tint:
			effect = "effect_tint";
			new LoadImage().execute(bmp);
			break;
		case R.id.effect_watermark:
			effect = "effect_watermark";
			new LoadImage().execute(bmp);
			break;

		}
	}

	/**
	 * onPreExecute shows a non-cancelable progress dialog, doInBackground applies the filter
	 * chosen by effect, and onPostExecute shows the result and dismisses the dialog.
	 */
	private class LoadImage extends AsyncTask<Bitmap, String, Bitmap> {
		// Each task keeps its own dialog, so a second task can't leave the first one showing.
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Final_Activity.this);
			pDialog.setMessage("Loading Image ....");
			pDialog.show();
			pDialog.setCancelable(false);
		}

		@Override
		protected Bitmap doInBackground(Bitmap... args) {
			try {

				if (effect == "effect_black") {
					btmp = imgFilter.applyBlackFilter(bmp);
				} else if (effect == "effect_none") {
					btmp = Glob.bp;
				} else if (effect == "effect_boost_1") {
					btmp = imgFilter.applyBoostEffect(bmp, 1, 40);
				} else if (effect == "effect_boost_2") {
					btmp = imgFilter.applyBoostEffect(bmp, 2, 30);
				} else if (effect == "effect_boost_3") {
					btmp = imgFilter.applyBoostEffect(bmp, 3, 67);
				} else if (effect == "effect_brightness") {
					btmp = imgFilter.applyBrightnessEffect(bmp, 80);
				} else if (effect == "effect_color_red") {
					btmp = imgFilter.applyColorFilterEffect(bmp, 255, 0, 0);
				} else if (effect == "effect_color_green") {
					btmp = imgFilter.applyColorFilterEffect(bmp, 0, 255, 0);
				} else if (effect == "effect_color_blue") {
					btmp = imgFilter.applyColorFilterEffect(bmp, 0, 0, 255);
				} else if (effect == "effect_color_depth_64") {
					btmp = imgFilter.applyDecreaseColorDepthEffect(bmp, 64);
				} else if (effect == "effect_color_depth_32") {
					btmp = imgFilter.applyDecreaseColorDepthEffect(bmp, 32);
				} else if (effect == "effect_contrast") {
					btmp = imgFilter.applyContrastEffect(bmp, 70);
				} else if (effect == "effect_flea") {
					btmp = imgFilter.applyFleaEffect(bmp);
				} else if (effect == "effect_gaussian_blue") {
					btmp = imgFilter.applyGaussianBlurEffect(bmp);
				} else if (effect == "effect_gamma") {
					btmp = imgFilter.applyGammaEffect(bmp, 1.8, 1.8, 1.8);
				} else if (effect == "effect_grayscale") {
					btmp = imgFilter.applyGrayscaleEffect(bmp);
				} else if (effect == "effect_hue") {
					btmp = imgFilter.applyHueFilter(bmp, 2);
				} else if (effect == "effect_invert") {
					btmp = imgFilter.applyInvertEffect(bmp);
				} else if (effect == "effect_mean_remove") {
					btmp = imgFilter.applyMeanRemovalEffect(bmp);
				} else if (effect == "effect_round_corner") {
					btmp = imgFilter.applyRoundCornerEffect(bmp, 45);
				} else if (effect == "effect_sepia") {
					btmp = imgFilter.applySepiaToningEffect(bmp, 10, 1.5, 0.6,
							0.12);
				} else if (effect == "effect_sepia_green") {
					btmp = imgFilter.applySepiaToningEffect(bmp, 10, 0.88,
							2.45, 1.43);
				} else if (effect == "effect_sepia_blue") {
					btmp = imgFilter.applySepiaToningEffect(bmp, 10, 1.2, 0.87,
							2.1);
				} else if (effect == "effect_sheding_cyan") {
					btmp = imgFilter.applyShadingFilter(bmp, 0xFF00FFFF);
				} else if (effect == "effect_sheding_yellow") {
					btmp = imgFilter.applyShadingFilter(bmp, 0xFFFFFF00);
				} else if (effect == "effect_sheding_green") {
					btmp = imgFilter.applyShadingFilter(bmp, 0xFF00FF00);
				} else if (effect == "effect_tint") {
					btmp = imgFilter.applyTintEffect(bmp, 100);
				} else if (effect == "effect_watermark") {
					btmp = imgFilter.applyWaterMarkEffect(bmp, "", 200, 200,
							0xFF00FF00, 80, 24, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Because btmp is a field, an exception or unmatched key returns the previous result,
			// so the last shown image is shown again.
			return btmp;
		}

		@Override
		protected void onPostExecute(final Bitmap image) {
			// image is null when btmp was never set or a filter returned null, for example
			// "effect_none" after Glob.bp was cleared; the dialog is dismissed on both branches.
			if (image != null) {
				ivfinal.setImageBitmap(image);
				pDialog.dismiss();
			} else {
				pDialog.dismiss();
				Toast.makeText(Final_Activity.this,
						"Image Does Not exist or Network Error",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
