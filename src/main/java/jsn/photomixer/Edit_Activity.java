package jsn.photomixer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Lays a frame from the grid over the picked photo (Glob.bp); Done passes the composed picture on
 * to Final_Activity. Closes when a later screen broadcasts ACTION_CLOSE.
 */
public class Edit_Activity extends Activity {
	static RelativeLayout relsave;

	ImageView ivimg, ivframe;
	GridView gvlist;

	/**
	 * Finishing here takes this screen out of the back stack once a later screen no longer needs
	 * it to return to.
	 */
	BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_activity);

		relsave = (RelativeLayout) findViewById(R.id.relsave);
		ivimg = (ImageView) findViewById(R.id.ivimg);
		ivframe = (ImageView) findViewById(R.id.ivframe);
		gvlist = (GridView) findViewById(R.id.gvlist);

		ivimg.setImageBitmap(Glob.bp);
		gvlist.setAdapter(new ImageAdapter_Frame(this));
		gvlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes Glob.mThumbIds, so ImageAdapter_Frame must list the frames in
				// that same order.
				ivframe.setImageResource(Glob.mThumbIds[position]);
			}
		});

		// A receiver registered as not exported only receives broadcasts sent from within this
		// app.
		registerReceiver(closeReceiver, new IntentFilter("ACTION_CLOSE"), RECEIVER_NOT_EXPORTED);
	}

	public void edit_click(View v) {
		// The cache captures relsave as drawn, with the photo and the chosen frame over it. What
		// gets saved therefore matches what is on screen.
		relsave.setDrawingCacheEnabled(true);
		// A copy, since the cache is redrawn and later recycled by Final_Activity's back.
		Glob.bp = relsave.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
		startActivity(new Intent(getApplicationContext(), Final_Activity.class));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register in onCreate. Without it the receiver outlives the activity.
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
