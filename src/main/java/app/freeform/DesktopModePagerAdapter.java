/*
 * Supplies a ViewPager2 with two pages: a DesktopModeAppsFragment at position 0 and a
 * ContactsFragment at position 1. FragmentStateAdapter expects createFragment to return a new
 * fragment on each call, which both branches do, and the adapter keeps no fragment references of
 * its own.
 */
package app.freeform;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.motorola.leanbacklauncher.ui.ContactsFragment;
import com.motorola.leanbacklauncher.ui.DesktopModeAppsFragment;

public final class DesktopModePagerAdapter extends FragmentStateAdapter {

	@Override
	public int getItemCount() {
		// Fixed at 2, whatever the constructor arguments.
		return PAGE_COUNT;
	}

	@Override
	public Fragment createFragment(int position) {

		// Position 1 is the only one that maps to ContactsFragment; every other position,
		// including 0, gets DesktopModeAppsFragment.
		if (position == PAGE_CONTACTS) {
			return new ContactsFragment();
		}
		return new DesktopModeAppsFragment();
	}

	public DesktopModePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
		// super must come first in Java, so the null checks run only after the base constructor
		// has used both arguments.
		super(fragmentManager, lifecycle);
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
	}

	/**
	 * This is a constant variable, so reads are inlined, and the value is valid even before field
	 * initialization runs.
	 */
	private final int PAGE_CONTACTS = 1;

	/**
	 * Positions are 0 and 1; raising this adds more DesktopModeAppsFragment pages.
	 */
	private final int PAGE_COUNT = 2;

}
