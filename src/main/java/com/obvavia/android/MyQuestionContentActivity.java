/*
 * Shows one of the user's questions by its "sysid" extra, filling the content and answer fields
 * from the reply to getMyQuestionContent. parser turns the reply into a QuestionInfo and posts it
 * to handler, which updates the views. For status 5 or 1 an add button opens AddQuestionActivity
 * with the same sysid, title and status. A result code of 200 from that screen also closes this
 * one.
 */
package com.obvavia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ikags.util.loader.TextBaseParser;
import com.obvavia.database.DataActionManager;
import com.obvavia.database.DataBaseManager;
import com.obvavia.datainfo.QuestionInfo;
import com.obvavia.util.DialogUtil;
import com.obvavia.util.ExitManager;
import com.obvavia.util.MResource;
import com.obvavia.util.ToastUtil;

public class MyQuestionContentActivity extends Activity {

	int sysid=0,status=0;
	String title=null;
	QuestionInfo questioninfo = null;

	TextView titleText = null;

	Button btn_add = null;
	EditText edit_content = null;
	EditText edit_answer = null;

	Button btn_return = null;
	Button buttonreturn = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"main_myquestioncontent"));
		// The launching Intent must supply these extras, because getExtras() is used without a
		// null check.
		Bundle bundle = getIntent().getExtras();
		sysid = bundle.getInt("sysid");
		status = bundle.getInt("status");
		title = bundle.getString("title");
		initLayout();
		ExitManager.getInstance().addActivity(this);
		DataActionManager.getInstance(MyQuestionContentActivity.this)
				.getMyQuestionContent(parser, sysid);
	}

	/** 初始化界面布局 */
	public void initLayout() {
		titleText = (TextView) findViewById(MResource.getIdByName(this, "id",
				"titleText"));
		edit_content = (EditText) findViewById(MResource.getIdByName(this,
				"id", "edit_content"));
		edit_answer = (EditText) findViewById(MResource.getIdByName(this,
				"id", "edit_answer"));
		btn_add = (Button) findViewById(MResource.getIdByName(this, "id",
				"btn_add"));
		btn_return = (Button) findViewById(MResource.getIdByName(this, "id",
				"btn_return"));
		buttonreturn = (Button) findViewById(MResource.getIdByName(this, "id",
				"buttonreturn"));
		titleText.setText("" + title);
		// Only status 5 and status 1 show the add button. For example, status 3 hides it.
		if (status == 5) {
			btn_add.setVisibility(View.VISIBLE);
		} else if (status == 1) {
			btn_add.setVisibility(View.VISIBLE);
		} else {
			btn_add.setVisibility(View.GONE);
		}
		btn_add.setOnClickListener(myClickListener);
		btn_return.setOnClickListener(myClickListener);
		buttonreturn.setOnClickListener(myClickListener);
	}

	/**
	 * 监听器
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == btn_add) {
				Intent intent = new Intent();
				intent.setClass(MyQuestionContentActivity.this,
						AddQuestionActivity.class);
				intent.putExtra("sysid", sysid);
				intent.putExtra("title", title);
				intent.putExtra("status", status);
				// Starts AddQuestionActivity for a result so that onActivityResult can close this
				// screen when that one reports completion.
				startActivityForResult(intent, 200);
			}
			if (v == btn_return) {
				// btn_return calls ExitManager.exit() on the screens registered in onCreate, while
				// buttonreturn finishes only this one.
				ExitManager.getInstance().exit();
			}
			if (v == buttonreturn) {
				finish();
			}
		}
	};

	/**
	 * 解析接受到的数据
	 */
	TextBaseParser parser = new TextBaseParser() {
		public void parsetTextData(String textpath, String content, String flag,
				boolean isbyte) {
			// Null or empty content is handled as a network error through message 0, which closes
			// any round progress dialog and shows a toast.
			if (content == null || content.length() == 0) {
				handler.sendEmptyMessage(0);
			} else {
				DialogUtil.dismissRoundProcessDialog();
				// Parsing happens in the callback, but the views are filled only in the handler,
				// through message 1.
				questioninfo = DataBaseManager.getInstance(MyQuestionContentActivity.this)
						.explainMyQuestionContent(content);

				Message msg1 = new Message();
				msg1.what = 1;
				msg1.obj = questioninfo;
				handler.sendMessage(msg1);
			}
		}
	};

	/**
	 * 消息处理者
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DialogUtil.dismissRoundProcessDialog();
				ToastUtil.toast(getApplicationContext(), "网络异常");
				break;
			case 1:
				// A QuestionInfo that fails to cast, or a null one, falls into the catch and shows
				// the network toast.
				try {
					QuestionInfo questioninfo = (QuestionInfo) msg.obj;
					edit_content.setText("" + questioninfo.content);
					edit_answer.setText("" + questioninfo.answer);
				} catch (Exception ex) {
					ex.printStackTrace();
					ToastUtil.toast(getApplicationContext(), "网络异常");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 得到对应返回的结果
	 * 
	 * @param resultCode
	 *            返回的结果代码
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks resultCode, not requestCode. A child returning 200 closes this screen too, so the
		// user goes back past it. Other codes, such as RESULT_CANCELED (0) from the back key, keep
		// it open.
		if (200 == resultCode) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
