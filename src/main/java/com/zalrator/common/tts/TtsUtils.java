/*
 * Process-wide client for a bound speech synthesis service. getInstance keeps one instance, and
 * its constructor binds to the service through the application context. Until onServiceConnected
 * stores the proxy, speak buffers text in pendingText, while the other calls return defaults or do
 * nothing. On connection a ServiceCallback is registered, the bind listener is told, and any
 * buffered text is spoken. ServiceCallback turns each service event into a message with a code
 * from 100 to 106, and the handler delivers it to the static TtsListener or, for completion, to
 * the TtsCompletedListener.
 */
package com.zalrator.common.tts;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.zalrator.common.utils.Tools;
import com.zalrator.service.tts.ZalratorTtsManage;
import com.zalrator.service.tts.TtsServiceCallback;

/** @ingroup 语音合成服务
 *
 */
public class TtsUtils {
	
	// FLAG
	public static final int TTS_QUEUE_FLUSH = 0;  ///< 播放队列中丢弃的掉所有消息
	/**
	 * Queue modes are passed through to the service by speak; the one-argument speak uses
	 * TTS_QUEUE_FLUSH.
	 */
	public static final int TTS_QUEUE_ADD = 1;    ///< 播放队列中追加
	
	/**
	 * The singleton is set by getInstance and cleared by destroy. The public constructor can still
	 * create other objects, and they share the static listeners.
	 */
	private static TtsUtils instance = null;
	
	private Context context;
	ZalratorTtsManage zalratorTtsManage;
	ServiceCallback serviceCallback;
	/**
	 * Text requested while not connected, each piece prefixed with a space. It is replayed once
	 * and emptied on connection.
	 */
	String pendingText = "";            ///< 保存服务连接之前待播的文字
	TtsCompletedListener completedListener = null;
	/**
	 * Static, so it is shared by every TtsUtils object and replaced by each getInstance call.
	 */
	static TtsListener listener = null;
	/**
	 * Static and set only by the three-argument getInstance; destroy does not clear it.
	 */
	static TtsBindListener bindListener = null;
	/**
	 * Only speak checks this flag; every other call ignores it.
	 */
	private boolean muteFlag = false;   ///< 静音标志，如果为true，则不播报所有文字。

	private static final String TAG = "TestTTS";
	
	/** Constructor 
	 * 
	 */
	public TtsUtils( Context c, TtsListener l ) {
		// The application context keeps the binding independent of the caller's lifetime.
		context = c.getApplicationContext();
		listener = l;
		// This runs after the field initializers, so serviceConnection and handler already exist
		// when binding starts.
		initTtsUtils();
	}
	
	/** if there is an instance, just return it; 
	 * otherwise create then return. 
	 */
	public static TtsUtils getInstance( Context c, TtsListener l ) {
		// On later calls the Context is ignored and only the listener is replaced.
		if ( null == instance ) {
			instance = new TtsUtils( c, l );
		} else {
			listener = l;
		}
		return instance;
	}
	
	public static TtsUtils getInstance( Context c, TtsListener l, TtsBindListener bl ) {
		
		// If the instance already exists and is connected, this listener is not called until the
		// service connects again.
		bindListener = bl;
		
		if ( null == instance ) {
			instance = new TtsUtils( c, l );
		} else {
			listener = l;
		}
		return instance;
	}
	
	/**
	 * Returns null before the first two- or three-argument getInstance call and after destroy.
	 */
	public static TtsUtils getInstance() {
		return instance;
	}
	
