/*
 * Robolectric tests of the video and audio elements, using the shadows of VideoView and
 * MediaPlayer. They check that the address is the host URL plus the element's percent-decoded
 * text, or the text alone when isnet="1", and that a wait dialog shows until the media is
 * prepared. They also cover play, pause, seeking, full screen, preparation delays, release on
 * leaving the page and the player's error messages.
 */
package seldenor.BuildApkLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import xs.View.XsMediaPlayerView;
import xs.View.XsVideoFullScreen;
import xs.View.XsVideoView;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	private final TestApp app;

	public MediaTest() throws Exception {
		app = new TestApp();
	}

	/**
	 * Reads a private button by reflection, clicks it and runs the work that the click queued.
	 */
	private void click(Object view, String button) {
		((View) ReflectionHelpers.getField(view, button)).performClick();
		app.device.run();
	}

	private AppPageActivity page(String element) throws Exception {
		return app.start("name=\"Media\"", "<page name=\"p\">" + element + "</page>");
	}

	@Test
	public void theVideoPlaysPausesAndGoesFullScreen() throws Exception {
		// The element text is percent-encoded: "media%2Fclip.mp4" becomes host URL +
		// "media/clip.mp4".
		XsVideoView video = page("<video x=\"0\" y=\"0\" width=\"320\" height=\"240\">media%2Fclip.mp4</video>").videoList.get(0);
		VideoView vv = video.getVideoView();
		ShadowVideoView shadow = shadowOf(vv);
		assertEquals(app.host.url() + "media/clip.mp4", shadow.getVideoPath());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		Dialog loading = ReflectionHelpers.getField(video, "waitDlg");
		assertTrue(loading.isShowing());
		// Calling the prepared listener by hand stands in for the video finishing its preparation.
		shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertFalse(loading.isShowing());

		click(video, "imageButtonPlayPause");
		assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
		click(video, "imageButtonPlayPause");
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		assertNull(ReflectionHelpers.getField(video, "waitDlg")); // prepared already: nothing to wait for

		click(video, "imageButtonFullScreen");
		app.device.run();
		XsVideoFullScreen full = (XsVideoFullScreen) app.device.top();
		assertEquals(app.host.url() + "media/clip.mp4", shadowOf((VideoView) ReflectionHelpers.getField(full, "vv")).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf((VideoView) ReflectionHelpers.getField(full, "vv")).getCurrentVideoState());
		// Menu item 0 leaves full screen and returns to the page activity.
		shadowOf(full).clickMenuItem(0);
		app.device.run();
		assertTrue(app.device.top() instanceof AppPageActivity);
	}

	@Test
	public void aFullScreenVideoOpensAtOnceAndAnEmptyUrlIsRefused() throws Exception {
		// isnet="1" uses the decoded text as the whole address; the second video has no text and
		// is refused with a toast.
		page("<video x=\"0\" y=\"0\" width=\"320\" height=\"240\" fullscreen=\"1\" isnet=\"1\">http%3A%2F%2Fvideo.example%2Fa.mp4</video>"
				+ "<video x=\"0\" y=\"240\" width=\"320\" height=\"240\"></video>");
		XsVideoFullScreen full = (XsVideoFullScreen) app.device.top();
		assertEquals("http://video.example/a.mp4", shadowOf((VideoView) ReflectionHelpers.getField(full, "vv")).getVideoPath());
		assertEquals("Can't Play Video, Url Uncorrect!", ShadowToast.getTextOfLatestToast());
	}

	private XsMediaPlayerView audio(String attrs, int preparationDelay) throws Exception {
		String url = app.host.url() + "media/song.mp3";
		// Tells the shadow player that this URL lasts 60000 ms and prepares after the given delay;
		// 60000 ms is shown as "0:1:0", hours:minutes:seconds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, preparationDelay));
		return page("<audio x=\"0\" y=\"0\" " + attrs + ">media%2Fsong.mp3</audio>").mediaPlayerList.get(0);
	}

	private static String text(XsMediaPlayerView view, String field) {
		return ((TextView) ReflectionHelpers.getField(view, field)).getText().toString();
	}

	@Test
	public void theAudioIsPreparedAfterASecondAndItsControlsWork() throws Exception {
		XsMediaPlayerView audio = audio("autoplay=\"1\" showcontrol=\"1\"", 0);
		assertFalse(audio.mediaPlayer.isPlaying());
		assertTrue(app.device.until(() -> audio.mediaPlayer.isPlaying(), 5000));
		assertEquals(View.VISIBLE, audio.getVisibility());
		assertEquals("0:1:0", text(audio, "duringtimeTextView"));

		// paused, so that the device's clock (a frame drawn moves it on) can't move the position while it seeks
		click(audio, "imageButtonPlayPause");
		assertFalse(audio.mediaPlayer.isPlaying());
		assertEquals(MultiLanguage.txt_Play(), text(audio, "imageButtonPlayPause")); // the button names what it does next
		int at = audio.mediaPlayer.getCurrentPosition();
		click(audio, "imageButtonForward");
		click(audio, "imageButtonForward");
		// Two forwards and one back give +10000 and then +5000, so each step moves 5000 ms.
		assertEquals(at + 10000, audio.mediaPlayer.getCurrentPosition());
		click(audio, "imageButtonBack");
		assertEquals(at + 5000, audio.mediaPlayer.getCurrentPosition());
		click(audio, "imageButtonPlayPause");
		assertTrue(audio.mediaPlayer.isPlaying());
		assertEquals(MultiLanguage.txt_Pause(), text(audio, "imageButtonPlayPause"));
		assertTrue(app.device.until(() -> text(audio, "playtimeTextView").equals("0:0:5"), 3000));

		MediaPlayer player = audio.mediaPlayer;
		shadowOf(app.page()).clickMenuItem(0); // leaving the page releases the player
		app.device.run();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void theAudioPreparesWhileThePageGoesOn() throws Exception {
		XsMediaPlayerView audio = audio("autoplay=\"1\"", 2000);
		assertTrue(app.device.until(() -> shadowOf(audio.mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARING, 5000));
		// Advancing the main looper by 2 s matches the 2000 ms preparation delay, after which
		// autoplay starts the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(audio.mediaPlayer.isPlaying());
	}

	@Test
	public void aStoppedPlayerPlaysAgainAndAnAddressThatFailsSaysSo() throws Exception {
		XsMediaPlayerView audio = audio("autoplay=\"1\" showcontrol=\"1\"", 0);
		// EMULATE lets calls made in the wrong state behave as on a real player instead of
		// throwing in the shadow.
		shadowOf(audio.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device
		assertTrue(app.device.until(() -> audio.mediaPlayer.isPlaying(), 5000));
		audio.stop();
		click(audio, "imageButtonPlayPause");
		assertTrue(audio.mediaPlayer.isPlaying());

		audio.stop();
		// Makes setting this data source throw, so the restart after stop fails with the generic
		// error message.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app.host.url() + "media/song.mp3"), new IOException("gone"));
		click(audio, "imageButtonPlayPause");
		assertEquals("播放失败，未知错误!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No progress dialog may be left showing after the failure.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
	}

	@Test
	public void aHiddenPlayerWaitsAndAnErrorShowsItsMessage() throws Exception {
		XsMediaPlayerView audio = audio("showcontrol=\"0\"", 0);
		assertEquals(View.INVISIBLE, audio.getVisibility());
		app.device.until(() -> shadowOf(audio.mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARED, 5000);
		assertFalse(audio.mediaPlayer.isPlaying());

		shadowOf(audio.mediaPlayer).invokeErrorListener(-38, 0);
		assertEquals("无法连接到服务器或者服务器连接中断,无法播放!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
