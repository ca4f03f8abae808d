/*
 * Stand-in for the TTS service, a separate program that cannot be had here. It speaks by printing
 * each text as one line on standard output, reports begin, progress and completion to the
 * registered callbacks, and finishes each utterance when the main looper next runs, so that pause,
 * resume and stop act on speech that is still going. The host binds it for the action
 * com.zalrator.service.tts.START_SERVICE.
 */
package com.zalrator.service.tts;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StandInTtsService extends ZalratorTtsManage.Stub {

	private static final int QUEUE_ADD = 1;

	private final List<TtsServiceCallback> callbacks = new ArrayList<TtsServiceCallback>();
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final LinkedList<String> pending = new LinkedList<String>();
	private final Handler handler = new Handler( Looper.getMainLooper() );
	private final Runnable finishNext = new Runnable() {
		public void run() {
			String id = pending.removeFirst();
			for ( TtsServiceCallback cb : new ArrayList<TtsServiceCallback>( callbacks ) ) {
				try {
					cb.onCompleted( id );
				} catch ( RemoteException e ) {
					e.printStackTrace();
				}
			}
			schedule();
		}
	};
	private String lastText = null;
	private boolean paused = false;
	private boolean state = true;
	private int utterances = 0;

	@Override
	public void registerCallback( TtsServiceCallback cb ) throws RemoteException {
		callbacks.add( cb );
		cb.onInit( 0 );
	}

	@Override
	public void unregisterCallback( TtsServiceCallback cb ) {
		callbacks.remove( cb );
	}

	/** A queue mode other than add drops what is still waiting to be spoken. */
	@Override
	public void speak( String text, int queueMode ) throws RemoteException {
		if ( QUEUE_ADD != queueMode ) {
			pending.clear();
		}
		lastText = text;
		pending.add( String.valueOf( ++utterances ) );
		System.out.println( text );
		for ( TtsServiceCallback cb : new ArrayList<TtsServiceCallback>( callbacks ) ) {
			cb.onSpeakBegin();
			cb.onBufferProgress( 100, 0, text.length(), "" );
			cb.onSpeakProgress( 100, 0, text.length() );
		}
		schedule();
	}

	@Override
	public void stop() {
		pending.clear();
		paused = false;
		schedule();
	}

	@Override
	public void pause() throws RemoteException {
		if ( !paused && !pending.isEmpty() ) {
			paused = true;
			schedule();
			for ( TtsServiceCallback cb : new ArrayList<TtsServiceCallback>( callbacks ) ) {
				cb.onSpeakPaused();
			}
		}
	}

	@Override
	public void resume() throws RemoteException {
		if ( paused ) {
			paused = false;
			for ( TtsServiceCallback cb : new ArrayList<TtsServiceCallback>( callbacks ) ) {
				cb.onSpeakResumed();
			}
			schedule();
		}
	}

	@Override
	public void repeat() throws RemoteException {
		if ( null != lastText ) {
			speak( lastText, 0 );
		}
	}

	@Override
	public String getParameter( String key ) {
		return parameters.get( key );
	}

	@Override
	public void setParameter( String key, String value ) {
		parameters.put( key, value );
	}

	@Override
	public boolean isSpeaking() {
		return !pending.isEmpty() && !paused;
	}

	@Override
	public boolean getState() {
		return state;
	}

	@Override
	public void setState( boolean state ) {
		this.state = state;
	}

	private void schedule() {
		handler.removeCallbacks( finishNext );
		if ( !paused && !pending.isEmpty() ) {
			handler.post( finishNext );
		}
	}
}
