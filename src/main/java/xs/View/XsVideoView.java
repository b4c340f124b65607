/*
 * Embeds video playback in a layout: an optional top bar with a play/pause button on the left and
 * a full-screen button on the right, and a VideoView filling the rest with an attached
 * MediaController. The constructor does all the setup. It then either starts inline playback
 * behind a loading dialog, hands the same URL to XsVideoFullScreen through the "videourl" extra,
 * or shows a toast when the URL is empty. The prepared flag and the waitDlg field are shared
 * between the button handlers and the player callbacks. This lets the click handler decide whether
 * a loading dialog is still worth showing, and lets the callbacks close whichever dialog is open.
 */
package xs.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.IOException;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

public class XsVideoView extends RelativeLayout
{
	private AssetManager am;
	Context context;
	RelativeLayout rlTopBar;
	Button imageButtonPlayPause;
	Button imageButtonFullScreen;
	VideoView vv;
	MediaController mc;
	AlertDialog waitDlg;
	/**
	 * Set when the player first reports it is prepared and never reset here, so the play button
	 * can tell that onPrepared already ran.
	 */
	boolean prepared = false;
	
	public XsVideoView(Context ct, final String videoUrl, boolean isFullScreen, boolean isShowControl)
	{
		super(ct);
		am = ct.getResources().getAssets();
		context = ct;
	
		if (isShowControl)
		{
			rlTopBar = new RelativeLayout(ct);	
			RelativeLayout.LayoutParams rlTopBarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, Global.getResHeightRate(65));		
			// Id 10 is what the VideoView's BELOW rule refers to, so both values must change
			// together.
			rlTopBar.setId(10);
			try 
			{
				rlTopBar.setBackgroundDrawable(Global.getAssetDrawable(am, "dis_background.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
				
			imageButtonPlayPause = Global.createButton(ct, MultiLanguage.txt_Play());
			imageButtonPlayPause.setId(3);			
			try 
			{				
				imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "play_logo.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}	
			RelativeLayout.LayoutParams imageButtonPlayPauseLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(70), Global.getResHeightRate(44));		        
			imageButtonPlayPauseLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imageButtonPlayPauseLP.addRule(RelativeLayout.CENTER_VERTICAL);
			imageButtonPlayPauseLP.leftMargin = 1;
			rlTopBar.addView(imageButtonPlayPause, imageButtonPlayPauseLP);
			// vv is assigned later in this constructor; the handler reads the field only on click,
			// after construction has finished.
			imageButtonPlayPause.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{	
					try {
						if (vv.isPlaying())
						{
							// When the player is playing but cannot pause, the click does nothing,
							// not even the label swap.
							if (vv.canPause())
							{
								imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "play_logo.png"));
								imageButtonPlayPause.setText(MultiLanguage.txt_Play());
								vv.pause();
							}
						} 
						else 
						{
							imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "pause_logo.png"));
							imageButtonPlayPause.setText(MultiLanguage.txt_Pause());
							// 已准备好的视频不会再回调 onPrepared，不再显示等待框
							if (!prepared && vv.getBufferPercentage() <= 0)
							{
								waitDlg = Global.showWaitDlg(context, MultiLanguage.txt_LoadingVideo());	
							}
							vv.start();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
						
			imageButtonFullScreen = Global.createButton(ct, MultiLanguage.txt_FullScreen());
			imageButtonFullScreen.setId(2);			
			try 
			{				
				// Only the cn language uses fullscreen.png; every other language gets
				// fullscreen_en.png.
				if (MultiLanguage.getLanguage() == MultiLanguage.Language.cn)
				{
					imageButtonFullScreen.setBackgroundDrawable(Global.getAssetDrawable(am, "fullscreen.png"));
				} 
				else 
				{
					imageButtonFullScreen.setBackgroundDrawable(Global.getAssetDrawable(am, "fullscreen_en.png"));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			RelativeLayout.LayoutParams imageButtonFullScreenLP = new RelativeLayout.LayoutParams(Global.getResWidthRate(70), Global.getResHeightRate(44));	        
			imageButtonFullScreenLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageButtonFullScreenLP.addRule(RelativeLayout.CENTER_VERTICAL);
			imageButtonFullScreenLP.rightMargin = 1;
			rlTopBar.addView(imageButtonFullScreen, imageButtonFullScreenLP);
			imageButtonFullScreen.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					try {
						// Inline playback is paused before the full-screen activity opens, so the
						// button is reset to its Play state to match.
						imageButtonPlayPause.setBackgroundDrawable(Global.getAssetDrawable(am, "play_logo.png"));
						imageButtonPlayPause.setText(MultiLanguage.txt_Play());
					} catch (IOException e) {
						e.printStackTrace();
					}
					vv.pause();
					Intent intent = new Intent(context, XsVideoFullScreen.class);		
					Bundle bd = new Bundle();
					bd.putString("videourl", videoUrl);						
					intent.putExtras(bd);		
					context.startActivity(intent);
				}
			});
			
			addView(rlTopBar, rlTopBarLP);
		}
		
		vv = new VideoView(ct);
		RelativeLayout.LayoutParams vvLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		vvLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (isShowControl)
		{
			// With the bar shown, the video sits below it instead of covering it; without the bar,
			// only the centring rule applies.
			vvLP.addRule(RelativeLayout.BELOW, 10);
		}
		addView(vv, vvLP);
		
		mc = new MediaController(context);
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			public void onPrepared(MediaPlayer mp)
			{
				// Recorded first, so later play clicks skip the loading dialog.
				prepared = true;
				if (waitDlg != null)
				{
					waitDlg.dismiss();		
					// Clearing the field lets later callbacks and clicks tell that no dialog is
					// open.
					waitDlg = null;
				}
				mc.requestFocus();				
				mc.show(0);
			}
		});
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				if (waitDlg != null)
				{
					waitDlg.dismiss();		
					waitDlg = null;
				}
				// Returning false lets VideoView apply its default error handling after the dialog
				// is closed.
				return false;
			}
		});
		mc.setMediaPlayer(vv);
		mc.setAnchorView(vv);
		vv.setMediaController(mc);
		vv.requestFocus();
		
		// An empty URL is rejected with a toast; a null URL would throw here instead.
		if (videoUrl.length() > 0)
		{	
			vv.setVideoPath(videoUrl);
			// In full-screen mode the inline view is given the path but not started; playback
			// happens only in the launched activity.
			if (isFullScreen)
			{
				Intent intent = new Intent(context, XsVideoFullScreen.class);		
				Bundle bd = new Bundle();
				bd.putString("videourl", videoUrl);						
				intent.putExtras(bd);		
				context.startActivity(intent);				
			}
			else
			{
				waitDlg = Global.showWaitDlg(context, MultiLanguage.txt_LoadingVideo());				
				vv.start();
			}			
		}
		else
		{
			Toast.makeText(context, "Can't Play Video, Url Uncorrect!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns the inner VideoView, already wired to the controller and the listeners set in the
	 * constructor.
	 */
	public VideoView getVideoView()
	{
		return vv;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}
	
}
