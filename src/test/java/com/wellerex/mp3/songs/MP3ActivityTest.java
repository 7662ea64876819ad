/*
 * Robolectric tests that launch MP3Activity through the package's launch intent and drive it the
 * way a user would: list rows, the player bar, menu items and lifecycle steps. Before each test
 * the shadow media player is told the first song lasts 10000 ms, and its create listener keeps the
 * newest MediaPlayer so tests can read its shadow state. Time moves only when a test idles the
 * main looper, which runs the player's once-a-second reports and advances the shadow player's
 * position together. Toasts, started activities and notifications are read back from Robolectric's
 * shadows.
 */
package com.wellerex.mp3.songs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellerex.mp3.UzbekMusic.BvAudio;
import com.wellerex.mp3.UzbekMusic.BvPlayerView;
import com.wellerex.mp3.UzbekMusic.wellerexPlayerExceptions.AudioListNullPointerException;
import com.wellerex.mp3.UzbekMusic.wellerexPlayerExceptions.AudioUrlInvalidException;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MP3ActivityTest {
  /**
   * The trailing space is part of the expected title, which is compared exactly.
   */
  private static final String FIRST_TITLE = "Mirjon Ashrapov - Voydoda ";
  private static final String FIRST_URL = "http://x6.voydod.net/mp3/Mirjon_Ashrapov_-_Voydoda.mp3";

  private Intent launcher;
  private ActivityController<MP3Activity> controller;
  private MP3Activity activity;
  private BvPlayerView player;
  private RecyclerView list;
  private MediaPlayer mediaPlayer;

  @Before
  public void launchFromTheManifest() {
    // Duration 10000 ms with no preparation delay, so prepareAsync completes on the next looper
    // idle.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST_URL), new MediaInfo(10000, 0));
    // Each new MediaPlayer overwrites the field, so it always holds the one made by the latest
    // playAudio.
    ShadowMediaPlayer.setCreateListener((created, shadow) -> mediaPlayer = created);
    launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.wellerex.mp3.songs");
    // setup carries the activity through create, start and resume, so the list and player are laid
    // out.
    controller = Robolectric.buildActivity(MP3Activity.class, launcher).setup();
    activity = controller.get();
    player = activity.findViewById(R.id.bvplayer);
    list = activity.findViewById(R.id.recyclerView);
  }

  @Test
  public void launchShowsActionBarMenuAdPlaylistAndPlayer() {
    assertEquals(MP3Activity.class.getName(), launcher.getComponent().getClassName());
    assertTrue(activity.getSupportActionBar().isShowing());
    Toolbar actionBar = activity.findViewById(R.id.action_bar);
    assertNotNull(actionBar.getMenu().findItem(R.id.action_settings));
    assertNotNull(activity.findViewById(R.id.adView).getBackground());
    assertTrue(list.isShown() && player.isShown());
  }

  @Test
  public void playlistShowsEverySongInOrder() {
    // The playlist is expected to hold 47 songs, shown in playlist order.
    assertEquals(47, list.getAdapter().getItemCount());
    assertEquals(FIRST_TITLE, titleAt(0));
    assertEquals("Isomiddin NUR - Barno ", titleAt(1));
  }

  @Test
  public void tappingAnItemPlaysItAndShowsItsTitle() {
    item(0).performClick();
    // Idling lets the asynchronous prepare finish, so onPrepared starts the player.
    shadowOf(getMainLooper()).idle();
    assertEquals(State.STARTED, shadowOf(mediaPlayer).getState());
    assertEquals(DataSource.toDataSource(FIRST_URL), shadowOf(mediaPlayer).getDataSource());
    assertEquals(FIRST_TITLE, ((TextView) player.getChildAt(0)).getText().toString());
  }

  @Test
  public void progressFollowsThePositionUntilCompletion() {
    item(0).performClick();
    // After 5500 ms the last report was at 5000 ms, position 5000 of 10000, so the first row is
    // expected at 50.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5500));
    assertEquals(50, progressAt(0));
    // 11500 ms in all passes the 10000 ms end, so the completion report should leave the row at
    // 100.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6000));
    assertEquals(100, progressAt(0));
  }

  @Test
  public void playPauseButtonPausesAndContinuesWhereItStopped() {
    item(0).performClick();
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
    View playPause = player.getChildAt(1);
    playPause.performClick();
    // Read right after the pause, so nothing may move from here until the next click.
    int stoppedAt = mediaPlayer.getCurrentPosition();
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
    assertEquals(State.PAUSED, shadowOf(mediaPlayer).getState());
    assertEquals(stoppedAt, mediaPlayer.getCurrentPosition());
    playPause.performClick();
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    assertEquals(State.STARTED, shadowOf(mediaPlayer).getState());
    // One idle second after resuming adds exactly 1000 ms to the position.
    assertEquals(stoppedAt + 1000, mediaPlayer.getCurrentPosition());
  }

  @Test
  public void pathsWithProblemsShowAToast() {
    String unreachable = player.getMyPlaylist().get(1).getPath();
    // Makes setDataSource throw for this path, exercising playAudio's catch path.
    ShadowMediaPlayer.addException(DataSource.toDataSource(unreachable), new IOException("no stream"));
    item(1).performClick();
    // The toast is expected to read the failing path followed by " with problems".
    assertEquals(unreachable + " with problems", ShadowToast.getTextOfLatestToast());

    String broken = player.getMyPlaylist().get(2).getPath();
    MediaInfo failsWhilePlaying = new MediaInfo(10000, 0);
    // Schedules an error 1000 ms into playback, so this path fails during play rather than at
    // load.
    failsWhilePlaying.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), failsWhilePlaying);
    item(2).performClick();
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
    assertEquals(broken + " with problems", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void deleteRemovesTheSongFromThePlayerAndTheList() {
    BvAudio playing = player.getMyPlaylist().get(0);
    item(0).performClick();
    // Deletes the row that is playing right now.
    item(0).findViewById(R.id.delete).performClick();
    // Idling lets posted work run, including the toast and any time reports after the deletion.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
    assertEquals("Delete song at position 0", ShadowToast.getTextOfLatestToast());
    assertFalse(player.getMyPlaylist().contains(playing));
    assertEquals(46, list.getAdapter().getItemCount());
    assertEquals("Isomiddin NUR - Barno ", titleAt(0));
    // The song now in row 0 shows 0, because stored progress belongs to the removed audio and not
    // to the row.
    assertEquals(0, progressAt(0));
  }

  @Test
  public void leavingTheForegroundPostsANotificationThatOpensTheApp() {
    // Pausing before anything has played should post a notification titled with the app's name.
    controller.pause();
    assertEquals(activity.getString(R.string.app_name), shadowOf(notification()).getContentTitle());
    controller.resume();
    item(0).performClick();
    controller.pause();
    assertEquals(FIRST_TITLE, shadowOf(notification()).getContentTitle());
    assertEquals(MP3Activity.class.getName(),
        shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void destroyReleasesThePlayerAndRemovesTheNotification() {
    item(0).performClick();
    shadowOf(getMainLooper()).idle();
    // The activity's destroy path should release the player, which leaves the shadow in State.END,
    // and cancel the notification.
    controller.pause().stop().destroy();
    assertEquals(State.END, shadowOf(mediaPlayer).getState());
    assertEquals(0, shadowOf(notifications()).size());
    // Idling after destroy runs any leftover posted callbacks; none may touch the released player.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
  }

  @Test
  public void menuLinksOpenTheirPages() {
    // Each menu item should start an ACTION_VIEW intent for the page url from resources.
    assertEquals(activity.getString(R.string.Urlfacebook), viewedAfter(R.id.Songs));
    assertEquals(activity.getString(R.string.UrlVideos), viewedAfter(R.id.Videos));
    assertTrue(viewedAfter(R.id.MoreApps).startsWith("https://play.google.com/store/apps/developer"));
  }

  @Test
  public void shareOffersTheStoreLinkOfThisPackage() {
    // action_settings opens a share chooser wrapping a plain-text send intent.
    shadowOf(activity).clickMenuItem(R.id.action_settings);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    assertEquals("DUNA", send.getStringExtra(Intent.EXTRA_SUBJECT));
    // The shared text must end with this package's id query.
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.wellerex.mp3.songs"));
  }

  @Test
  public void invalidUrlsAndEmptyPlaylistsAreRefused() {
    // Covers both refusal paths: a malformed url in BvAudio and a null or empty list in
    // initPlaylist.
    assertThrows(AudioUrlInvalidException.class, () -> BvAudio.createFromURL("x", "not a url"));
    assertThrows(AudioListNullPointerException.class, () -> player.initPlaylist(null));
    assertThrows(AudioListNullPointerException.class, () -> player.initPlaylist(new ArrayList<>()));
  }

  private View item(int position) {
    // Only laid-out rows have a holder; the tests touch only the first few rows.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  private String titleAt(int position) {
    return ((TextView) item(position).findViewById(R.id.title)).getText().toString();
  }

  private int progressAt(int position) {
    return ((ProgressBar) item(position).findViewById(R.id.progress)).getProgress();
  }

  /**
   * Clicks the menu item, checks that a view intent was started and returns its url.
   */
  private String viewedAfter(int menuItem) {
    shadowOf(activity).clickMenuItem(menuItem);
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    return view.getDataString();
  }

  private NotificationManager notifications() {
    return activity.getSystemService(NotificationManager.class);
  }

  private Notification notification() {
    // The first posted notification; the player always posts under one id.
    return shadowOf(notifications()).getAllNotifications().get(0);
  }
}
