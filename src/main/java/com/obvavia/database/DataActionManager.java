/*
 * Builds the form requests for each server action and sends them to DefUrl.URL. Most calls send
 * Def.sinfo, an ac action code from Def and their own fields through NetLoader. The reply goes to
 * the TextBaseParser the caller passes in, so callers handle results there. The boolean these
 * methods return is always true and says nothing about success. uploadFile is the one call that
 * posts a multipart file through SocketHttpRequester and returns the reply string directly. One
 * instance is shared through getInstance.
 */
package com.obvavia.database;

import android.content.Context;

import com.ikags.util.loader.NetLoader;
import com.ikags.util.loader.TextBaseParser;
import com.obvavia.util.FormFile;
import com.obvavia.util.Md5Util;
import com.obvavia.util.SocketHttpRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DataActionManager {
	public static String TAG="DataActionManager";
	private static DataActionManager instance=null;
	Context context;
	
	/**
	 * Creates the shared instance lazily. The context from the first call is kept, and contexts
	 * passed in later calls are ignored.
	 */
	public static DataActionManager getInstance(Context mcontext){
		if (instance==null) {
			instance=new DataActionManager(mcontext);
		}
		return instance;
	}
	public DataActionManager(Context mcontext) {
		// Only the application context is held, so an Activity passed in is not kept alive by the
		// shared instance.
		this.context=mcontext.getApplicationContext();
	}

	
	/**登陆**/
	public boolean getLogin(TextBaseParser parser,String uname,int sid,int time, String uid,String openid){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		addPair(mpair, "uname", ""+uname);
		// The sign is the MD5 of these fields joined in this fixed order, followed by Def.MD5KEY,
		// with ints written as decimal text. For example, uname "a", openid "b", uid "c", sid 3
		// and time 5 give "abc35" followed by the key. The receiver must rebuild the same string,
		// so this concatenation order matters, not the order in which the pairs are added.
		addPair(mpair, "sign", Md5Util.md5(uname+openid+uid+sid+time+Def.MD5KEY));
		addPair(mpair, "sid", ""+sid);
		addPair(mpair, "time", ""+time);
		addPair(mpair, "uid", ""+uid);
		addPair(mpair, "openid", ""+openid);
		addPair(mpair, "ac", ""+Def.AC_LOGIN);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	/**系统公告列表**/
	public boolean getSystemNotice(TextBaseParser parser,int page){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		// Unlike the other calls, this one sends no ac value, only sinfo and page.
		addPair(mpair, "sinfo", Def.sinfo);
		addPair(mpair, "page", ""+page);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	/**系统公告内容**/
	public boolean getSystemNoticeContent(TextBaseParser parser,int sysid){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		addPair(mpair, "sinfo", Def.sinfo);
		addPair(mpair, "ac", ""+Def.AC_NOTICECONTENT);
		addPair(mpair, "id", ""+sysid);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	/**常见问题列表**/
	public boolean getFaq(TextBaseParser parser,String wd){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		addPair(mpair, "sinfo", Def.sinfo);
		addPair(mpair, "ac", ""+Def.AC_FAQ);
		addPair(mpair, "wd", ""+wd);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	/**图片上传**/
	public boolean getUpLoadImage(TextBaseParser parser,File uploadfilename){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		addPair(mpair, "sinfo", Def.sinfo);
		addPair(mpair, "ac", ""+Def.AC_UPLOADIMAGE);
		addPair(mpair, "uploadfilename", ""+uploadfilename);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	/**附件图片上传**/
	public String uploadFile(File file){
		// Returns null if building or posting the request throws. Otherwise it returns whatever
		// SocketHttpRequester.post gave back.
		String result = null;
		try {  
            String requestUrl = DefUrl.URL;  
            Map<String, String> params = new HashMap<String, String>();  
            params.put("sinfo", ""+Def.sinfo);
            params.put("ac", ""+Def.AC_UPLOADIMAGE);
            // The file travels under the form field uploadfilename with its own name and the type
            // application/octet-stream. sinfo and ac go as ordinary form fields beside it.
            FormFile formfile = new FormFile(file.getName(), file, "uploadfilename", "application/octet-stream");  
            result = SocketHttpRequester.post(requestUrl, params, formfile);
        } catch (Exception e) {
            e.printStackTrace();
        } 
		return result;    
	}
	/*问题类型*/
	public boolean getQuestionType(TextBaseParser parser){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		addPair(mpair, "sinfo", Def.sinfo);
		addPair(mpair, "ac", ""+Def.AC_QUESTIONTYPE);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	/**新增问题**/
	public boolean getUpLoadQuestion(TextBaseParser parser,String pic,String title,String content,int ptype){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		addPair(mpair, "sinfo", Def.sinfo);
		addPair(mpair, "ac", ""+Def.AC_UPLOADQUESTION);
		// Concatenating with an empty string turns a null argument into the text "null" instead of
		// leaving the pair out. The same holds for every value built this way in this class.
		addPair(mpair, "pic", ""+pic);
		addPair(mpair, "content", ""+content);
		addPair(mpair, "title", ""+title);
		addPair(mpair, "ptype",""+ptype);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	/*我的问题列表*/
	public boolean getMyQuestion(TextBaseParser parser,int page){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		addPair(mpair, "sinfo", Def.sinfo);
		addPair(mpair, "ac", ""+Def.AC_MYQUESTION);
		addPair(mpair, "page", ""+page);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	/**我的问题内容(处理回复)**/
	public boolean getMyQuestionContent(TextBaseParser parser,int id){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		addPair(mpair, "sinfo", Def.sinfo);
		addPair(mpair, "ac", ""+Def.AC_MYQUESTIONCONTENT);
		addPair(mpair, "id", ""+id);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	/**追加提问**/
	public boolean getAddQuestion(TextBaseParser parser,String pic,String content,int id){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		addPair(mpair, "sinfo", Def.sinfo);
		addPair(mpair, "ac", ""+Def.AC_ADDQUESTION);
		addPair(mpair, "pic", ""+pic);
		addPair(mpair, "content", ""+content);
		addPair(mpair, "id", ""+id);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	/**评价问题**/
	public boolean getAppraiseQuestion(TextBaseParser parser,int myid,int award){
		List<NameValuePair> mpair=new ArrayList<NameValuePair>();
		addPair(mpair, "sinfo", Def.sinfo);
		addPair(mpair, "ac", ""+Def.AC_APPRAISEQUESTION);
		addPair(mpair, "myid", ""+myid);
		addPair(mpair, "award", ""+award);
		NetLoader.getDefault(context).loadUrl(DefUrl.URL, mpair, null, parser,"");
		return true;
	}
	
	/**
	 * Appends one name/value pair. If that throws, the exception is printed and the pair is
	 * skipped, and the request still goes out without it.
	 */
	private void addPair(List<NameValuePair> nameValuePairs, String name,
			String value) {
		try {
			BasicNameValuePair nameValuePair = new BasicNameValuePair(name,
					value);
			nameValuePairs.add(nameValuePair);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
