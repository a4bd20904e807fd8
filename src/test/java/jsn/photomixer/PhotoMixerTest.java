/*
 * Drives the screens through Robolectric as a user would, with data flowing between them through
 * the statics in Glob and Splash. setUp puts a fresh photo in Glob.bp before each test. Clicks
 * that post work are followed by idle() so that results and broadcasts arrive before the
 * assertions. The helpers start screens, pop their started intents, and read the bitmaps that
 * views show.
 */
package jsn.photomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;

/** Each job of the app, tried through its screens as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMixerTest {

	/**
	 * With the executor running inline, doInBackground finishes during execute, and idle() then
	 * delivers onPostExecute.
	 */
	@Before
	public void setUp() {
		// AsyncTasks run inline; their results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Reset for each test, because the first test ends with Glob.bp set to null.
		Glob.bp = photo();
	}

	/** A colourful picture, so that every effect changes some of its pixels. */
	static Bitmap photo() {
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				// Channels vary with position; for example, (1,1) gives (37, 53, 38), and x=7
				// wraps 259 to 3.
				photo.setPixel(x, y, Color.rgb(x * 37 % 256, y * 53 % 256, (x + y) * 19 % 256));
			}
		}
		return photo;
	}

	static void idle() {
		// Runs the tasks posted to the main looper, such as AsyncTask results and broadcast
		// deliveries.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup takes the activity through creation to a resumed, visible screen.
		return Robolectric.buildActivity(screen).setup().get();
	}

	static String startedClass(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next one
		// or null.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static Bitmap shown(Activity activity, int id) {
		// The cast assumes the ImageView holds a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	static Bitmap art(Activity activity, int drawable) {
		return BitmapFactory.decodeResource(activity.getResources(), drawable);
	}

	@Test
	public void pickedPhotoIsFramedOnTheEditScreenAndClosesWithTheFinalScreen() throws Exception {
		// The first leg cancels the picker; the second returns a real PNG file.
		Splash splash = start(Splash.class);
		splash.findViewById(R.id.ivstart).performClick();
		Intent pick = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A cancelled pick must start nothing.
		shadowOf(splash).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(splash).getNextStartedActivity());

		File file = File.createTempFile("photo", ".png");
		Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		OutputStream out = new FileOutputStream(file);
		blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(splash).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		Intent edit = shadowOf(splash).getNextStartedActivity();
		assertEquals(Edit_Activity.class.getName(), edit.getComponent().getClassName());
		// sameAs compares size and every pixel, so the picked file was decoded into Glob.bp.
		assertTrue(Glob.bp.sameAs(blue));

		// Built from the intent that Splash sent.
		Edit_Activity editor = Robolectric.buildActivity(Edit_Activity.class, edit).setup().get();
		((GridView) editor.findViewById(R.id.gvlist)).performItemClick(null, 0, 0);
		// Done snapshots the layout into Glob.bp and opens Final_Activity.
		editor.findViewById(R.id.bDone).performClick();
		assertEquals(Final_Activity.class.getName(), startedClass(editor));
		int middle = Glob.bp.getPixel(Glob.bp.getWidth() / 2, Glob.bp.getHeight() / 2);
		int edge = Glob.bp.getPixel(1, Glob.bp.getHeight() / 2);
		assertEquals(Color.BLUE, middle);
		// The middle of the snapshot shows the photo, and the edge pixel matches the frame art's
		// pixel.
		assertEquals(art(editor, R.drawable.f1).getPixel(1, 48), edge);

		Final_Activity last = start(Final_Activity.class);
		assertTrue(shown(last, R.id.ivfinal).sameAs(Glob.bp));
		// Edit_Activity finishes on an ACTION_CLOSE broadcast; idle() delivers it after back is
		// pressed.
		last.onBackPressed();
		idle();
		assertTrue(editor.isFinishing());
		assertNull(Glob.bp);
	}

	@Test
	public void finalScreenTogglesItsStripsAndLaysFramesOverThePhoto() {
		Final_Activity screen = start(Final_Activity.class);
		View frames = screen.findViewById(R.id.scrollFrame);
		View effects = screen.findViewById(R.id.scrollEff);
		View effectToggle = screen.findViewById(R.id.ivEffect);
		assertEquals(View.GONE, frames.getVisibility());
		assertEquals(View.GONE, effects.getVisibility());

		// The two strips are exclusive: showing effects hides frames.
		screen.findViewById(R.id.ivFrame1).performClick();
		assertEquals(View.VISIBLE, frames.getVisibility());
		effectToggle.performClick();
		assertEquals(View.VISIBLE, effects.getVisibility());
		assertEquals(View.GONE, frames.getVisibility());
		// The toggle's icon switches between effects1 and effects art as the strip opens and
		// closes.
		assertTrue(shown(screen, R.id.ivEffect).sameAs(art(screen, R.drawable.effects1)));
		effectToggle.performClick();
		assertEquals(View.GONE, effects.getVisibility());
		assertTrue(shown(screen, R.id.ivEffect).sameAs(art(screen, R.drawable.effects)));

		screen.findViewById(R.id.fr7).performClick();
		assertTrue(shown(screen, R.id.ivfinal_frame).sameAs(art(screen, R.drawable.f7)));
		screen.findViewById(R.id.fr0).performClick();
		assertTrue(shown(screen, R.id.ivfinal_frame).sameAs(art(screen, R.drawable.ttttt)));
	}

	@Test
	public void everyEffectChangesThePhotoAndEffectsDoNotStack() {
		Final_Activity screen = start(Final_Activity.class);
		Bitmap original = Glob.bp;
		int[] effects = { R.id.effect_black, R.id.effect_boost_1, R.id.effect_boost_2,
				R.id.effect_boost_3, R.id.effect_brightness, R.id.effect_color_blue,
				R.id.effect_color_depth_32, R.id.effect_color_depth_64, R.id.effect_color_green,
				R.id.effect_color_red, R.id.effect_contrast, R.id.effect_flea, R.id.effect_gamma,
				R.id.effect_gaussian_blue, R.id.effect_grayscale, R.id.effect_hue,
				R.id.effect_invert, R.id.effect_mean_remove, R.id.effect_round_corner,
				R.id.effect_sepia, R.id.effect_sepia_blue, R.id.effect_sepia_green,
				R.id.effect_sheding_cyan, R.id.effect_sheding_green, R.id.effect_sheding_yellow,
				R.id.effect_tint };
		Bitmap previous = original;
		for (int effect : effects) {
			screen.findViewById(effect).performClick();
			idle();
			Bitmap result = shown(screen, R.id.ivfinal);
			String name = screen.getResources().getResourceEntryName(effect);
			// Differing from the previous result as well catches a button that changes nothing.
			assertFalse(name, result.sameAs(original) || result.sameAs(previous));
			assertEquals(original.getWidth(), result.getWidth());
			previous = result;
		}
		// The watermark's text is empty, so it leaves a copy of the photo.
		screen.findViewById(R.id.effect_watermark).performClick();
		idle();
		assertTrue(shown(screen, R.id.ivfinal).sameAs(original));

		// Inverting twice gives the same picture as inverting once, so each effect starts from the
		// original photo.
		screen.findViewById(R.id.effect_invert).performClick();
		idle();
		Bitmap inverted = shown(screen, R.id.ivfinal);
		screen.findViewById(R.id.effect_invert).performClick();
		idle();
		assertTrue(shown(screen, R.id.ivfinal).sameAs(inverted));

		screen.findViewById(R.id.effect_none).performClick();
		idle();
		// The same object, not a copy: "none" restores the untouched original.
		assertTrue(shown(screen, R.id.ivfinal) == original);

		screen.findViewById(R.id.fr3).performClick();
		screen.findViewById(R.id.ivsave).performClick();
		assertEquals(Share_Activity.class.getName(), startedClass(screen));
	}

	@Test
	public void saveWritesThePictureAsksForARatingAndOpensTheShareScreen() throws Exception {
		Final_Activity screen = start(Final_Activity.class);
		// A file where the folder belongs: the write fails, and the save says so and stops there.
		File blocked = new File(Environment.getExternalStorageDirectory(), Glob.app_name);
		assertTrue(blocked.createNewFile());
		// Cleared so the test can see whether the failed save set it.
		Glob.uri_path = null;
		screen.findViewById(R.id.ivsave).performClick();
		assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNull(Glob.uri_path);
		assertNull(ShadowDialog.getLatestDialog());
		// Removing the file lets the next save create the folder.
		blocked.delete();

		screen.findViewById(R.id.ivsave).performClick();

		assertEquals(Share_Activity.class.getName(), startedClass(screen));
		File saved = new File(Glob.uri_path.getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), Glob.app_name),
				saved.getParentFile());
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		// A saved width equal to rlsave123's width shows the file is that layout's snapshot.
		assertEquals(screen.findViewById(R.id.rlsave123).getWidth(), picture.getWidth());

		// The rating dialog from AppRater opens after a successful save.
		AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rating.isShowing());
		rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=jsn.photomixer"), store.getData());
	}

	@Test
	public void albumShowsTheSavedPicturesAndSharesOneFromTheFullView() throws Exception {
		Album_Activity empty = start(Album_Activity.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ivnoimagesaved).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.gridview).getVisibility());

		Final_Activity screen = start(Final_Activity.class);
		screen.findViewById(R.id.ivsave).performClick();
		// The two saves are a few milliseconds apart, and the album is then expected to list two
		// files.
		Thread.sleep(5);
		screen.findViewById(R.id.ivsave).performClick();

		Album_Activity album = start(Album_Activity.class);
		GridView grid = album.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.GONE, album.findViewById(R.id.ivnoimagesaved).getVisibility());
		// Position 1 is the second file; its Uri must reach Glob.pass_st.
		grid.performItemClick(null, 1, 1);
		Intent full = shadowOf(album).getNextStartedActivity();
		assertEquals(Fullview_Activity.class.getName(), full.getComponent().getClassName());
		File picture = (File) grid.getAdapter().getItem(1);
		assertEquals(Uri.fromFile(picture).toString(), Glob.pass_st);

		Fullview_Activity view = Robolectric.buildActivity(Fullview_Activity.class, full).setup().get();
		// The full view shows Glob.pass_bm itself, not a fresh decode.
		assertTrue(shown(view, R.id.ivfull) == Glob.pass_bm);
		view.findViewById(R.id.bshare1).performClick();
		// The share goes through a chooser, which carries the send intent in EXTRA_INTENT.
		Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareScreenListsTheFeedsAppsWhileItIsServed() throws Exception {
		// The feed's stand-in, served from stubs/share with its addresses pointed at this server.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring(1);
			byte[] body = Files.readAllBytes(Paths.get("stubs/share", name));
			if (name.endsWith(".json")) {
				// JSON bodies have their image addresses rewritten to this server, so the rows'
				// images load from it.
				body = new String(body, "UTF-8").replace("http://127.0.0.1:8000", base).getBytes("UTF-8");
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Glob.share_url = base + "/feed.json";
		start(Splash.class);
		// idle() delivers onPostExecute, so My_Share is filled before the assertion.
		idle();
		assertEquals(2, Splash.My_Share.size());

		Share_Activity share = start(Share_Activity.class);
		ListView list = share.findViewById(R.id.list_share);
		// ll_share stays hidden while the list has apps.
		assertEquals(View.GONE, share.findViewById(R.id.ll_share).getVisibility());
		View row = list.getChildAt(0);
		ImageView icon = row.findViewById(R.id.appicon3), install = row.findViewById(R.id.img_install_share);
		// Picasso loads the row's images on its own threads and hands them over on the main looper.
		for (int i = 0; i < 100 && (icon.getDrawable() == null || install.getDrawable() == null); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Stopped here so that the second half sees a failed load.
		server.stop(0);
		String name = ((TextView) row.findViewById(R.id.appname3)).getText().toString();
		HashMap<String, String> app = Splash.My_Share.get(0);
		assertEquals(app.get(Splash.TAG_NAME), name);
		assertEquals(Color.parseColor(app.get(Splash.TAG_COLOR)),
				((ColorDrawable) row.findViewById(R.id.rlcolor).getBackground()).getColor());
		assertTrue(((BitmapDrawable) install.getDrawable()).getBitmap().sameAs(
				BitmapFactory.decodeFile("stubs/share/install.png")));
		assertNotNull(icon.getDrawable());
		// Tapping a row opens the app's link.
		list.performItemClick(row, 0, 0);
		assertEquals(Uri.parse(app.get(Splash.TAG_LINK)), shadowOf(share).getNextStartedActivity().getData());

		// With the stand-in stopped, the list is empty and ll_share shows instead.
		start(Splash.class);
		idle();
		Share_Activity none = start(Share_Activity.class);
		assertEquals(View.VISIBLE, none.findViewById(R.id.ll_share).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.ll_visibility_share).getVisibility());
	}

	@Test
	public void shareButtonsSendThePictureOrSayTheAppIsMissing() {
		// The share buttons send whatever Glob.uri_path names.
		Glob.uri_path = Uri.parse("file:///sdcard/picture.jpg");
		Share_Activity share = start(Share_Activity.class);
		share.findViewById(R.id.img_fb).performClick();
		// With that app absent, the button shows a toast instead of starting anything.
		assertEquals("Facebook is not installed...", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.img_more).performClick();
		// img_more offers every app through a chooser around an ACTION_SEND with the picture as
		// its stream.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Glob.uri_path, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
