package com.zalrator;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zalrator.common.tts.TtsListener;
import com.zalrator.common.tts.TtsUtils;
import com.zalrator.service.tts.StandInRecognizerService;
import com.zalrator.service.tts.StandInTtsService;

import org.robolectric.RuntimeEnvironment;

/** The host's part under Robolectric: the service program and the settings app. */
public final class Host {

	public static StandInTtsService tts;
	public static StandInRecognizerService recognizer;
	private static final java.io.ByteArrayOutputStream said = new java.io.ByteArrayOutputStream();

	/** Registers the stand-ins for the actions that the library binds. */
	public static void bindServices() {
		tts = new StandInTtsService();
		recognizer = new StandInRecognizerService();
		bind( "com.zalrator.service.tts.START_SERVICE", tts );
		bind( "com.zalrator.service.tts.START_RECOGNIZER_SERVICE", recognizer );
	}

	/** Binds the stand-ins and creates the shared TtsUtils, connected. */
	public static TtsUtils startTts( TtsListener listener ) {
		bindServices();
		said.reset();
		System.setOut( new java.io.PrintStream( said, true ) );
		TtsUtils t = TtsUtils.getInstance( RuntimeEnvironment.getApplication(), listener );
		idle();
		return t;
	}

	/** The lines that the stand-in TTS service has spoken since startTts. */
	public static java.util.List<String> spoken() {
		String text = new String( said.toByteArray(), java.nio.charset.StandardCharsets.UTF_8 );
		return text.isEmpty() ? new java.util.ArrayList<String>() : java.util.Arrays.asList( text.split( "\n" ) );
	}

	public static void idle() {
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** Installs the settings app com.zalrator.settings, whose "config" preferences Tools reads. */
	public static void installSettings() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.zalrator.settings";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.targetSdkVersion = 19; // like this library, it shares world-readable preferences
		info.applicationInfo.dataDir = RuntimeEnvironment.getApplication().getDataDir().getParent() + "/settings";
		shadowOf( RuntimeEnvironment.getApplication().getPackageManager() ).installPackage( info );
	}

	private static void bind( String action, android.os.IBinder binder ) {
		shadowOf( RuntimeEnvironment.getApplication() ).setComponentNameAndServiceForBindServiceForIntent(
				new Intent( action ), new ComponentName( "com.zalrator.service.tts", action ), binder );
	}
}
