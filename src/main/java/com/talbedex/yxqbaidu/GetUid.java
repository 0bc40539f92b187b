/*
 * Turns a login session id or access token into a user id and display name by sending it to a
 * remote endpoint and parsing the reply. HttpClient, getNetUid and getLenovo each show the
 * progress dialog and start a request. Each hands the reply text to its own TextBaseParser. The
 * parser stores uid and name on this instance, and two of the paths also store them in
 * PublicSdkMethod. The parser then posts message 0 or 1 to handler, which hides the dialog and
 * reports 110 or Def.LOGIN_FAILED to the callback.
 */
package com.talbedex.yxqbaidu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.belreria.allsdk.allmethod.PublicSdkMethod;
import com.belreria.allsdk.allmethod.def.Def;
import com.belreria.allsdk.allmethod.until.CallBackListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 获取UID及用户名的类,调用
 * 		GetUid link=GetUid.getInstance(context, callback);
 * 		link.HttpClient(giduidsid);
 * 获取，调用
 *  	link.getUid()
 *      link.getName()
 */
public class GetUid {
	/**
	 * Set by whichever explain method last succeeded; null until then, and kept from an earlier
	 * call if a later parse fails before reaching them.
	 */
	String uid,name;
	Context context;
	ProgressDialog progress;
	CallBackListener callback;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public static GetUid instance=null;
	
	/**
	 * Reuses the cached instance only when both context and callback are the same references;
	 * otherwise it builds a new one, which starts with null uid and name.
	 */
	public static GetUid getInstance(Context context, CallBackListener callback)
	{
		if(instance==null || instance.context!=context || instance.callback!=callback)
		{
			instance=new GetUid(context,callback);
		}
		return instance;
	}

	public GetUid(Context context,CallBackListener callback) {
		this.context=context;
		this.callback=callback;
		// The dialog is built on the given context, so that context has to be able to show a
		// dialog.
		progress=new ProgressDialog(context);
		progress.setMessage("");
	}

