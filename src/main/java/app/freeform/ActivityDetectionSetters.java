/*
 * Injects the manager that ActivityDetectionHolder's start and stop calls use; without it, both
 * calls only log.
 */
package app.freeform;

public abstract class ActivityDetectionSetters {

	public static void setDetectionManager(ActivityDetectionHolder instance, FreeformController launcherActivityDetectionManager) {
		instance.detectionManager = launcherActivityDetectionManager;
	}

}
