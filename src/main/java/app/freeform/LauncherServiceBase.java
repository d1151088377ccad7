package app.freeform;

import components.ServiceScopeComponent;

import injection.InjectedComponent;

import services.ToolServiceInjector;

/**
 * Service-scoped component type; one component injects both listed services.
 */
public abstract class LauncherServiceBase implements ServiceInjector, ToolServiceInjector, ServiceScopeComponent, InjectedComponent {
}
