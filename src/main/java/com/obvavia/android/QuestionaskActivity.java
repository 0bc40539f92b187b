/*
 * Lets the user write a question with a title, a body, a type chosen from a spinner and an
 * optional gallery picture, and then submit it. onCreate requests the type list; its parser fills
 * the questiontypeinfos field and posts it to handler, which builds the spinner. On submit, the
 * question is sent at once, or, when picPath is set, the picture is first uploaded on a worker
 * thread and handler sends the question once the upload answers. Every network callback reports to
 * handler through a message code, and the progress dialog opened before each request is dismissed
 * either in a parser or in handler.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.ikags.util.loader.TextBaseParser;
import com.obvavia.database.DataActionManager;
import com.obvavia.database.DataBaseManager;
import com.obvavia.datainfo.QuestiontypeInfo;
import com.obvavia.util.BitmapUtil;
import com.obvavia.util.DialogUtil;
import com.obvavia.util.ExitManager;
import com.obvavia.util.MResource;
import com.obvavia.util.PictureUtil;
import com.obvavia.util.ToastUtil;

import java.io.File;
import java.util.Vector;

public class QuestionaskActivity extends Activity {
    /**
     * This class sets no adapter on the spinner until handler gets the type list (code 1); until
     * then getSelectedItem returns null, which getsysid checks.
     */
    Spinner Spinnered;
    EditText edit_title;
    EditText edit_content;
    Button btn_pic;
    Button btn_submit;
    ImageView img_pic;
    Bitmap myBitmap;
    /**
     * Raw bytes of the picked image, read in onActivityResult; myBitmap is decoded from them
     * there.
     */
    byte[] mContent;
    /**
     * Path of the file to upload; an empty value means no picture. It is reset to empty after a
     * successful submit (code 2) and when picking fails.
     */
    String picPath = "";
    /**
     * Set by parserquestiontype from the server reply; getsysid looks up the chosen name in it.
     */
    Vector<QuestiontypeInfo> questiontypeinfos;
    String[] questiontype;
    ArrayAdapter<String> adapter ;
    Button btn_return = null;
    /**
     * Type id sent with the question; it stays 0 until getsysid finds a match.
     */
    int sysid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name through MResource.
        setContentView(MResource.getIdByName(getApplication(), "layout", "main_qustionask"));
        initLayout();
        // The dialog stays open until handler gets code 0 or 1 from the type request.
        DialogUtil.showRoundProcessDialog(QuestionaskActivity.this, MResource.getIdByName(this, "layout",
                "loading_process_dialog_anim1"));
        DataActionManager.getInstance(this).getQuestionType(parserquestiontype);
    }

    public void initLayout() {
        Spinnered = (Spinner) findViewById(MResource.getIdByName(getApplication(), "id", "Spinnered"));
        edit_title = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "edit_title"));
        edit_content = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "edit_content"));
        btn_pic = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "btn_pic"));
        btn_submit = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "btn_submit"));
        img_pic = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "img_pic"));
        btn_return = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "btn_return"));
        // One listener serves all three buttons and tells them apart by object identity.
        btn_pic.setOnClickListener(myClickListener);
        btn_submit.setOnClickListener(myClickListener);
        btn_return.setOnClickListener(myClickListener);
    }

    View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btn_pic) {
                // Request code 1 is the one onActivityResult handles; the gallery result carries
                // the content URI of the chosen image.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            }
            if (v == btn_return) {
                ExitManager.getInstance().exit();
            }
            if (v == btn_submit) {
                // Both fields must be non-blank after trimming, so a title of only spaces counts
                // as empty; the untrimmed text is what gets sent.
                if (!"".equals(edit_title.getText().toString().trim()) && !"".equals(edit_content.getText().toString().trim()) ) {
                	// sysid is resolved from the current spinner choice before either branch sends
                	// it.
                	getsysid();
                	if (picPath != null && !picPath.equals("")) {
                		DialogUtil.showRoundProcessDialog(QuestionaskActivity.this, MResource.getIdByName(QuestionaskActivity.this, "layout",
                                "loading_process_dialog_anim2"));
	                     // The upload blocks, so it runs off the UI thread; upload reports back to
	                     // handler with code 4 or 3.
	                     new Thread(new Runnable() {
	                         public void run() {
	                             upload();
	                         }
	                     }).start();
					} else {
						DialogUtil.showRoundProcessDialog(QuestionaskActivity.this, MResource.getIdByName(QuestionaskActivity.this, "layout",
                        "loading_process_dialog_anim2"));
						// An empty picture argument sends the question without an image;
						// parsersubmit handles the reply.
						DataActionManager.getInstance(QuestionaskActivity.this).getUpLoadQuestion(parsersubmit, "", "" + edit_title.getText().toString(), "" + edit_content.getText().toString(), sysid);
					}
				} else {
					// Neither request is made while a field is blank.
					DialogUtil.showDialog(QuestionaskActivity.this, "请完善信息再提交");
				}

            }
        }
    };

    /**
     * Matches the selected spinner label against the type names. If several types share a name,
     * the last one wins. If none matches, or no type list came, sysid keeps its previous value,
     * which starts at 0.
     */
    public void getsysid(){
    	if (questiontypeinfos == null || Spinnered.getSelectedItem() == null) {
    		return;
    	}
    	for (int i = 0; i < questiontypeinfos.size(); i++) {
            if (questiontypeinfos.get(i).name.equals(Spinnered.getSelectedItem().toString())) {
                sysid = questiontypeinfos.get(i).sysid;
            }
        }
    }

    /**
     * Runs on the worker thread started by a submit. uploadFile returns the server reply as text.
     * A non-empty reply goes to handler as code 4 with that text, and handler then sends the
     * question. A null or empty reply becomes code 3, and the question is not sent.
     */
    public void upload() {
        File file = new File(picPath);
        String result = DataActionManager.getInstance(this).uploadFile(file);
        if (result != null && !result.equals("")) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
        	handler.sendEmptyMessage(3);
        }

    }

    /**
     * Callback for the type request. A non-empty reply is parsed into the field and also posted as
     * code 1; an empty or null reply posts code 0.
     */
    TextBaseParser parserquestiontype = new TextBaseParser() {
        public void parsetTextData(String url, String data, String tag, boolean isNetdata) {
        	 if (null != data && data.length() != 0) {
                 questiontypeinfos = DataBaseManager.getInstance(QuestionaskActivity.this).explainQuestionType(data);
                 Message msg1 = new Message();
                 msg1.what = 1;
                 msg1.obj = questiontypeinfos;
                 handler.sendMessage(msg1);
             } else {
                 handler.sendEmptyMessage(0);
             }
        }
    };

    /**
     * Callback for the question submission. Any non-empty reply counts as success (code 2),
     * whatever it contains; an empty or null reply posts code 0.
     */
    TextBaseParser parsersubmit = new TextBaseParser() {
        public void parsetTextData(String url, String data, String tag, boolean isNetdata) {
        	 if (null != data && data.length() != 0) {
                 DialogUtil.dismissRoundProcessDialog();
                 handler.sendEmptyMessage(2);
             } else {
                 handler.sendEmptyMessage(0);
             }
        }
    };

    /**
     * Created with the activity on the main thread, so messages from the upload thread and from
     * the parsers are handled where views may be touched. Codes: 0 network failure, 1 type list, 2
     * submitted, 3 upload failed, 4 upload succeeded.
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
                	try {
                    // This local shadows the field. Names are copied in list order, so spinner
                    // position i shows entry i.
                    Vector<QuestiontypeInfo> questiontypeinfos = (Vector<QuestiontypeInfo>) msg.obj;
                    questiontype = new String[questiontypeinfos.size()];
                    for (int i = 0; i < questiontypeinfos.size(); i++) {
                        questiontype[i] = questiontypeinfos.get(i).name;
                    }
                    adapter = new ArrayAdapter<String>(QuestionaskActivity.this, android.R.layout.simple_spinner_item, questiontype);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    Spinnered.setAdapter(adapter);
                    Spinnered.setVisibility(View.VISIBLE);
                	}catch (Exception ex) {
                    ex.printStackTrace();
                	}
                    break;
                case 2:
                    DialogUtil.dismissRoundProcessDialog();
                	ToastUtil.toast(getApplicationContext(), "提交成功");
                    // Clearing the form and picPath after success means the next submit starts
                    // without a picture.
                    edit_title.setText("");
                    edit_content.setText("");
                    img_pic.setImageBitmap(null);
                    picPath = "";
                    break;
                case 3:
                    DialogUtil.dismissRoundProcessDialog();
                    // The question is not sent when the image upload fails; the user must submit
                    // again.
                    ToastUtil.toast(getApplicationContext(), "图片上传失败，请重新提交！");
                    break;
                case 4:
                    String result = (String) msg.obj;
                    // Turns the upload reply into the picture reference sent with the question.
                    // The dialog opened by submit stays up until parsersubmit or code 0 dismisses
                    // it.
                    String pic = DataBaseManager.getInstance(QuestionaskActivity.this).explainUploadImage(result);
                    // Title and content are read now, after the upload, so any edits made during
                    // the upload are what get sent.
                    DataActionManager.getInstance(QuestionaskActivity.this).getUpLoadQuestion(parsersubmit, pic, "" + edit_title.getText().toString(), "" + edit_content.getText().toString(), sysid);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. resultCode is not checked, so a cancelled pick normally
        // arrives with null data and shows the toast.
        ContentResolver resolver = getContentResolver();
        if (null != data) {
            switch (requestCode) {
                case 1:
                    try {
                        Uri originalUri = data.getData();
                        // The whole image is read into memory before any size reduction.
                        mContent = BitmapUtil.readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
                        myBitmap = BitmapUtil.getPicFromBytes(mContent, null);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Looks up the file path behind the content URI through the DATA column,
                        // since the upload works on a File path.
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                        // An exception anywhere in this block drops the picture and says so.
                        cursor.moveToFirst();
                        picPath = cursor.getString(column_index);
                        File f = new File(picPath);
                        // When the path does not exist, the preview and the reduced copy are both
                        // skipped.
                        if (f.exists()) {
                            img_pic.setImageBitmap(PictureUtil.getSmallBitmap(picPath));
                            BitmapUtil.save(picPath);
                        }
                        // upload the reduced copy written by BitmapUtil.save
                        picPath = BitmapUtil.SMALL_DIR + "small01_" + f.getName();

                    } catch (Exception e) {
                        // Any failure clears picPath and the preview, so the next submit sends the
                        // question without an image.
                        System.out.println(e.getMessage());
                        picPath = "";
                        img_pic.setImageBitmap(null);
                        ToastUtil.toast(getApplicationContext(), "选择图片文件出错");
                    }
                    break;
            }
        } else {
            ToastUtil.toast(getApplicationContext(), "未选择图片");
        }
    }



}
