/*
 * Robolectric tests of the ask-a-question tab run against the recording server of ServiceTestBase.
 * They check the fields and type sent on submit, blank-field and no-pick handling, behaviour
 * without a type list, and the picture flow: a pick writes a reduced copy under
 * /mnt/sdcard/Teamtop, and submitting uploads it with ac 3 before sending ac 5 with the returned
 * pic value.
 */
package com.obvavia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import host.Host;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking a question, with and without a picture. */
public class QuestionaskActivityTest extends ServiceTestBase {

	private QuestionaskActivity ask() {
		openHome();
		// The tab's content is the QuestionaskActivity, so tests can call onActivityResult on it
		// directly.
		return (QuestionaskActivity) tab("main_tab_qustionask");
	}

	private void submit(String title, String content) {
		Host.type(home, "edit_title", title);
		Host.type(home, "edit_content", content);
		Host.click(home, "btn_submit");
	}

	@Test
	public void submitSendsTitleAndContentInPlaceAndClears() {
		ask();
		((Spinner) Host.find(home, "Spinnered")).setSelection(2);
		submit("充值未到账", "昨晚充值100元");
		Map<String, String> q = request("5");
		assertEquals("充值未到账", q.get("title"));
		assertEquals("昨晚充值100元", q.get("content"));
		// Spinner position 2, chosen above, goes out as ptype "3".
		assertEquals("3", q.get("ptype"));
		assertEquals("", q.get("pic"));
		assertEquals("提交成功", toast());
		// After a successful submit both fields are empty again.
		assertEquals("", ((TextView) Host.find(home, "edit_title")).getText().toString());
		assertEquals("", ((TextView) Host.find(home, "edit_content")).getText().toString());
	}

	@Test
	public void blankFieldsAskToCompleteAndNoPickSaysNoPicture() {
		QuestionaskActivity ask = ask();
		submit("  ", "内容");
		assertEquals("请完善信息再提交", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Reset so the next check reads the dialog from the second submit, not the first.
		ShadowAlertDialog.reset();
		submit("标题", " ");
		assertEquals("请完善信息再提交", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Neither blank submit sends an ac 5 request.
		assertNull(request("5"));

		// A result with no data at request code 1 shows 未选择图片.
		ask.onActivityResult(1, Activity.RESULT_OK, null);
		Host.settle();
		assertEquals("未选择图片", toast());
	}

	@Test
	public void noTypeListStillSubmitsWithoutCrashing() {
		openHome();
		// Stopping the server before the tab opens makes the type list request fail.
		server.stop();
		tab("main_tab_qustionask");
		assertEquals("网络异常", toast());
		int shown = ShadowToast.shownToastCount();
		submit("标题", "内容");
		// Submitting without types must still show exactly one toast and not crash.
		assertEquals(shown + 1, ShadowToast.shownToastCount());
	}

	/** A picture as the gallery holds it. */
	static File picture() throws Exception {
		File picture = File.createTempFile("IMG_", ".png");
		// Copies a PNG out of the framework resource APK into a temp file, so the pick decodes a
		// real image.
		try (ZipFile res = new ZipFile("/usr/share/android-framework-res/framework-res.apk");
				InputStream in = res.getInputStream(res.getEntry("res/drawable-land-mdpi-v4/jog_tab_left_confirm_red.png"))) {
			Files.write(picture.toPath(), in.readAllBytes());
		}
		return picture;
	}

	/** A pick that can't be read: no stream and no row for its uri. */
	static final Intent UNREADABLE = new Intent().setData(Uri.parse("content://nowhere/images/1"));

	@Test
	public void unreadablePickDropsTheEarlierPicture() throws Exception {
		File picture = picture();
		try {
			QuestionaskActivity ask = ask();
			ask.onActivityResult(1, Activity.RESULT_OK, Host.picked(picture));
			ask.onActivityResult(1, Activity.RESULT_OK, UNREADABLE);
			Host.settle();
			assertEquals("选择图片文件出错", toast());
			// After the failed pick the image view keeps no sized bitmap: its drawable reports
			// intrinsic width -1.
			assertEquals(-1, ((ImageView) Host.find(home, "img_pic")).getDrawable().getIntrinsicWidth());
			submit("标题", "内容");
			// The earlier picture is forgotten: no upload and an empty pic.
			assertNull(request("3"));
			assertEquals("", request("5").get("pic"));
		} finally {
			picture.delete();
			// The reduced copy written by the first pick is removed too, its name derived from the
			// temp file's.
			new File("/mnt/sdcard/Teamtop/small01_" + picture.getName()).delete();
		}
	}

	@Test
	public void pickedPictureReducedCopyIsUploadedFirstAndSentAsPic() throws Exception {
		File picture = picture();
		File small = new File("/mnt/sdcard/Teamtop/small01_" + picture.getName());
		try {
			QuestionaskActivity ask = ask();
			ask.onActivityResult(1, Activity.RESULT_OK, Host.picked(picture));
			Host.settle();
			assertNotNull(((ImageView) Host.find(home, "img_pic")).getDrawable());
			// The pick alone writes the reduced copy, before any submit.
			assertTrue(small.exists());

			submit("图片问题", "见截图");
			Host.settle();
			assertEquals("提交成功", toast());
			List<Map<String, String>> all = server.requests();
			Map<String, String> upload = request("3"), q = request("5");
			// The upload must come before the question, whose pic value names the uploaded file.
			assertTrue(all.indexOf(upload) < all.indexOf(q));
			// The uploaded file name is the reduced copy's, and the server holds exactly its bytes
			// under the pic value.
			assertEquals(small.getName(), upload.get("uploadfilename"));
			assertArrayEquals(Files.readAllBytes(small.toPath()), server.upload(q.get("pic")));
			assertEquals("图片问题", q.get("title"));

			submit("第二个问题", "没有图片");
			Host.settle();
			// A second submit without a new pick sends an empty pic, and only one upload happened
			// in all, so a picture is sent with one question only.
			assertEquals("", request("5").get("pic"));
			assertEquals(1, server.requests().stream().filter(r -> "3".equals(r.get("ac"))).count());
		} finally {
			picture.delete();
			small.delete();
		}
	}
}
