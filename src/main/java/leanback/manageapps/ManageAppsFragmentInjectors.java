/*
 * A static helper sets the fragment's apps-list data source, storing the value as given with no
 * check. It is abstract with only static members, so it cannot be instantiated directly.
 */
package leanback.manageapps;

import app.freeform.AppDataSource;

/**
 * Writes the AppDataSource directly into ManageAppsFragment's field, so that field must remain
 * accessible from this package.
 */
public abstract class ManageAppsFragmentInjectors {

    public static void injectAppsListManager(ManageAppsFragment fragment,
                                      AppDataSource appsListUpdater) {
        fragment.mAppsListManager = appsListUpdater;
    }

}
