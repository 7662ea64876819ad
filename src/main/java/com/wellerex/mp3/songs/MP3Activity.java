/*
 * Shows a fixed list of streamed songs in a scrolling list tied to a player view, with an ad
 * banner and an options menu of external links and sharing. onCreate builds the title and URL
 * entries, hands them to the player, registers this activity for path-error and status callbacks,
 * and only then builds the adapter from the player's own playlist. Item clicks play or remove
 * songs through the player. Time-changed and completed callbacks turn position and duration into a
 * played fraction that the adapter receives on the UI thread. onPause and onDestroy pass lifecycle
 * events on to the player.
 */
package com.wellerex.mp3.songs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.wellerex.mp3.UzbekMusic.BvAudio;
import com.wellerex.mp3.UzbekMusic.BvPlayerView;
import com.wellerex.mp3.UzbekMusic.BvStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

  /**
   * Acts as its own listener for invalid paths and player status, so the callbacks below fire only
   * after the registrations at the end of onCreate.
   */
  public class MP3Activity extends AppCompatActivity implements BvPlayerView.OnInvalidPathListener, BvPlayerView.JcPlayerViewStatusListener{
    private static final String TAG = MP3Activity.class.getSimpleName();


  /**
   * The player view owns the playlist; the adapter and click handlers index into
   * player.getMyPlaylist(), so list positions must stay in step with it.
   */
  private BvPlayerView player;
  private RecyclerView recyclerView;
  /**
   * Created in adapterSetup; updateProgress and removeItem assume it is already set.
   */
  private AudioAdapter audioAdapter;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mp3);

    // The ad request is built with no extra options and loaded once per creation of the activity.
    AdView mAdView = findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder()
            .build();
    mAdView.loadAd(adRequest);

    recyclerView = findViewById(R.id.recyclerView);
    player = findViewById(R.id.bvplayer);

    // Entries are added in display order; each pairs a shown title with a remote MP3 URL, so
    // nothing here checks that the files exist until the player reports a path error.
    ArrayList<BvAudio> bvAudios = new ArrayList<>();

    bvAudios.add(BvAudio.createFromURL("Mirjon Ashrapov - Voydoda ", "http://x6.voydod.net/mp3/Mirjon_Ashrapov_-_Voydoda.mp3"));

    bvAudios.add(BvAudio.createFromURL("Isomiddin NUR - Barno ", "http://x6.voydod.net/mp3/Isomiddin_NUR_-_Barno.mp3"));

    bvAudios.add(BvAudio.createFromURL("Bojalar - Nargiz ","http://x6.voydod.net/mp3/Bojalar_-_Nargiz_(www.voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Bahrom Nazarov - Xato Qildim ","http://x6.voydod.net/mp3/Bahrom_Nazarov_-_Xato_Qildim_(www.voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("L'One feat. Варвара Визбор - Эхо ","http://x6.voydod.net/mp3/L_One_feat._Varvara_Vizbor_-_Eho_(www.voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Carla's Dreams - Beretta ","http://x6.voydod.net/mp3/Carla_s_Dreams_-_Beretta_(www.voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Umar Shamsiyev - Nadur Bu Dunyo ","http://x6.voydod.net/mp3/Umar_Shamsiyev_-_Nadur_Bu_Dunyo_(www.voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Miyagi & Эндшпиль feat. Рем Дигга - I Got Love (Remix) ","http://x6.voydod.net/mp3/Miyagi_ft_Endshpil_ft_Rem_Digga_-_I_Got_Love.mp3"));

    bvAudios.add(BvAudio.createFromURL("MiyaGi - Бонни ","http://x6.voydod.net/mp3/Miyagi_-_Bonni.mp3"));

    bvAudios.add(BvAudio.createFromURL("Natan - Гипнотайз","http://x6.voydod.net/mp3/Natan_-_Gipnotayz.mp3"));

    bvAudios.add(BvAudio.createFromURL("Suhrob - Kumushim (Remix by D & D) ","http://x6.voydod.net/mp3/Suhrob_-_Kumush_Remix.mp3"));

    bvAudios.add(BvAudio.createFromURL("L'One - The Return ","http://x6.voydod.net/mp3/L_One_-_The_Return.mp3"));

    bvAudios.add(BvAudio.createFromURL("Jamshid Abduazimov - Do'st","http://x6.voydod.net/mp3/Jamshid_Abduazimov_-_Dost_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Мот - Когда Исчезнет Слово ","http://x6.voydod.net/mp3/Mot_-_Kogda_Ischeznet_Slovo.mp3"));

    bvAudios.add(BvAudio.createFromURL("Sarob Guruhi - Kalonkam","http://x6.voydod.net/mp3/Sarob_Guruhi_-_Kalonkam.mp3"));

    bvAudios.add(BvAudio.createFromURL("N\u043en\u043en\u043e - M\u0430st\u0435r\u0440i\u0435\u0441\u0435 ","http://x6.voydod.net/mp3/Nonono_-_Masterpiece_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("L\u043est Fr\u0435qu\u0435n\u0441i\u0435s - S\u0435nd H\u0435r My L\u043ev\u0435 (Remix)","http://x6.voydod.net/mp3/Lost_Frequencies_-_Send_Her_My_Love_(R.O._Remix)_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Abduvali Rajabov - Arazlamang","http://x6.voydod.net/mp3/Abduvali_Rajabov_-_Arazlamang_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Konsta - Cobra","http://x6.voydod.net/mp3/Konsta_-_Cobra.mp3"));

    bvAudios.add(BvAudio.createFromURL("Odilbek Abdullayev - Yomon Sog'indim","http://x6.voydod.net/mp3/Odilbek_Abdullayev_-_Yomon_Sogindim.mp3"));

    bvAudios.add(BvAudio.createFromURL("Qilichbek Madaliyev - Yahshilik ","http://x6.voydod.net/mp3/Qilichbek_Madaliyev_-_Yahshilik.mp3"));

    bvAudios.add(BvAudio.createFromURL("Anivar - Половина Моя (Remix)","http://x6.voydod.net/mp3/Anivar_-_Polovina_Moya_Remix.mp3"));

    bvAudios.add(BvAudio.createFromURL("Anivar - Держи Меня Крепче","http://x6.voydod.net/mp3/Anivar_-_Derji_Menya_Krepche.mp3"));

    bvAudios.add(BvAudio.createFromURL("Isomiddin NUR - Do'stimni ","http://x6.voydod.net/mp3/Isomiddin_NUR_-_Dostimni.mp3"));

    bvAudios.add(BvAudio.createFromURL("Daler Ametist & Al Jamil - Бардак ","http://x6.voydod.net/mp3/Daler_Ametist_ft_Al_Jamil_-_Bardak_(www.voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Mohim - Oy Bo'laman","http://x6.voydod.net/mp3/Mohim_-_Oy_Bolaman_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Feruza Jumaniyozova - Yoqasan ","http://x6.voydod.net/mp3/Feruza_Jumaniyozova_-_Yoqasan_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Th\u0435 R\u0430smus - Em\u0440ir\u0435","http://x6.voydod.net/mp3/The_Rasmus_-_Empire_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Oybek Sangin - Yur","http://x6.voydod.net/mp3/Oybek_Sangin_-_Yur_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Lola - Ketaver ","http://x6.voydod.net/mp3/Lola_-_Ketaver_(www.voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Ilhom Farmonov - Unutmayman","http://x6.voydod.net/mp3/Ilhom_Farmonov_-_Unutmayman_(www.voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Shoxruz(Abadiya) - Indama","http://x6.voydod.net/mp3/Shoxruz(Abadiya)_-_Indama_(www.voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Ti\u0435st\u043e & SWACQ - Sum\u043es","http://x6.voydod.net/mp3/Tiesto_and_SWACQ_-_Sumos_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("S\u0430ndr\u0430 N - Nimi\u0441 Nu E Int\u0430m\u0440l\u0430t\u043er ","http://x6.voydod.net/mp3/Sandra_N_-_Nimic_Nu_E_Intamplator_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("L\u0430r\u0430 F\u0430bi\u0430n - C\u043emmunify ","http://x6.voydod.net/mp3/Lara_Fabian_-_Communify_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Yulduz Usmonova - Olib Ketding (Jonli Ijro) ","http://x6.voydod.net/mp3/Yulduz_Usmonova_-_Olib_Ketding_(Live)_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Yagona - Parvona ","http://x6.voydod.net/mp3/Yagona_-_Parvona_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Saad Lamjarred - Let Go","http://x6.voydod.net/mp3/Saad_Lamjarred_-_Let_Go.mp3"));

    bvAudios.add(BvAudio.createFromURL("Guf - Line Up","http://x6.voydod.net/mp3/Guf_-_Line_Up.mp3"));

    bvAudios.add(BvAudio.createFromURL("Timur Usmanov - Hayollarimda ","http://x6.voydod.net/mp3/Timur_Usmanov_-_Hayollarimda.mp3"));

    bvAudios.add(BvAudio.createFromURL("Alisher Zokirov - Unutma ","http://x6.voydod.net/mp3/Alisher_Zokirov_-_Unutma.mp3"));

    bvAudios.add(BvAudio.createFromURL("Sardor Rahimhon ft. Shohzamon - Narxi Qancha Mehrni Ayting","http://x6.voydod.net/mp3/Sardor_Rahimhon_Shohzamon_-_Narxi_Qancha.mp3"));

    bvAudios.add(BvAudio.createFromURL("Banks - Underdog ","http://x6.voydod.net/mp3/Banks_-_Underdog_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Hadicha - Alamim Bor","http://x6.voydod.net/mp3/Hadicha_Alamim_Bor_(www.Voydod.net).mp3"));

    bvAudios.add(BvAudio.createFromURL("Mirzabek Xolmedov - Xudo O'zi Kam Qilmasin","http://x6.voydod.net/mp3/Mirzabek_Xolmedov_-_Xudo_Ozi_Kam_Qilmasin.mp3"));

    bvAudios.add(BvAudio.createFromURL("Dilmurod Sultonov - Olcha ","http://x6.voydod.net/mp3/Dilmurod_Sultonov_-_Olcha.mp3"));

    bvAudios.add(BvAudio.createFromURL("Jamshid Abduazimov - Ona","http://x6.voydod.net/mp3/Jamshid_Abduazimov_-_Ona.mp3"));


    /*Load the playlist into the player*/
    player.initPlaylist(bvAudios);

    //Registering the listener that will then receive song errors
    player.registerInvalidPathListener(this);

    //Registering the listener that will then receive song progress
    player.registerStatusListener(this);

    // Must follow initPlaylist, because the adapter is built from the playlist the player now
    // holds.
    adapterSetup();

  }

  /**
   * Builds the adapter over the player's playlist and wires clicks back to the player, so list row
   * positions map one to one onto playlist indexes.
   */
  protected void adapterSetup() {
    audioAdapter = new AudioAdapter(player.getMyPlaylist());
    audioAdapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // Looks up the clicked position in the player's playlist rather than a local copy, so
        // whatever the player holds at that index is played.
        player.playAudio(player.getMyPlaylist().get(position));
      }

      @Override
      public void onSongItemDeleteClicked(int position) {
        // The toast shows the position before removal, since removeItem shifts later rows up by
        // one.
        Toast.makeText(MP3Activity.this, "Delete song at position " + position, Toast.LENGTH_SHORT).show();
        removeItem(position);
      }
    });
    // A vertical, non-reversed layout, so position 0 is the first song added in onCreate.
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(audioAdapter);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Each time the activity leaves the foreground, the player is asked to create its
    // notification.
    player.createNotification();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The player is told to stop through kill() when the activity is destroyed; no player calls
    // are made after this.
    player.kill();
  }


  @Override
  public void onPathError(BvAudio bvAudio) {
    // Called for an entry whose path fails; only a long toast with that path is shown, and the
    // entry stays in the playlist.
    Toast.makeText(this, bvAudio.getPath() + " with problems", Toast.LENGTH_LONG).show();
  }

  /**
   * Change animations are off except during this removal, so only the removal itself animates and
   * later progress updates do not.
   */
  private void removeItem(int position) {
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
    // The audio is fetched by position before it is removed; reading it after removal would return
    // the song that moved up into that slot.
    player.removeAudio(player.getMyPlaylist().get(position));
    // Notifies the adapter after the player has dropped the item, so the row disappears at the
    // same index the playlist lost.
    audioAdapter.notifyItemRemoved(position);
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
  }

  /**
   * The paused, continue, playing and prepared statuses are accepted but ignored; only
   * time-changed and completed statuses move the progress display.
   */
  @Override
  public void onPausedStatus(BvStatus jcStatus) {

  }

  @Override
  public void onContinueAudioStatus(BvStatus jcStatus) {

  }

  @Override
  public void onPlayingStatus(BvStatus jcStatus) {

  }

  @Override
  public void onTimeChangedStatus(BvStatus jcStatus) {
    updateProgress(jcStatus);
  }

  @Override
  public void onCompletedAudioStatus(BvStatus jcStatus) {
    // On completion the reported position should equal the duration, which gives a fraction of 1
    // for the finished song.
    updateProgress(jcStatus);
  }

  @Override
  public void onPreparedAudioStatus(BvStatus jcStatus) {

  }

  /**
   * Logs the status, then computes the played fraction inside runOnUiThread. That call runs the
   * code at once when already on the UI thread and posts it otherwise, so the adapter is only
   * touched from the UI thread whichever thread delivers the status.
   */
  private void updateProgress(final BvStatus jcStatus) {
    Log.d(TAG, "Song id = " + jcStatus.getBvAudio().getId() + ", song duration = " + jcStatus.getDuration() + "\n song position = " + jcStatus.getCurrentPosition());
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        float totalDuration = jcStatus.getDuration();
        float currentDuration = jcStatus.getCurrentPosition();
        // The remaining share is computed first. For duration 200000 and position 50000 it is
        // (200000 - 50000) / 200000 = 0.75.
        float currentProgress = (totalDuration - currentDuration) / totalDuration;
        // Inverting the remaining share gives the played share: 1 - 0.75 = 0.25 in the example
        // above.
        currentProgress = 1 - currentProgress;
        // The adapter gets the song object with the fraction, so it can find the matching row even
        // after earlier rows were deleted.
        audioAdapter.updateProgress(jcStatus.getBvAudio(), currentProgress);
      }
    });
  }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case opens an outside activity and returns true. Unknown ids fall through
        // to the superclass, which decides the result.
        int id = item.getItemId();
        Intent i;
        switch (id) {
            case R.id.Songs:
                i = new Intent(Intent.ACTION_VIEW);
                // The Songs and Videos items open links read from string resources, so the targets
                // can change without code edits.
                i.setData(Uri.parse(getString(R.string.Urlfacebook)));
                startActivity(i);
                break;
            case R.id.Videos:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.UrlVideos)));
                startActivity(i);
                break;
            case R.id.MoreApps:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(i);
                break;
            // Despite its id, this item sends a share intent. The text is a store link built from
            // this app's package name, and a chooser lets the user pick the app that sends it.
            case R.id.action_settings:
                i = new Intent(Intent.ACTION_SEND);
                String link = getPackageName();
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "DUNA");
                i.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id="
                        + link);
                startActivity(Intent.createChooser(i, "Invite and Share this Apps to your lovely friends!!"));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
