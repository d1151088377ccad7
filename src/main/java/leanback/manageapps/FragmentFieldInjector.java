package leanback.manageapps;

import app.freeform.AppDataSource;

/**
 * Writes the AppDataSource directly into InjectableFragment's field, so that field must remain
 * accessible from this package.
 */
public abstract class FragmentFieldInjector {

    public static void setAppsUpdater(ManageAppsFragment fragment,
                                      AppDataSource appsListUpdater) {
        fragment.mAppsListManager = appsListUpdater;
    }

}
