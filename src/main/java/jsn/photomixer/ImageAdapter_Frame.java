/*
 * Supplies 150 by 150 pixel thumbnails of frame drawables to an AbsListView-based list or grid.
 */
package jsn.photomixer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageAdapter_Frame extends BaseAdapter {
	private Context mContext;

	public ImageAdapter_Frame(Context c) {
		mContext = c;
	}

	/**
	 * The count comes from Glob.mThumbIds while getView reads Glob.mThumbIds_frame, so each
	 * position up to mThumbIds.length minus one indexes mThumbIds_frame.
	 */
	public int getCount() {
		return Glob.mThumbIds.length;
	}

	public Object getItem(int position) {
		return Glob.mThumbIds[position];
	}

	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on each call; convertView is not reused.
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(Glob.mThumbIds_frame[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new AbsListView.LayoutParams(150, 150));
		imageView.setPadding(8, 5, 8, 5);
		return imageView;
	}

}
