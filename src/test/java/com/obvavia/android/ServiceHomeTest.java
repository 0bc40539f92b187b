/*
 * Drives the customer-service home under Robolectric against the server that ServiceTestBase
 * starts for each test. The tests open the home, switch tabs with their radio buttons, read the
 * notice list and its paging, and open a notice's content screen. They also check that back or
 * return closes both screens. Every action goes through Host, which acts and then settles the main
 * looper and worker threads, so each assertion sees the state after the requests have been
 * answered. The last test points DefUrl.URL at a port nothing listens on, which makes the home
 * show its network-error toast.
 */
package com.obvavia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import com.obvavia.database.Def;
import com.obvavia.database.DefUrl;
import com.obvavia.util.Md5Util;
import host.Host;
import java.net.ServerSocket;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home and its tabs, the notices and a notice's content. */
public class ServiceHomeTest extends ServiceTestBase {

	@Test
	public void radioButtonsShowEachTabAndBackClosesAll() {
		openHome();
		assertTrue(tab("main_tab_qustionask") instanceof QuestionaskActivity);
		Host.find(home, "btn_submit");
		assertTrue(tab("main_tab_faq") instanceof FaqActivity);
		Host.find(home, "btn_search");
		assertTrue(tab("main_tab_myanswer") instanceof MyQuestionActivity);
		Host.find(home, "listview_question");
		assertTrue(tab("main_tab_systemnotice") instanceof SystemnoticeActivity);
		Host.find(home, "listview_systemnotice");
		// Once the notice tab is shown, the FAQ tab's search button is no longer among the visible
		// views, so Host.find throws.
		assertThrows(IllegalArgumentException.class, () -> Host.find(home, "btn_search"));
		Host.row(home, 0);
		// Row 0 started the content screen; building it from that intent gives a second activity,
		// and the back key later has to close it as well.
		Activity content = Robolectric.buildActivity(SystemnoticeContentActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		Host.settle();

		// Back on the home must close the content screen too, not only the home.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		assertTrue(content.isFinishing());
	}

	@Test
	public void loginThenNoticesFirstRedMorePagesAndRowOpensContent() throws Exception {
		openHome();
		// The first recorded request is the login sent while the home opened. Its sign is the MD5
		// of the init arguments in this order, followed by TIME and Def.MD5KEY.
		Map<String, String> login = server.requests().get(0);
		assertEquals("1001", login.get("ac"));
		assertEquals(Md5Util.md5("玩家一" + "openid-10001" + "10001" + 1333 + TIME + Def.MD5KEY), login.get("sign"));

		ListView list = (ListView) Host.find(home, "listview_systemnotice");
		// 13 rows are twelve notices plus a footer at row 12. Tapping the footer requests page 2,
		// which grows the list to 15: rows 12 and 13 become notices and row 14 is the footer.
		assertEquals(13, list.getAdapter().getCount());
		// Only the first notice's title is drawn in red.
		assertEquals(Color.RED, text(row(list, 0), "title").getCurrentTextColor());
		assertNotEquals(Color.RED, text(row(list, 1), "title").getCurrentTextColor());

		Host.row(home, 12);
		assertEquals("2", request(null).get("page"));
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("新手礼包领取说明", text(row(list, 12), "title").getText().toString());
		assertEquals("开服公告：蓝海一区火爆开启", text(row(list, 13), "title").getText().toString());
		// Tapping the footer after the last page leaves the count at 15, and the footer then shows
		// the no-more text.
		Host.row(home, 14);
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("没有更多", text(row(list, 14), "msg").getText().toString());

		// Row 13 is a page-2 notice. It starts the content screen with that notice's sysid, title
		// and add time as extras.
		Host.row(home, 13);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SystemnoticeContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("sysid", 0));
		assertEquals("开服公告：蓝海一区火爆开启", open.getStringExtra("title"));
		assertEquals("2014-03-01 10:00", open.getStringExtra("addtime"));

		// The one-second sleep before settling gives the refresh time to finish. Afterwards the
		// list holds one page again, the footer at row 12 offers more, and tapping it asks for
		// page 2 once more.
		Host.pull(home);
		Thread.sleep(1100);
		Host.settle();
		assertEquals("查看更多", text(row(list, 12), "msg").getText().toString());
		Host.row(home, 12);
		assertEquals("2", request(null).get("page"));
	}

	@Test
	public void contentShowsTitleSourceAndPageThenReturnClosesAll() {
		openHome();
		Host.row(home, 1);
		Activity content = Robolectric.buildActivity(SystemnoticeContentActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		Host.settle();
		// The content screen fills its title bar and its source-and-time line from the extras, and
		// loads the notice body into the WebView as data.
		assertEquals("清明节活动预告", text(content.getWindow().getDecorView(), "titleText").getText().toString());
		assertEquals("来源：蓝海客服中心  添加时间：2014-03-28 10:00",
				text(content.getWindow().getDecorView(), "textviewtitle").getText().toString());
		WebView page = (WebView) Host.find(content, "webview");
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>清明节期间登录即送踏青礼包。</p>"));

		// Return on the content screen closes it together with the home.
		Host.click(content, "btn_return");
		assertTrue(content.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void noServerToastsNetworkError() throws Exception {
		// Binding port 0 takes a free port, and closing it at once leaves a port nothing listens
		// on, so the login request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			DefUrl.URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api/index.php";
		}
		openHome();
		assertEquals("网络异常", toast());
	}
}
