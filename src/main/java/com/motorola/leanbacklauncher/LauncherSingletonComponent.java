package com.motorola.leanbacklauncher;

import app.freeform.ApplicationInjector;

import dagger.hilt.components.SingletonComponent;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

/**
 * Singleton-scoped component type: declares only the interfaces that the application component
 * implements. It has no members of its own.
 */
public abstract class LauncherSingletonComponent implements LeanbackLauncherApplication.ActivityDetectionProvider, ApplicationInjector,
    dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, dagger.hilt.internal.GeneratedComponent {}
