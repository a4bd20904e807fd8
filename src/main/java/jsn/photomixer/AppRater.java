package jsn.photomixer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The rating prompt: asks the user to rate the app in the store.
 */
public class AppRater {

	public static void rateNow(final Context context) {
		// context has to be an Activity for the dialog to show.
		new AlertDialog.Builder(context)
				.setTitle("Rate " + Glob.app_name)
				.setMessage("If you enjoy " + Glob.app_name
						+ ", please take a moment to rate it.")
				.setPositiveButton("Rate Now",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Uses the running package's name, not Glob.packge_name. The
								// negative button's listener is null, so that button only
								// dismisses the dialog.
								context.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ context.getPackageName())));
							}
						}).setNegativeButton("No, Thanks", null).show();
	}
}
