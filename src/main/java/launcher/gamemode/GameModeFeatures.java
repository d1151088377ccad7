/*
 * Wraps the game mode feature service for the launcher. The constructor fetches one FeatureManager
 * for the given context, and each method then forwards to it, adding debug logging when LogConfig
 * allows. Entering game mode and starting a freeform app both send bundles built here: one names
 * this launcher, the other the target package and user. Popup notification state is read and
 * written directly in a system setting rather than through the service.
 */
package launcher.gamemode;

import app.gamemode.FeatureCallback;
import app.gamemode.FeatureManager;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.motorola.android.provider.MotorolaSettings;
import com.motorola.leanbacklauncher.R;
import com.motorola.leanbacklauncher.ui.DesktopModeLauncherActivity;

import app.device.LogConfig;

/**
 * Thin front over the game mode feature service, fetched once per context at construction and
 * reused by every call below.
 */
public final class GameModeFeatures {

	public static final Companion companion = new Companion(null);
	/**
	 * Read once when the class loads and used by every log line.
	 */
	private static final String TAG = LogConfig.getTag();
	private final Context context;
	/**
	 * Assigned only in the constructor, so every service call below goes to this one instance.
	 */
	private FeatureManager service;

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	/**
	 * Throws on a null context before anything is stored.
	 */
	public GameModeFeatures(Context mContext) {
		Intrinsics.checkNotNullParameter(mContext, "mContext");
		this.context = mContext;
		this.service = FeatureManager.Companion.getInstance(mContext);
	}

	// Identifies this launcher (component and app name) to the game mode service.
	// The toolkit adds its DND toggle key to it.
	public final Bundle createComponentBundle() {
		// Names DesktopModeLauncherActivity in this app's package.
		ComponentName component = new ComponentName(this.context, DesktopModeLauncherActivity.class);
		String appName = this.context.getResources().getString(R.string.app_name);
		Intrinsics.checkNotNullExpressionValue(appName, "mContext.resources.getString(R.string.app_name)");
		Bundle bundle = new Bundle();
		bundle.putParcelable("component", component);
		bundle.putString("name", appName);
		return bundle;
	}

	/**
	 * A fresh component bundle is built on each call.
	 */
	public final void enterGameMode(String packageName, int displayId, app.freeform.GameModeManager.GameMode mode) {
		Intrinsics.checkNotNullParameter(packageName, "packageName");
		Intrinsics.checkNotNullParameter(mode, "mode");
		if (LogConfig.isEnabled()) {
			Log.d(TAG, "enterGameMode");
		}
		// The game's package and display go as arguments, while the bundle identifies this
		// launcher to the service.
		this.service.enterGameMode(packageName, displayId, createComponentBundle());
	}

	public final void exitGameMode() {
		if (LogConfig.isEnabled()) {
			Log.d(TAG, "exitGameMode");
		}
		this.service.exitGameMode();
	}

	public final boolean isBlockEnabled(app.freeform.GameModeManager.GameMode mode) {
		Intrinsics.checkNotNullParameter(mode, "mode");
		if (LogConfig.isEnabled()) {
			FeatureManager manager = FeatureManager.Companion.getInstance(this.context);
			Intrinsics.checkNotNull(manager);
			Log.d(TAG, "blockenabled = " + manager.isDndEnabled());
		}
		// The answer comes from the service's do-not-disturb enabled flag.
		return this.service.isDndEnabled();
	}

	public final boolean isPopupNotificationDisabled() {
		int disabled = 0;
		try {
			// Only a stored value of 1 counts as disabled; any other value, or any exception while
			// reading, yields false.
			if (MotorolaSettings.System.getInt(this.context.getContentResolver(), "settings_disable_popup_notification") == 1) {
				disabled = 1;
			}
		} catch (Exception e) {
			;
		}
		if (disabled != 0) {
			return true;
		}
		return false;
	}

	public final boolean isFeatureEnabled(int featureId) {
		// Unsupported ids are logged and reported as not enabled.
		if (this.service.isFeatureSupported(featureId)) {
			return true;
		}
		Log.d(TAG, "undefined feature id");
		return false;
	}

	public final boolean isGameModeRunning() {
		// Running is read as the service's do-not-disturb active state.
		return this.service.isDndActive();
	}

	/**
	 * Example: a stored 1 reads as disabled, so 0 is written. A stored 0, a missing setting or a
	 * read error reads as not disabled, so 1 is written.
	 */
	public final  boolean togglePopupNotification() {
		// Writes the opposite of the current state: 0 when popups are disabled, otherwise 1.
		// Returns whether the write succeeded.
		return MotorolaSettings.System.putInt(this.context.getContentResolver(), "settings_disable_popup_notification", !isPopupNotificationDisabled() ? 1 : 0);
	}

	/**
	 * cb must not be null. It is passed on to the service together with featureId, unchanged.
	 */
	public final void registerCallback(FeatureCallback cb, int featureId) {
		Intrinsics.checkNotNullParameter(cb, "cb");
		this.service.registerCallback(cb, featureId);
	}

	/**
	 * flag is handed to the service's reset unchanged.
	 */
	public final void resetState(boolean flag) {
		if (LogConfig.isEnabled()) {
			Log.d(TAG, "reset");
		}
		this.service.reset(flag);
	}

	/**
	 * No launcher component bundle is sent here, unlike enterGameMode. The action id comes from
	 * ForcedFreeformController's feature id.
	 */
	public final void startActivityFreeform(String packageName, int userId) {
		Intrinsics.checkNotNullParameter(packageName, "packageName");
		if (LogConfig.isEnabled()) {
			Log.d(TAG, "startActivityFreeform");
		}
		Bundle bundle = new Bundle();
		bundle.putString("package_name", packageName);
		bundle.putInt("user_id", userId);
		// Package and user travel under the "package_name" and "user_id" keys of the action
		// bundle.
		this.service.startAction(app.gamemode.ForcedFreeformController.Companion.getFeatureId(), bundle);
	}

	public final boolean takeScreenShot(int type, boolean flag, View view) {
		if (LogConfig.isEnabled()) {
			Log.d(TAG, "takeScreenShot");
		}
		// The last argument is always true from this wrapper.
		return this.service.takeScreenShot(type, flag, view, true);
	}

	/**
	 * Returns the service's result for featureId, with the caller's bundle passed on unchanged.
	 */
	public final  boolean toggleState(int featureId, Bundle bundle, app.freeform.GameModeManager.GameMode mode) {
		Intrinsics.checkNotNullParameter(mode, "mode");
		if (LogConfig.isEnabled()) {
			Log.d(TAG, "toggleState");
		}
		return this.service.toggleState(featureId, bundle);
	}
}
