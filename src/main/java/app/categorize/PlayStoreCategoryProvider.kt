/*
 * Categorizes a package from its Play Store details page. categorize fetches the page on the IO
 * dispatcher and takes the first ld+json script that has both applicationCategory and image. It
 * passes the category text to matchCategory and uses the image as the icon source. An unreachable
 * host or a timeout gives CAT_MISSING with "retry", so a later call can try again; any other
 * failure gives CAT_APP with "not_found".
 */
package app.categorize

import android.content.Context
import android.util.Log
import app.device.LogConfig
import org.jsoup.Jsoup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class PlayStoreCategoryProvider(
    context: Context
) : AppCategorizer() {
    companion object {
        private val tag = LogConfig.getTag()

        /** The store page of a package is this address followed by its name. */
        var storeUrl = "https://play.google.com/store/apps/details?id="
    }

    private val mPackageManager =
        context.applicationContext.packageManager

    /**
     * Branches are tried in order, so game wins over the others: "GAME_ACTION" gives CAT_GAME, and
     * a null or blank category gives CAT_MISSING.
     */
    private fun matchCategory(playStoreCategory: String?, packageName: String?): Int {
        return when {
            playStoreCategory.isNullOrBlank() -> Category.CAT_MISSING // Null or empty category

            containsKeyword(playStoreCategory, "game") ->
                Category.CAT_GAME // Game category

            // A video or entertainment category becomes CAT_VIDEO only when
            // CategoryUtil.hasCastKey accepts the package; otherwise it is a plain app.
            containsKeyword(playStoreCategory, "video_players") ||
                    containsKeyword(playStoreCategory, "entertainment") -> {
                // Video or entertainment category
                if (CategoryUtil.INSTANCE.hasCastKey(packageName, mPackageManager))
                    Category.CAT_VIDEO else Category.CAT_APP
            }

            // Communication and business categories likewise need
            // CategoryUtil.hasMonitoringPermissions to become CAT_COMMUNICATION; matching ignores
            // case, so the upper-case keywords also match "communication".
            containsKeyword(playStoreCategory, "COMMUNICATION") ||
                    containsKeyword(playStoreCategory, "BUSINESS") -> {
                // Communication or business category
                if (CategoryUtil.INSTANCE.hasMonitoringPermissions(packageName, mPackageManager))
                    Category.CAT_COMMUNICATION else Category.CAT_APP
            }

            else -> Category.CAT_APP // Default to app category
        }
    }

    private fun containsKeyword(playStoreCategory: String, keyword: String): Boolean {
        return playStoreCategory.contains(keyword, ignoreCase = true)
    }


    override suspend fun categorize(packageName: String, userId: Int): CategoryResult =
        withContext(Dispatchers.IO) {
            val url = storeUrl + packageName
            try {
                // Waits at most 1000 ms; Jsoup's get also throws on an error HTTP status, which
                // lands in the generic catch as not_found.
                val doc = Jsoup.connect(
                    url
                ).timeout(1000).get() // Connect to the Play Store
                // Stays empty when no script qualifies; the result is then CAT_MISSING with a
                // blank icon, which CategoryResolver's retry step treats like "retry".
                var imgSrc = ""

                var category: String? = null

                // Search the <script> tags with "application/ld+json" to get the category
                for (script in doc.select("script")) {
                    if (script.attr("type").contentEquals("application/ld+json")) {
                        // Parse JSON data to get the applicationCategory
                        val json = JSONObject(script.data())
                        if (json.has("applicationCategory") && json.has("image")) {
                            category = json.getString("applicationCategory")
                            imgSrc = json.getString("image")
                            if (LogConfig.isLoggingEnabled())
                                Log.d(tag, "Package name: ${packageName}, " +
                                    "Category: $category, " +
                                    "imgSrc: $imgSrc")
                            break
                        }
                    }
                }
                CategoryResult(packageName,userId,
                    matchCategory(category, packageName), imgSrc)
            } catch (e: UnknownHostException) {
                if (LogConfig.isLoggingEnabled())
                    Log.e(tag, "UnknownHostException ${e.message} for $packageName")
                CategoryResult(
                    packageName,
                    userId,
                    Category.CAT_MISSING, "retry"
                )
            } catch (e: SocketTimeoutException) {
                if (LogConfig.isLoggingEnabled())
                    Log.e(tag, "SocketTimeoutException ${e.message} for $packageName")
                CategoryResult(
                    packageName, userId,
                    Category.CAT_MISSING, "retry"
                )
            } catch (e: Exception) {
                if (LogConfig.isLoggingEnabled())
                    Log.e(tag, "Exception ${e.message} for $packageName")
                CategoryResult(
                    packageName,
                    userId,
                    Category.CAT_APP, "not_found"
                )
            }
        }
}
