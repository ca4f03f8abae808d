package com.zalrator.service.tts;

import com.zalrator.service.tts.TtsRecognizerCallback;

/** 语音识别服务接口 */
interface TtsRecognizerManage {
	void registerCallback( TtsRecognizerCallback cb );
	void unregisterCallback( TtsRecognizerCallback cb );
	void setSpeechLanguage( String language );
	void updateLocalLexicon( String lexicon );
	void recognizeSpeech();
}
