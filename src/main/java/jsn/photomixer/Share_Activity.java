/*
 * Shows a post-save screen that lists entries from the shared Splash.My_Share list and shares the
 * image at Glob.uri_path. onCreate picks which layout to show based on whether that list is empty,
 * binds the list to the inner adapter, and opens a row's link when it is tapped. img_share_click
 * handles clicks by view id: back, home, a chooser-based share, or a targeted share. A targeted
 * share first checks that a package is installed, then sends directly to a resolved activity whose
 * class name contains a keyword. Leaving by back disables the drawing cache on
 * Final_Activity.relsave and broadcasts ACTION_CLOSE before finishing.
 */
package jsn.photomixer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Share_Activity extends Activity {
	Share_Adapter adapter;
	ListView lv_share;
	PackageManager pm;
	RelativeLayout ll_share;
	LinearLayout ll_visibility_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);

		lv_share = (ListView) findViewById(R.id.list_share);
		ll_share = (RelativeLayout) findViewById(R.id.ll_share);
		ll_visibility_share = (LinearLayout) findViewById(R.id.ll_visibility_share);
		// This toast appears on every creation of the screen, whether or not the list below has
		// entries.
		Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();

		try {
			// A null Splash.My_Share throws here and lands in the empty catch, so neither
			// visibility branch is applied.
			if (Splash.My_Share.size() >= 1) {
				adapter = new Share_Adapter(Share_Activity.this,
						Splash.My_Share);
				lv_share.setAdapter(adapter);
		
				ll_share.setVisibility(View.GONE);
				// The adapter holds this same list object, so rows are drawn in the shuffled
				// order. Row taps also index this shuffled list, so taps and rows line up.
				Collections.shuffle(Splash.My_Share);
			} else {
				// With an empty list, ll_share is shown and ll_visibility_share is hidden, the
				// reverse of the non-empty branch.
				ll_share.setVisibility(View.VISIBLE);
			
				ll_visibility_share.setVisibility(View.GONE);
			}
		} catch (Exception ee) {
		}

		lv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					// The tapped position indexes the same list the adapter draws. A row without a
					// TAG_LINK value gives null, and toString then throws, which ends in the toast
					// below.
					String st = Splash.My_Share.get(position)
							.get(Splash.TAG_LINK).toString();

					Uri uri = Uri.parse(st);
					// If no installed app can view the parsed URI, startActivity throws and the
					// catch shows the toast.
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception ee) {
					Toast.makeText(getApplicationContext(),
							"Link can not be opened", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Returns true only when getPackageInfo succeeds. An unknown package throws, and the catch
	 * turns that into false.
	 */
	private boolean isInstalled(String packageName)

	{
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;

		try {

			packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;

		} catch (Exception e) {
			app_installed = false;
		}
		return app_installed;

	}

	public void img_share_click(View v) {

		switch (v.getId()) {
		// Does the same as onBackPressed, so both exits release the cache and send ACTION_CLOSE.
		case R.id.imgback_share:
			// Close this screen
			Final_Activity.relsave.setDrawingCacheEnabled(false);
			sendBroadcast(new Intent("ACTION_CLOSE"));
			finish();
			break;
		// Starts Splash without finishing this activity and without sending the close broadcast.
		case R.id.imghome_share:
			Final_Activity.relsave.setDrawingCacheEnabled(false);
			Intent home = new Intent(getApplicationContext(), Splash.class);
			startActivity(home);

			break;
		case R.id.img_more:
			try {
				// Glob.bp only gates the share; the file actually sent is Glob.uri_path.
				if (Glob.bp != null) {
					shareImg();// Share Image
				} else {
					Toast.makeText(getApplicationContext(),
							"Image Not Loaded", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ee) {
				Log.i("Exception", ee.getMessage().toString());
			}
			break;
		case R.id.img_fb:
			if (isInstalled("com.facebook.katana")) {
				try {
					// The subject comes from the clicked view's tag stored under the
					// R.string.app_name key. A view without that tag yields a null subject.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/png/*");
				
					intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name
							+ " Create By : " + Glob.packge_name);
					intent.putExtra(Intent.EXTRA_SUBJECT, (String) v
							.getTag(R.string.app_name));

					intent.putExtra(Intent.EXTRA_STREAM, Glob.uri_path);
					// Lists activities that accept this send intent. The loop takes only the first
					// whose class name contains the keyword. If none match, nothing is sent and no
					// message is shown.
					List<ResolveInfo> resInfoList = v.getContext()
							.getPackageManager()
							.queryIntentActivities(intent, 0);
					for (ResolveInfo resolveInfo : resInfoList) {
						if (resolveInfo.activityInfo.name.contains("facebook")) {

							ActivityInfo activity = resolveInfo.activityInfo;
							ComponentName name = new ComponentName(
									activity.applicationInfo.packageName,
									activity.name);

							// Setting an explicit component sends the intent straight to the
							// matched activity, skipping the system chooser.
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							intent.setComponent(name);
							Toast.makeText(getApplicationContext(),
									"Share With Facebook", Toast.LENGTH_SHORT).show();
							v.getContext().startActivity(intent);

							break;
						}

					}
				} catch (Exception ee) {
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Facebook is not installed...", Toast.LENGTH_SHORT).show();
			}
			break;
		// Same steps as the previous case, with a different package name and keyword.
		case R.id.img_twitter:
			if (isInstalled("com.twitter.android")) {
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/png/*");
				
					intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name
							+ " Create By : " + Glob.packge_name);
					intent.putExtra(Intent.EXTRA_SUBJECT, (String) v
							.getTag(R.string.app_name));

					intent.putExtra(Intent.EXTRA_STREAM, Glob.uri_path);
					List<ResolveInfo> resInfoList = v.getContext()
							.getPackageManager()
							.queryIntentActivities(intent, 0);
					for (ResolveInfo resolveInfo : resInfoList) {
						if (resolveInfo.activityInfo.name.contains("twitter")) {

							ActivityInfo activity = resolveInfo.activityInfo;
							ComponentName name = new ComponentName(
									activity.applicationInfo.packageName,
									activity.name);

							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							intent.setComponent(name);
							Toast.makeText(getApplicationContext(),
									"Share With Twitter", Toast.LENGTH_SHORT).show();
							v.getContext().startActivity(intent);

							break;
						}

					}
				} catch (Exception ee) {
				}
			} else {

				Toast.makeText(getApplicationContext(),
						"Twitter is not installed...", Toast.LENGTH_SHORT).show();

			}
			break;
		// Same steps again, with a third package name and keyword.
		case R.id.img_instagram:
			if (isInstalled("com.instagram.android")) {
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/png/*");
				
					intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name
							+ " Create By : " + Glob.packge_name);
					intent.putExtra(Intent.EXTRA_SUBJECT, (String) v
							.getTag(R.string.app_name));

					intent.putExtra(Intent.EXTRA_STREAM, Glob.uri_path);
					List<ResolveInfo> resInfoList = v.getContext()
							.getPackageManager()
							.queryIntentActivities(intent, 0);
					for (ResolveInfo resolveInfo : resInfoList) {
						if (resolveInfo.activityInfo.name.contains("instagram")) {

							ActivityInfo activity = resolveInfo.activityInfo;
							ComponentName name = new ComponentName(
									activity.applicationInfo.packageName,
									activity.name);

							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							intent.setComponent(name);
							Toast.makeText(getApplicationContext(),
									"Share With Instagram", Toast.LENGTH_SHORT).show();
							v.getContext().startActivity(intent);

							break;
						}

					}
				} catch (Exception ee) {
				}
			} else {
		
				Toast.makeText(getApplicationContext(),
						"Instagram is not installed...", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void shareImg() {
		try {

			Toast.makeText(getApplicationContext(), "Share Image",
					Toast.LENGTH_SHORT).show();
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
	
			shareIntent.setType("image/*");
		
			shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name
					+ " Create By : " + Glob.packge_name);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Glob.uri_path);
			Intent openInChooser = Intent.createChooser(shareIntent,
					"Share image using");
	
			startActivity(openInChooser);
		} catch (Exception e) {
			Log.i("Exception", e.getMessage().toString());
		}
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting. A missing
	 * network or any exception gives false.
	 */
	public boolean isOnline() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Mirrors the back button case in img_share_click.
		Final_Activity.relsave.setDrawingCacheEnabled(false);
		sendBroadcast(new Intent("ACTION_CLOSE"));
		finish();
	}

	/**
	 * Builds one row per map in the list it was given. Each map supplies the name, colour and
	 * three image URLs under the Splash tag keys.
	 */
	public class Share_Adapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<HashMap<String, String>> data;
		HashMap<String, String> resultp = new HashMap<String, String>();
		HashMap<String, String> more = new HashMap<String, String>();

		public Share_Adapter(Context context,
				ArrayList<HashMap<String, String>> arraylist) {
			this.context = context;
			// Keeps the caller's list reference, so changes to Splash.My_Share show up in later
			// getView calls.
			data = arraylist;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row view is inflated on every call, and convertView is never reused.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(
					R.layout.share_adview_listitem, parent, false);

			try {
		
				// resultp is a shared field that each call overwrites with the map for the current
				// position.
				resultp = data.get(position);
				more = data.get(0);

				String image_url = resultp.get(Splash.TAG_IMAGES);
				String a_star = resultp.get(Splash.TAG_STAR);
				String a_install = resultp.get(Splash.TAG_INSTALL);
				RelativeLayout rlcolor = (RelativeLayout) itemView
						.findViewById(R.id.rlcolor);

				TextView title = (TextView) itemView
						.findViewById(R.id.appname3);
				ImageView img = (ImageView) itemView
						.findViewById(R.id.appicon3);
				ImageView star = (ImageView) itemView
						.findViewById(R.id.imgstar3);
				ImageView install = (ImageView) itemView
						.findViewById(R.id.img_install_share);

				title.setText(resultp.get(Splash.TAG_NAME));

				// Color.parseColor throws on a missing or malformed colour string. The catch then
				// returns a row that has its title but no images loaded.
				rlcolor.setBackgroundColor(Color.parseColor(resultp
						.get(Splash.TAG_COLOR)));

				// Picasso loads each URL into its ImageView asynchronously, so images can appear
				// after the row is returned.
				Picasso.with(getApplicationContext()).load(image_url)
						.into(img);
				Picasso.with(getApplicationContext()).load(a_star)
						.into(star);
				Picasso.with(getApplicationContext()).load(a_install)
						.into(install);
			} catch (Exception ee) {

			}

			// The row is returned even if filling it failed, so the list always gets one view per
			// position.
			return itemView;
		}
	}
}
