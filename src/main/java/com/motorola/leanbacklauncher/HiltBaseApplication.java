package com.motorola.leanbacklauncher;

import app.freeform.ApplicationInjector;

import components.ComponentMarker;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

/**
 * Declares only the interfaces the application implements. It has no members of its own.
 */
public abstract class HiltBaseApplication implements LeanbackLauncherApplication.ActivityDetectionProvider, ApplicationInjector,
    dagger.hilt.android.internal.managers.b_2.b_3, ServiceComponentManager.ServiceComponentBuilderEntryPoint, ComponentMarker {}
