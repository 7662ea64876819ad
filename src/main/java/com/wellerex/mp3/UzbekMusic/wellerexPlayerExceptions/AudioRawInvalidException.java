package com.wellerex.mp3.UzbekMusic.wellerexPlayerExceptions;

/**
 * This exception is thrown if the id to an audio inside of raw folder is incorrect
 *
 */

public class AudioRawInvalidException extends Exception{

	/**
	 * A checked exception, so callers must catch or declare it; the message ends with the id.
	 */
	public AudioRawInvalidException(String rawId){
		super("Not a valid raw file id: " + rawId);
	 }

}
