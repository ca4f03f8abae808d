/*
 * Receives the recognition events that SpeechRecognizerUtils forwards: lexicon updates, results
 * with a last-part flag, and build completion.
 */
package com.zalrator.common.tts;

public interface SpeechRecognizerListener {
    
    /**
     * 更新动态词典回调
     */
    void onLexiconUpdated( String lexiconID, String error );
    
    /** 识别结果 */
    void onResult( String strResult, boolean bLast );
    
    public void onBuildFinish();
}
