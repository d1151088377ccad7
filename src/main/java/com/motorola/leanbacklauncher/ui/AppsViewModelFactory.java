/*
 * Builds view models that all share one app data source, choosing which one by the requested
 * class.
 */
package com.motorola.leanbacklauncher.ui;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

import app.freeform.AppDataSource;
import leanback.manageapps.ManageAppsViewModel;

public final class AppsViewModelFactory implements ViewModelProvider.Factory {
	private final AppDataSource appsListUpdater;

	public AppsViewModelFactory(AppDataSource appsListUpdater) {
		Intrinsics.checkNotNullParameter(appsListUpdater, "appsListUpdater");
		this.appsListUpdater = appsListUpdater;
	}

	@Override
	public <T extends ViewModel> T create(Class<T> modelClass) {
		Intrinsics.checkNotNullParameter(modelClass, "modelClass");
		// isAssignableFrom also matches supertypes, so a request for ViewModel itself gets a
		// LauncherViewModel; that is why this check comes first.
		if (modelClass.isAssignableFrom(LauncherViewModel.class)) {
			return (T) new LauncherViewModel(appsListUpdater);
		}
		if (!modelClass.isAssignableFrom(ManageAppsViewModel.class)) {
			// Any class that neither supported view model can be assigned to is rejected here.
			throw new IllegalArgumentException("Unknown View Model Class");
		}
		return (T) new ManageAppsViewModel(appsListUpdater);
	}
}
