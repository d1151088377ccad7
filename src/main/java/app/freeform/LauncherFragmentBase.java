package app.freeform;

import components.RetainedScopeComponent;

import injection.InjectedComponent;

/**
 * Retained-scope component type, joining its scope marker with the listed entry-point interfaces.
 */
public abstract class LauncherFragmentBase implements RetainedScopeComponent, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.b_2.d_2, InjectedComponent {
}
