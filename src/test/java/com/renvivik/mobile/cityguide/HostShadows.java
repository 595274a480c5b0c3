package com.renvivik.mobile.cityguide;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Where Robolectric, the host, falls short of a phone for this app (registered in
 * robolectric.properties).
 */
public class HostShadows {

	/**
	 * MainFrame's LocalActivityManager launches its tabs through ActivityThread, which asks
	 * whether the intent is an SDK sandbox activity; the host has no sandbox to ask.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent takes the ordinary activity launch path.
			return false;
		}
	}

	/**
	 * The host's zoom controls are left empty, which osmdroid's built-in zoom controls cannot
	 * take: the real controller is built.
	 */
	@Implements(ZoomButtonsController.class)
	public static class RealZoomButtonsController {
		@RealObject
		ZoomButtonsController real;

		@Implementation
		protected void __constructor__(View ownerView) {
			// The real constructor builds the controller's own views, which osmdroid's zoom
			// controls use.
			Shadow.invokeConstructor(ZoomButtonsController.class, real,
					ClassParameter.from(View.class, ownerView));
		}
	}
}
