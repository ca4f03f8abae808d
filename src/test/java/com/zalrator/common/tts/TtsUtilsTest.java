/*
 * Checks TtsUtils connected through Host to StandInTtsService. The tests cover text spoken before
 * the connection, the order of listener events, pause and resume, repeat, stop, mute, the
 * completed listener, and the parameters built from the settings. Events records each listener
 * call as a short string, so a test compares the whole sequence with one list. tearDown destroys
 * the shared instance that each test leaves behind.
 */
package com.zalrator.common.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrator.Host;
import com.zalrator.common.utils.SharedPrefUtils;
import com.zalrator.common.utils.Tools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TtsUtilsTest {

	/** Records the service events as they reach the listener. */
	static class Events extends ArrayList<String> implements TtsListener {
		public void onInit( int state ) { add( "init " + state ); }
		public void onSpeakBegin() { add( "begin" ); }
		public void onSpeakPaused() { add( "paused" ); }
		public void onSpeakResumed() { add( "resumed" ); }
		public void onBufferProgress( int percent, int beginPos, int endPos, String info ) { add( "buffer " + percent ); }
		public void onSpeakProgress( int percent, int beginPos, int endPos ) { add( "progress " + endPos ); }
		public void onCompleted( String strUtteranceId ) { add( "completed" ); }
	}

	private final Events events = new Events();

	@After
	public void tearDown() {
		TtsUtils.getInstance().destroy();
	}

	@Test
	public void textSaidBeforeTheConnectionIsSpokenOnceOnConnect() {
		Host.start();
		List<String> bound = new ArrayList<String>();
		// The third argument runs once, when the binding completes.
		TtsUtils tts = TtsUtils.getInstance( RuntimeEnvironment.getApplication(), events, () -> bound.add( "bound" ) );
		// Right after creation, before any connection, getState is already true and no speed is
		// set.
		assertTrue( tts.getState() );
		assertNull( tts.getParameter( "speed" ) );
		tts.speak( "你好" );
		tts.speak( "世界" );
		Host.idle();
		// The two texts said before the connection reach the service as one line, each with a
		// leading space.
		assertEquals( Arrays.asList( " 你好 世界" ), Host.spoken() );
		assertEquals( Arrays.asList( "bound" ), bound );
		// End position 6 is the length of " 你好 世界": 1 + 2 + 1 + 2 characters.
		assertEquals( Arrays.asList( "init 0", "begin", "buffer 100", "progress 6", "completed" ), events );
	}

	@Test
	public void eventsReachTheListenersAndMutedTextIsDropped() {
		TtsUtils tts = Host.startTts( events );
		events.clear();
		tts.speak( "一" );
		tts.pause();
		// isSpeaking is false while speech is paused.
		assertFalse( tts.isSpeaking() );
		tts.resume();
		Host.idle();
		// End position 1 is the length of the single character spoken.
		assertEquals( Arrays.asList( "begin", "buffer 100", "progress 1", "paused", "resumed", "completed" ), events );

		List<String> completed = new ArrayList<String>();
		tts.setCompletedListener( id -> completed.add( id ) );
		tts.repeat();
		tts.stop();
		tts.speak( "二" );
		tts.setMuteFlag( true );
		tts.speak( "三" );
		Host.idle();
		// repeat speaks "一" again, stop adds no line, "二" is spoken, and mute drops "三", so three
		// lines result.
		assertEquals( Arrays.asList( "一", "一", "二" ), Host.spoken() );
		// One completion reaches the new listener, with utterance id 3. Events gets no further
		// completed entry after the first one.
		assertEquals( Arrays.asList( "3" ), completed );
		assertEquals( 1, java.util.Collections.frequency( events, "completed" ) );
	}

	@Test
	public void restoreSettingParametersPassesTheUsersVoice() {
		TtsUtils tts = Host.startTts( events );
		// Language index 2 together with English speaker index 0 gives voice john and language
		// en_us.
		SharedPrefUtils.saveSettings( RuntimeEnvironment.getApplication(), "languageIndex", 2 );
		SharedPrefUtils.saveSettings( RuntimeEnvironment.getApplication(), "speakerEngIndex", 0 );
		SharedPrefUtils.saveSettings( RuntimeEnvironment.getApplication(), "voiceSpeed", 150 );
		SharedPrefUtils.saveSettings( RuntimeEnvironment.getApplication(), "voiceTone", 60 );
		SharedPrefUtils.saveSettings( RuntimeEnvironment.getApplication(), "voiceVolume", 80 );
		tts.restoreSettingParameters();
		Tools.setSpeakerList( 0 );
		// setState(false) changes only the state flag, and the parameters read below are still the
		// restored ones.
		tts.setState( false );
		assertFalse( tts.getState() );
		// Speed 150, pitch 60 and volume 80 are passed unchanged from the saved values, and effect
		// is 0.
		assertEquals( Arrays.asList( "john", "150", "60", "80", "0", "en_us" ), Arrays.asList( tts.getParameter( "voice_name" ),
				tts.getParameter( "speed" ), tts.getParameter( "pitch" ), tts.getParameter( "volume" ),
				tts.getParameter( "effect" ), tts.getParameter( "language" ) ) );
	}
}
