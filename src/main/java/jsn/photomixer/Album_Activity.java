/*
 * Shows the pictures saved in the external-storage folder named Glob.app_name as a grid, or a
 * placeholder image when that folder has none. onCreate fills the files field, and the adapter
 * reads it, so files must be set before setAdapter. A tap decodes the chosen file into
 * Glob.pass_bm, puts its file Uri string in Glob.pass_st, and then starts Fullview_Activity, which
 * reads those statics.
 */
package jsn.photomixer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

/**
 * The pictures saved in the app's folder; a tap shows one in Fullview_Activity.
 */
public class Album_Activity extends Activity {
	GridView gridview;
	ImageView ivnoimagesaved;
	File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);

		gridview = (GridView) findViewById(R.id.gridview);
		ivnoimagesaved = (ImageView) findViewById(R.id.ivnoimagesaved);

		// Final_Activity saves under external storage, in the folder named Glob.app_name.
		files = new File(Environment.getExternalStorageDirectory(), Glob.app_name).listFiles();
		// listFiles returns null when the folder is missing or is not a directory. Returning
		// before setAdapter means getCount never reads a null array.
		if (files == null || files.length == 0) {
			gridview.setVisibility(View.GONE);
			ivnoimagesaved.setVisibility(View.VISIBLE);
			return;
		}
		gridview.setAdapter(new AlbumAdapter());
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The statics are set before startActivity so they are ready when the next screen
				// reads them. This decode is full size, unlike the grid thumbnails.
				Glob.pass_bm = BitmapFactory.decodeFile(files[position].getPath());
				Glob.pass_st = Uri.fromFile(files[position]).toString();
				startActivity(new Intent(getApplicationContext(), Fullview_Activity.class));
			}
		});
	}

	/**
	 * Positions index files directly, so the grid keeps the order that listFiles returned.
	 */
	class AlbumAdapter extends BaseAdapter {
		public int getCount() {
			return files.length;
		}

		public Object getItem(int position) {
			return files[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			BitmapFactory.Options thumb = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height; for example, a 2000x1600 file becomes
			// a 500x400 thumbnail.
			thumb.inSampleSize = 4;
			// convertView is ignored, so every call builds a new view and decodes the file again.
			ImageView imageView = new ImageView(Album_Activity.this);
			imageView.setImageBitmap(BitmapFactory.decodeFile(files[position].getPath(), thumb));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
			return imageView;
		}
	}
}
