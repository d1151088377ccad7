package app.freeform;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import leanback.manageapps.ManageAppsFragment;

/**
 * Pager adapter whose pages differ only by a boolean flag passed to each new page fragment.
 */
public final class LauncherPagerAdapter extends FragmentStateAdapter {

    private int count;

    public static final Companion Companion = new Companion(null);
    private boolean primary;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public LauncherPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, int count) {
        super(fragmentManager, lifecycle);
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        this.count = count;
        this.primary = true;
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    @Override
    public Fragment createFragment(int position) {
        // Only page 1 of a two-page pager gets the primary flag; every other page, including all
        // pages when the count is not 2, gets its inverse.
        if (2 != this.count || 1 != position) {
            return ManageAppsFragment.Companion.newInstance(!this.primary);
        }
        return ManageAppsFragment.Companion.newInstance(this.primary);
    }
}
