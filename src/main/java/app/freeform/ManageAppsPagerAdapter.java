/*
 * Builds each page of a ViewPager2 as a new ManageAppsFragment from its companion newInstance,
 * passing one boolean. The page count comes from the constructor, and the boolean depends only on
 * the count and the position.
 */
package app.freeform;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import leanback.manageapps.ManageAppsFragment;

/**
 * Pager of the manage-apps screen: one ManageAppsFragment per user profile, each told whether it
 * lists the work profile's apps.
 */
public final class ManageAppsPagerAdapter extends FragmentStateAdapter {

    private int count;

    /**
     * The companion has no members here; its marker-taking constructor just calls the private one.
     */
    public static final Companion Companion = new Companion(null);
    private boolean workProfile;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ManageAppsPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, int count) {
        super(fragmentManager, lifecycle);
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        // Stored without checks; getItemCount returns it unchanged, so 0 shows an empty pager.
        this.count = count;
        this.workProfile = true;
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    @Override
    public Fragment createFragment(int position) {
        // Only page 1 of a two-page pager is the work-profile page; every other page, including all
        // pages when the count is not 2, is not.
        if (2 != this.count || 1 != position) {
            // workProfile is true from the constructor, so this passes false. With count 2,
            // position 0 gets false and position 1 gets true; with count 3, all three get false.
            return ManageAppsFragment.Companion.newInstance(!this.workProfile);
        }
        return ManageAppsFragment.Companion.newInstance(this.workProfile);
    }
}
