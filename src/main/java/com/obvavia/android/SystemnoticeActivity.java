/*
 * Shows a paged list of system notices after a login call. onCreate sends a login with the stored
 * Def values; parserLogin posts the parsed result to handlerLogin, which saves its data into
 * Def.sinfo and requests notice page 1. That page replaces systemnoticeinfos, and handlerNotice
 * binds it to the list; the footer row fetches later pages, which are appended to the same vector.
 * Pull-to-refresh requests page 1 again and, separately, ends the refresh animation after a
 * one-second delay. Parsers only turn replies into message codes; all list and view changes happen
 * in the two handlers.
 */
package com.obvavia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ikags.util.loader.TextBaseParser;
import com.obvavia.database.DataActionManager;
import com.obvavia.database.DataBaseManager;
import com.obvavia.database.Def;
import com.obvavia.datainfo.LoginInfo;
import com.obvavia.datainfo.SystemnoticeInfo;
import com.obvavia.util.DialogUtil;
import com.obvavia.util.ExitManager;
import com.obvavia.util.MResource;
import com.obvavia.util.RefreshableListView;
import com.obvavia.util.ToastUtil;
import com.obvavia.view.SystemnoticeAdapter;

import java.util.Vector;

public class SystemnoticeActivity extends Activity {
    /**
     * Its empty view, nullView, is shown while the adapter has no rows.
     */
    RefreshableListView listview_systemnotice;
    SystemnoticeAdapter adapter;
    /**
     * Null until page 1 arrives; later pages are appended to this same vector, and a refresh
     * replaces it.
     */
    Vector<SystemnoticeInfo> systemnoticeinfos = null;
    /**
     * count is the next page the footer will request. Page 1 is the initial load, so count starts
     * at 2 and is reset to 2.
     */
    int count = 2, step = 10, add = 10;
    /**
     * Footer row holding msgtext; tapping it loads the next page. It is inflated here but added to
     * the list only in handlerNotice.
     */
    View loadMoreView;
    LoginInfo loginfo = null;
    Button btn_return = null;
    TextView msgtext;
    TextView nullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "main_systemnotice"));
        initLayout();
        DialogUtil.showRoundProcessDialog(this, MResource.getIdByName(getApplicationContext(), "layout",
                "loading_process_dialog_anim1"));
        // The dialog shown above is dismissed by parserLogin on a non-empty reply, or by code 0.
        DataActionManager.getInstance(this).getLogin(parserLogin, Def.uname, Def.sid, Def.time, Def.uid, Def.openid);

    }

    public void initLayout() {
        loadMoreView = getLayoutInflater().inflate(MResource.getIdByName(this, "layout", "child_more"), null);
        msgtext = (TextView) loadMoreView.findViewById(MResource.getIdByName(this, "id", "msg"));
        nullView = (TextView) findViewById(MResource.getIdByName(this, "id", "nullView"));
        listview_systemnotice = (RefreshableListView) findViewById(MResource.getIdByName(this, "id", "listview_systemnotice"));
        btn_return = (Button) findViewById(MResource.getIdByName(this, "id", "btn_return"));
        loadMoreView.setOnClickListener(myClickListener);
        listview_systemnotice.setEmptyView(nullView);
        listview_systemnotice.setOnItemClickListener(onItemClickListener);
        btn_return.setOnClickListener(myClickListener);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap requests the page in count and advances count right away, before the
            // response arrives, so repeated taps ask for consecutive pages. A failed page steps
            // count back (what 4).
            if (v == loadMoreView) {
                msgtext.setText("loading...");
                DataActionManager.getInstance(SystemnoticeActivity.this).getSystemNotice(parsersecondNotice, count);
                count++;
            }
            if (v == btn_return) {
                ExitManager.getInstance().exit();
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            try {
                // position indexes systemnoticeinfos directly; a position outside the vector
                // throws and is caught, so nothing opens.
                int sysid = systemnoticeinfos.get(position).sysid;
                String title = systemnoticeinfos.get(position).title;
                String addtime = systemnoticeinfos.get(position).addtime;
                Intent intent = new Intent();
                intent.setClass(SystemnoticeActivity.this, SystemnoticeContentActivity.class);
                intent.putExtra("sysid", sysid);
                intent.putExtra("title", title);
                intent.putExtra("addtime", addtime);
                startActivity(intent);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Login callback. It closes the dialog before parsing, and handlerLogin opens a new one for
     * the notice request.
     */
    TextBaseParser parserLogin = new TextBaseParser() {
        public void parsetTextData(String url, String data, String tag, boolean isNetdata) {
            if (null != data && data.length() != 0) {
                DialogUtil.dismissRoundProcessDialog();
                loginfo = DataBaseManager.getInstance(SystemnoticeActivity.this).explainSelectLogin(data);
                Message msg1 = new Message();
                msg1.what = 1;
                msg1.obj = loginfo;
                handlerLogin.sendMessage(msg1);
            } else {
                handlerLogin.sendEmptyMessage(0);
            }
        }
    };

    Handler handlerLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DialogUtil.dismissRoundProcessDialog();
                    ToastUtil.toast(getApplicationContext(), "网络异常");
                    break;
                case 1:
                    try {
                        // A null loginfo throws on .data, which is caught: no notices are
                        // requested, and the user is told.
                        LoginInfo loginfo = (LoginInfo) msg.obj;
                        // Stores the login data in the static Def.sinfo, which other classes can
                        // read.
                        Def.sinfo = loginfo.data;
                        DialogUtil.showRoundProcessDialog(SystemnoticeActivity.this, MResource.getIdByName(SystemnoticeActivity.this, "layout",
                                "loading_process_dialog_anim1"));
                        // Page 1 goes to parserNotice, whose reply replaces the whole list.
                        DataActionManager.getInstance(SystemnoticeActivity.this).getSystemNotice(parserNotice, 1);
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
     * Callback for page 1, used by the first load and by each refresh. It assigns the field here,
     * outside handlerNotice, then posts code 1 with no payload, and the handler reads the field.
     */
    TextBaseParser parserNotice = new TextBaseParser() {
        public void parsetTextData(String url, String data, String tag, boolean isNetdata) {
            if (null != data && data.length() != 0) {
                systemnoticeinfos = DataBaseManager.getInstance(SystemnoticeActivity.this).explainSelectNotice(data);
                DialogUtil.dismissRoundProcessDialog();
                handlerNotice.sendEmptyMessage(1);
            } else {
                handlerNotice.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Callback for later pages. A null parse result means there are no more pages (code 3). An
     * empty reply is a failure (code 4), and the handler then steps count back so the same page is
     * requested on the next tap.
     */
    TextBaseParser parsersecondNotice = new TextBaseParser() {
        public void parsetTextData(String url, String data, String tag, boolean isNetdata) {
            if (null != data && data.length() != 0) {
                Vector<SystemnoticeInfo> sysinfo = DataBaseManager.getInstance(SystemnoticeActivity.this).explainSelectSecondNotice(data);
                if (sysinfo == null) {
                    handlerNotice.sendEmptyMessage(3);
                } else {
                    Message msg1 = new Message();
                    msg1.what = 2;
                    msg1.obj = sysinfo;
                    handlerNotice.sendMessage(msg1);
                }
            } else {
                handlerNotice.sendEmptyMessage(4);
            }
        }
    };

    /**
     * Message codes are 0 for a network failure, 1 for the first page loaded, 2 for the next page
     * loaded, 3 for no more pages, and 4 for a next page that failed.
     */
    Handler handlerNotice = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DialogUtil.dismissRoundProcessDialog();
                    ToastUtil.toast(SystemnoticeActivity.this, "网络异常");
                    break;
                case 1:
                    try {
                        // The footer is added only when page 1 has more than 10 rows. It is
                        // removed first so that a refresh does not attach it twice; with 10 or
                        // fewer rows, no footer is added here.
                        if (systemnoticeinfos.size() > 10) {
                            listview_systemnotice.removeFooterView(loadMoreView);
                            listview_systemnotice.addFooterView(loadMoreView);

                        }
                        // Resetting count here keeps a refresh from continuing at a stale page
                        // number.
                        count = 2;
                        msgtext.setText("查看更多");

                        getData(systemnoticeinfos);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                	// setAdapter in getData resets the scroll, so the first visible position is
                	// saved first and restored plus one afterwards; for example, a first visible
                	// row of 7 gives a selection of 8.
                	int see = listview_systemnotice.getFirstVisiblePosition()+1;
                    msgtext.setText("查看更多");
                    Vector<SystemnoticeInfo> sysinfo = (Vector<SystemnoticeInfo>) msg.obj;
                    for (int i = 0; i < sysinfo.size(); i++) {
                    	// New rows go after the existing ones, in reply order.
                    	systemnoticeinfos.add(sysinfo.get(i));
                    }
                    getData(systemnoticeinfos);
                    listview_systemnotice.setSelection(see);
                    break;
                case 3:
                	// The footer stays, and later taps still request page count, which keeps
                	// rising.
                	msgtext.setText("没有更多");
                	break;
                case 4:
                    // Undoes the count++ made at tap time, so the failed page is requested again
                    // next time.
                    count--;
                    msgtext.setText("查看更多");
                    ToastUtil.toast(SystemnoticeActivity.this, "网络异常");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a new adapter over the given vector on every load and registers a new refresh
     * listener each time.
     */
    public void getData(Vector<SystemnoticeInfo> systemnoticeinfos) {
        adapter = new SystemnoticeAdapter(SystemnoticeActivity.this, systemnoticeinfos);
        listview_systemnotice.setAdapter(adapter);
        listview_systemnotice.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView listView) {
                // NewDataTask times the end of the animation, not the reply; the reply arrives in
                // parserNotice and rebinds the list.
                new NewDataTask().execute();
                DataActionManager.getInstance(SystemnoticeActivity.this).getSystemNotice(parserNotice, 1);
            }

        });
    }
    /**
     * Waits one second on a background thread, then ends the pull-to-refresh animation on the UI
     * thread; an interrupt just ends the wait early.
     */
    private class NewDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            listview_systemnotice.completeRefreshing();
            super.onPostExecute(result);
        }

    }

}
