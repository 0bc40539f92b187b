/*
 * Robolectric tests of the my-questions tab and the screens it opens, run against a local
 * CustomServiceServer that records every request as a map of parameters. They check paging through
 * a head row, data rows and a footer, retry after a refused page, which screen each status opens,
 * reloading on resume, adding to a question and the picture pick on the add screen. Views are
 * compared as flattened text, so expected strings end in a space.
 */
package com.obvavia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.obvavia.database.DefUrl;
import customservice.CustomServiceServer;
import host.Host;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** My questions, a question's content, adding to a question. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private CustomServiceServer server;
	private ActivityController<ObvaViaActivity> home;

	@Before
	public void start() throws Exception {
		// Each test gets its own server, and DefUrl.URL points at it before any screen opens so
		// every request reaches the recorder.
		server = CustomServiceServer.start();
		DefUrl.URL = server.url();
	}

	@After
	public void stop() { server.stop(); }

	/** Home opened as the game does (logs in), my-questions tab shown. */
	private Activity myQuestions() {
		// ObvaVia.init starts the home screen and the test builds it from that recorded intent;
		// settling lets its login finish before the tab is clicked.
		ObvaVia.init(app, "玩家一", 1333, 1400000000, "10001", "openid-10001");
		home = Robolectric.buildActivity(ObvaViaActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		Host.settle();
		Host.click(home.get(), "main_tab_myanswer");
		// The tab content is a child of the home screen's LocalActivityManager, so the current
		// child is the my-questions screen.
		return home.get().getLocalActivityManager().getCurrentActivity();
	}

	static String text(View v) {
		// Each TextView adds its text and one space, children walked depth first: a row of four
		// cells gives "编号 标题 时间 状态 ".
		if (v instanceof TextView) return ((TextView) v).getText() + " ";
		String s = "";
		// Views that are neither TextView nor ViewGroup add nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static String row(Activity a, int n) {
		ListView list = (ListView) Host.find(a, "listview_question");
		// n < 0 returns the adapter's row count as text, else row n built by the adapter with no
		// recycled view; with 12 questions, head and footer, row(a, -1) is "14".
		return n < 0 ? "" + list.getAdapter().getCount() : text(list.getAdapter().getView(n, null, list));
	}

	private int requests(String ac, String page) {
		// Counts recorded requests with that ac, and with that page unless page is null:
		// requests("6", "2") counts page-2 loads of the list.
		return (int) server.requests().stream().filter(r -> ac.equals(r.get("ac")) && (page == null || page.equals(r.get("page")))).count();
	}

	@Test
	public void headAndFirstPageThenLoadMoreUntilNoMore() {
		Activity my = myQuestions();
		assertEquals("14", row(my, -1)); // head + 12 + footer
		assertEquals("编号 标题 时间 状态 ", row(my, 0));
		assertEquals("113 建议增加好友上限 2014-03-31 22:10 已转交 ", row(my, 1));
		assertEquals("查看更多 ", row(my, 13));
		Host.row(my, 13);
		// Tapping the footer asks for page 2 once.
		assertEquals(1, requests("6", "2"));
		// Page 2 adds one question, so the count grows from 14 to 15 and the footer moves to row
		// 14.
		assertEquals("15", row(my, -1));
		assertEquals("101 充值未到账 2014-03-02 10:12 已回复 ", row(my, 13));
		Host.row(my, 14);
		// Page 3 is asked next; it adds nothing, the count stays 15 and the footer now reads 没有更多.
		assertEquals(1, requests("6", "3"));
		assertEquals("15", row(my, -1));
		assertEquals("没有更多 ", row(my, 14));
	}

	@Test // the server refuses page 2 (session gone): the footer comes back and asks page 2 again
	public void refusedPageCanBeAskedAgain() {
		Activity my = myQuestions();
		String sinfo = com.obvavia.database.Def.sinfo;
		// A wrong sinfo makes the server refuse page 2.
		com.obvavia.database.Def.sinfo = "expired";
		Host.row(my, 13);
		// The footer must stay a 查看更多 row after the refusal, so the same page can be asked for
		// again.
		assertEquals("查看更多 ", row(my, 13));
		assertEquals("网络异常 ", text(ShadowToast.getLatestToast().getView()));
		com.obvavia.database.Def.sinfo = sinfo;
		Host.row(my, 13);
		// Two page-2 requests in all: the refused one and the retry.
		assertEquals(2, requests("6", "2"));
		assertEquals("101 充值未到账 2014-03-02 10:12 已回复 ", row(my, 13));
	}

	@Test
	public void rowsOpenContentOrRatingByStatusAndHeadOpensNothing() {
		Activity my = myQuestions();
		Host.row(my, 0);
		// The head row at position 0 must start nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		int[] sysids = {113, 112, 111, 110, 109, 108}, statuses = {4, 1, 5, 6, 2, 3};
		for (int i = 0; i < 6; i++) {
			Host.row(my, i + 1);
			Intent next = shadowOf(app).getNextStartedActivity();
			// Statuses 3 and 6 (both divisible by 3) open the rating screen, 1, 2, 4 and 5 the
			// content screen; with rows 113 down to 108 and statuses 4, 1, 5, 6, 2, 3, rows 4 and
			// 6 lead to rating.
			Class<?> screen = statuses[i] % 3 == 0 ? MyQuestionAppraiseActivity.class : MyQuestionContentActivity.class;
			assertEquals(screen.getName(), next.getComponent().getClassName());
			assertEquals(sysids[i] + " " + statuses[i], next.getIntExtra("sysid", 0) + " " + next.getIntExtra("status", 0));
			// The opened screen's title extra must match the row's second cell.
			assertTrue(row(my, i + 1).startsWith(sysids[i] + " " + next.getStringExtra("title") + " "));
		}
	}

	@Test
	public void reloadsFirstPageOnResume() {
		Activity my = myQuestions();
		// Loading page 2 first makes the reload visible as the count falling back to 14.
		Host.row(my, 13);
		assertEquals("15", row(my, -1));
		int before = requests("6", "1");
		// Pausing and resuming the home screen must ask for page 1 again and drop the loaded page
		// 2.
		home.pause().resume();
		Host.settle();
		assertEquals(before + 1, requests("6", "1"));
		assertEquals("14", row(my, -1));
		assertEquals("查看更多 ", row(my, 13));
		Host.row(my, 13);
		// The footer asks for page 2 again, so paging restarts after the reload.
		assertEquals(2, requests("6", "2"));
	}

	@Test
	public void contentOpensAddForResultAndCloses200Only() {
		Host.row(myQuestions(), 2); // 112, status 1
		Activity content = Robolectric.buildActivity(MyQuestionContentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Host.settle();
		assertEquals("月卡没有生效 ", text(Host.find(content, "titleText")));
		assertEquals("买了月卡但是每日元宝没有领到。 ", text(Host.find(content, "edit_content")));
		Host.click(content, "btn_add");
		// btn_add starts AddQuestionActivity for a result, passing the question's sysid.
		ShadowActivity.IntentForResult add = shadowOf(content).getNextStartedActivityForResult();
		assertEquals(AddQuestionActivity.class.getName(), add.intent.getComponent().getClassName());
		assertEquals(112, add.intent.getIntExtra("sysid", 0));
		// A cancelled result leaves the content screen open; only result code 200 finishes it.
		shadowOf(content).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
		assertFalse(content.isFinishing());
		shadowOf(content).receiveResult(add.intent, 200, new Intent());
		assertTrue(content.isFinishing());
	}

	@Test
	public void addButtonOnlyForStatus1And5AndAnswerShown() {
		myQuestions();
		for (int status = 1; status <= 6; status++) {
			Intent i = new Intent(app, MyQuestionContentActivity.class).putExtra("sysid", 108).putExtra("status", status);
			Activity content = Robolectric.buildActivity(MyQuestionContentActivity.class, i).setup().get();
			Host.settle();
			// Only statuses 1 and 5 show btn_add; the answer text is shown for every status.
			int shown = status == 1 || status == 5 ? View.VISIBLE : View.GONE;
			assertEquals("status " + status, shown, content.findViewById(Host.id("btn_add")).getVisibility());
			assertEquals("建议关闭特效并清理后台程序。 ", text(content.findViewById(Host.id("edit_answer"))));
		}
	}

	@Test
	public void blankAsksToCompleteThenSubmitSendsAndReturns200() {
		myQuestions();
		Intent i = new Intent(app, AddQuestionActivity.class).putExtra("sysid", 112).putExtra("status", 1);
		Activity add = Robolectric.buildActivity(AddQuestionActivity.class, i).setup().get();
		// Content of spaces only counts as blank: the dialog appears, no ac 8 request is sent and
		// the screen stays.
		Host.type(add, "edit_content", "  ");
		Host.click(add, "btn_submit");
		assertEquals("请完善信息再提交", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, requests("8", null));
		assertFalse(add.isFinishing());
		Host.type(add, "edit_content", "补充：角色名玩家一");
		Host.click(add, "btn_submit");
		Map<String, String> sent = server.requests().get(server.requests().size() - 1);
		// The ac 8 request carries question id 112 and the typed content unchanged.
		assertEquals("8 112 补充：角色名玩家一", sent.get("ac") + " " + sent.get("id") + " " + sent.get("content"));
		assertEquals("提交成功 ", text(ShadowToast.getLatestToast().getView()));
		// The screen returns result code 200, the code the content screen waits for before
		// closing.
		assertEquals(200, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
	}

	@Test
	public void unreadablePickDropsTheEarlierPicture() throws Exception {
		myQuestions();
		java.io.File picture = QuestionaskActivityTest.picture();
		try {
			Intent i = new Intent(app, AddQuestionActivity.class).putExtra("sysid", 112).putExtra("status", 1);
			AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class, i).setup().get();
			// Request code 2 is the add screen's picture pick; the unreadable pick follows a good
			// one.
			add.onActivityResult(2, Activity.RESULT_OK, Host.picked(picture));
			add.onActivityResult(2, Activity.RESULT_OK, QuestionaskActivityTest.UNREADABLE);
			assertEquals("选择图片文件出错 ", text(ShadowToast.getLatestToast().getView()));
			Host.type(add, "edit_content", "补充");
			Host.click(add, "btn_submit");
			// No ac 3 upload is sent and the last request's pic is empty, so the failed pick
			// dropped the earlier picture.
			assertEquals(0, requests("3", null));
			assertEquals("", server.requests().get(server.requests().size() - 1).get("pic"));
		} finally {
			picture.delete();
			// Removes the picture and the reduced copy that the first pick wrote under
			// /mnt/sdcard/Teamtop.
			new java.io.File("/mnt/sdcard/Teamtop/small01_" + picture.getName()).delete();
		}
	}
}