	/** 销毁 
	 * 
	 */
	public void destroy() {
		
		try {
			// Unregistering happens before unbinding, while the proxy may still reach the service.
			if ( ( null != serviceCallback ) && ( null != zalratorTtsManage ) ) {
				zalratorTtsManage.unregisterCallback( serviceCallback );
			}
		} catch( RemoteException re ) {
			re.printStackTrace();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		serviceCallback = null;

		context.unbindService( serviceConnection );

		// Clearing the singleton makes the next getInstance build and bind a new object.
		instance = null;
	}
	
	/** 复读上一个文字播报 */
	public void repeat() {
		try {
			if ( null == zalratorTtsManage ) {
				return;
			}
			zalratorTtsManage.repeat();
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/** 朗读文字
	 * 
	 */
	public void speak( String strText ) {
		speak( strText, TTS_QUEUE_FLUSH );
	}
	public void speak( String strText, int nQueueMode ) {
		
		// Muted text is discarded, not buffered.
		if ( muteFlag ) {
			return; // 静音时不播报
		}
		
		try {
			if ( null != zalratorTtsManage ) {
				zalratorTtsManage.speak( strText, nQueueMode );
				
			} else {
				// Text is buffered with a leading space and without its queue mode. For example,
				// speak of a and then of b before connecting leaves " a b", which is later spoken
				// once in flush mode.
				pendingText += " " + strText;
				debuge( "[speak] zalratorTtsManage = " + null );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	
	/** 停止朗读
	 * 
	 */
	public void stop() {
		try {
			if ( null == zalratorTtsManage ) {
				return;
			}
			zalratorTtsManage.stop();
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/** 暂停朗读
	 * 
	 */
	public void pause() {
		try {
			if ( null == zalratorTtsManage ) {
				return;
			}
			zalratorTtsManage.pause();
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/** 恢复朗读
	 * 
	 */
	public void resume() {
		try {
			if ( null == zalratorTtsManage ) {
				return;
			}
			zalratorTtsManage.resume();
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/** 获取需要设置的属性 */
	public String getParameter( String key ) {
		
		// Stays null when not connected or when the remote call throws.
		String value = null;
		
		try {
			if ( null != zalratorTtsManage ) {
				value = zalratorTtsManage.getParameter( key );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/** 设置相应的属性 */
	public void setParameter( String key, String value ) {
		try {
			if ( null == zalratorTtsManage ) {
				return;
			}
			zalratorTtsManage.setParameter( key, value );
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/** 让TTS服务判断是否处于朗读状态 */
	public boolean isSpeaking() {
		
		// False when not connected or when the remote call throws.
		boolean isSpeaking = false;
		
		try {
			if ( null != zalratorTtsManage ) {
				isSpeaking = zalratorTtsManage.isSpeaking();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		return isSpeaking;
	}

	/** 获取开关状态 */
	public boolean getState() {
		
		// Reports true while not connected or when the remote call throws.
		boolean state = true;
		
		try {
			if ( null != zalratorTtsManage ) {
				state = zalratorTtsManage.getState();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		return state;
	}
	
	/** 设置开关状态 */
	public void setState( boolean state )
	{
		try {
			if ( null == zalratorTtsManage ) {
				return;
			}
			zalratorTtsManage.setState( state );
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/** 设置静音 
	 * @param flag 标志
	 */
	public void setMuteFlag( boolean flag ) {
		muteFlag = flag;
	}
	
	/** 恢复用户设置的参数值 */
	public void restoreSettingParameters()
	{
		if ( null == zalratorTtsManage ) {
			return;
		}
		
    	Tools t = new Tools( context );
    	
        // Only RemoteException is caught here, and one failing call skips the parameters after it.
        try {
    		zalratorTtsManage.setParameter( "voice_name", t.getSpeaker() );
    		// Numeric settings become strings by concatenation with an empty string.
    		zalratorTtsManage.setParameter( "speed", t.getVoiceSpeed() + "" );
    		zalratorTtsManage.setParameter( "pitch", t.getVoiceTone() + "" );
    		zalratorTtsManage.setParameter( "volume", t.getVoiceVolume() + "" );
    		// effect is always reset to 0 instead of being read from the settings.
    		zalratorTtsManage.setParameter( "effect", "0" );
    		zalratorTtsManage.setParameter( "language", t.getLangtype() );
		} catch( RemoteException re ) {
			re.printStackTrace();
		}
	}
	
	/** Set Completed Listener
	 * 
	 */
	public void setCompletedListener( TtsCompletedListener l ) {
		completedListener = l;
	}
	
	/** Set TTS Listener
	 * 
	 */
	public void setTtsListener( TtsListener l ) {
		listener = l;
	}
	
	/** Initialize. 
	 * 
	 */
	private void initTtsUtils() {
		
		debugd( "[TtsUtilsClient]initTtsUtils()" );
		
		// Returns before the connection exists; onServiceConnected finishes the setup.
		Intent intent = new Intent( "com.zalrator.service.tts.START_SERVICE" );
		context.bindService( intent, serviceConnection, Context.BIND_AUTO_CREATE );
	}
	
	/**
	 * @param msg 日志内容
	 */
	public void debugd( String msg ) {
		Log.d( TAG, "[TtsUtils]" + msg );
	}
	public void debuge( String msg ) {
		Log.e( TAG, "[TtsUtils]" + msg );
	}
	
	/**
	 * TTS语音服务回调函数
	 */
	static class ServiceCallback extends TtsServiceCallback.Stub
	{
		private TtsUtils ttsUtils;
		
		private ServiceCallback( TtsUtils t ) {
			ttsUtils = t;
		}
		
		/** 语音合成服务初始化完成 */
		@Override
		public void onInit( int status ) {
			ttsUtils.debugd( "[ServiceCallback] onInit()" );
			// Callbacks may run off the handler's thread, so each event is posted to handler and
			// delivered there. Code 100 carries the status in arg1.
			Message msg = ttsUtils.handler.obtainMessage( 100, status, 0 );
			ttsUtils.handler.sendMessage( msg );
		}

		/** 开始朗读 */
		@Override
		public void onSpeakBegin() {
			ttsUtils.handler.sendEmptyMessage( 101 );
		}

		/** 暂停 */
		@Override
		public void onSpeakPaused() {
			ttsUtils.handler.sendEmptyMessage( 102 );
		}

		/** 恢复 */
		@Override
		public void onSpeakResumed() {
			ttsUtils.handler.sendEmptyMessage( 103 );
		}

		/** 缓冲进度回调 */
		@Override
		public void onBufferProgress( int percent, int beginPos, int endPos, String info ) {
			
			Message msg = ttsUtils.handler.obtainMessage();
			// Progress values travel in a Bundle, and case 104 reads them back under the same
			// keys.
			msg.what = 104;
			
			Bundle data = new Bundle();
			data.putInt( "percent", percent );
			data.putInt( "beginPos", beginPos );
			data.putInt( "endPos", endPos );
			data.putString( "info", info );
			msg.setData( data );
			
			ttsUtils.handler.sendMessage( msg );
		}

		/** 播放进度回调 */
		@Override
		public void onSpeakProgress( int percent, int beginPos, int endPos ) {
			 
			Message msg = ttsUtils.handler.obtainMessage();
			msg.what = 105;
			
			Bundle data = new Bundle();
			data.putInt( "percent", percent );
			data.putInt( "beginPos", beginPos );
			data.putInt( "endPos", endPos );
			msg.setData( data );
			
			ttsUtils.handler.sendMessage( msg );
		}

		/** 播报完成 */
		@Override
		public void onCompleted( String id ) {
			// The utterance id travels in msg.obj.
			Message msg = ttsUtils.handler.obtainMessage( 106, id );
			ttsUtils.handler.sendMessage( msg );
		}
	}
	
	/** 绑定服务 */
	private ServiceConnection serviceConnection = new ServiceConnection() 
	{
        public void onServiceConnected( ComponentName className, IBinder service ) 
        {
        	// Stored first, because registerServiceCallback and the pending speak both use this
        	// proxy.
        	zalratorTtsManage = ZalratorTtsManage.Stub.asInterface( service );
        	debugd( "[ServiceConnection]service connected; zalratorTtsManage = " + zalratorTtsManage + ", service = " + service );
        	
        	registerServiceCallback();
        	
            if ( null != bindListener ) {
            	debugd( "[TtsUtils][onServiceConnected] mBindListener" );
                // Called on every connection, including reconnects.
                bindListener.onCompleted();
            }
            
            if ( ( null != pendingText ) && ( pendingText.length() > 0 ) ) {
            	// This replay goes through speak, so it uses flush mode. If muteFlag is set, the
            	// buffered text is discarded and still cleared on the next line.
            	speak( pendingText );
            	pendingText = ""; // 记得清空
            }
        }

        public void onServiceDisconnected( ComponentName className ) 
        {
        	debuge( "[ServiceConnection]service disconnected, why ? " + className.getClassName() );
        	// Until the service reconnects, speak buffers into pendingText again.
        	zalratorTtsManage = null;
        }
    };
    
    /** 注册语音合成服务回调接口 */
    private void registerServiceCallback()
    {
    	// The callback object is reused across reconnects; only destroy clears it.
    	if ( null == serviceCallback ) {
			serviceCallback = new ServiceCallback( TtsUtils.this );
		}
    	
		try {
			zalratorTtsManage.registerCallback( serviceCallback );
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
    }
    
    /** 处理各种语音合成服务回调 */
    private Handler handler = new Handler( new Handler.Callback() 
    {
		// A Handler built without a Looper argument binds to the looper of the thread that
		// constructs TtsUtils, so that thread needs a looper. The cases match the codes sent by
		// ServiceCallback.
		public boolean handleMessage( Message msg ) 
		{
			Bundle data = null;
			switch ( msg.what )
			{
			/** 初始化完成 */
			case 100: {
				// listener is read at delivery time, so a listener set after the event was posted
				// still receives it.
				if ( null != listener ) {
					listener.onInit( msg.arg1 );
				}
			} break;

			/** 开始朗读 */
			case 101: {
				if ( null != listener ) {
					listener.onSpeakBegin();
				}
			} break;

			/** 暂停 */
			case 102: {
				if ( null != listener ) {
					listener.onSpeakPaused();
				}
			} break;

			/** 恢复 */
			case 103: {
				if ( null != listener ) {
					listener.onSpeakResumed();
				}
			} break;

			/** 缓冲进度回调 */
			case 104: {

				data = msg.getData();
				if ( null != data ) {
					int percent = data.getInt("percent");
					int beginPos = data.getInt("beginPos");
					int endPos = data.getInt("endPos");
					String info = data.getString("info");
					if ( null != listener ) {
						listener.onBufferProgress( percent, beginPos, endPos, info );
					}
				}
			} break;

			/** 播放进度回调 */
			case 105: {

				data = msg.getData();
				if ( null != data ) {
					int percent = data.getInt("percent");
					int beginPos = data.getInt("beginPos");
					int endPos = data.getInt("endPos");
					if ( null != listener ) {
						listener.onSpeakProgress( percent, beginPos, endPos );
					}
				}
			} break;

			/** 播报完成 */
			case 106: {
				// When completedListener is set, it takes the completion and the TtsListener does
				// not receive it.
				if ( null != completedListener ) {
					completedListener.onCompleted( (String) msg.obj );
					
				} else if ( null != listener ) {
					listener.onCompleted( (String) msg.obj );
				}
			} break;
			}
			// Returning false lets Handler also call its own handleMessage, which a plain Handler
			// leaves empty.
			return false;
		}
    });
}
