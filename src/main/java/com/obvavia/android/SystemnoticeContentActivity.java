/*
 * Shows one system notice, chosen by the sysid, title and addtime extras of the launching intent.
 * After the header and buttons are set up, a progress dialog appears and the notice body is
 * requested through DataActionManager with parserNoticeContent as the receiver. The parser turns
 * the reply into a SystemnoticeInfo in a shared field and posts message 0 (empty reply) or 1
 * (parsed) to handlerNoticecontent. The handler dismisses the dialog and then either renders the
 * content in the WebView or shows a network-error toast.
 */
package com.obvavia.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ikags.util.loader.TextBaseParser;
import com.obvavia.database.DataActionManager;
import com.obvavia.database.DataBaseManager;
import com.obvavia.datainfo.SystemnoticeInfo;
import com.obvavia.util.DialogUtil;
import com.obvavia.util.ExitManager;
import com.obvavia.util.MResource;
import com.obvavia.util.ToastUtil;

public class SystemnoticeContentActivity extends Activity{
	WebView webview;
	Button btn_return=null;
	Button buttonreturn=null;
	SystemnoticeInfo systemnoticeinfo;
	int sysid;//系统id
	String title;//系统标题
	String addtime;//系统时间
	TextView textviewtitle;
	TextView titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this,"layout", "main_systemnoticecontent"));
		Bundle bundle=getIntent().getExtras();
		// An absent sysid reads as 0, and that value is then sent as the notice id.
		sysid=bundle.getInt("sysid");
		title=bundle.getString("title");
		addtime=bundle.getString("addtime");
		initLayout();
		ExitManager.getInstance().addActivity(this);
		DialogUtil.showRoundProcessDialog(SystemnoticeContentActivity.this, MResource.getIdByName(SystemnoticeContentActivity.this, "layout", "loading_process_dialog_anim1"));
		DataActionManager.getInstance(this).getSystemNoticeContent(parserNoticeContent,sysid);
	}
	public void initLayout(){
		titleText=(TextView)findViewById(MResource.getIdByName(this,"id", "titleText"));
		textviewtitle=(TextView)findViewById(MResource.getIdByName(this,"id", "textviewtitle"));
		webview=(WebView)findViewById(MResource.getIdByName(this,"id", "webview"));
		btn_return=(Button)findViewById(MResource.getIdByName(this,"id", "btn_return"));
		buttonreturn=(Button)findViewById(MResource.getIdByName(this,"id", "buttonreturn"));
		
		// Concatenating with an empty string shows the text "null" when no title extra was passed.
		titleText.setText(""+title);
		
		textviewtitle.setText("来源：蓝海客服中心  添加时间："+addtime);
		btn_return.setOnClickListener(myClickListener);
		buttonreturn.setOnClickListener(myClickListener);
	}
	
	private View.OnClickListener myClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// btn_return goes to ExitManager.exit, the same path as the main screen's back key.
			// buttonreturn only finishes this screen.
			if(v==btn_return){
				ExitManager.getInstance().exit();
			}
			if(v==buttonreturn){
				finish();
			}
		}
	};
	//系统公告内容解析类
	TextBaseParser parserNoticeContent=new TextBaseParser() {
		
		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean isNetdata) {
			// A null or empty reply maps to message 0. Otherwise the parsed info is stored in the
			// field before message 1 is sent, so the handler finds it already set.
			if (data == null || data.length() == 0) {
				handlerNoticecontent.sendEmptyMessage(0);
			} else {
				systemnoticeinfo =DataBaseManager.getInstance(SystemnoticeContentActivity.this).explainSelectNoticeContent(data);
				handlerNoticecontent.sendEmptyMessage(1);
			}
		}
	};
	//处理系统公告内容解析
	Handler handlerNoticecontent=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DialogUtil.dismissRoundProcessDialog();
				ToastUtil.toast(getApplicationContext(), "网络异常");
				break;
			case 1:
				DialogUtil.dismissRoundProcessDialog();
				try {
					webview.getSettings().setDefaultTextEncodingName("UTF-8");
					// The content is wrapped in a bare html body and loaded with a null base URL.
					// If systemnoticeinfo is null, or anything else here throws, the catch shows
					// the same network-error toast as message 0.
					webview.loadDataWithBaseURL(null, "<html><body>"+ systemnoticeinfo.content +""+"</body></html>", "text/html", "utf-8", null);
				} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.toast(getApplicationContext(), "网络异常");
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
}
