package app.freeform;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.device.LogConfig;

/**
 * Starts and stops activity detection through the injected detection manager.
 */
public final class ActivityDetectionHolder {

	/**
	 * Computed once, when the class loads.
	 */
	private static final String TAG = LogConfig.getTag();

	/**
	 * Injected through ActivityDetectionSetters; it can stay null, and start and stop then do
	 * nothing.
	 */
	public FreeformController detectionManager;

	/**
	 * Starts activity detection, if a detection manager is set.
	 */
	public final void startActivityDetection(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		// This logs every time, without the LogConfig.isEnabled() check that GameModeManager uses.
		Log.d(TAG, "startActivityDetection");
		// The field is tested directly because the getter below returns null, instead of failing,
		// when the field is unset.
		if (detectionManager != null) {
			getDetectionManager().startActivityDetection();
		}
	}

	/**
	 * Stops activity detection, if a detection manager is set.
	 */
	public final void stopActivityDetection() {
		Log.d(TAG, "stopActivityDetection");
		if (detectionManager != null) {
			getDetectionManager().stopActivityDetection();
		}
	}

	public final FreeformController getDetectionManager() {
		FreeformController launcherActivityDetectionManager = detectionManager;
		if (launcherActivityDetectionManager != null) {
			return launcherActivityDetectionManager;
		}
		// Reached only when the field is unset; the method then returns null after this call.
		Intrinsics.throwUninitializedPropertyAccessException("mLauncherActivityDetectionManager");
		return null;
	}

	public static final Companion Companion = new Companion(null);

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}
	}
}
