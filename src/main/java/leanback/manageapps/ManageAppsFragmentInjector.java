/*
 * The single entry through which the component fills a ManageAppsFragment's injected members.
 */
package leanback.manageapps;

/**
 * generatedComponent is cast to this type by ManageAppsFragmentBase.inject.
 */
public interface ManageAppsFragmentInjector {
	void inject(ManageAppsFragment fragment);
}
