/*
 * Starts ObvaViaActivity with the user name, sid, time, uid and openid as extras;
 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
 */
package com.obvavia.android;

import android.content.Context;
import android.content.Intent;

public class ObvaVia {
	public static void init(Context ctx,String uname,int sid,int time, String uid,String openid){
		Intent intent = new Intent();
		intent.setClass(ctx, ObvaViaActivity.class);
		intent.putExtra("uname", uname);
		intent.putExtra("sid", sid);
		intent.putExtra("time", time);
		intent.putExtra("uid", uid);
		intent.putExtra("openid", openid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
