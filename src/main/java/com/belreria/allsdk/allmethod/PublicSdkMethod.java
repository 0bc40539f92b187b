/*
 * Wraps the Dk platform behind one shared instance so callers see a fixed set of SDK calls.
 * sdkInit configures and starts the platform, reports success, then registers the floating-window
 * listener. sdkLogin and sdkPay open platform activities and parse their JSON replies into
 * listener codes or an order id. The last CallBackListener handed to sdkInit, sdkLogin or
 * sdkSwitchAccount is kept in one field, and it receives every later login, logout and
 * floating-window result.
 */
package com.belreria.allsdk.allmethod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.duoku.game.DKGameSDK;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.IDKSDKCallBack;
import com.duoku.platform.ui.DKContainerActivity;
import com.duoku.platform.ui.DKPaycenterActivity;
import com.belreria.allsdk.allmethod.def.Def;
import com.belreria.allsdk.allmethod.until.CallBackListener;
import com.belreria.allsdk.allmethod.until.PayInfo;
import com.belreria.allsdk.allmethod.until.PaySuccess;
import com.belreria.allsdk.allmethod.until.SdkAntiAddiction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublicSdkMethod {
	private static PublicSdkMethod instance = null;
	Context cxt;
	public CallBackListener callback;
	public String userName;
	public String sid;
	public String uid;	
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	/**
	 * Created lazily on the first call; every caller then shares the same stored listener and user
	 * fields.
	 */
	public static PublicSdkMethod getInstance() {

		if (instance == null) {
			instance = new PublicSdkMethod();
		}

		return instance;
	}
	
	public static List loginInfoList = new ArrayList();
	
	/**
	 * sdk渠道初始化
	 * 
	 * @param context
	 */
	public void sdkInit(Context context,CallBackListener callback){
		// Stored so the floating-window listener can report logout to the same caller.
		this.callback = callback;
			
		DkPlatformSettings appInfo = new DkPlatformSettings();
		appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
		appInfo.setAppid(Def.appId);
		appInfo.setAppkey(Def.appKey);
		appInfo.setmVersionName("2.0.0.2");
		appInfo.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
		// The context is cast to Activity, so init needs an Activity rather than any Context.
		DkPlatform.init((Activity) context, appInfo);
		
		// Success is reported right after init returns and before the floating-window listener is
		// set. A listener that starts login here therefore does so before that registration.
		callback.callback(Def.INIT_SUCCESS);
		DkPlatform.setDKSuspendWindowCallBack(suspendWindowCallBack);
	}
	
	public String tokenString = null;
	
	/**
	 * sdk登录
	 * 
	 * @param context
	 */
	public void sdkLogin(Context context,CallBackListener callback){			
		this.callback = callback;
		cxt=context;
		
		DkPlatform.invokeActivity(context, getLoginIntent(context), loginCallBack);
	}
	
	/**
	 * Builds an intent for DKContainerActivity with function_code 1001 in its extras; sdkLogin
	 * hands it to DkPlatform.invokeActivity.
	 */
	public Intent getLoginIntent(Context cxt){
		Bundle bundle=new Bundle();
		bundle.putInt("function_code", 1001);
		Intent intent=new Intent(cxt, DKContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	IDKSDKCallBack loginCallBack=new IDKSDKCallBack() {
		
		@Override
		public void onResponse(String response) {
			 // Stays 0 if the reply cannot be parsed, and 0 matches neither branch below, so no
			 // code is sent.
			 int loginState = 0;
			try {
				JSONObject jsonObj = new JSONObject(response);
				// state_code is read before the user fields. A reply missing user_name still
				// reaches the state check, and the fields not reached keep their earlier values.
				loginState = jsonObj.getInt("state_code");
				
				setUserName(jsonObj.getString("user_name"));
				setUid(jsonObj.getString("user_id"));
				setSid(jsonObj.getString("user_sessionid"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// 1021 is forwarded as LOGIN_SUCCESS and 1004 as LOGOUT_SUCCESS; any other state sends
			// nothing.
			if(1021 == loginState){
				callback.callback(Def.LOGIN_SUCCESS);
			}else if (1004 == loginState){
				callback.callback(Def.LOGOUT_SUCCESS);
			}
			
		}
	};

	/**
	 * sdk游客登录
	 * 
	 * @param context
	 */
	public void sdkLoginGuest(Context context,CallBackListener callback){
		
	}
	
	/**
	 * 用户留言反馈
	 * 
	 * @param context
	 */
	public void sdkUserFeedBack(Context context){
		
	}
	
	/**
	 * 查询防沉迷接口
	 * 
	 * @param sdkAntiAddiction
	 */
	public void sdkAntiAddictionQuery(Context context,SdkAntiAddiction sdkAntiAddiction){
		
	}
	
	/**
	 * 作用是显示悬浮框
	 * 
	 * @param context
	 */
	public void showSdkFloatButton(Context context){
	}
	
	/**
	 * hideSdkFloatButton 作用是消失hideSdkFloatButton ，可做退出释放
	 * 
	 * @param context
	 */
	public void hideSdkFloatButton(Context context){
		// Tears down the whole platform, not just the button. MainActivity calls it on exit before
		// finishing.
		DkPlatform.destroy(context);
	}
	
	/**
	 * 切换账号
	 * 
	 * @param context
	 */
	public void sdkSwitchAccount(Context context,CallBackListener callback){
		// Only swaps the stored listener, so later login and floating-window results go to the new
		// caller.
		this.callback=callback;
	}
	
	/**
	 * sdk退出
	 * 
	 * @param context
	 */
	public void sdkExit(Context context,CallBackListener callback){
		// Reports exit at once without any platform call. The listener must release the platform
		// and finish the activity; the finished screen and its listener are then let go.
		callback.callback(Def.EXIT_SUCCESS);
		this.callback = null;
		cxt = null;
	}
	
	/**
	 * 支付接口
	 * 
	 * @param context
	 */
	public void sdkPay(Context context, PayInfo payinfo,final PaySuccess paysuccess) {
		String strOrderId = payinfo.getPaySerial();
		int amount = (int) payinfo.getAmount();
		// For the demo order of 10, the bundle carries cp_amount "10" and cp_exchange_ratio "10",
		// both as strings.
		final int exchangeRatio =10; 
		String strGamebiName = payinfo.getProductName();
		String strPayDesc = payinfo.getPayDescription();
		
		DkPlatform.invokeActivity(context, getRechargeIntent(amount, exchangeRatio, strGamebiName, strOrderId, strPayDesc, context), new IDKSDKCallBack() {
			
			@Override
			public void onResponse(String response) {
				int mStateCode;
				String message;
				String mOrderId;
				
				try {
					JSONObject jsonObject = new JSONObject(response);
					mStateCode = jsonObject.getInt("state_code");
					message = jsonObject.getString("message");
					// isNull is true for both a missing key and a JSON null, so either one becomes
					// an empty order id.
					if (!jsonObject.isNull("cp_order_id")) {
						mOrderId = jsonObject.getString("cp_order_id");
					} else {
						mOrderId = "";
					}

					// State 0 passes the order id and -1 passes null. Any other state, or a reply
					// that fails to parse, makes no call to paysuccess.
					if (mStateCode == 0) {
						paysuccess.paySuccess(mOrderId);
					} else if (mStateCode == -1) {
						paysuccess.paySuccess(null);
					}
				} 
				catch (Exception e) {
					
					e.printStackTrace();
				} 
			}
		});
	}
	
	/**
	 * Every value goes into the bundle as a string, numbers included, and function_code 2001 is
	 * the only int. The intent targets DKPaycenterActivity.
	 */
	private Intent getRechargeIntent(int amount, int exchangeRatio,
			String strGamebiName, String strOrderId, String strPayDesc, Context cxt) {
		Bundle bundle = new Bundle();
		bundle.putInt("function_code", 2001);
		bundle.putString("cp_amount", amount + "");
		bundle.putString("cp_exchange_ratio", exchangeRatio + "");
		bundle.putString("cp_order_id", strOrderId);
		bundle.putString("cp_pay_desc", strPayDesc);
		bundle.putString("cp_gamebi_name", strGamebiName);
		Intent intent = new Intent(cxt, DKPaycenterActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * 进入用户中心
	 * 
	 * @param context
	 */
	public void sdkEnterUserCenter(Context context){
	}
	
	public void sdkPause(Context context) {
		// Both lifecycle hooks pass the app key from Def along with the context.
		DKGameSDK.onPause(context, Def.appKey);
	}
	
	public void sdkResume(Context context) {
		DKGameSDK.onResume(context, Def.appKey);
	}
	
	/**
	 * sdk调试模式
	 * 
	 * @param context
	 */
	public void setDebugMode(Context context) {
	}
	
	IDKSDKCallBack suspendWindowCallBack=new IDKSDKCallBack() {
		
		@Override
		public void onResponse(String response) {
			int stateCode = 0;
			try{
				JSONObject jsonObject = new JSONObject(response);
				stateCode =  jsonObject.getInt("state_code");
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// Only state 2005 is forwarded, as LOGOUT_SUCCESS, to whichever listener was stored
			// last. An unparsable reply leaves the code at 0 and is ignored.
			if (stateCode == 2005) {
				callback.callback(Def.LOGOUT_SUCCESS);
			}
			
		}
	};
	
	/**
	 * 分享到第三方平台
	 * 
	 * @param cxt
	 */
	public void shareToThirdPlatform(Context cxt,String string,Bitmap mphoto){
		
	}
	
	/**
	 * 朋友
	 * 
	 * @param cxt
	 */
	public void getFriend(Context cxt){
		
	}
	
	/**
	 * sdk登录返回处理
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 * @param activityResultOk
	 */
	public void sdkLoginResult(int requestCode,int resultCode,Intent intent,int activityResultOk){
		
	}
	
	/**
	 * 上传角色信息，渠道接口
	 * 
	 * @param context
	 * @param roleinfo
	 */
	public void sdkSubmitExtendData(Context context, PayInfo roleinfo) {
		
	}
}
