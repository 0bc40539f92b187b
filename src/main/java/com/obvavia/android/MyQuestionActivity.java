/*
 * Lists the user's questions page by page. Page 1 is requested through parser on creation, on
 * every resume and on each pull-to-refresh; its result replaces questioninfos and resets count to
 * 2. Tapping the footer loadMoreView requests page count through parsersecond, whose items are
 * appended to questioninfos. Both parsers post to handler, which does all view work on the main
 * thread. count is the shared next-page number, raised on each tap and lowered on failure. Tapping
 * a row opens a detail or appraisal screen chosen by the question's status.
 */
package com.obvavia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ikags.util.loader.TextBaseParser;
import com.obvavia.database.DataActionManager;
import com.obvavia.database.DataBaseManager;
import com.obvavia.datainfo.QuestionInfo;
import com.obvavia.util.DialogUtil;
import com.obvavia.util.ExitManager;
import com.obvavia.util.MResource;
import com.obvavia.util.RefreshableListView;
import com.obvavia.util.ToastUtil;
import com.obvavia.view.MyQuestionAdapter;

import java.util.Vector;

/**
 * 我的问题列表界面
 */
public class MyQuestionActivity extends Activity {
	RefreshableListView listview;		
	View  loadMoreView,headView;		
	MyQuestionAdapter adapter;
	int count;  				
	TextView nullView;			
	TextView msgtext;			
	Vector<QuestionInfo> questioninfos=null;
	Button btn_return=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "main_myquestion"));
		initLayout();
		DialogUtil.showRoundProcessDialog(MyQuestionActivity.this, MResource.getIdByName(this, "layout", "loading_process_dialog_anim1"));
		DataActionManager.getInstance(this).getMyQuestion(parser,1);
	}
	public void initLayout(){
		headView=getLayoutInflater().inflate(MResource.getIdByName(getApplication(), "layout", "child_myquestionhead"), null);
		loadMoreView=getLayoutInflater().inflate(MResource.getIdByName(this, "layout", "child_more"), null);
		nullView=(TextView)findViewById(MResource.getIdByName(this, "id", "nullView"));
		msgtext=(TextView)loadMoreView.findViewById(MResource.getIdByName(this, "id", "msg"));
		btn_return=(Button)findViewById(MResource.getIdByName(this, "id", "btn_return"));		
		listview=(RefreshableListView)findViewById(MResource.getIdByName(this, "id", "listview_question"));
		loadMoreView.setOnClickListener(myClickListener);		
		// headView takes list position 0, so onItemClick reads entry position-1 to skip it.
		listview.addHeaderView(headView);
		listview.setEmptyView(nullView);
		listview.setOnItemClickListener(onItemClickListener);
		listview.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			
			@Override
			public void onRefresh(RefreshableListView listView){
				new NewDataTask().execute();
				DataActionManager.getInstance(MyQuestionActivity.this).getMyQuestion(parser,1);
			}

		});
		btn_return.setOnClickListener(myClickListener);
		count=2; 
	}
	
	private View.OnClickListener myClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == loadMoreView){
				msgtext.setText("loading...");
				// count rises right after sending, so each tap asks for the next page even if the
				// previous request is still pending. A failed page steps it back (handler case 4).
				DataActionManager.getInstance(MyQuestionActivity.this).getMyQuestion(parsersecond, count);
				count++;
			}
			if (v==btn_return) {
				ExitManager.getInstance().exit();
			}
		
		}
	};
	
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try {
				// A tap on the header gives index -1, and a tap before page 1 arrives finds
				// questioninfos null; either throws into the catch below and nothing opens.
				int sysid=questioninfos.get(position-1).sysid;
				String title=questioninfos.get(position-1).title;
				int status=questioninfos.get(position-1).status;
					// Statuses 1, 2, 4 and 5 open MyQuestionContentActivity, and 3 and 6 open
					// MyQuestionAppraiseActivity, both with sysid, title and status as extras; any
					// other status opens nothing.
					if (status==5||status==1||status==2||status==4) {
						Intent intent=new Intent();
						intent.setClass(MyQuestionActivity.this,MyQuestionContentActivity.class);
						intent.putExtra("sysid", sysid);
						intent.putExtra("title", title);
						intent.putExtra("status", status);
						startActivity(intent);
					}
				if (status == 3|| status == 6) {
					Intent intent = new Intent();
					intent.setClass(MyQuestionActivity.this, MyQuestionAppraiseActivity.class);
					intent.putExtra("sysid", sysid);
					intent.putExtra("title", title);
					intent.putExtra("status", status);
					startActivity(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public void getData(Vector<QuestionInfo> questioninfo) {
		// A new adapter is set on each call, even when appending, which moves the list back to the
		// top; case 2 restores the position afterwards.
		adapter = new MyQuestionAdapter(this, questioninfo);
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged(); 
	}
	
	
	/** 网络解析 */
	TextBaseParser parser=new TextBaseParser() {
		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean isNetdata) {
			if(data!=null&&data.length()!=0){
				questioninfos=DataBaseManager.getInstance(MyQuestionActivity.this).explainMyQuestion(data);
				handler.sendEmptyMessage(1);
			}else {
				handler.sendEmptyMessage(0);
			}
		}
	};
	/**
	 * Appends later pages. An empty page posts 3 to show "no more", and a non-empty one posts 2
	 * with the items in obj. No answer, or one that can't be read, posts 4.
	 */
	TextBaseParser parsersecond=new TextBaseParser() {
		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean isNetdata) {
			if(data!=null&&data.length()!=0){
				Vector<QuestionInfo> queinfo=DataBaseManager.getInstance(MyQuestionActivity.this).explainMyQuestion(data);
				Log.v("queinfo==", "queinfo==="+queinfo);
				if (queinfo == null) {
					handler.sendEmptyMessage(4);
				} else if (queinfo.size()==0) {
					handler.sendEmptyMessage(3);
				}else {
				Message msg=new Message();
				msg.what=2;
				msg.obj=queinfo;
			    handler.sendMessage(msg);
				}
			}else {
				handler.sendEmptyMessage(4);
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
				DialogUtil.dismissRoundProcessDialog();
				try {
					// The footer is added only when page 1 holds more than 10 entries, e.g. 11
					// shows it and 10 does not. Removing it first keeps repeated page-1 loads from
					// adding it twice.
					if (questioninfos.size()>10) {
						listview.removeFooterView(loadMoreView);
						listview.addFooterView(loadMoreView);
					}
					// A fresh page 1 makes the next footer tap ask for page 2.
					count=2;
					msgtext.setText("查看更多");
					getData(questioninfos);
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2://刷新listview
				// see is one past the first visible position, e.g. 4 gives 5, and is used after
				// getData to bring the list back near where it was.
				int see=listview.getFirstVisiblePosition()+1;
				msgtext.setText("查看更多");
				Vector<QuestionInfo> question=(Vector<QuestionInfo>)msg.obj;
				for(int i=0;i<question.size();i++){
					questioninfos.add(question.get(i));
				}
				getData(questioninfos);
				listview.setSelection(see);
				break;
			// count stays raised here, so a further tap asks for the page after the empty one.
			case 3://刷新无更多数据
				msgtext.setText("没有更多");
				break;
			case 4://加载更多失败
				// Undoes the increment made by the tap, so the next tap retries the same page,
				// e.g. a failed page 3 leaves count at 3 instead of 4.
				count--;
				msgtext.setText("查看更多");
				ToastUtil.toast(getApplicationContext(),"网络异常");
				break;
			}
			
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first start requests page 1 twice.
		// Returning from a detail screen reloads page 1 and replaces any appended pages.
		DataActionManager.getInstance(this).getMyQuestion(parser,1);
	}
	/**
	 * Ends the refresh indicator after a fixed second, independently of when the page-1 answer
	 * arrives.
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
