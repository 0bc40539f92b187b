/*
 * Robolectric tests of the rating screen against a recording CustomServiceServer, with the home
 * screen opened and logged in before each test. They check that a rating is sent only after
 * confirmation and then replaced by a thanks line, that a stored rating shows the thanks at once
 * with replies loaded into the web view as HTML, and that status 6 hides the rating and reply
 * views.
 */
package com.obvavia.android;

import static com.obvavia.android.MyQuestionActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import com.obvavia.database.DefUrl;
import customservice.CustomServiceServer;
import host.Host;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rating an answer. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionAppraiseActivityTest {
	/**
	 * Prefix of the thanks line; the rating's word follows it, as in THANKS + "满意".
	 */
	private static final String THANKS = "感谢您对客服人员的回复做评价，你的评价为：";
	private final Application app = RuntimeEnvironment.getApplication();
	private CustomServiceServer server;
	private ObvaViaActivity home;

	@Before
	public void start() throws Exception {
		server = CustomServiceServer.start();
		// Pointing DefUrl.URL at the local server must come before ObvaVia.init, whose home screen
		// sends the login request.
		DefUrl.URL = server.url();
		ObvaVia.init(app, "玩家一", 1333, 1400000000, "10001", "openid-10001");
		home = Robolectric.buildActivity(ObvaViaActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Host.settle(); // logged in
	}

	@After
	public void stop() { server.stop(); }

	private Activity open(Intent intent) {
		Activity a = Robolectric.buildActivity(MyQuestionAppraiseActivity.class, intent).setup().get();
		Host.settle();
		return a;
	}

	private Activity open(int sysid, int status) {
		return open(new Intent(app, MyQuestionAppraiseActivity.class).putExtra("sysid", sysid).putExtra("status", status));
	}

	/**
	 * Returns the view's visibility constant, such as View.GONE.
	 */
	private static int shown(Activity a, String id) { return a.findViewById(Host.id(id)).getVisibility(); }

	@Test
	public void ratingFromTheListIsConfirmedSentAndThanked() {
		Host.click(home, "main_tab_myanswer");
		// Row 6 is question 108 with status 3, which opens the rating screen.
		Host.row(home.getLocalActivityManager().getCurrentActivity(), 6); // 108, status 3, not rated
		Activity a = open(shadowOf(app).getNextStartedActivity());
		assertEquals("打副本的时候非常卡。 建议关闭特效并清理后台程序。 ", text(Host.find(a, "edit_content")) + text(Host.find(a, "edit_answer")));
		Host.click(a, "ataaw1");
		// The negative button cancels the first choice, and nothing is sent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		Host.click(a, "ataaw2");
		// A second choice asks 确认提交？ again; the loop below proves no ac 9 request went out before
		// confirming.
		assertEquals("确认提交？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		for (Map<String, String> r : server.requests()) assertNotEquals("9", r.get("ac"));
		Host.confirm();
		Map<String, String> sent = server.requests().get(server.requests().size() - 1);
		// Confirming sends ac 9 with myid 108 and award 4 for the ataaw2 choice.
		assertEquals("9 108 4", sent.get("ac") + " " + sent.get("myid") + " " + sent.get("award"));
		assertEquals(View.GONE, shown(a, "radioGroup"));
		// After sending, the radio group is gone and the thanks line ends in 一般.
		assertEquals(THANKS + "一般 ", text(Host.find(a, "textviewresult")));
	}

	@Test
	public void storedAwardShowsThanksAndRepliesLoadAsHtml() {
		Activity a = open(101, 3);
		// Question 101 already has a rating, so the radio group is hidden from the start and the
		// thanks line shows 满意.
		assertEquals(View.GONE, shown(a, "radioGroup"));
		assertEquals(THANKS + "满意 ", text(Host.find(a, "textviewresult")));
		// Replies are wrapped one paragraph each inside html and body and loaded with
		// loadDataWithBaseURL.
		assertEquals("<html><body><p>GM：请提供订单号。</p><p>玩家：订单号是20140302001。</p></body></html>",
				shadowOf((WebView) Host.find(a, "webview")).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void status6HidesRatingAndNoRepliesHideTheWebView() {
		Activity a = open(102, 6);
		assertEquals("服务器维护已结束，现在可以正常登录。 ", text(Host.find(a, "edit_answer")));
		// Each id is passed as the assertion message so a failure names the view still showing.
		for (String id : new String[] {"pingjia", "radioGroup", "webview", "exchange"}) assertEquals(id, View.GONE, shown(a, id));
	}
}
