package app.categorize

import android.content.Context
import app.device.DeviceInfo
import app.device.NetworkMonitor

/**
 * Resolves the [CategoryResult] for a package by chaining multiple
 * [AppCategorizer] implementations in a priority order.
 *
 * **Resolution strategy:**
 * 1. [DefaultAppCategorizer] — first lookup
 * 2. [LauncherCategoryProvider] — Android's [android.content.pm.LauncherApps] API,
 *    only if the first lookup returned a missing category
 * 3. [WebCategoryProvider] (PRC) or [PlayStoreCategoryProvider] (Play Store) —
 *    network fallback, only if the launcher lookup also returned a missing category
 *
 * Network lookups are guarded by a transport availability check via [NetworkMonitor].
 *
 * @param context Passed to the providers and to [NetworkMonitor].
 */
class CategoryResolver(private val context: Context) {
    /**
     * Consulted first for every package. A CAT_APP result here ends resolution before any fallback
     * or icon retry runs.
     */
    private val defaultCategorizer = DefaultAppCategorizer(context)

    private val launcherSource = LauncherCategoryProvider(context)
    private val provider: AppCategorizer
    /**
     * The fallback provider is chosen once per resolver instance; every network fallback and retry
     * on this instance uses the same provider.
     */
    init {
        if( DeviceInfo.INSTANCE.isPrc() ) {
            provider = WebCategoryProvider(context)
        } else {
            provider = PlayStoreCategoryProvider(context)
        }
    }
    /** Whether a transport is currently available for network fallback. */
    private fun canRetry(transport: Int): Boolean =
        NetworkMonitor(context).isTransportAvailable(transport)

    /**
     * Retries the web/play-store provider when the [result] came back with a
     * blank icon source or the sentinel `"retry"` and the transport is available.
     * Updates the icon source in-place.
     */
    private suspend fun retryResolve(result: AppCategorizer.CategoryResult, transport: Int) {
        // Providers return "retry" after a network error or from the launcher lookup, and a blank
        // icon from an unsuccessful web reply. "not_found" does not match, so it is final. Only
        // the icon source is replaced; the category stays.
        if( (result.iconSrc.isBlank() || result.iconSrc == "retry") && canRetry(transport) ) {
            val retried = provider.categorize(result.packageName, result.userId)
            result.iconSrc = retried.iconSrc
        }
    }

    /**
     * Runs only the [provider] fallback (web/play-store).
     * Returns `"retry"` if the transport is unavailable; otherwise the icon source.
     */
    suspend fun queryCategory(packageName: String, userId: Int, transport: Int): String {
        // Returns the same sentinel the providers use on network errors, so callers can handle an
        // unavailable transport and a failed request the same way.
        if( !canRetry(transport) )
            return "retry"
        val result = provider.categorize(packageName, userId)
        return result.iconSrc
    }

    /**
     * Full resolution pipeline for a single package:
     * 1. Queries the [defaultCategorizer] — a result of [AppCategorizer.Category.CAT_APP] is returned as is.
     * 2. On a missing category, falls back to [launcherSource]; if that also misses
     *    and the transport is available, falls back to [provider] (web or play-store).
     * 3. If [retry] is set, retries the icon source through [provider].
     */
    suspend fun resolveCategory(packageName: String, userId: Int, retry: Boolean, transport: Int): AppCategorizer.CategoryResult {
        val defaultResult = defaultCategorizer.categorize(packageName, userId)
        val result = AppCategorizer.CategoryResult(packageName, userId, defaultResult.category, defaultResult.iconSrc)
        // Returned before the retry step, so a blank or "retry" icon from the default categorizer is
        // kept even when retry is set.
        if( defaultResult.category == AppCategorizer.Category.CAT_APP )
            return result
        result.category = defaultResult.category

        // Only a missing category triggers fallbacks. Other default categories keep the default icon
        // source.
        if (defaultResult.category == AppCategorizer.Category.CAT_MISSING) {
            val launcherResult = launcherSource.categorize(packageName, userId)
            // The launcher icon source is always "retry", so it is not copied. A CAT_APP result
            // here, for a package not found for that user, stops the network fallback.
            result.category = launcherResult.category
            
            // Check if category is still missing and the transport is available
            if ((launcherResult.category == AppCategorizer.Category.CAT_MISSING) && canRetry(transport)) {
                // Overwrites both fields. The result can still be CAT_MISSING with "retry", in
                // which case a set retry flag calls the provider a second time.
                val providerResult = provider.categorize(packageName, userId)
                result.category = providerResult.category
                result.iconSrc = providerResult.iconSrc
            }
        }
        if( retry )
            retryResolve(result, transport)
        return result
    }
}
