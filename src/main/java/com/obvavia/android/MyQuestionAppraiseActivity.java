/*
 * Shows one of the user's questions, identified by the "sysid" extra, and lets the user rate the
 * reply to it. onCreate builds the views, shows a loading dialog and asks DataActionManager for
 * the question, with parser as the callback. Both parser callbacks only post messages to handler,
 * so every view update happens in handleMessage. Picking a radio button sets award and opens a
 * confirm dialog. Confirming sends award through parsersubmit, and its success message replaces
 * the radio group with a thank-you line.
 */
package com.obvavia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ikags.util.loader.TextBaseParser;
import com.obvavia.database.DataActionManager;
import com.obvavia.database.DataBaseManager;
import com.obvavia.datainfo.QuestionInfo;
import com.obvavia.util.DialogUtil;
import com.obvavia.util.ExitManager;
import com.obvavia.util.MResource;
import com.obvavia.util.ToastUtil;

public class MyQuestionAppraiseActivity extends Activity {

	int sysid, status;
	String title;

	TextView titleText;
	TextView exchange,pingjia,textviewresult;

	EditText edit_content = null;
	EditText edit_answer = null;
	WebView webview = null;
	QuestionInfo questioninfo = null;

	Button btn_return = null;
	Button buttonreturn = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"main_myquestionappraise"));
		// Reads the extras with no null check, so the launching Intent must carry sysid, status
		// and title.
		Bundle bundle = getIntent().getExtras();
		sysid = bundle.getInt("sysid");
		status = bundle.getInt("status");
		title = bundle.getString("title");
		// Views must be bound before the request starts, because the handler writes to them when
		// the reply arrives.
		initLayout();
		// Registers this screen with ExitManager, whose exit() is what btn_return calls.
		ExitManager.getInstance().addActivity(this);
		DialogUtil
				.showRoundProcessDialog(
						this,
						MResource.getIdByName(this, "layout",
								"loading_process_dialog_anim1"));
		DataActionManager.getInstance(MyQuestionAppraiseActivity.this)
				.getMyQuestionContent(parser, sysid);
	}

	/** 初始化界面布局 */
	public void initLayout() {
		radioGroup  = (RadioGroup) findViewById(MResource.getIdByName(this,
				"id", "radioGroup"));
		// Holds whichever button is checked at startup; onCheckedChanged replaces it on each
		// selection, and handler case 2 reads it to show the chosen label.
		radioButton = (RadioButton)findViewById(radioGroup.getCheckedRadioButtonId()); 
		titleText = (TextView) findViewById(MResource.getIdByName(this,
				"id", "titleText"));
		exchange = (TextView) findViewById(MResource.getIdByName(this,
				"id", "exchange"));
		pingjia = (TextView) findViewById(MResource.getIdByName(this,
				"id", "pingjia"));
		edit_content = (EditText) findViewById(MResource.getIdByName(this,
				"id", "edit_content"));
		edit_answer = (EditText) findViewById(MResource.getIdByName(this,
				"id", "edit_answer"));
		webview = (WebView) findViewById(MResource.getIdByName(this, "id",
				"webview"));
		textviewresult = (TextView) findViewById(MResource.getIdByName(this,
				"id", "textviewresult"));
		btn_return = (Button) findViewById(MResource.getIdByName(this, "id",
				"btn_return"));
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		titleText.setText("" + title);
		btn_return.setOnClickListener(myClickListener);
		buttonreturn = (Button) findViewById(MResource.getIdByName(this, "id",
				"buttonreturn"));
		buttonreturn.setOnClickListener(myClickListener);
		// For status 6 the rating prompt and its radio group are hidden from the start.
		if(status==6)
		{
			pingjia.setVisibility(View.GONE);
			radioGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * 监听器
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// btn_return calls ExitManager.exit(), while buttonreturn finishes only this screen.
			if (v == btn_return) {
				ExitManager.getInstance().exit();
			}
			if (v == buttonreturn) {
				finish();
			}
		}
	};

	RadioGroup radioGroup;
	RadioButton radioButton;
	int award;
	/**
	 * These labels are matched against the radio button texts to pick an award code, and handler
	 * case 1 maps a stored awardid back to them.
	 */
	String manyi = "满意",yiban = "一般",bumanyi = "不满意";
	
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked label to a code: manyi gives 2, yiban gives 4, bumanyi gives 5. For
			// example, choosing yiban sets award to 4 before the confirm dialog opens. A label
			// matching none of them leaves award at its previous value.
			radioButton = (RadioButton)findViewById(checkedId);
			if(radioButton.getText().toString().equals(manyi))
			{
				award=2;
			}
			if(radioButton.getText().toString().equals(yiban))
			{
				award=4;
			}
			if(radioButton.getText().toString().equals(bumanyi))
			{
				award=5;
			}
			dialog();
		}
	};
	
	protected void dialog() {    
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		// Cancel only closes the dialog, so the radio selection stays as picked and award keeps
		// its value.
		builder.setMessage("确认提交？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener()    
		{    
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DialogUtil
				.showRoundProcessDialog(
						MyQuestionAppraiseActivity.this,
						MResource.getIdByName(MyQuestionAppraiseActivity.this, "layout",
								"loading_process_dialog_anim2"));
				// Sends the rating; parsersubmit reports the result.
				DataActionManager.getInstance(MyQuestionAppraiseActivity.this)
				.getAppraiseQuestion(parsersubmit, sysid, award);
			}    
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener()    
		{    
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}    
		});
		builder.create().show();    
	}
	
	/**
	 * 解析接受到的数据
	 */
	TextBaseParser parser = new TextBaseParser() {
		public void parsetTextData(String textpath, String content, String flag,
				boolean isbyte) {
			// Null or empty content counts as a network failure. Message 0 closes the loading
			// dialog and shows a toast.
			if (content == null || content.length() == 0) {
				handler.sendEmptyMessage(0);
			} else {
				DialogUtil.dismissRoundProcessDialog();
				questioninfo = DataBaseManager.getInstance(MyQuestionAppraiseActivity.this)
						.explainMyQuestionContent(content);
				Message msg1 = new Message();
				msg1.what = 1;
				// The parsed QuestionInfo travels in msg.obj so that only the handler touches the
				// views.
				msg1.obj = questioninfo;
				handler.sendMessage(msg1);
			}
		}
	};
	TextBaseParser parsersubmit = new TextBaseParser() {
		public void parsetTextData(String textpath, String content, String flag,
				boolean isbyte) {
			if (content == null || content.length() == 0) {
				handler.sendEmptyMessage(0);
			} else {
				DialogUtil.dismissRoundProcessDialog();
				// Message 2 carries no data, because the handler takes the chosen label from
				// radioButton.
				handler.sendEmptyMessage(2);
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
				// Any exception while filling the views, including a null QuestionInfo from
				// parsing, shows the same network toast instead of crashing.
				try {
					QuestionInfo questioninfo = (QuestionInfo) msg.obj;
					edit_content.setText("" + questioninfo.content);
					edit_answer.setText("" + questioninfo.answer);
					// An awardid already stored hides the radio group and shows the matching
					// label. For example, awardid 5 shows bumanyi. Any other value leaves the
					// group visible so the user can still rate.
					switch(questioninfo.awardid)
					{
					case 2:
						radioGroup.setVisibility(View.GONE);
						textviewresult.setText("感谢您对客服人员的回复做评价，你的评价为："+manyi);
						break;
					case 4:
						radioGroup.setVisibility(View.GONE);
						textviewresult.setText("感谢您对客服人员的回复做评价，你的评价为："+yiban);
						break;
					case 5:
						radioGroup.setVisibility(View.GONE);
						textviewresult.setText("感谢您对客服人员的回复做评价，你的评价为："+bumanyi);
						break;
					}
					
					// A non-empty exchange is wrapped in an html body and rendered as UTF-8 in the
					// WebView. Otherwise the WebView and its exchange label are hidden.
					if (questioninfo.exchange != null
							&& questioninfo.exchange.length() != 0) {
						webview.getSettings().setDefaultTextEncodingName(
								"UTF-8");
						webview.loadDataWithBaseURL(null, "<html><body>"
								+ questioninfo.exchange + "</body></html>",
								"text/html", "utf-8", null);
					} else {
						webview.setVisibility(View.GONE);
						exchange.setVisibility(View.GONE);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
					ToastUtil.toast(getApplicationContext(), "网络异常");
				}
				break;
			case 2:
				// After a successful submit the group is hidden so the same question cannot be
				// rated twice from this screen.
				radioGroup.setVisibility(View.GONE);
				textviewresult.setText("感谢您对客服人员的回复做评价，你的评价为："+radioButton.getText().toString());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
