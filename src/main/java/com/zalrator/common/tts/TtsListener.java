package com.zalrator.common.tts;

/**
 * Events are delivered through the TtsUtils handler, on the looper of the thread that created
 * TtsUtils, not on the binder thread.
 */
public interface TtsListener {
    
    /**
     * TTS的服务初始化成功之后的回调事件
     * @param state
     */
    public void onInit( int state );
    
    /** 开始朗读 */
    public void onSpeakBegin();
    
    /** 暂停 */
    public void onSpeakPaused();
    
    /** 恢复 */
    public void onSpeakResumed();
    
    /**
     * 
     * 缓冲进度回调
     * @param percent 缓冲进度0~100
     * @param beginPos 文本音频流的开始位置
     * @param endPos 文本音频流的结束位置
     * @param info 附加信息
     */
    public void onBufferProgress( int percent, int beginPos, int endPos, String info );
    
    /**
     * 
     * 播放进度回调
     * @param percent 播放进度0~100
     * @param beginPos 文本播放流的开始位置
     * @param endPos 文本播放流的结束位置
     */
    public void onSpeakProgress( int percent, int beginPos, int endPos );
    
    /**
     * TTS的播报完成后的回调事件
     * @param strUtteranceId
     */
    public void onCompleted( String strUtteranceId );
}
