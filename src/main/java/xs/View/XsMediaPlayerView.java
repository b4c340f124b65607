/*
 * Audio player view: a RelativeLayout holding a control row of back, play/pause and forward
 * buttons with elapsed and total time labels, and a 0–100 seek bar below, all driving one
 * MediaPlayer. prepareUrl, or playUrl, which defers it by a second onto the main thread, resets
 * the player and prepares it asynchronously; onPrepared starts playback when autoPlay is set, and
 * play() prepares the stored url again after stop(). A one-second timer posts to the main thread,
 * refreshing progress while the app is in front and pausing when it is not. Detaching from the
 * window cancels the timer and releases the player.
 */
package xs.View;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

public class XsMediaPlayerView extends RelativeLayout implements
		MediaPlayer.OnBufferingUpdateListener,// 网络流媒体缓冲监听
		MediaPlayer.OnCompletionListener,// 流媒体播放结束监听 
		MediaPlayer.OnPreparedListener,// 一切准备工作完毕后监听
		MediaPlayer.OnErrorListener {// 播放出错后监听
	
	/**
	 * Set to null in onDetachedFromWindow; the timer task, stop() and playUrlHandler check for
	 * null before using it.
	 */
	public MediaPlayer mediaPlayer;// 媒体 
	private Context context;
	private AssetManager am; 
	private Button imageButtonPlayPause,imageButtonBack,imageButtonForward;//播放资源播放按钮、后退按钮、前进按钮
	private TextView playtimeTextView,duringtimeTextView;// 语音已播放时间、语音总长度时间
	private SeekBar skbProgress;// 可拖动播放进度
	/**
	 * When true, onPrepared closes the wait dialog and starts playback; when false,
	 * onBufferingUpdate closes the dialog once buffering passes zero.
	 */
	private boolean autoPlay = true;
	protected boolean temFlag; 
	// 计时器
	private Timer mTimer = new Timer();
	/**
	 * Every dismissal also sets this back to null, so a later path does not dismiss the same
	 * dialog again.
	 */
	AlertDialog waitDlg = null;
	// 计时器 
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			// 播放器不是线程安全的，在界面线程里查询和暂停
			handleProgress.post(new Runnable() {
				@Override
				public void run() {
					// Leaving the foreground pauses playback and sends what 90, so handleProgress
					// shows the play icon again.
					if (isAppOnForeground() == false) {
						// 后台运行
						if (mediaPlayer != null) {
							if (mediaPlayer.isPlaying() == true){
								mediaPlayer.pause();
							}
							Message msg = new Message();
							msg.what = 90;
							handleProgress.sendMessage(msg);
						}
					} else {
						// 前台运行
						if (mediaPlayer == null) {
							return;
						}
						// Skipping updates while the seek bar is pressed keeps the thumb from
						// being moved under the user's finger.
						if (mediaPlayer.isPlaying() && skbProgress.isPressed() == false) {
							handleProgress.sendEmptyMessage(0);
						}
					} 
				} 
			});
		}
	};

	/**
	 * 以分秒表格式转换时间 
	 * @param miliseconds 毫秒
	 * @return 时分秒表格式
	 */ 
	public static String formatLongToTimeStr(int miliseconds) {
		// Fields are not zero-padded: 3725000 ms gives 3725 s, then 62 min and 5 s, then 1 h and 2
		// min, returned as "1:2:5".
		int hour = 0;
		int minute = 0;
		int second = miliseconds / 1000;
		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		return String.valueOf(hour) + ":" + String.valueOf(minute) + ":"
				+ String.valueOf(second);
	}

	public XsMediaPlayerView(Context context)
	{
		super(context);
		this.context=context;
		am = context.getResources().getAssets();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放的流类型为音乐
			mediaPlayer.setOnBufferingUpdateListener(this);// 网络流媒体的缓冲监听
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
		} catch (Exception e) {
			// A failure while creating or configuring the player is only logged.
			Log.e("---------------mediaPlayer", "error", e);
		}
		// 设置计时器计时任务
		mTimer.schedule(mTimerTask, 0, 1000);
		// 设置播放器view背景颜色 
		this.setBackgroundColor(0xff000000 + Integer.parseInt("595959", 16));
		RelativeLayout rlControl = new RelativeLayout(context);
		// Ids 1 to 4 let layout rules refer to siblings: back sits LEFT_OF the play button (2),
		// forward RIGHT_OF it, and the seek bar BELOW this row (1).
		rlControl.setId(1);
		this.imageButtonPlayPause = Global.createButton(context, MultiLanguage.txt_Play());
		// Chooses by isPlaying: a playing player is paused; otherwise play() starts it, or
		// prepares it again after stop().
		this.imageButtonPlayPause.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			/* 根据播放器的状态为ImageButtonPlayPause设置显示样式及播放器操作 */
				if (mediaPlayer.isPlaying()) {
					try {
						v.setBackgroundDrawable(Global.getAssetDrawable(am, "music_pause.png"));
						pause();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						v.setBackgroundDrawable(Global.getAssetDrawable(am, "music_play.png"));
						play();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		imageButtonPlayPause.setId(2);
		try {
			imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "music_play.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		RelativeLayout.LayoutParams imageButtonPlayPauseLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(99), Global.getResHeightRate(71));
		imageButtonPlayPauseLP.addRule(CENTER_HORIZONTAL);
		  
		rlControl.addView(imageButtonPlayPause, imageButtonPlayPauseLP); 
		this.imageButtonBack = Global.createButton(context, MultiLanguage.txt_BrowserPrior());
		this.imageButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Steps back 5000 ms only when more than 5 s have played; closer to the start the
				// click does nothing.
				if (mediaPlayer.getCurrentPosition()>5000)
					mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()-5000);
			}
		});  
		imageButtonBack.setId(3);
		try {
			imageButtonBack.setBackgroundDrawable(Global.getAssetDrawable(am, "music_back.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams imageButtonBackLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(99), Global.getResHeightRate(71));
		imageButtonBackLP.addRule(LEFT_OF, 2); 
		imageButtonBackLP.rightMargin = Global.getResWidthRate(5);
		rlControl.addView(imageButtonBack, imageButtonBackLP);
		this.imageButtonForward = Global.createButton(context, MultiLanguage.txt_BrowserForward());
		this.imageButtonForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Steps forward 5000 ms only while more than 5 s remain; at 118 s of a 120 s track
				// nothing happens.
				if (mediaPlayer.getCurrentPosition()<mediaPlayer.getDuration()-5000)
					mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()+5000);
			}
		});
		imageButtonForward.setId(4);
		try {
			imageButtonForward.setBackgroundDrawable(Global.getAssetDrawable(am, "music_forward.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		RelativeLayout.LayoutParams imageButtonForwardLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(99), Global.getResHeightRate(71));
		imageButtonForwardLP.addRule(RIGHT_OF, 2); 
		imageButtonForwardLP.leftMargin = Global.getResWidthRate(5);
		rlControl.addView(imageButtonForward, imageButtonForwardLP);
		this.playtimeTextView = new TextView(context);
		this.playtimeTextView.setTextSize(12);
		this.playtimeTextView.setText("0:00:00");
		RelativeLayout.LayoutParams playtimeTextViewLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		playtimeTextViewLP.addRule(ALIGN_PARENT_LEFT);
		playtimeTextViewLP.addRule(ALIGN_PARENT_BOTTOM);
		playtimeTextViewLP.leftMargin=Global.getResWidthRate(3);
		rlControl.addView(playtimeTextView, playtimeTextViewLP);
		this.duringtimeTextView = new TextView(context);
		this.duringtimeTextView.setTextSize(12);
		this.duringtimeTextView.setText("0:00:00");
		RelativeLayout.LayoutParams duringtimeTextViewLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		duringtimeTextViewLP.addRule(ALIGN_PARENT_RIGHT);
		duringtimeTextViewLP.addRule(ALIGN_PARENT_BOTTOM);
		duringtimeTextViewLP.rightMargin=Global.getResWidthRate(3);
		rlControl.addView(duringtimeTextView, duringtimeTextViewLP);
		LayoutParams rlControlLP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Global.getResHeightRate(72));
		rlControlLP.topMargin=Global.getResHeightRate(10);
		this.addView(rlControl, rlControlLP);
		this.skbProgress = new SeekBar(context); 
		// A max of 100 makes the bar a percentage, which matches the 0–100 buffering value given
		// to setSecondaryProgress.
		this.skbProgress.setMax(100);
		this.skbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Target position in milliseconds, kept from onProgressChanged until
			// onStopTrackingTouch, so the seek happens once, on release.
			int progress;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mediaPlayer.seekTo(progress);// 当停止拖动的时，让媒体从当前停止拖动的位置开始播放
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Also runs for the timer's setProgress calls, not only drags. Progress 25 of 100
				// on a 200000 ms track gives 50000 ms, and the label reaches the same value with
				// float math.
				this.progress = mediaPlayer.getDuration() * progress
						/ seekBar.getMax();
				playtimeTextView.setText(formatLongToTimeStr((int)((Float.valueOf(progress).floatValue()/Float.valueOf(seekBar.getMax()).floatValue())*Float.valueOf(mediaPlayer.getDuration()).floatValue())));
			}
		});
		LayoutParams skbProgressLP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		skbProgressLP.addRule(BELOW,1);
		skbProgressLP.topMargin=Global.getResHeightRate(5);
		skbProgressLP.bottomMargin=Global.getResHeightRate(5);
		this.addView(this.skbProgress, skbProgressLP);
	} 
		/**
	     * 播放控制
	     */ 
		public void play() {
			// The pause icon and label are shown first, whichever branch follows.
			try {
				imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "music_pause.png"));
				imageButtonPlayPause.setText(MultiLanguage.txt_Pause());
			} catch (IOException e) {
				e.printStackTrace();
			}
		   // 停止后要重新装载才能播放
		   if((stopped||mediaPlayer.getDuration()<=0)&&url.length()>0)
		   {
			   try {
	               // 重置多媒体 
				    waitDlg = Global.showWaitDlg(this.context, MultiLanguage.txt_LoadingVideo());
				    // Forcing autoPlay makes onPrepared close the wait dialog and start playback;
				    // clearing stopped sends later calls to the plain start() branch.
				    autoPlay = true;
				    stopped = false;
					mediaPlayer.reset();
				
					// 设置多媒体数据来源
					mediaPlayer.setDataSource(url);
					// 异步装载流媒体缓冲区，准备好后在 onPrepared 里播放
					mediaPlayer.prepareAsync();
	            } catch (IllegalStateException e) {
	                e.printStackTrace();
	                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	            } catch (IOException e) {
	                e.printStackTrace();
	                onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	            }
		   }else
		   {
			   // Reached when the player was not stopped and already reports a duration, or when
			   // no url is stored.
			   mediaPlayer.start();
		   }
		} 
		/**
		 * Last source given to prepareUrl, which play() reloads after stop(); empty until
		 * prepareUrl runs.
		 */
		private String url="";
		// stop() 之后为真
		private boolean stopped = false;
		
		/**
	     * 加载并准备播放指定地址的媒体
	     */
		public void prepareUrl(String videoUrl,boolean autoplay) { 
	          try {
	               // 重置多媒体 
					url = videoUrl;
					// reset() puts the player back in the idle state, which setDataSource needs,
					// whatever state it was in.
					autoPlay = autoplay;
					mediaPlayer.reset();
				
					// 设置多媒体数据来源
					mediaPlayer.setDataSource(videoUrl);
					// 异步装载流媒体缓冲区，准备好后回调 onPrepared
					mediaPlayer.prepareAsync();
					
	            }catch (IllegalArgumentException e) {
				    // Each failure closes any wait dialog and reports MEDIA_ERROR_UNKNOWN through
				    // onError, which restores the play button and shows an alert.
				    e.printStackTrace();
					if (waitDlg != null)
					{
						waitDlg.dismiss();
						waitDlg = null;
					}
					onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				} catch (IllegalStateException e) {
		            e.printStackTrace();
					if (waitDlg != null)
					{
						waitDlg.dismiss();
						waitDlg = null;
					}
					onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		        } catch (IOException e) {
	                e.printStackTrace();
					if (waitDlg != null)
					{
						waitDlg.dismiss();
						waitDlg = null;
					}
					onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	            }
	     } 

		/**
	     * 暂停
	     */
		public void pause() {
			try {
				imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "music_play.png"));
				imageButtonPlayPause.setText(MultiLanguage.txt_Play());
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only the player pauses; stopped stays false, so the next play() resumes with
			// start().
			mediaPlayer.pause();
		}

		/**
	     * 停止
	     */
		public void stop() {
			 if (mediaPlayer != null)
			 {
				try {
					imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "music_play.png"));
					imageButtonPlayPause.setText(MultiLanguage.txt_Play());
				} catch (IOException e) {
					e.printStackTrace();
				}
				// After stop() the player must be prepared again before start(), so the flag sends
				// the next play() through a reload of url.
				mediaPlayer.stop();
				stopped = true;
			 }
		}   
    
		// 当MediaPlayer资源准备完毕后，会得到该回调。可以在这里进行播放显示
		@Override
		public void onPrepared(MediaPlayer mp) {
			// 准备 ...  
			duringtimeTextView.setText(formatLongToTimeStr(mediaPlayer.getDuration()));
			// Without autoPlay the player stays prepared but idle, and the wait dialog is left for
			// onBufferingUpdate to close.
			if (autoPlay) {
				if (waitDlg != null)
				{
					waitDlg.dismiss();
					waitDlg = null;
				}
				mp.start();
				try{
					imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "music_pause.png"));
					imageButtonPlayPause.setText(MultiLanguage.txt_Pause());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.e("---------------mediaPlayer", "onPrepared");
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.e("---------------mediaPlayer", "onCompletion");
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {

			// bufferingProgress is a percentage, so it fits the bar's max of 100 directly.
			skbProgress.setSecondaryProgress(bufferingProgress);
			try {
				// Used only in the log line; the catch also covers a zero duration, where the
				// integer division throws.
				int currentProgress = skbProgress.getMax()
						* mediaPlayer.getCurrentPosition()
						/ mediaPlayer.getDuration();
				if (bufferingProgress > 0 && autoPlay==false) {
					if (waitDlg != null)
					{
						waitDlg.dismiss();
						waitDlg = null;
					}
				}
				Log.e(currentProgress + "% play", bufferingProgress + "% buffer");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			System.out.println("onError:" + what);
			// A code of 0 returns false straight away, with no dialog and no change to the button.
			if (what == 0) { 
				return false;
			} else {
				if (waitDlg != null)
				{
					waitDlg.dismiss();
					waitDlg = null;
				}
				try {
					imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "music_play.png"));
					imageButtonPlayPause.setText(MultiLanguage.txt_Play());
				} catch (IOException e) {
					e.printStackTrace();
				}
				String ei = "播放失败!";
				// Maps known codes to a message; -1 and MEDIA_ERROR_UNKNOWN share one, and
				// unlisted codes keep the generic text set above.
				switch (what) {
				case -4:
					ei = "不支持的播放格式！";
					break;
				case -25:
					ei = "底磁盘空间！";
					break;
				case -38:
					ei = "无法连接到服务器或者服务器连接中断,无法播放!";
					break;
				case -20:
					ei = "没有权限访问数据源！";
					break;
				case -21:
					ei = "没有播放许可！";
					break;
				case -1:
					ei = "播放失败，未知错误!";
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					ei = "播放失败，未知错误!";
					break;
				case -11:
					ei = "请求超时！";
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					ei = "无法连接到服务器或者服务器连接中断,无法播放!";
					break;
				default:
					break;
				}
				 
				AlertDialog.Builder infbuilder = new AlertDialog.Builder(context);
				infbuilder.setMessage(ei)
						.setPositiveButton(MultiLanguage.txt_OK(),new DialogInterface.OnClickListener() {
							// The button only closes the dialog.
							public void onClick(DialogInterface dialog, int id) { 
							}
						});
				infbuilder.create();
				infbuilder.show();
				// Returning true tells MediaPlayer the error was handled here.
				return true;
			}
		}

		public void playUrl(final String url, final boolean autoplay) {
			// A new one-shot Timer for each call; the message reaches the main thread through
			// playUrlHandler, and cancel() inside run ends this timer's thread after sending.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.getData().putString("url", url);
					msg.getData().putBoolean("isAuto", autoplay);
					playUrlHandler.sendMessage(msg);
					// 只用一次，结束计时线程
					timer.cancel();
				}
			}, 1000);
		}

		/**
		 * Built while the view is constructed, so it runs on that thread's looper; a null
		 * mediaPlayer means the view was detached, and the request is dropped.
		 */
		private Handler playUrlHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String url = msg.getData().getString("url");
				boolean isAuto = msg.getData().getBoolean("isAuto");
				if (mediaPlayer != null) {
					prepareUrl(url, isAuto);
				}
			}
		};

		// 后台时恢复播放按钮图标，前台时刷新进度条和已播放时间
		Handler handleProgress = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 90) {
						try {
							imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "music_play.png"));
							imageButtonPlayPause.setText(MultiLanguage.txt_Play());
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else { 
						// Position 30000 of a 120000 ms track gives 100 * 30000 / 120000 = 25; a
						// duration of 0 or less, as before preparation, skips the update.
						int position = mediaPlayer.getCurrentPosition();
						int duration = mediaPlayer.getDuration(); 
						if (duration > 0) {
							long pos = skbProgress.getMax() * position / duration;
							skbProgress.setProgress((int) pos);
							playtimeTextView.setText(formatLongToTimeStr(mediaPlayer.getCurrentPosition())); 
						}
					} 
				} 
	    };
 
		// 视图随页面销毁时停止计时器并释放播放器；计时器已派出的消息见到 null 即不再操作
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			mTimer.cancel();
			// Queued runnables and messages are removed before the player is released.
			handleProgress.removeCallbacksAndMessages(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}

		public boolean isAppOnForeground() {
			// Returns a list of application processes that are running on the
			// device 
			ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = context.getApplicationContext().getPackageName();
			// Foreground means a process named like the package with IMPORTANCE_FOREGROUND; a null
			// list counts as background, and the timer then pauses playback.
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null)
				return false;
		
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) { 
			// The name of the process that this object is associated with.
				if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { 
					return true;
				}
			}
			return false;
		}
}
