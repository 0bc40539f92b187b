/*
 * Checks the utilities the customer-service screens use, one at a time under Robolectric: the
 * pull-to-refresh list, the reduced copy of a saved picture, MD5 hex and the toast layout. A
 * further test calls data actions, the notice adapter and screen metrics without any calling
 * screen. That test starts its own CustomServiceServer and stops it in finally, since this class
 * does not extend ServiceTestBase.
 */
package com.obvavia.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.graphics.*;
import android.view.MotionEvent;
import android.widget.TextView;
import com.ikags.util.loader.TextBaseParser;
import com.obvavia.database.*;
import com.obvavia.datainfo.SystemnoticeInfo;
import com.obvavia.view.SystemnoticeAdapter;
import customservice.CustomServiceServer;
import host.Host;
import java.io.*;
import java.util.Vector;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Utils the customer-service screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pullFromTopRefreshesOnceUntilCompleted() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshableListView list = new RefreshableListView(a);
		a.setContentView(list);
		int[] calls = {0};
		list.setOnRefreshListener(l -> calls[0]++);
		// A down and an up at the same point is a tap, which must not count as a pull.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 10, 5, 0));
		assertEquals("a tap", 0, calls[0]);
		Host.pull(a);
		assertEquals(1, calls[0]);
		// A second pull while the first refresh is not completed fires no callback;
		// completeRefreshing lets the next pull fire again.
		Host.pull(a);
		assertEquals("still refreshing", 1, calls[0]);
		list.completeRefreshing();
		Host.pull(a);
		assertEquals(2, calls[0]);
	}

	@Test
	public void saveWritesTheReducedCopy() throws Exception {
		File pic = tmp.newFile("IMG_1.jpg");
		try (OutputStream out = new FileOutputStream(pic)) {
			// Writes a 960x1600 JPEG. save is expected to write a half-size 480x800 copy at a
			// fixed path named after the file.
			Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		File copy = new File("/mnt/sdcard/Teamtop/small01_IMG_1.jpg");
		// Deleting first keeps a copy left by an earlier run from passing the check.
		copy.delete();
		BitmapUtil.save(pic.getPath());
		BitmapFactory.Options o = new BitmapFactory.Options();
		// inJustDecodeBounds fills only outWidth and outHeight, without decoding the pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(copy.getPath(), o);
		assertEquals("480x800", o.outWidth + "x" + o.outHeight);
		copy.delete();
	}

	@Test
	public void md5IsLowercaseHexOfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
		assertEquals("3d5cf6484dd9276b0c74715ef7da3628", Md5Util.md5("玩家一"));
	}

	@Test
	public void toastShowsTheTextInToastItem() {
		ToastUtil.toast(app, "提交成功");
		TextView text = ShadowToast.getLatestToast().getView().findViewById(Host.id("toast_text"));
		assertEquals("提交成功", text.getText().toString());
	}

	@Test
	public void publicCallsWithNoCallerWork() throws Exception {
		CustomServiceServer server = CustomServiceServer.start();
		try {
			DefUrl.URL = server.url();
			String[] got = {null};
			TextBaseParser keep = new TextBaseParser() {
				public void parsetTextData(String url, String data, String tag, boolean net) { got[0] = data; }
			};
			// keep stores only the data of the latest answer. settle waits for the request thread,
			// so got[0] holds the login answer before it is parsed.
			DataActionManager.getInstance(app).getLogin(keep, "玩家一", 1333, 1400000000, "10001", "openid-10001");
			Host.settle();
			Def.sinfo = DataBaseManager.getInstance(app).explainSelectLogin(got[0]).data;
			DataActionManager.getInstance(app).getUpLoadImage(keep, new File("/tmp/IMG_2.jpg"));
			Host.settle();
			// The upload answer is read back as the stored path, which ends in the uploaded file's
			// name.
			assertEquals("upload/1_IMG_2.jpg", DataBaseManager.getInstance(app).explainUploadQuestion(got[0]));
		} finally {
			server.stop();
		}
		SystemnoticeAdapter adapter = new SystemnoticeAdapter(app, new Vector<>());
		SystemnoticeInfo n = new SystemnoticeInfo();
		n.title = "防诈骗提醒";
		adapter.addItem(n);
		assertEquals(1, adapter.getCount());
		assertEquals("防诈骗提醒", ((TextView) adapter.getView(0, null, null).findViewById(Host.id("title"))).getText() + "");
		android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// initGameDefaultData copies the display width and density of the given activity into the
		// static Def fields.
		Def.initGameDefaultData(screen);
		assertEquals(screen.getWindowManager().getDefaultDisplay().getWidth(), Def.SCREEN_WIDTH);
		assertEquals(screen.getResources().getDisplayMetrics().density, Def.SCREEN_SCALE, 0);
	}
}
