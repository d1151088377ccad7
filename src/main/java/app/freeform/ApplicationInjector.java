/*
 * Declares the single injection contract for the launcher application object.
 */
package app.freeform;

import com.motorola.leanbacklauncher.LeanbackLauncherApplication;

public interface ApplicationInjector {

    void inject(LeanbackLauncherApplication leanbackLauncherApplication);
}
