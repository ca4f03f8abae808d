package com.zalrator.service.tts;

import com.zalrator.service.tts.TtsServiceCallback;

/** 语音合成服务接口 */
interface ZalratorTtsManage {
	void registerCallback( TtsServiceCallback cb );
	void unregisterCallback( TtsServiceCallback cb );
	void speak( String text, int queueMode );
	void stop();
	void pause();
	void resume();
	void repeat();
	String getParameter( String key );
	void setParameter( String key, String value );
	boolean isSpeaking();
	boolean getState();
	void setState( boolean state );
}
