/*
 * Shows a FAQ list that DataActionManager.getFaq fetches three ways: with an empty keyword on
 * creation, with the search box text on search, and with an empty keyword again on
 * pull-to-refresh. parser turns a non-empty answer into a Vector<FaqInfo> stored in faqinfo and
 * posts 1, or posts 0 when there is no answer. handler, on the main thread, then either toasts a
 * network error or passes faqinfo to getData, which builds a new adapter on each call.
 */
package com.obvavia.android;

import android.app.Activity;
import android.os.AsyncTask;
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
import com.obvavia.datainfo.FaqInfo;
import com.obvavia.util.DialogUtil;
import com.obvavia.util.ExitManager;
import com.obvavia.util.MResource;
import com.obvavia.util.RefreshableListView;
import com.obvavia.util.ToastUtil;
import com.obvavia.view.FaqAdapter;

import java.util.Vector;

/**
 *
 * FAQ介绍界面
 */

public class FaqActivity extends Activity{
	RefreshableListView listview;
	int count; 				
	FaqAdapter adapter;
	TextView msgtext;
	EditText edt_searchwd;
	Button btn_search,btn_return=null;
	TextView nullView;
	Vector<FaqInfo> faqinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this,  "layout", "main_faq"));
		initLayout();
		// The dialog is closed by parser on success or by handler case 0 on failure.
		DialogUtil.showRoundProcessDialog(this, MResource.getIdByName(this, "layout", "loading_process_dialog_anim1"));
		DataActionManager.getInstance(this).getFaq(parser, "");
	}

	public void initLayout(){
		nullView = (TextView) findViewById(MResource.getIdByName(this, "id", "nullView"));
		listview = (RefreshableListView) findViewById(MResource.getIdByName(this, "id", "listview_faq"));
		edt_searchwd = (EditText) findViewById(MResource.getIdByName(this, "id", "edt_searchwd"));
		btn_search = (Button) findViewById(MResource.getIdByName(this, "id", "btn_search"));
		btn_return = (Button) findViewById(MResource.getIdByName(this, "id", "btn_return"));
		listview.setEmptyView(nullView);
		btn_search.setOnClickListener(myClickListener);
		btn_return.setOnClickListener(myClickListener);
		count = 2;
	}
	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == btn_search){
				DialogUtil.showRoundProcessDialog(FaqActivity.this, MResource.getIdByName(FaqActivity.this, "layout", "loading_process_dialog_anim1"));
				DataActionManager.getInstance(FaqActivity.this).getFaq(parser, ""+edt_searchwd.getText().toString());
			}
			if (v==btn_return) {
				ExitManager.getInstance().exit();
			}
		}
	};

	/**
	 * The adapter is set when the answer is empty or its first entry is non-null. An empty answer
	 * leaves the list with no row, so it shows nullView.
	 */
	public void getData(Vector<FaqInfo> faqinfo) {
		adapter = new FaqAdapter(this, faqinfo);
		if (faqinfo.isEmpty() || faqinfo.get(0) != null) {
			listview.setAdapter(adapter);
				// The refresh listener is set again on every successful load. Each refresh starts
				// a one-second NewDataTask that ends the refresh animation and refetches with an
				// empty keyword, so an earlier search filter is dropped.
				listview.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {

					public void onRefresh(RefreshableListView listView) {
						new NewDataTask().execute();
						DataActionManager.getInstance(FaqActivity.this).getFaq(parser, "");
					}
				});
		} 

	}

	TextBaseParser parser=new TextBaseParser() {
		
		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean isNetdata) {
			if(data!=null&&data.length()!=0){
				// Success closes the dialog here, before handler runs getData; failure leaves
				// closing to case 0.
				DialogUtil.dismissRoundProcessDialog();
				// faqinfo is written here and read when message 1 is handled. If explainFAQ
				// returns null, getData throws in isEmpty, and case 1 only prints that, leaving
				// the list as it was.
				faqinfo=DataBaseManager.getInstance(FaqActivity.this).explainFAQ(data);
				handler.sendEmptyMessage(1);
			}else {
				handler.sendEmptyMessage(0);
			}
		}
	}; 
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DialogUtil.dismissRoundProcessDialog();
				ToastUtil.toast(getApplicationContext(),"网络异常");
				break;
			case 1:
				try {
					getData(faqinfo);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Waits one second off the main thread, then ends the refresh indicator on the main thread; it
	 * does not wait for the FAQ answer.
	 */
	private class NewDataTask extends AsyncTask<Void,Void,String>{

		@Override
		protected String doInBackground(Void... params) {
			try{
				Thread.sleep(1000);
			}catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			listview.completeRefreshing();
			super.onPostExecute(result);
		}

	}

}
