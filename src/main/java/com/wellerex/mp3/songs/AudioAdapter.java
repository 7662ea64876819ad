/*
 * Adapts a list of audios to RecyclerView rows inflated from audio_item. Progress is stored per
 * audio object rather than per row, so a value moves with its audio when rows shift after a
 * deletion. Row taps and delete taps both go to one listener, which receives the row's adapter
 * position.
 */
package com.wellerex.mp3.songs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellerex.mp3.UzbekMusic.BvAudio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the list it is given, each item with its title, its progress and a delete control.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {
  /**
   * The caller's own list; rows follow its order and size.
   */
  private final List<BvAudio> audios;
  /**
   * BvAudio keeps Object equality, so entries are matched by object identity.
   */
  private final Map<BvAudio, Float> progress = new HashMap<>();
  private OnItemClickListener listener;

  public AudioAdapter(List<BvAudio> audios) {
    this.audios = audios;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  /** Keeps the audio's progress, from 0 to 1, and refreshes its item if it is in the list. */
  public void updateProgress(BvAudio audio, float progress) {
    // Linear search; its position also tells which row to refresh.
    int position = audios.indexOf(audio);
    // Audios not in the list are ignored, so no progress is stored for a removed song.
    if (position >= 0) {
      this.progress.put(audio, progress);
      notifyItemChanged(position);
    }
  }

  @Override
  public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new AudioViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false));
  }

  @Override
  public void onBindViewHolder(AudioViewHolder holder, int position) {
    BvAudio audio = audios.get(position);
    Float audioProgress = progress.get(audio);
    holder.title.setText(audio.getTitle());
    // Fractions become percent: 0.5 shows 50, and the cast cuts 0.999 down to 99; an audio with no
    // stored progress shows 0.
    holder.progressBar.setProgress(audioProgress == null ? 0 : (int) (audioProgress * 100));
  }

  @Override
  public int getItemCount() {
    return audios.size();
  }

  class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView title;
    final ProgressBar progressBar;
    final View delete;

    AudioViewHolder(View view) {
      super(view);
      title = view.findViewById(R.id.title);
      progressBar = view.findViewById(R.id.progress);
      delete = view.findViewById(R.id.delete);
      // Row and delete control share this holder as listener; onClick tells them apart by the view
      // it receives.
      view.setOnClickListener(this);
      delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (v == delete) {
        listener.onSongItemDeleteClicked(getAdapterPosition());
      } else {
        listener.onItemClick(getAdapterPosition());
      }
    }
  }

  /**
   * Positions passed here are adapter positions at the moment of the tap.
   */
  public interface OnItemClickListener {
    void onItemClick(int position);

    void onSongItemDeleteClicked(int position);
  }
}
