/*
 * Checks SpeechRecognizerUtils against Host's recognizer binder. The language sent to the service
 * comes from the settings, and spoken words are matched against the local lexicon. The listener's
 * calls are recorded in heard in the order they arrive.
 */
package com.zalrator.common.tts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalrator.Host;
import com.zalrator.common.utils.SharedPrefUtils;
import com.zalrator.service.tts.StandInRecognizerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerUtilsTest {

	@Test
	public void recognizesTheLexiconInTheSettingsLanguageAndToastsTheSpeech() {
		Host.start();
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		SharedPrefUtils.saveSettings( activity, "languageIndex", 1 );
		List<String> heard = new ArrayList<String>();
		SpeechRecognizerUtils recognizer = new SpeechRecognizerUtils( activity, new SpeechRecognizerListener() {
			public void onLexiconUpdated( String lexiconID, String error ) { heard.add( "lexicon" ); }
			public void onResult( String strResult, boolean bLast ) { heard.add( strResult + " " + bLast ); }
			public void onBuildFinish() { heard.add( "built" ); }
		} );
		recognizer.recognizeSpeech();
		Host.idle();
		// Language index 1 in the settings reaches the service as zh_tw.
		assertEquals( "zh_tw", Host.recognizer.getSpeechLanguage() );

		// Lexicon entries are separated by newlines, and the trailing newline adds no entry.
		recognizer.updateLocalLexicon( "打开\n关闭\n" );
		System.setProperty( StandInRecognizerService.UTTERANCE, "关闭" );
		recognizer.recognizeSpeech();
		Host.idle();
		assertEquals( "结束说话", ShadowToast.getTextOfLatestToast() );
		System.setProperty( StandInRecognizerService.UTTERANCE, "播放" );
		recognizer.recognizeSpeech();
		Host.idle();
		// A word outside the lexicon only toasts an error and adds no result to heard.
		assertEquals( "Errorno match: 播放", ShadowToast.getTextOfLatestToast() );
		System.clearProperty( StandInRecognizerService.UTTERANCE );

		recognizer.destroy();
		recognizer.recognizeSpeech();
		// The call after destroy adds nothing. Only one result was reported, and it was flagged as
		// last.
		assertEquals( Arrays.asList( "built", "lexicon", "关闭 true" ), heard );
	}
}
