/*
 * Lets the user write a question, optionally attach a picture from the gallery, and submit it for
 * the sysid given in the launching intent. Without a picture, the submit click calls
 * getAddQuestion at once. With one, a worker thread runs upload and posts its answer to handler,
 * whose case 3 reads the picture reference and then calls getAddQuestion. parsersubmit turns that
 * call's answer into message 1, which ends the screen with result 200, or message 0, a network
 * error toast. picPath is the shared state: onActivityResult sets or clears it, and the submit
 * click and upload read it.
 */
package com.obvavia.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikags.util.loader.TextBaseParser;
import com.obvavia.database.DataActionManager;
import com.obvavia.database.DataBaseManager;
import com.obvavia.util.BitmapUtil;
import com.obvavia.util.DialogUtil;
import com.obvavia.util.ExitManager;
import com.obvavia.util.MResource;
import com.obvavia.util.PictureUtil;
import com.obvavia.util.ToastUtil;

import java.io.File;

/**
 * 问题添加界面
 */
public class AddQuestionActivity extends Activity {
	EditText edit_content;
	Button btn_submit, btn_pic, btn_return, buttonreturn;
	ImageView img_pic;
	int sysid;
	TextView titleText;
	byte[] mContent;
	Bitmap myBitmap;
	String picPath;
	int status;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "main_addquestion"));
		// The launching intent must carry extras; sysid, status and title are read from them
		// without a check.
		final Bundle bundle = this.getIntent().getExtras();
		sysid = bundle.getInt("sysid");
		status = bundle.getInt("status");
		title = bundle.getString("title");
		initLayout();
		ExitManager.getInstance().addActivity(this);
	}

	public void initLayout() {
		titleText = (TextView) findViewById(MResource.getIdByName(this, "id",
				"titleText"));
		edit_content = (EditText) findViewById(MResource.getIdByName(this,
				"id", "edit_content"));
		btn_submit = (Button) findViewById(MResource.getIdByName(this, "id",
				"btn_submit"));
		btn_pic = (Button) findViewById(MResource.getIdByName(this, "id",
				"btn_pic"));
		img_pic = (ImageView) findViewById(MResource.getIdByName(this, "id",
				"img_pic"));
		btn_return = (Button) findViewById(MResource.getIdByName(this, "id",
				"btn_return"));
		buttonreturn = (Button) findViewById(MResource.getIdByName(this, "id",
				"buttonreturn"));
		// Concatenating with an empty string shows a missing title as the text null instead of
		// passing null to setText.
		titleText.setText(""+title);
		btn_submit.setOnClickListener(myClickListener);
		btn_pic.setOnClickListener(myClickListener);
		btn_return.setOnClickListener(myClickListener);
		buttonreturn.setOnClickListener(myClickListener);
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btn_pic) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Request code 2 is the one onActivityResult checks before it reads the picked
				// image.
				startActivityForResult(intent, 2);

			}
			if (v == btn_return) {
				ExitManager.getInstance().exit();
			}
			if (v == buttonreturn) {
				finish();
			}
			if (v == btn_submit) {// 提交按钮点击事件
				// Content made only of whitespace counts as empty, so nothing is sent.
				if ("".equals(edit_content.getText().toString().trim()))// 内容是否为空
				{
					DialogUtil.showDialog(AddQuestionActivity.this, "请完善信息再提交");
				} else {
					// The picture is uploaded off the main thread; upload only posts messages and
					// leaves all view work to handler.
					if (picPath != null && !picPath.equals("")) {
						DialogUtil.showRoundProcessDialog(AddQuestionActivity.this, MResource.getIdByName(AddQuestionActivity.this, "layout", "loading_process_dialog_anim2"));
						new Thread(new Runnable() {
							@Override
							public void run() {
								upload();
							}
						}).start();
					} else {
							DialogUtil.showRoundProcessDialog(AddQuestionActivity.this, MResource.getIdByName(AddQuestionActivity.this, "layout", "loading_process_dialog_anim2"));
							// Without a picture, the picture argument is an empty string.
							DataActionManager.getInstance(AddQuestionActivity.this).getAddQuestion(parsersubmit, "", ""+ edit_content.getText().toString(), sysid);
					}
				}
			}
		}
	};
	TextBaseParser parsersubmit = new TextBaseParser() {

		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean isNetdata) {
			// Any non-empty answer counts as success; its content is not examined.
			if (data != null && data.length() != 0) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Created on the main thread while the activity is built, so its messages run there and may
	 * change views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DialogUtil.dismissRoundProcessDialog();
				ToastUtil.toast(getApplicationContext(), "网络异常");
				break;
			case 1:
				DialogUtil.dismissRoundProcessDialog();
				ToastUtil.toast(getApplicationContext(), "提交成功");
				edit_content.setText("");
				img_pic.setImageBitmap(null);
				Intent data = new Intent();
				// Result code 200 with an empty intent is what the caller receives if it started
				// this screen for a result.
				setResult(200, data);
				finish();
				break;
			case 2:
				DialogUtil.dismissRoundProcessDialog();
				ToastUtil.toast(getApplicationContext(), "图片上传失败，请重新提交！");
				break;
			// The progress dialog stays open here because the question request still follows;
			// parsersubmit ends it through case 1 or 0.
			case 3:
				String result = (String) msg.obj;
				String pic = DataBaseManager.getInstance(AddQuestionActivity.this).explainUploadImage(result);
				DataActionManager.getInstance(AddQuestionActivity.this).getAddQuestion(parsersubmit, pic, ""+ edit_content.getText().toString(), sysid);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void upload() {
		File file = new File(picPath);
		String result = DataActionManager.getInstance(this).uploadFile(file);
		// A null or empty upload answer becomes message 2; anything else goes to case 3 in obj.
		if (result != null && !result.equals("")) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = 3;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getContentResolver();
		// A cancelled pick gives null data and shows the error toast.
		if (data != null) {
			if (requestCode == 2) {
				try {
					Uri originalUri = data.getData(); // 获得图片的uri
					 // The image is read fully into mContent and decoded for a preview before its
					 // file path is looked up.
					 mContent =BitmapUtil.readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
					 myBitmap = BitmapUtil.getPicFromBytes(mContent,
					 null);
					 img_pic.setImageBitmap(myBitmap);
					 
					String[] proj = { MediaStore.Images.Media.DATA };
					// The file path comes from the DATA column of the picked entry; a failed
					// lookup throws into the catch below.
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					picPath = cursor.getString(column_index);
					File f = new File(picPath);
					if (f.exists()) {
						img_pic.setImageBitmap(PictureUtil
								.getSmallBitmap(picPath));
						BitmapUtil.save(picPath);
					}
					// picPath is pointed at the copy's name in BitmapUtil.SMALL_DIR whether or not
					// the file existed, e.g. a picked /sdcard/a.jpg gives SMALL_DIR plus
					// small01_a.jpg, and upload sends that file.
					picPath = BitmapUtil.SMALL_DIR + "small01_" + f.getName();
				} catch (Exception e) {
					System.out.println(e.getMessage());
					// Clearing picPath sends the next submit down the no-picture route.
					picPath = null;
					img_pic.setImageBitmap(null);
					ToastUtil.toast(getApplicationContext(), "选择图片文件出错");
				}
			}
		} else {
			ToastUtil.toast(getApplicationContext(), "选择图片文件出错");
		}
	}
}
