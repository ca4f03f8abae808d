/*
 * Sets up, under Robolectric, the host side the library looks for: a settings package and a
 * service binder for each of the TTS and recognizer actions. start redirects System.out into a
 * buffer, and spoken() returns what StandInTtsService printed there, one entry per line. startTts
 * calls start and then idles the main looper, so the connection callbacks have run before a test
 * speaks. Every call to start replaces the shared tts and recognizer fields.
 */
package com.zalrator;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;

import com.zalrator.common.tts.TtsListener;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.service.tts.StandInRecognizerService;
import com.zalrator.service.tts.StandInTtsService;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The host's part under Robolectric: the service program and the settings app. */
public final class Host {

	public static StandInTtsService tts;
	public static StandInRecognizerService recognizer;
	/**
	 * Holds everything written to System.out after start, not only speech. Because the buffer is
	 * static, start resets it for each test.
	 */
	private static final ByteArrayOutputStream said = new ByteArrayOutputStream();

	/** Installs the settings app and binds the stand-ins for the actions that the library binds. */
	public static void start() {
		installSettings();
		tts = new StandInTtsService();
		recognizer = new StandInRecognizerService();
		bind( "com.zalrator.service.tts.START_SERVICE", tts );
		bind( "com.zalrator.service.tts.START_RECOGNIZER_SERVICE", recognizer );
		said.reset();
		// With autoflush on, each println reaches the buffer at once, so spoken() sees it without
		// an explicit flush.
		System.setOut( new PrintStream( said, true ) );
	}

	/** Starts the host and creates the shared TtsUtils, connected. */
	public static TtsUtils startTts( TtsListener listener ) {
		start();
		TtsUtils t = TtsUtils.getInstance( RuntimeEnvironment.getApplication(), listener );
		// Lets the queued bind and its callbacks run, so the returned instance is already
		// connected.
		idle();
		return t;
	}

	/** The lines that the stand-in TTS service has spoken since start. */
	public static List<String> spoken() {
		String text = new String( said.toByteArray(), StandardCharsets.UTF_8 );
		// An empty buffer gives an empty list instead of one empty string. split drops trailing
		// empty fields, so "a\nb\n" gives [a, b].
		return text.isEmpty() ? new ArrayList<String>() : Arrays.asList( text.split( "\n" ) );
	}

	public static void idle() {
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** Installs the settings app com.zalrator.settings, whose "config" preferences Tools reads. */
	public static void installSettings() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.zalrator.settings";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.targetSdkVersion = 19; // like this library, it shares world-readable preferences
		// Puts the settings data directory beside this app's own data directory, under the same
		// parent.
		info.applicationInfo.dataDir = RuntimeEnvironment.getApplication().getDataDir().getParent() + "/settings";
		shadowOf( RuntimeEnvironment.getApplication().getPackageManager() ).installPackage( info );
	}

	private static void bind( String action, IBinder binder ) {
		shadowOf( RuntimeEnvironment.getApplication() ).setComponentNameAndServiceForBindServiceForIntent(
				new Intent( action ), new ComponentName( "com.zalrator.service.tts", action ), binder );
	}
}
