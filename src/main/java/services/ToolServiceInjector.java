/*
 * Its single inject method takes the concrete OverlayService, so only that service type can be
 * injected through it.
 */
package services;

import com.motorola.leanbacklauncher.overlay.OverlayService;

/**
 * Implemented by the service component; fills the injected fields of an OverlayService
 * (OverlayServiceBase casts the component to this type).
 */
public interface ToolServiceInjector {
    void inject(OverlayService overlayService);
}
