/*
 * Receives the utterance id when TtsUtils reports that speaking has finished.
 */
package com.zalrator.common.tts;

public interface TtsCompletedListener {
    
    public void onCompleted( String strUtteranceId );
}
