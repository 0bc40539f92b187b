/*
 * Demo screen that drives the SDK wrapper end to end. onCreate starts initialization, the shared
 * listener chains login onto a successful init, the pay button submits a fixed order, and the back
 * key triggers exit. Results arrive as codes on one CallBackListener and as an order id on one
 * PaySuccess, and both are shown as toasts. Pause and resume are forwarded so the platform follows
 * the activity lifecycle.
 */
package com.belreria.allsdk.allmethod;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belreria.allsdk.allmethod.def.Def;
import com.belreria.allsdk.allmethod.until.CallBackListener;
import com.belreria.allsdk.allmethod.until.PayInfo;
import com.belreria.allsdk.allmethod.until.PaySuccess;

public class MainActivity extends Activity{
	
	/**
	 * Set in onCreate before any SDK call, so both listeners can show toasts against this
	 * activity.
	 */
	Context cxt;
	Button pay=null;
	
	PaySuccess paysuccess = new PaySuccess() {	
		@Override
		public void paySuccess(String result) {
			// Success depends only on a non-null result. sdkPay passes an empty string when the
			// reply has no order id, and that still counts as success.
			if(result != null){
				Toast.makeText(cxt, "支付成功", 1000).show();
			}else{
				Toast.makeText(cxt, "支付失败", 1000).show();
			}
		}
	};
	
	CallBackListener callback = new CallBackListener() {
		@Override
		public void callback(int code) {
			switch (code) {
				case Def.INIT_SUCCESS:
					Toast.makeText(cxt, "初始化成功ServerId:"+Def.serverId, 2000).show();
					// Login starts from here, so it runs only after init reports success. sdkInit
					// makes this call synchronously while onCreate is still running.
					PublicSdkMethod.getInstance().sdkLogin(cxt, callback);
					break;
					
				case Def.INIT_FAILED:
					Toast.makeText(cxt, "初始化失败", 2000).show();
					MainActivity.this.finish();
					break;
					
				case Def.LOGIN_SUCCESS:
					Toast.makeText(cxt, "登陆成功", 2000).show();
					String token = PublicSdkMethod.getInstance().getSid();
					String uid = PublicSdkMethod.getInstance().getUid();
					String name = PublicSdkMethod.getInstance().getUserName();
					Toast.makeText(cxt, "token:"+token+",uid:"+uid+",name:"+name, 2000).show();
					break;
					
				case Def.LOGIN_FAILED:
					Toast.makeText(cxt, "登陆失败", 2000).show();
					break;
					
				case Def.LOGOUT_SUCCESS:
					Toast.makeText(cxt, "注销成功", 2000).show();
					break;
					
				case Def.EXIT_SUCCESS:
					// Releases the platform before finishing the activity. sdkExit drops its
					// listener reference right after this callback returns.
					PublicSdkMethod.getInstance().hideSdkFloatButton(cxt);
					MainActivity.this.finish();
					Toast.makeText(cxt, "退出", 2000).show();
					break;
					
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_main);
		cxt = this;
		
		pay = (Button)findViewById(R.id.pay);
		pay.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				PayInfo payinfo = new PayInfo();
				payinfo.setAmount(10);
				payinfo.setProductName("金币");
				payinfo.setPaySerial("123456789");
				
				PublicSdkMethod.getInstance().sdkPay(cxt, payinfo, paysuccess);
			}
		});
		
		PublicSdkMethod.getInstance().sdkInit(cxt, callback);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PublicSdkMethod.getInstance().sdkPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PublicSdkMethod.getInstance().sdkResume(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is taken. Repeats from a held key fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			PublicSdkMethod.getInstance().sdkExit(cxt, callback);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