	public void setProgress()
	{
		// Posting to the main looper lets this be called from any thread, including parser
		// callbacks.
		Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            	progress.show();
            }
        });
	}
	public void setHidProgress()
	{
		Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            	progress.dismiss();
            }
        });
	}
	
	/**
	 * 获取UID 调用此方法即开始运行获取uid方法，完成后调用callback中的callback，主线程，执行下一步要处理的事情吧
	 * @param sid
	 */
	public void HttpClient(String sid)
	{
		String url="";
		// The dialog stays up until handler receives message 0 or 1.
		setProgress();
		try {

			// Request body holds the service name, a game object with ids, a data object carrying
			// the sid, and a sign field.
			JSONObject params = new JSONObject();
			params.put("service", "ucid.user.sidInfo");
			params.put("", System.currentTimeMillis());
			JSONObject js = new JSONObject();
			js.put("cpid", Def.cpId);
			js.put("gameId", Def.appId);
			js.put("channelId", "0");
			js.put("serverId", 0);
			params.put("game", js);
			
			JSONObject js2 = new JSONObject();
			js2.put("", sid);
			params.put("data", js2);
			// Signs cpId, sid and appKey joined in that order; for example, cpId "12", sid "ab"
			// and appKey "k" give the digest of "12abk".
			String sign = getMD5Str(Def.cpId+sid+Def.appKey);
			params.put("sign", sign);
			String jsonStr = params.toString();
			
			StringEntity se = new StringEntity(jsonStr, "UTF-8");
			Log.v("LOG", "jsonStr length:"+jsonStr.length());
			
			// The reply is routed to getUidParse with tag "uid".
			NetLoader.getDefault(context).loadUrl(
					url,
					se, null, 
					getUidParse, "uid",false);
		} catch (Exception e) {
			// An exception here sends no message to handler, so the dialog stays shown and the
			// callback is not called.
			e.printStackTrace();

		}
	}
	
	TextBaseParser  getUidParse = new TextBaseParser() {
		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean isNetdata) {
			handler.sendEmptyMessage(explainUid(data) ? 0 : 1);
		}
	};
	
	/**
	 * Hashes the UTF-8 bytes of str and returns the digest as lowercase hex, two characters per
	 * byte.
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance(
					""
					);
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			// Terminates the whole process if the digest algorithm is unavailable.
			System.exit(-1);
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Masking with 0xFF turns a signed byte such as -1 into 255 ("ff"), and a single-digit
			// result such as 0x0A ("a") is padded to "0a".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}
	
	
	/**360获取用户信息	
	 * @param token
	 * @param cxt
	 */
	public void getNetUid(String token,Context cxt) {
		setProgress();
		String strURL = "https://openapi.360.cn/user/me";
		List<NameValuePair> mpair = new ArrayList<>();
		addPair(mpair, "access_token", token);
		addPair(mpair, "fields", "id,name,avatar,sex,area");
		// The reply goes to parser, which calls explain360Uid.
		NetLoader.getDefault(cxt).loadUrl(strURL, mpair, null, parser, "");
	}
	
	/**
	 * 联想获取用户信息
	 * @param token
	 * @param appid
	 * @param cxt
	 */
	public void getLenovo(String token,String appid,Context cxt)
	{
		setProgress();
		String strURL = "https://passport.lenovo.com/interserver/authen/1.2/getaccountid";
		List<NameValuePair> mpair = new ArrayList<>();
		addPair(mpair, "lpsust", token);
		addPair(mpair, "realm", appid);
		// The reply goes to lenovoParser, which reads it as XML.
		NetLoader.getDefault(cxt).loadUrl(strURL, mpair, null, lenovoParser, "");
	}
	
	TextBaseParser lenovoParser = new TextBaseParser() {
		
		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean isNetdata) {
			InputStream in_withcode;
			try {
				// The pull parser needs a stream, so the reply text is re-encoded as UTF-8 bytes.
				in_withcode = new ByteArrayInputStream(data.getBytes("UTF-8"));
				explainLenovoUid(in_withcode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// Any XML parsing error reports failure to the callback through message 1.
				handler.sendEmptyMessage(1);
			}
		}
	};
	
	TextBaseParser parser = new TextBaseParser() {
		
		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean isNetdata) {
			handler.sendEmptyMessage(explain360Uid(data) ? 0 : 1);
		}
	};
	
	/**
	 * Created without a looper, so it binds to the looper of the thread that constructs GetUid;
	 * that thread must have one, and the callback runs on it.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setHidProgress();
				// 110 is the success code handed to the callback.
				callback.callback(110);
				break;
			case 1:
				setHidProgress();
				callback.callback(Def.LOGIN_FAILED);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Walks every start tag. AccountID and Username texts are stored here and in PublicSdkMethod,
	 * while DeviceID and verified texts are read and discarded. Message 0 is sent once the
	 * document ends, even when no AccountID tag appeared.
	 */
	private void explainLenovoUid(InputStream xml) throws Exception
	{
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(xml, "UTF-8");
		int event = pullParser.getEventType();
		while(event!=XmlPullParser.END_DOCUMENT)
		{
			switch(event)
			{
			case XmlPullParser.START_TAG:
				if("AccountID".equals(pullParser.getName()))
				{
					String accountId = pullParser.nextText();
					PublicSdkMethod.getInstance().setUid(accountId);
					uid=accountId;
				}
				if("Username".equals(pullParser.getName()))
				{
					String username = pullParser.nextText();
					PublicSdkMethod.getInstance().setUserName(username);
					name=username;
				}
				if("DeviceID".equals(pullParser.getName()))
				{
					pullParser.nextText();
				}
				if("verified".equals(pullParser.getName()))
				{
					pullParser.nextText();
				}
				break;
				
			}
			event = pullParser.next();
		}
		Log.v("LOG", "PublicSdkMethod.getInstance().getUid:"+PublicSdkMethod.getInstance().getUid()+",username:"+PublicSdkMethod.getInstance().getUserName());
		handler.sendEmptyMessage(0);
		}
	/**
	 * Wraps name and value as a BasicNameValuePair and appends it to the list.
	 */
	private void addPair(List<NameValuePair> nameValuePairs, String name, String value) {
		try {
			NameValuePair nameValuePair = new BasicNameValuePair(name, value);
			nameValuePairs.add(nameValuePair);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getUid()
	{
		return uid;
	}

	/**
	 * The reply's data field is read as a string and parsed again as JSON. For example,
	 * {"data":"{\"ucid\":\"7\",\"nickName\":\"a\"}"} sets uid to "7" and name to "a". Unlike the
	 * other paths, nothing is copied into PublicSdkMethod.
	 */
	public boolean explainUid(String data) {
		try {
			String dataJson = new JSONObject(data).getString("data");
			JSONObject jsondata=new JSONObject(dataJson);
			uid=jsondata.getString("ucid");
			name=jsondata.getString("nickName");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Reads uid and name from top-level fields of the reply and copies both into PublicSdkMethod.
	 * A missing field returns false before either copy.
	 */
	public boolean explain360Uid(String data)
	{
		JSONObject json;
		try {
			json = new JSONObject(data);
			uid=json.getString("");
			name=json.getString("name");
			PublicSdkMethod.getInstance().setUid(uid);
			PublicSdkMethod.getInstance().setUserName(name);
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
}
