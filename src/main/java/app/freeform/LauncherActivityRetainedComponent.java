/*
 * Declares the activity-retained component, joining its scope marker with entry points for
 * building activity components and reaching the retained lifecycle.
 */
package app.freeform;

import dagger.hilt.android.components.ActivityRetainedComponent;

import dagger.hilt.internal.GeneratedComponent;

public abstract class LauncherActivityRetainedComponent implements ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
}
