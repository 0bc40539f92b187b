/*
 * Full-screen SurfaceView that plays a raw video resource once its surface exists. surfaceCreated
 * calls initVideo, which opens the resource, builds a MediaPlayer, prepares it synchronously and
 * starts it. Playback completion, a touch while playing, or a setup failure each go through
 * stopAndQuitThisView. That method releases the player and sends message 1 to the handler passed
 * to the constructor. surfaceDestroyed releases the player without sending any message.
 */
package org.cocos2dx.lib.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.talbedex.yxqbaidu.R;

public class PlayVideoView extends SurfaceView implements
		SurfaceHolder.Callback, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, View.OnTouchListener {
	private MediaPlayer mPlayer;
	private SurfaceHolder mHolder;
	private int videoRes = R.raw.kaichangcg;
	private Context context;
	private Handler mHandler;

	public PlayVideoView(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.mHandler = handler;
		ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		setLayoutParams(mLayoutParams);
		setOnTouchListener(this);
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		// PUSH_BUFFERS is required for MediaPlayer output on old Android versions. Newer versions
		// ignore the call.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * setVideoName
	 *
	 * @param vName
	 *            the video name
	 */
	public void setVideoName(String vName) {
		// Both names select the same resource. Any other name leaves videoRes unchanged, and a null
		// vName throws NullPointerException.
		if (vName.equals("Sound/Choukadonghua.mp4")) {
			videoRes = R.raw.kaichangcg;
		} else if (vName.equals("Sound/KaichangCG.mp4")) {
			videoRes = R.raw.kaichangcg;
		}
	}

	@Override
	// 当SurfaceHolder 被修改的时候回调
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	// Surface 创建时回调
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("Video surfaceCreate");
		initVideo();
	}

	/*
	 * 初始化视频播放器的参数
	 */
	private void initVideo() {
        /*
         * 查找RAW文件夹，可能找不到
         */
		AssetFileDescriptor afd = getResources().openRawResourceFd(videoRes);
		// If afd is null, nothing plays and the handler never receives message 1.
		if (afd != null) {
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
			} catch (Exception e) {
				e.printStackTrace();
				stopAndQuitThisView();
				return;
			} finally {
				// The finally block closes the descriptor on both success and failure. MediaPlayer
				// allows this as soon as setDataSource returns.
				try {
					afd.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mPlayer.setDisplay(mHolder);
			mPlayer.setOnCompletionListener(this);
			try {
				// prepare() blocks until the player is ready, so start() can follow it directly.
				mPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
				stopAndQuitThisView();
				return;
			}
			mPlayer.start();
		}
	}

	@Override
	// 销毁的时候调用
	public void surfaceDestroyed(SurfaceHolder holder) {
		System.out.println("Video onDestroyed....");
		// The player goes with its surface; surfaceCreated builds a new one.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	/* 触摸video界面的事件处理 */
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN during playback ends the video. Returning false leaves the event
		// unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mPlayer != null && mPlayer.isPlaying()) {
				stopAndQuitThisView();
			}
		}
		return false;
	}

	/*
	 * 防止内存泄露.
	 */
	protected void stopAndQuitThisView() {
		// isPlaying is checked only while mPlayer is non-null, since it throws on a released
		// player. Nulling the field afterward means a repeat call skips straight to the message.
		if(mPlayer!=null && mPlayer.isPlaying()){
			mPlayer.stop();			
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

		// Message 1 is sent on every call, whatever the cause, so mHandler must be non-null.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	//媒体已经准备好播放的时候回调
	public void onPrepared(MediaPlayer mediaPlayer) {
		// 这个函数可能不会被回调到
		int mediaWidth = mediaPlayer.getVideoWidth();
		int mediaHeight = mediaPlayer.getVideoHeight();
		// Zero video dimensions, which happen for a source with no video track, or an already
		// released player skip start().
		if (mediaHeight == 0 || mediaWidth == 0 || mPlayer == null) {

			Log.e("no source has been play!!!", "onPrepared");
		} else {
			mediaPlayer.start();
		}
	}

	@Override
	//播放完成后回调
	public void onCompletion(MediaPlayer mediaPlayer) {
		stopAndQuitThisView();
	}
}
