package com.zalrator.service.tts;

/** 语音识别服务回调接口 */
interface TtsRecognizerCallback {
	void onBuildFinish();
	void onLexiconUpdated( String lexiconId, String error );
	void onVolumeChanged( int volume, in byte[] buffer );
	void onResult( String result, boolean isLast );
	void onBeginOfSpeech();
	void onEndOfSpeech();
	void onError( String error );
}
