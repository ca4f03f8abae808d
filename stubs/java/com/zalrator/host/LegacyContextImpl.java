/*
 * Part of the host, not of the library. Robolectric refuses an implicit service intent whatever the
 * app targets, where Android refuses it only from target SDK 21 on. This shadow of ContextImpl
 * does as Android does, so that the library's bind by action reaches the stand-in services
 * registered with ShadowApplication.
 */
package com.zalrator.host;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class LegacyContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent( Intent service ) {
		// Below Lollipop nothing is logged here, whereas Android logs a warning for implicit
		// intents.
		if ( RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP ) {
			super.validateServiceIntent( service );
		}
	}
}
