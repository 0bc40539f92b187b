// Stand-in for the Duoku platform SDK (sign-in and billing are outside services, not rebuilt here).
// invokeActivity starts the SDK screen and keeps the callback; that screen answers it. Login
// answers for the user a run or a test hands in with setLoginUser; pay answers unpaid unless a
// test's own call to setPaid(true) says otherwise.
package com.duoku.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class DkPlatform {
	private static DkPlatformSettings settings;
	private static IDKSDKCallBack suspendWindowCallBack;
	private static IDKSDKCallBack pending;
	private static String userName, userId, sessionId;
	private static boolean paid;
	private static boolean destroyed;

	public static void init(Activity activity, DkPlatformSettings appInfo) {
		settings = appInfo;
		destroyed = false;
	}

	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
		suspendWindowCallBack = callBack;
	}

	public static void invokeActivity(Context context, Intent intent, IDKSDKCallBack callBack) {
		pending = callBack;
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void destroy(Context context) {
		destroyed = true;
		pending = null;
		suspendWindowCallBack = null;
	}

	public static boolean isDestroyed() {
		return destroyed;
	}

	/** The signed-in user that the login screen reports. */
	public static void setLoginUser(String name, String id, String session) {
		userName = name;
		userId = id;
		sessionId = session;
	}

	/** Only a test sets this; every other pay is unpaid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** What the floating suspend window reports, e.g. {"state_code":2005} on logout. */
	public static void suspendWindowResponse(String response) {
		if (suspendWindowCallBack != null) {
			suspendWindowCallBack.onResponse(response);
		}
	}

	/** The login screen's answer: the handed-in user, or not signed in. */
	public static void answerLogin() {
		try {
			JSONObject json = new JSONObject();
			if (userId == null || settings == null) {
				json.put("state_code", -1);
				json.put("message", "未登录");
			} else {
				json.put("state_code", 1021);
				json.put("user_name", userName);
				json.put("user_id", userId);
				json.put("user_sessionid", sessionId);
			}
			answer(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The recharge screen's answer for the order in the intent. */
	public static void answerPay(Intent intent) {
		try {
			JSONObject json = new JSONObject();
			json.put("state_code", paid ? 0 : -1);
			json.put("message", paid ? "支付成功" : "未支付");
			json.put("cp_order_id", intent.getStringExtra("cp_order_id"));
			answer(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void answer(JSONObject response) {
		IDKSDKCallBack callBack = pending;
		pending = null;
		if (callBack != null) {
			callBack.onResponse(response.toString());
		}
	}
}
