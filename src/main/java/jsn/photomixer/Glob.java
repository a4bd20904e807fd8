package jsn.photomixer;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Values shared between the screens.
 */
public class Glob {
	// The picture being edited, and the Uri of the last saved file.
	public static Bitmap bp;
	/**
	 * PhotoMixerTest expects this to stay null when a save fails.
	 */
	public static Uri uri_path;

	// The album's picture that Fullview_Activity shows, and its file's Uri string.
	public static Bitmap pass_bm;
	public static String pass_st;

	// The same name as @string/app_name; saved pictures go in a folder of this name.
	public static String app_name = "Photo Mixer";
	public static String packge_name = "jsn.photomixer";
	public static String AD_UNIT_ID = "photomixer-interstitial";

	// Address of the more-apps feed that Splash loads: the stand-in in stubs/share, on this machine.
	public static String share_url = "http://127.0.0.1:8000/feed.json";

	// The edit screen's frames and their grid thumbnails.
	public static int[] mThumbIds = { R.drawable.f1, R.drawable.f2, R.drawable.f3,
			R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7,
			R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11,
			R.drawable.f12, R.drawable.f13, R.drawable.f14, R.drawable.f15,
			R.drawable.f16, R.drawable.f17, R.drawable.f18 };
	/**
	 * This is the same array, not a copy, so a write through either name changes both.
	 */
	public static int[] mThumbIds_frame = mThumbIds;
}
