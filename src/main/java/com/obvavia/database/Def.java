/*
 * Holds app-wide values as static fields: screen size and density, the logged-in user's
 * identifiers and signing values, and the numeric action codes sent with requests.
 * initGameDefaultData fills the screen fields from an Activity. Until it runs, they keep 800 by
 * 480 and a scale of 0.
 */
package com.obvavia.database;

import android.app.Activity;
import android.view.Display;

public class Def {
	public static int SCREEN_WIDTH = 800;
	public static int SCREEN_HEIGHT = 480;
	public static float SCREEN_SCALE = 0;

	public static String uid;// 用户uid
	public static String uname; // 用户名字
	public static String sinfo;// 反馈页面中显示
	public static int sid; // 游戏sid
	public static int time; // 登录时间
	public static String sign; // 密钥码

	public static String openid; // 用户唯一识别号
	// 请求动作编号
	public static int AC_LOGIN = 1001, AC_NOTICECONTENT=1, AC_FAQ = 2,
			AC_UPLOADIMAGE = 3, AC_QUESTIONTYPE = 4, AC_UPLOADQUESTION = 5,
			AC_MYQUESTION = 6, AC_MYQUESTIONCONTENT = 7,
			AC_ADDQUESTION = 8, AC_APPRAISEQUESTION = 9;

	public static String MD5KEY = "YOUR_MD5_KEY"; // 签名key

	public static void initScreen(Activity acti) {

		SCREEN_SCALE = acti.getResources().getDisplayMetrics().density;

		Display display = acti.getWindowManager().getDefaultDisplay();

		SCREEN_WIDTH = display.getWidth();
		SCREEN_HEIGHT = display.getHeight();
	}

	/**
	 * 游戏初始化数据
	 */
	public static void initGameDefaultData(Activity acti) {

		initScreen(acti);
	}
}
