/*
 * The start screen. onCreate fetches the more-apps feed in the background, and onPostExecute, on
 * the main thread, replaces the static My_Share that Share_Activity lists. ivstart opens the
 * system image picker with PICK_IMAGE; onActivityResult decodes the chosen image into Glob.bp and
 * opens Edit_Activity. ivalbum opens the album.
 */
package jsn.photomixer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * The start screen: ivstart picks a photo to edit, ivalbum opens the saved pictures. It also loads
 * the more-apps feed that Share_Activity lists.
 */
public class Splash extends Activity {
	public static final String TAG_NAME = "name";
	public static final String TAG_LINK = "link";
	public static final String TAG_IMAGES = "images";
	public static final String TAG_STAR = "star";
	public static final String TAG_INSTALL = "install";
	public static final String TAG_COLOR = "color";
	/**
	 * Every feed object must carry all six keys; one missing key drops the whole feed.
	 */
	static final String[] TAGS = { TAG_NAME, TAG_LINK, TAG_IMAGES, TAG_STAR,
			TAG_INSTALL, TAG_COLOR };
	/**
	 * Request code that onActivityResult matches to recognise the picker's answer.
	 */
	static final int PICK_IMAGE = 1;

	// The more-apps feed, one map per app keyed by the TAG_ strings. A failed load leaves it empty.
	public static ArrayList<HashMap<String, String>> My_Share = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Each creation of this screen starts a fresh load, and the last load to finish sets
		// My_Share.
		new LoadShare().execute(Glob.share_url);
	}

	public void splash_click(View v) {
		switch (v.getId()) {
		case R.id.ivstart:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
			break;
		case R.id.ivalbum:
			startActivity(new Intent(this, Album_Activity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no data, starts nothing.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Glob.bp = BitmapFactory.decodeStream(in);
				in.close();
				startActivity(new Intent(this, Edit_Activity.class));
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Image Not Loaded",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Reads the feed, a JSON array of objects keyed by the TAG_ strings, and replaces My_Share. */
	private static class LoadShare extends
			AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... urls) {
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			try {
				InputStream in = new URL(urls[0]).openStream();
				// The \A delimiter makes Scanner return the whole stream as one token.
				JSONArray feed = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A")
						.next());
				in.close();
				for (int i = 0; i < feed.length(); i++) {
					JSONObject app = feed.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					for (String tag : TAGS) {
						// getString throws on a missing key, which lands in the catch below.
						map.put(tag, app.getString(tag));
					}
					list.add(map);
				}
			} catch (Exception e) {
				// Discards any apps already parsed, so a failed load yields an empty list rather
				// than a partial one.
				list.clear();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
			// Runs on the main thread, so My_Share is only ever replaced there.
			My_Share = list;
		}
	}
}
