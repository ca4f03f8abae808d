/*
 * Wraps a bound speech recognition service behind plain methods for an Android component. The
 * constructor starts binding. Once the service connects, the proxy is stored, a ServiceCallback is
 * registered and the speech language from Tools is applied. Until then, and after a disconnect,
 * the request methods return without doing anything. ServiceCallback forwards lexicon, result and
 * build events to the SpeechRecognizerListener, and it shows volume, start, end and error events
 * as a toast. destroy unregisters the callback and then unbinds the connection.
 */
package com.zalrator.common.tts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.zalrator.common.utils.Tools;
import com.zalrator.service.tts.TtsRecognizerCallback;
import com.zalrator.service.tts.TtsRecognizerManage;

/** @ingroup  语音识别服务
 *
 */
public class SpeechRecognizerUtils {
	
	/**
	 * Used for binding and for toasts; showToast casts it to Activity, so it must be an Activity
	 * whenever a toast can be shown.
	 */
	Context context;
	/**
	 * Proxy to the recognition service. It is null before onServiceConnected and after
	 * onServiceDisconnected, and every request method checks for that.
	 */
	TtsRecognizerManage ttsRecognizerManage;
	/**
	 * Created on the first connection and reused on reconnects; destroy clears it.
	 */
	ServiceCallback serviceCallback;
	SpeechRecognizerListener listener;

	private static final String TAG = "TestTTS";
	Toast toast;
	
	/** Constructor 
	 * 
	 */
	public SpeechRecognizerUtils( Context c, SpeechRecognizerListener l ) {
		context = c;
		listener = l;
		// One Toast is reused by showToast, so each new message replaces the text of the same
		// toast instead of queuing another one.
		toast = Toast.makeText( context, "", Toast.LENGTH_SHORT );
		
		// 绑定语音识别服务
		Intent intent = new Intent( "com.zalrator.service.tts.START_RECOGNIZER_SERVICE" );
		// Binding is asynchronous, so ttsRecognizerManage stays null until onServiceConnected and
		// calls made right after construction do nothing. BIND_AUTO_CREATE starts the service if
		// it is not already running.
		context.bindService( intent, serviceConnection, Context.BIND_AUTO_CREATE );
	}
	
	/** 销毁资源 
	 * 
	 */
	public void destroy() {
		try {
			// Unregistering needs both the callback and the proxy, and it happens before unbinding
			// while the proxy may still reach the service.
			if ( ( null != serviceCallback ) && ( null != ttsRecognizerManage ) ) {
				ttsRecognizerManage.unregisterCallback( serviceCallback );
			}
		} catch( RemoteException re ) {
			re.printStackTrace();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		// Cleared so that a later registration creates a fresh callback object.
		serviceCallback = null;
		
		context.unbindService( serviceConnection );
	}
	
	/** 更新动态词典 */
	public void updateLocalLexicon( String strLexiconName ) {
		
		try {
			// Without a connection the request is dropped, not queued.
			if ( null == ttsRecognizerManage ) {
				return;
			}
			ttsRecognizerManage.updateLocalLexicon( strLexiconName );
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/** 开始识别 语音 
	 * 
	 */
	public void recognizeSpeech() {
		
		debugd( "[recognizeSpeech] ttsRecognizerManage = " + ttsRecognizerManage );
		
		try {
			if ( null == ttsRecognizerManage ) {
				return;
			}
			ttsRecognizerManage.recognizeSpeech();
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param msg 日志内容
	 */
	public void debugd( String msg ) {
		Log.d( TAG, "[SpeechRecognizerUtils]" + msg );
	}
	public void debuge( String msg ) {
		Log.e( TAG, "[SpeechRecognizerUtils]" + msg  );
	}
	
	/**
	 * 语音识别服务回调函数
	 */
	static class ServiceCallback extends TtsRecognizerCallback.Stub
	{
		private SpeechRecognizerUtils recognizerUtils;
		
		private ServiceCallback( SpeechRecognizerUtils u ) {
			recognizerUtils = u;
		}
		
		/** 语音识别服务构建完成 */
		@Override
		public void onBuildFinish() {
			recognizerUtils.debugd( "[ServiceCallback] onBuildFinish()" );
			
			if ( null != recognizerUtils.listener ) {
				recognizerUtils.listener.onBuildFinish();
			}
		}

		/** 更新动态词典回调 */
		@Override
		public void onLexiconUpdated( String lexiconID, String error ) {
			
			if ( null != recognizerUtils.listener ) {
				recognizerUtils.listener.onLexiconUpdated( lexiconID, error );
			}
		}

		/** 当前音量大小 */
		@Override
		public void onVolumeChanged( int volume, byte[] buffer ) {
			// Service callbacks may arrive off the UI thread, which is why these toast events go
			// through showToast.
			recognizerUtils.showToast( "当前正在说话，音量大小：" + volume );
		}

		/** 识别结果 */
		@Override
		public void onResult( String strResult, boolean bLast ) {
			
			if ( null != recognizerUtils.listener ) {
				recognizerUtils.listener.onResult( strResult, bLast );
			}
		}

		/** 识别开始 */
		@Override
		public void onBeginOfSpeech() {
			recognizerUtils.showToast( "开始说话" );
		}

		/** 识别结束 */
		@Override
		public void onEndOfSpeech() {
			recognizerUtils.showToast( "结束说话" );
		}
		
		/** 错误 */
		@Override
		public void onError( String error ) {
			recognizerUtils.showToast( "Error" + error );
		}
	}
	
	/** 绑定服务 */
	private ServiceConnection serviceConnection = new ServiceConnection() 
	{
        public void onServiceConnected( ComponentName className, IBinder service ) 
        {
        	// The binder is turned into the recognition interface first, because
        	// registerServiceCallback and applySpeechLanguage both use this proxy.
        	ttsRecognizerManage = TtsRecognizerManage.Stub.asInterface( service );
        	debugd( "[ServiceConnection]service connected; ttsRecognizerManage = " + ttsRecognizerManage + ", service = " + service );
        	
        	registerServiceCallback();
        	applySpeechLanguage();
        }

        public void onServiceDisconnected( ComponentName className ) 
        {
        	debuge( "[ServiceConnection]service disconnected, why ? " + className.getClassName() );

        	// Requests become no-ops until the service connects again.
        	ttsRecognizerManage = null;
        }
    };
    
    /** 注册语音识别服务回调接口 */
    private void registerServiceCallback()
    {
    	// The callback object is reused across reconnects, so the same one is registered each
    	// time.
    	if ( null == serviceCallback ) {
			serviceCallback = new ServiceCallback( this );
		}
    	
		try {
			ttsRecognizerManage.registerCallback( serviceCallback );
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
    }
    
    /** 设置语音识别语言 */
    private void applySpeechLanguage() {
    	Tools t = new Tools( context );
    	// The language is read from the stored settings through Tools on every connection.
    	String strLanguage = t.getLangtype();
    	
    	try {
        	if ( null != ttsRecognizerManage ) {
        		ttsRecognizerManage.setSpeechLanguage( strLanguage );
        	} else {
        		debuge( "[setSpeechLanguage] ttsRecognizerManage = " + null );
        	}
    	} catch( Exception e ) {
    	    e.printStackTrace();
        }
    }
    
    /** 显示一个提示消息 */
    private void showToast( final String msg )
    {
    	//runOnUiThread是Activity中的方法，用于处理UI显示任务
    	((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				toast.setText( msg );
				toast.show();
			}
    	});
    }
}
