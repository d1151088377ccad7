package app.freeform;

import dagger.hilt.android.components.ServiceComponent;

import dagger.hilt.internal.GeneratedComponent;

import services.ToolServiceInjector;

/**
 * Service-scoped component type; one component injects both listed services.
 */
public abstract class LauncherServiceComponent implements ServiceInjector, ToolServiceInjector, ServiceComponent, GeneratedComponent {
}
