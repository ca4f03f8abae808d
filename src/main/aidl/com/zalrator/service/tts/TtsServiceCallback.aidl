package com.zalrator.service.tts;

/** 语音合成服务回调接口 */
interface TtsServiceCallback {
	void onInit( int status );
	void onSpeakBegin();
	void onSpeakPaused();
	void onSpeakResumed();
	void onBufferProgress( int percent, int beginPos, int endPos, String info );
	void onSpeakProgress( int percent, int beginPos, int endPos );
	void onCompleted( String utteranceId );
}
