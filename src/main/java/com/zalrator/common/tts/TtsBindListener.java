/*
 * Notified by TtsUtils once its speech synthesis service connection is established.
 */
package com.zalrator.common.tts;

public interface TtsBindListener {
    
    public void onCompleted();
}
