/*
 * Stand-in for the speech recognizer of the TTS service, a separate program that cannot be had
 * here. What the user says is the system property UTTERANCE; recognizeSpeech() answers
 * with the line of the uploaded lexicon that matches it, or with an error. The host binds it for
 * the action com.zalrator.service.tts.START_RECOGNIZER_SERVICE.
 */
package com.zalrator.service.tts;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class StandInRecognizerService extends TtsRecognizerManage.Stub {

	/** System property holding what the user says to the next recognizeSpeech(). */
	public static final String UTTERANCE = "zalrator.recognizer.utterance";

	private final List<TtsRecognizerCallback> callbacks = new ArrayList<TtsRecognizerCallback>();
	private final List<String> vocabulary = new ArrayList<String>();
	private String language = null;

	@Override
	public void registerCallback( TtsRecognizerCallback cb ) throws RemoteException {
		callbacks.add( cb );
		cb.onBuildFinish();
	}

	@Override
	public void unregisterCallback( TtsRecognizerCallback cb ) {
		callbacks.remove( cb );
	}

	@Override
	public void setSpeechLanguage( String language ) {
		this.language = language;
	}

	public String getSpeechLanguage() {
		return language;
	}

	/** Each non-empty line of the lexicon is one phrase that can be recognized. */
	@Override
	public void updateLocalLexicon( String lexicon ) throws RemoteException {
		vocabulary.clear();
		for ( String line : lexicon.split( "\n" ) ) {
			if ( line.trim().length() > 0 ) {
				vocabulary.add( line.trim() );
			}
		}
		for ( TtsRecognizerCallback cb : new ArrayList<TtsRecognizerCallback>( callbacks ) ) {
			cb.onLexiconUpdated( "userword", null );
		}
	}

	@Override
	public void recognizeSpeech() throws RemoteException {
		String heard = System.getProperty( UTTERANCE, "" ).trim();
		String match = null;
		for ( String phrase : vocabulary ) {
			if ( null == match && phrase.equalsIgnoreCase( heard ) ) {
				match = phrase;
			}
		}
		for ( TtsRecognizerCallback cb : new ArrayList<TtsRecognizerCallback>( callbacks ) ) {
			if ( heard.length() == 0 ) {
				cb.onError( "no speech" );
				continue;
			}
			cb.onBeginOfSpeech();
			cb.onEndOfSpeech();
			if ( null != match ) {
				cb.onResult( match, true );
			} else {
				cb.onError( "no match: " + heard );
			}
		}
	}
}
