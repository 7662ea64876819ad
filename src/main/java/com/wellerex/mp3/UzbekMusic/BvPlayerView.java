/*
 * A horizontal bar with a title and a play/pause button that streams one audio at a time.
 * playAudio releases any earlier MediaPlayer, makes a new one and prepares it asynchronously;
 * onPrepared starts it, and from then run re-posts itself on the main-thread handler each second
 * to send the position to the status listener until pause, completion, error or stop removes it.
 * The MediaPlayer, the current audio and the posted callback are the shared state that stop
 * resets. Failures while setting the source and during playback both go through onError, which
 * releases the player and hands the current audio to the invalid-path listener.
 */
package com.wellerex.mp3.UzbekMusic;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellerex.mp3.UzbekMusic.wellerexPlayerExceptions.AudioListNullPointerException;

import java.util.List;

/**
 * Streams the audios of its playlist with a MediaPlayer, shows the current title and a play/pause
 * button, and reports playback and invalid paths to its listeners.
 */
public class BvPlayerView extends LinearLayout implements View.OnClickListener, Runnable,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
  /**
   * Channel id, created on API 26 and later and named by every notification the builder makes.
   */
  private static final String CHANNEL = "player";
  /**
   * One fixed id, so each notify replaces the previous notification and kill cancels that same
   * one.
   */
  private static final int NOTIFICATION_ID = 1;

  /**
   * Bound to the main looper, so run and its re-posts execute on the UI thread, where the views
   * and listeners are touched.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final TextView title;
  private final ImageButton playPause;
  /**
   * Stored by reference, so removeAudio changes the very list the caller passed in.
   */
  private List<BvAudio> playlist;
  /**
   * Stays set after stop, so onError and createNotification can still name the last audio.
   */
  private BvAudio current;
  /**
   * Null before the first playAudio and after stop, kill or an error.
   */
  private MediaPlayer mediaPlayer;
  private OnInvalidPathListener invalidPathListener;
  private JcPlayerViewStatusListener statusListener;

  public BvPlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setGravity(Gravity.CENTER_VERTICAL);
    title = new TextView(context);
    // Width 0 with weight 1 gives the title all the width the button leaves.
    addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    playPause = new ImageButton(context);
    playPause.setOnClickListener(this);
    addView(playPause);
    // Starts with the button disabled; only start enables it, once an audio has been prepared.
    stop();
  }

  public void initPlaylist(List<BvAudio> playlist) {
    // Null and empty lists are both refused with the same exception.
    if (playlist == null || playlist.isEmpty()) {
      throw new AudioListNullPointerException();
    }
    this.playlist = playlist;
  }

  public List<BvAudio> getMyPlaylist() {
    return playlist;
  }

  public void registerInvalidPathListener(OnInvalidPathListener listener) {
    invalidPathListener = listener;
  }

  public void registerStatusListener(JcPlayerViewStatusListener listener) {
    statusListener = listener;
  }

  public void removeAudio(BvAudio audio) {
    // BvAudio does not override equals, so this removes that exact object; playback of it is left
    // running.
    playlist.remove(audio);
  }

  /** Replaces whatever played before; the stream is prepared asynchronously, then started. */
  public void playAudio(BvAudio audio) {
    // Releasing the old player and its time callback first keeps two players from sounding at once
    // and keeps run from reading a released player.
    stop();
    current = audio;
    title.setText(audio.getTitle());
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnErrorListener(this);
    try {
      mediaPlayer.setDataSource(audio.getPath());
      // Returns at once; onPrepared runs later on the main thread when the stream is ready.
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      // Exceptions from setDataSource, such as an IOException for an unreachable path, take the
      // same route as playback errors, so the invalid-path listener hears about both.
      onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // Listeners see the prepared report, then the playing report, around the actual start.
    statusListener.onPreparedAudioStatus(status());
    start();
    statusListener.onPlayingStatus(status());
  }

  /** The play/pause button: pauses, or plays on from where it stopped. */
  @Override
  public void onClick(View v) {
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      // Stops the once-a-second reports while paused, so the reported position stays put.
      handler.removeCallbacks(this);
      playPause.setImageResource(android.R.drawable.ic_media_play);
      statusListener.onPausedStatus(status());
    } else {
      // The same MediaPlayer resumes, so playback continues from the paused position rather than
      // from zero.
      start();
      statusListener.onContinueAudioStatus(status());
    }
  }

  /** Reports the time about once a second while playing. */
  @Override
  public void run() {
    statusListener.onTimeChangedStatus(status());
    // Each run schedules the next, giving reports at 0, 1000, 2000 ms and so on after start until
    // removed.
    handler.postDelayed(this, 1000);
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // Ends the reports; the player is kept, so a later tap on the button plays again through
    // start.
    handler.removeCallbacks(this);
    playPause.setImageResource(android.R.drawable.ic_media_play);
    statusListener.onCompletedAudioStatus(status());
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // Releasing here means the failed player is never reused.
    stop();
    invalidPathListener.onPathError(current);
    // Returning true marks the error as handled, so MediaPlayer does not go on to call
    // onCompletion.
    return true;
  }

  /** Shows the current audio's title (the app's name before any) and opens the app when tapped. */
  public void createNotification() {
    Context context = getContext();
    // Notification channels exist only from API 26; creating the same channel again leaves it as
    // it is.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notifications().createNotificationChannel(
          new NotificationChannel(CHANNEL, "Player", NotificationManager.IMPORTANCE_LOW));
    }
    // The package's own launch intent, so tapping the notification opens the app's launcher
    // activity.
    Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    notifications().notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
        .setSmallIcon(android.R.drawable.ic_media_play)
        .setContentTitle(current == null
            ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : current.getTitle())
        .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
        .build());
  }

  /**
   * Releases the player and removes the notification posted under NOTIFICATION_ID.
   */
  public void kill() {
    stop();
    notifications().cancel(NOTIFICATION_ID);
  }

  /**
   * Shared by first start and resume; the immediate post sends a time report at once, then one
   * each second.
   */
  private void start() {
    mediaPlayer.start();
    playPause.setEnabled(true);
    playPause.setImageResource(android.R.drawable.ic_media_pause);
    handler.post(this);
  }

  private void stop() {
    handler.removeCallbacks(this);
    playPause.setEnabled(false);
    playPause.setImageResource(android.R.drawable.ic_media_play);
    // Needed because stop runs from the constructor, before any player exists, and again after
    // kill or an error.
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  private BvStatus status() {
    // Reads live values, so it needs a non-null mediaPlayer; its callers run only between
    // playAudio and stop.
    return new BvStatus(current, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
  }

  private NotificationManager notifications() {
    return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * Told which audio failed to load or play.
   */
  public interface OnInvalidPathListener {
    void onPathError(BvAudio bvAudio);
  }

  /**
   * Each call carries a fresh BvStatus with the current audio, its duration and its position.
   */
  public interface JcPlayerViewStatusListener {
    void onPausedStatus(BvStatus bvStatus);

    void onContinueAudioStatus(BvStatus bvStatus);

    void onPlayingStatus(BvStatus bvStatus);

    void onTimeChangedStatus(BvStatus bvStatus);

    void onCompletedAudioStatus(BvStatus bvStatus);

    void onPreparedAudioStatus(BvStatus bvStatus);
  }
}
