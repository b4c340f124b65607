/*
 * Plays one video full screen in its own activity, taking the path or URL from the "videourl"
 * intent extra. onCreate builds a layout holding only a VideoView, wires a MediaController to it,
 * shows a loading dialog and starts playback. The prepared callback later closes the dialog and
 * pins the controller on screen, while the error callback closes it and ends the activity. The
 * options menu offers a single item, id 0, that also ends the activity.
 */
package xs.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.IOException;

import seldenor.BuildApkLib.Global;
import seldenor.BuildApkLib.MultiLanguage;

public class XsVideoFullScreen extends Activity
{
	private AssetManager am;
	RelativeLayout main;
	VideoView vv;
	MediaController mc;
	AlertDialog waitDlg;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView further down, or the framework
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		am = getResources().getAssets();
		
		main = new RelativeLayout(this);
		RelativeLayout.LayoutParams mainLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		main.setLayoutParams(mainLp);
		
		vv = new VideoView(this);
		RelativeLayout.LayoutParams vvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		vvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		main.addView(vv, vvLp);
		
		setContentView(main);
		
		mc = new MediaController(this);
		// Both listeners read waitDlg without a null check, so waitDlg has to be assigned before
		// vv.start() below.
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			public void onPrepared(MediaPlayer mp){
				waitDlg.dismiss();				
				mc.requestFocus();				
				// A timeout of 0 keeps the controller visible until it is hidden explicitly.
				mc.show(0);
			}
		});
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener(){
			public boolean onError(MediaPlayer mp, int what, int extra) {
				waitDlg.dismiss();		
				finish();
				// Returning false leaves the VideoView's own error handling to run as well.
				return false;
			}
		});
		vv.setVideoPath(getIntent().getExtras().getString("videourl"));
		mc.setMediaPlayer(vv);
		mc.setAnchorView(vv);
		vv.setMediaController(mc);
		vv.requestFocus();
		
		waitDlg = Global.showWaitDlg(this, MultiLanguage.txt_LoadingVideo());				
		
		vv.start();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		try {
			// add is evaluated before the icon is loaded, so if reading the asset throws, the item
			// is still in the menu, just without an icon.
			menu.add(0, 0, 0, MultiLanguage.txt_Back()).setIcon(Global.getAssetDrawable(am, "info.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{		
		case 0:
			finish();
			break;
		}
		return true;
	}
}
