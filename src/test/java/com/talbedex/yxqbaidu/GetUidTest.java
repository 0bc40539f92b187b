/*
 * Feeds answers straight into GetUid's two parsers and checks the uid and name it keeps and what
 * it copies into PublicSdkMethod. It also checks the codes handed to the callback: 110 after a
 * readable answer and 104 after an unreadable one. GetUid.instance is static, so it is cleared
 * before and after each test, together with the shared SDK user.
 */
package com.talbedex.yxqbaidu;

import static org.junit.Assert.*;

import android.app.Activity;

import com.belreria.allsdk.allmethod.PublicSdkMethod;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetUidTest {
	private final List<Integer> codes = new ArrayList<>();
	private final PublicSdkMethod sdk = PublicSdkMethod.getInstance();
	private GetUid link;

	@Before
	public void make() {
		// Without clearing, getInstance could return an earlier test's lookup, still holding that
		// test's activity and callback.
		GetUid.instance = null;
		link = GetUid.getInstance(Robolectric.buildActivity(Activity.class).setup().get(), codes::add);
	}

	@After
	public void reset() {
		GetUid.instance = null;
		sdk.setUid(null);
		sdk.setUserName(null);
	}

	@Test
	public void lenovoAnswerSetsTheUserAndCallsBack() {
		link.lenovoParser.parsetTextData("", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><IdentityInfo>"
				+ "<AccountID>42</AccountID><Username>玩家一</Username><DeviceID>d</DeviceID>"
				+ "<verified>1</verified></IdentityInfo>", "", true);
		Host.settle();
		// The parsed AccountID and Username become the lookup's uid and name as well as the SDK's.
		assertEquals("42 玩家一 42 玩家一",
				link.getUid() + " " + link.getName() + " " + sdk.getUid() + " " + sdk.getUserName());
		assertEquals(List.of(110), codes);
	}

	@Test // a lookup from another screen answers that screen, with its own dialog
	public void secondScreenGetsItsOwnLookup() {
		List<Integer> second = new ArrayList<>();
		GetUid other = GetUid.getInstance(Robolectric.buildActivity(Activity.class).setup().get(), second::add);
		other.lenovoParser.parsetTextData("", "<IdentityInfo><AccountID>43</AccountID></IdentityInfo>", "", true);
		Host.settle();
		assertEquals(List.of(110), second);
		assertEquals(List.of(), codes);
		// A second activity gets its own lookup, so the first callback receives nothing and the
		// two progress dialogs are different objects.
		assertNotSame(link.progress, other.progress);
	}

	@Test
	public void unreadableLenovoAnswerEndsTheLookupAsFailed() {
		// setProgress shows the progress dialog, so the test can then check that the failed answer
		// dismisses it.
		link.setProgress();
		Host.settle();
		link.lenovoParser.parsetTextData("", "<IdentityInfo><AccountID>", "", true);
		Host.settle();
		assertEquals(List.of(104), codes);
		assertFalse(link.progress.isShowing());
	}

	@Test
	public void sidAnswerReadsUcidAndNickName() {
		// The sid answer is JSON; ucid and nickName under data become the uid and the name.
		link.getUidParse.parsetTextData("", "{\"data\":{\"ucid\":\"77\",\"nickName\":\"玩家二\"}}", "uid", true);
		Host.settle();
		assertEquals("77 玩家二", link.getUid() + " " + link.getName());
		assertEquals(List.of(110), codes);
	}
}
