package app.freeform;

import com.motorola.leanbacklauncher.MLLPersistentService;

public abstract class ServiceWiring {

    /**
     * Each helper assigns a dependency straight into a service field, so those fields must stay
     * non-private.
     */
    public static void setActivityDetectionHelper(MLLPersistentService service, ActivityDetectionHolder activityDetectionHolder) {
        service.mActivityDetectionHelper = activityDetectionHolder;
    }

    public static void setLauncherActivityDetectionManager(MLLPersistentService service, FreeformController freeformController) {
        service.mLauncherActivityDetectionManager = freeformController;
    }
}
