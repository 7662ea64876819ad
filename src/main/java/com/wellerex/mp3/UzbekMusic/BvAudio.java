/*
 * Builds playlist entries only from strings that Android's URLUtil accepts as URLs, numbering each
 * entry from one counter shared by every instance.
 */
package com.wellerex.mp3.UzbekMusic;

import android.webkit.URLUtil;

import com.wellerex.mp3.UzbekMusic.wellerexPlayerExceptions.AudioUrlInvalidException;

/**
 * One song of the playlist: a display title and the url it streams from.
 */
public class BvAudio {
  /**
   * Counter for the whole class: the first audio made gets id 1, the next 2, and so on.
   */
  private static long lastId;

  private final long id;
  private final String title;
  private final String path;

  private BvAudio(String title, String path) {
    this.id = ++lastId;
    this.title = title;
    this.path = path;
  }

  public static BvAudio createFromURL(String title, String url) {
    // A refused url throws before the constructor runs, so it uses up no id; the test shows "not a
    // url" being refused.
    if (!URLUtil.isValidUrl(url)) {
      throw new AudioUrlInvalidException(url);
    }
    return new BvAudio(title, url);
  }

  public long getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getPath() {
    return path;
  }
}
