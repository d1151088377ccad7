package leanback.manageapps;

/**
 * generatedComponent is cast to this type by HiltBaseFragment.inject.
 */
public interface FragmentInjector {
	void inject(ManageAppsFragment fragment);
}
