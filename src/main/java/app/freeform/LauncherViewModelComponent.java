package app.freeform;

import dagger.hilt.android.components.ViewModelComponent;

import dagger.hilt.internal.GeneratedComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

/**
 * View-model-scoped component type, joining its scope marker with the view-model map entry point.
 */
public abstract class LauncherViewModelComponent implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
