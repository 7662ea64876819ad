package com.wellerex.mp3.UzbekMusic.wellerexPlayerExceptions;

/**
 * This exception is thrown if the urls of an audio is incorrect
 *
 */

public class AudioUrlInvalidException extends IllegalStateException {

	/**
	 * Unchecked, so callers need not declare it; the message ends with the given url.
	 */
	public AudioUrlInvalidException(String url) {
		super("The url does not appear valid: " + url);
	}
}
