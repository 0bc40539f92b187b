/*
 * Drives the FAQ tab of the home screen against the recording server of ServiceTestBase, checking
 * the rows shown, the search request and its filtering, a pull that reloads, and the empty view.
 */
package com.obvavia.android;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;
import host.Host;
import org.junit.Test;

/** The FAQ list, search by keyword, pull to refresh. */
public class FaqActivityTest extends ServiceTestBase {

	@Test
	public void listSearchAndPullToRefresh() throws Exception {
		openHome();
		tab("main_tab_faq");
		ListView list = (ListView) Host.find(home, "listview_faq");
		// Four FAQ rows; each row's question and answer get the prefixes 问： and GM回复：.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("问：忘记密码怎么办", text(row(list, 0), "textviewquestion").getText().toString());
		assertEquals("GM回复：请在登录界面点击找回密码，按提示操作即可。",
				text(row(list, 0), "textviewanswer").getText().toString());

		Host.type(home, "edt_searchwd", "充值");
		Host.click(home, "btn_search");
		// Search sends the typed keyword as wd on the ac 2 request, and the list narrows to the
		// one match.
		assertEquals("充值", request("2").get("wd"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("问：充值没有到账", text(row(list, 0), "textviewquestion").getText().toString());

		// Requests are counted so the pull is seen to cause exactly one more.
		int asked = server.requests().size();
		Host.pull(home);
		// The count is checked only after a 1.1 s wait and settling, so a refresh that finishes
		// late is still counted.
		Thread.sleep(1100);
		Host.settle();
		assertEquals(asked + 1, server.requests().size());
		// After the pull the list holds all four rows again even though the search box still holds
		// 充值.
		assertEquals(4, list.getAdapter().getCount());

		Host.type(home, "edt_searchwd", "不存在的词");
		Host.click(home, "btn_search");
		// A keyword with no match empties the list and nullView shows 暂无数据.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("暂无数据", ((TextView) Host.find(home, "nullView")).getText().toString());
	}
}
