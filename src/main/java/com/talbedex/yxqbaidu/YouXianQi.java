/*
 * Cocos2d-x activity that loads a native library and, in onCreate, records the device's IPv4
 * address and device id in static fields. It also keeps the screen on and installs CrashHandler.
 * It supplies the game's GL surface view and starts the ObvaVia service with player details when
 * asked. On destroy it hides the SDK float button.
 */
package com.talbedex.yxqbaidu;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.obvavia.android.ObvaVia;
import com.belreria.allsdk.allmethod.PublicSdkMethod;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class YouXianQi extends Cocos2dxActivity{
	static {
        System.loadLibrary("");
    }
	/**
	 * Static so other code can read them without an activity reference; they stay empty until
	 * onCreate fills them.
	 */
	public static String IPADDRESS = "";
	public static String DEVICEID = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        System.out.println("");
        getLocalIpAddress();
        getDeviceId_2();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	activity = this;
    	CrashHandler crashHandler = CrashHandler.getInstance();  
    	crashHandler.init(this);
       
    }
    
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        return new LuaGLSurfaceView(this);
    }
    
    @Override 
	protected void onResume() {
    	super.onResume();
		System.out.println("");
	}
    
    @Override 
	protected void onStart() {
		System.out.println("");
		super.onStart();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
    }
    
    @Override 
	protected void onStop() {
		super.onStop();
		System.out.println("");
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    
	}
    
    @Override
    public void toCallCustomService(int  sId, String uId,String uName,String openid){
    	try{
    		// The timestamp passed is seconds since the epoch, cast to int.
    		ObvaVia.init(getApplicationContext(), uName,sId, (int)(System.currentTimeMillis()/1000), uId,openid);
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// The loop keeps overwriting, so IPADDRESS ends up holding the last
					// non-loopback IPv4 address found across all interfaces; with none, it keeps
					// its previous value.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						IPADDRESS = inetAddress.getHostAddress();
						if (IPADDRESS == null) {
							IPADDRESS = "";
						}
					}
				}
			}

		} catch (SocketException ex) {
			Log.e("", ex.toString());
		}

	}
    
    public void getDeviceId_2() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService("");
		// getDeviceId can return null, which is normalized to an empty string so readers never see
		// null.
		DEVICEID = tm.getDeviceId();
		if (DEVICEID == null) {
			DEVICEID = "";
		}

	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("");
		// Hides the SDK float button tied to this activity as it is destroyed.
		PublicSdkMethod.getInstance().hideSdkFloatButton(this);
	}
}
