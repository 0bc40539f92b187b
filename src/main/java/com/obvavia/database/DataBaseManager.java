/*
 * Turns JSON reply strings from the server into the app's info objects: login result, notice lists
 * and content, the user's questions, FAQ entries, question categories, and the data field of
 * upload replies. Each explain method parses its string with org.json, copies named fields into
 * fresh objects, and prints the stack trace on any exception. Most methods then return null, so
 * callers must check for null. explainQuestionType instead returns whatever it built before the
 * failure, and the two upload methods return a null data string. The class keeps no state between
 * calls apart from the application context held by its shared instance.
 */
package com.obvavia.database;

import android.content.Context;

import com.obvavia.datainfo.FaqInfo;
import com.obvavia.datainfo.LoginInfo;
import com.obvavia.datainfo.QuestionInfo;
import com.obvavia.datainfo.QuestiontypeInfo;
import com.obvavia.datainfo.SystemnoticeInfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataBaseManager {
    private static DataBaseManager instance = null;
    Context context;
    public static final String TAG="DataBaseManager";
    /**
     * The instance is created on the first call and reused afterwards, so the context passed first
     * is the one kept and later arguments are ignored.
     */
    public static DataBaseManager getInstance(Context mcontext) {
        if(instance == null) {
            instance = new DataBaseManager(mcontext);
        }
        return instance;
    }
    public DataBaseManager(Context mcontext){
    	// Keeps the application context rather than the caller's, so the static instance does not
    	// hold on to an Activity.
    	context=mcontext.getApplicationContext();
    }

  //登录返回数据处理
    public LoginInfo explainSelectLogin(String result)
    {
    	LoginInfo info= null;
        try {
        	// getString throws when a key is absent, so a reply missing any of success, data or
        	// message yields null rather than a half-filled object.
        	info = new LoginInfo();
            JSONObject jobj = new JSONObject(result);
            info.success=jobj.getString("success");
            info.data=jobj.getString("data");
            info.message=jobj.getString("message");
        } catch(Exception ex) {
            ex.printStackTrace();
            info = null;
        }
    	return info;
    }
  //游戏公告返回数据处理
    public Vector<SystemnoticeInfo> explainSelectNotice(String result)
    {
    	Vector<SystemnoticeInfo> systemnoticeinfos=new Vector<SystemnoticeInfo>();
    	 try 
         {
    		JSONObject jsonObject=new JSONObject(result);
    		// The first element carries the reply's success and message along with the single
    		// notice under data.first. Elements after it come from data.second and carry only id,
    		// time and title. For example, a reply with two entries in second gives a Vector of
    		// three.
    		SystemnoticeInfo first=new SystemnoticeInfo();
    		first.success=jsonObject.getString("success");
    		first.message=jsonObject.getString("message");
    		JSONObject datajsonObject= jsonObject.getJSONObject("data");
    		JSONObject firstjsonObject=datajsonObject.getJSONObject("first");
    		first.sysid=firstjsonObject.getInt("sysid");
    		first.addtime=firstjsonObject.getString("kn_addtime");
    		first.title=firstjsonObject.getString("kn_title");
    		systemnoticeinfos.add(first);

    		JSONArray secondjsonArray=(JSONArray) datajsonObject.get("second");
    	    for (int i = 0; i < secondjsonArray.length(); i++) {
    	    	JSONObject secondjsonObject=(JSONObject) secondjsonArray.get(i);
    	    	SystemnoticeInfo second=new SystemnoticeInfo();
    	    	second.sysid=secondjsonObject.getInt("sysid");
    	    	second.addtime=secondjsonObject.getString("kn_addtime");
    	    	second.title=secondjsonObject.getString("kn_title");
    	    	systemnoticeinfos.add(second);    
    	    }
    		 
         } catch(Exception ex) {
             ex.printStackTrace();
             // Any failure discards the partial list and returns null.
             return null;
         }

		return systemnoticeinfos;
    }
    
  //更多更多游戏公告返回数据处理
    public Vector<SystemnoticeInfo> explainSelectSecondNotice(String result)
    {
    	Vector<SystemnoticeInfo> systemnoticeinfos=new Vector<SystemnoticeInfo>();
    	 try 
         {
    		JSONObject jsonObject=new JSONObject(result);
    		SystemnoticeInfo first=new SystemnoticeInfo();
    		first.success=jsonObject.getString("success");
    		first.message=jsonObject.getString("message");
    		JSONObject datajsonObject= jsonObject.getJSONObject("data");

    		// Only the data.second array is read here, so every returned element is a plain notice
    		// with no success or message set.
    		JSONArray secondjsonArray=(JSONArray) datajsonObject.get("second");
    	    for (int i = 0; i < secondjsonArray.length(); i++) {
    	    	JSONObject secondjsonObject=(JSONObject) secondjsonArray.get(i);
    	    	SystemnoticeInfo second=new SystemnoticeInfo();
    	    	second.sysid=secondjsonObject.getInt("sysid");
    	    	second.addtime=secondjsonObject.getString("kn_addtime");
    	    	second.title=secondjsonObject.getString("kn_title");
    	    	systemnoticeinfos.add(second);    
    	    }
    		 
         } catch(Exception ex) {
             ex.printStackTrace();
             return null;
         }

		return systemnoticeinfos;
    }

    /**
     * 获取公告内容
                 * 
     */
    public SystemnoticeInfo explainSelectNoticeContent(String result) 
    {
    	SystemnoticeInfo systemnoticeinfo=new SystemnoticeInfo();
        try 
        {
    		JSONObject jsonObject=new JSONObject(result);
    		systemnoticeinfo.success=jsonObject.getString("success");
    		systemnoticeinfo.message=jsonObject.getString("message");
    		JSONObject datajsonObject= jsonObject.getJSONObject("data");
    		// The notice fields sit directly under data, with no first/second split as in the list
    		// replies.
    		systemnoticeinfo.addtime=datajsonObject.getString("kn_addtime");
    		systemnoticeinfo.title=datajsonObject.getString("kn_title");
    		systemnoticeinfo.content=datajsonObject.getString("kn_content");
        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }

    	return systemnoticeinfo;
    }
    
    //得到我的问题内容
    public QuestionInfo explainMyQuestionContent(String result) 
    {
    	QuestionInfo questioninfo=new QuestionInfo();
        try 
        {
            JSONObject jsonObject=new JSONObject(result);
            questioninfo.success=jsonObject.getString("success");
            questioninfo.message=jsonObject.getString("message");
            JSONObject datajsonObject= jsonObject.getJSONObject("data");
            questioninfo.answer=datajsonObject.getString("answser");
            questioninfo.content=datajsonObject.getString("content");
            questioninfo.awardid=datajsonObject.getInt("awardid");
            // Starts empty so the loop can append. Every reply string in data.exchange is
            // concatenated with no separator, e.g. replies "ok" and "done" give "okdone", and an
            // empty array leaves "".
            questioninfo.exchange="";
            JSONArray jsonArrayexchange=(JSONArray) datajsonObject.get("exchange");
            for (int i = 0; i < jsonArrayexchange.length(); i++) 
            {
            	JSONObject jsonObjectexchange=(JSONObject) jsonArrayexchange.get(i);
            	questioninfo.exchange=questioninfo.exchange+jsonObjectexchange.getString("reply");
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }

    	return questioninfo;
    }
    
    //我的问题列表
    public Vector<QuestionInfo> explainMyQuestion(String result)
    {
    	Vector<QuestionInfo> qinfos=new Vector<QuestionInfo>();
        try 
        {
            JSONObject jsonObject=new JSONObject(result);
            QuestionInfo qinfo=new QuestionInfo();
            qinfo.success=jsonObject.getString("success");
            qinfo.message=jsonObject.getString("message");
            // Here data is an array of question rows rather than an object. Each row becomes one
            // QuestionInfo with id, title, formatted time and status in both numeric and text
            // form.
            JSONArray jsonArray= (JSONArray) jsonObject.get("data");
            for (int i = 0; i < jsonArray.length(); i++) 
            {
            	// i stays within length, so opt always finds an element; a non-object element
            	// fails the cast and lands in the catch, returning null.
            	JSONObject datajsonObject=(JSONObject)jsonArray.opt(i);
            	QuestionInfo questioninfo =new QuestionInfo();
            	questioninfo.sysid =datajsonObject.getInt("sysid");
            	questioninfo.title=datajsonObject.getString("pb_title");
            	questioninfo.addtime =datajsonObject.getString("pb_addtimeformat");
            	questioninfo.status =datajsonObject.getInt("pb_status");
            	questioninfo.statustr =datajsonObject.getString("pb_statustr");

            	qinfos.add(questioninfo);
            }

        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }

		return qinfos;
    	
    }
    //常见问题处理
    public Vector<FaqInfo> explainFAQ(String result)
    {
    	Vector<FaqInfo> faqinfos=new Vector<FaqInfo>();
        try 
        {
        	JSONObject jsonObject=new JSONObject(result);
        	FaqInfo finfo= new FaqInfo();
        	finfo.success=jsonObject.getString("success");
        	finfo.message=jsonObject.getString("message");
        	// Each element of the data array becomes one FaqInfo; one malformed row makes the
        	// whole call return null.
        	JSONArray jsonArray =(JSONArray) jsonObject.get("data");
        	for (int i = 0; i < jsonArray.length(); i++) 
            {
        		JSONObject datajsonObject=(JSONObject)jsonArray.opt(i);
        		FaqInfo faqinfo =new FaqInfo();
        		faqinfo.sysid=datajsonObject.getInt("sysid");
        		faqinfo.title=datajsonObject.getString("fi_title");
        		faqinfo.words=datajsonObject.getString("fi_words");
        		faqinfo.content=datajsonObject.getString("fi_content");
        		faqinfo.reply=datajsonObject.getString("fi_reply");
        		faqinfos.add(faqinfo);
            }
 
        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }

		return faqinfos;
    	
    }
    //提交问题分类处理
    public Vector<QuestiontypeInfo> explainQuestionType(String result)
    {
    	Vector<QuestiontypeInfo> questiontypeinfos=new Vector<QuestiontypeInfo>();
        try 
        {
            JSONObject jsonObject=new JSONObject(result);
            QuestiontypeInfo questiontypeinfo= new QuestiontypeInfo();
            questiontypeinfo.success=jsonObject.getString("success");
            questiontypeinfo.message=jsonObject.getString("message");
            JSONObject datajsonObject=jsonObject.getJSONObject("data");
            JSONObject typejsonObject = datajsonObject.getJSONObject("type");
            // data.type is an object whose keys are the strings 1 to n, looked up in order. With
            // three keys they must be "1", "2" and "3"; keys "1", "2", "5" would throw at "3".
            for(int i =1;i<typejsonObject.length()+1;i++)
            {
            	JSONObject jsonobject=typejsonObject.getJSONObject(""+i);
            	QuestiontypeInfo qinfo= new QuestiontypeInfo();
            	qinfo.sysid=jsonobject.getInt("sysid");
            	qinfo.transid=jsonobject.getInt("pt_transid");
            	qinfo.gameid=jsonobject.getInt("pt_gameid");
            	qinfo.name=jsonobject.getString("pt_name");
            	questiontypeinfos.add(qinfo);
            }
        } catch(Exception ex) {
            // Unlike the other list methods this falls through to the return, so a failure yields
            // the categories parsed so far, or an empty Vector, never null.
            ex.printStackTrace();
        }
        return questiontypeinfos;
    }
    
    //上传图片后的数据处理
    public String explainUploadImage(String result)
    {
    	// Only data is read; success and message are not checked. The result stays null if parsing
    	// fails or data is absent.
    	String data = null;
        try 
        {
            JSONObject jsonObject=new JSONObject(result);
            data=jsonObject.getString("data");

        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
        return data;
    	
    }
    
  //提交问题处理
    public  String explainUploadQuestion(String result)
    {
    	// Same handling as explainUploadImage: the data string, or null on any failure.
    	String data = null;
        try 
        {
            JSONObject jsonObject=new JSONObject(result);
            data=jsonObject.getString("data");

        } catch(Exception ex) {
            ex.printStackTrace();
        }
        
        return data;
    	
    }
}
