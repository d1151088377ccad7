/*
 * Fills DisplayRegistrar's three collaborators after it is constructed, by assigning its fields
 * from this package rather than through the constructor.
 */
package app.freeform;

import com.motorola.leanbacklauncher.overlay.OverlayManager;

/**
 * Static setters that write DisplayRegistrar's fields directly, with no null check, so a null
 * argument is stored as is.
 */
public abstract class DisplayRegistrarSetters {

  public static void setActivityDetectionHolder(DisplayRegistrar instance, ActivityDetectionHolder activityDetectionHolder) {
    // Each setter replaces any earlier value, so the last call wins.
    instance.activityDetectionHolder = activityDetectionHolder;
  }

  public static void setModeManager(DisplayRegistrar instance, GameModeManager gameModeManager) {
    instance.modeManager = gameModeManager;
  }

  public static void setOverlayManager(DisplayRegistrar instance, OverlayManager overlayManager) {
    instance.overlayManager = overlayManager;
  }

}
