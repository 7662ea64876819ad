package com.wellerex.mp3.UzbekMusic.wellerexPlayerExceptions;

/**
 * This exception is thrown if the list of audios(playlist) in bvplayer_view is null
 *
 */

public class AudioListNullPointerException extends NullPointerException {

	/**
	 * Unchecked, like its parent; the fixed message covers both the empty and the null case.
	 */
	public AudioListNullPointerException() {
		super("The playlist is empty or null");
	}
}
