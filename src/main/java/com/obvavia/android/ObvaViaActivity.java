/*
 * Hosts the four support screens (notices, asking a question, FAQ and my questions) as tabs, each
 * backed by its own Activity. onCreate reads the session extras that ObvaVia.init sets and copies
 * them into Def's static fields, so other code can read them without this intent. It then builds
 * the tabs and wires four radio buttons to switch between them by tag. The activity registers with
 * ExitManager, and the back key hands control to ExitManager.exit.
 */
package com.obvavia.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.obvavia.database.Def;
import com.obvavia.util.ExitManager;
import com.obvavia.util.MResource;

public class ObvaViaActivity extends TabActivity{
	TabHost tabHost;
	int sid;
	int time;
	String uname;
	String uid;
	String openid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this,"layout", "main"));
        Bundle bundle=getIntent().getExtras();
		// getInt gives 0 for an absent sid or time, and getString gives null for an absent string.
		sid=bundle.getInt("sid");
		time=bundle.getInt("time");
		uname=bundle.getString("uname");
		uid=bundle.getString("uid");
		openid=bundle.getString("openid");
		Def.sid=sid;
		Def.time=time;
		Def.uname=uname;
		Def.uid=uid;
		Def.openid=openid;
        // initTab runs first because it assigns tabHost, which every listener set up in init uses.
        initTab();
        init();
        
        ExitManager.getInstance().addActivity(ObvaViaActivity.this);
    }
	private RadioButton main_tab_systemnotice;//系统公告
	private RadioButton main_tab_qustionask;//我要提问
	private RadioButton main_tab_faq;//常见问题
	private RadioButton main_tab_myanswer;//我的提问
	
	public void init(){
		main_tab_systemnotice=(RadioButton)findViewById(MResource.getIdByName(getApplication(), "id","main_tab_systemnotice"));
		main_tab_qustionask=(RadioButton)findViewById(MResource.getIdByName(getApplication(), "id","main_tab_qustionask"));
		main_tab_faq=(RadioButton)findViewById(MResource.getIdByName(getApplication(), "id","main_tab_faq"));
		main_tab_myanswer=(RadioButton)findViewById(MResource.getIdByName(getApplication(), "id","main_tab_myanswer"));
		
		main_tab_systemnotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This tag must match one of the tags added in initTab.
				tabHost.setCurrentTabByTag("systemnotice");
			}
		});
		main_tab_qustionask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("qustionask");
			}
		});
		main_tab_faq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("faq");
			}
		});
		main_tab_myanswer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tabHost.setCurrentTabByTag("myanswer");
			}
		});
	}
	
	
	
	public void initTab(){
        tabHost=getTabHost();

        // Each tab's content is a separate Activity started from an Intent, and its indicator text
        // is the tag itself. The radio buttons wired in init do the switching.
        tabHost.addTab(tabHost.newTabSpec("systemnotice").setIndicator("systemnotice").setContent(new Intent(this,SystemnoticeActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("qustionask").setIndicator("qustionask").setContent(new Intent(this,QuestionaskActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("faq").setIndicator("faq").setContent(new Intent(this,FaqActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("myanswer").setIndicator("myanswer").setContent(new Intent(this,MyQuestionActivity.class)));
        
    }
	/*活动函数，处理按键事件*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here. Repeat events from a held key, and all other
		// keys, go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ExitManager.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
