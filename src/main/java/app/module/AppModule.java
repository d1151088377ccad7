package app.module;

/**
 * The application module of the component. It holds no state; LauncherComponent passes it to the
 * provider methods of SharedPreferencesModule.
 */
public final class AppModule {
}
