/*
 * Shows the bitmap in Glob.pass_bm full screen and offers a share button that sends Glob.pass_st,
 * parsed as a URI, as an image stream through the system chooser.
 */
package jsn.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class Fullview_Activity extends Activity {

	ImageView ivfull, bshare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullview);

		ivfull = (ImageView) findViewById(R.id.ivfull);
		bshare = (ImageView) findViewById(R.id.bshare1);

		ivfull.setImageBitmap(Glob.pass_bm);

		bshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);

				// Glob.pass_st must hold a URI string; the text extra joins Glob.app_name with
				// Glob.packge_name.
				Uri screenshotUri = Uri.parse(Glob.pass_st);

				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name
						+ " Create By : " + Glob.packge_name);
				intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				Intent openInChooser = Intent.createChooser(intent,
						"Share image using");
				startActivity(openInChooser);

			}
		});
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Sends the ACTION_CLOSE broadcast to any receiver registered for it, then finishes.
		sendBroadcast(new Intent("ACTION_CLOSE"));
		finish();
	}
}
