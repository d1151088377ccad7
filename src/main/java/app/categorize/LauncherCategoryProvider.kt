/*
 * Categorizes an installed package from the category its manifest declares, read through
 * LauncherApps for the given user. Only a declared game yields CAT_GAME. Any other declared
 * category yields CAT_MISSING, and a package not found for that user yields CAT_APP. Every result
 * carries the icon source "retry".
 */
package app.categorize

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.util.Log
import app.device.LogConfig
import reflect.UserHandleCompat

class LauncherCategoryProvider(context: Context) : AppCategorizer() {
    companion object {
        private val tag = LogConfig.getTag()
    }
    private val launcherApps : LauncherApps

    init {
        launcherApps = context.applicationContext.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
    }

    override suspend fun categorize(packageName: String, userId: Int): CategoryResult {
        try {
            val manifestCategory = launcherApps.getApplicationInfo(
                packageName, 0, UserHandleCompat.fromIdentifier(userId)).category
            if (LogConfig.isLoggingEnabled())
                Log.d(tag, "Package name: ${packageName} ," +
                    "Manifest category: ${manifestCategory}")
            // Undefined and non-game categories fall to CAT_MISSING, which is what lets
            // CategoryResolver go on to the network provider.
            if (manifestCategory == ApplicationInfo.CATEGORY_GAME) {
                return CategoryResult(packageName, userId,
                    Category.CAT_GAME, "retry")
            } else return CategoryResult(packageName, userId,
                Category.CAT_MISSING, "retry")
        } catch (e: PackageManager.NameNotFoundException) {
            // A package unknown to this user ends as CAT_APP, which the resolver does not send to
            // further lookups.
            if( LogConfig.isLoggingEnabled() )
                Log.e(tag, "getCategory: ${e.localizedMessage}")
            return CategoryResult(packageName, userId,
                Category.CAT_APP, "retry")
        }
    }
}
