package app.freeform;

import components.FeatureCallback;

import injection.InjectedComponent;

import viewmodel.ViewModelModules;

/**
 * Component type combining the feature callback with the view entry point.
 */
public abstract class LauncherReceiverBase implements FeatureCallback, ViewModelModules.ViewEntryPoint, InjectedComponent {
}
