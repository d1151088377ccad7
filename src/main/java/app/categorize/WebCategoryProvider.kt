/*
 * Categorizes a package through a store app-info service: categorize appends the package name to
 * storeUrl, parses the reply body as JSON and reads data.appInfo. Its bigCategory and typeName
 * fields pick the category through mapCategory, and iconAddr becomes the icon source. Network
 * failures return CAT_MISSING with "retry"; other failures and incomplete replies return CAT_APP
 * with "not_found".
 */
package app.categorize

import android.content.Context
import android.util.Log
import app.device.LogConfig
import org.jsoup.Jsoup
import org.json.JSONObject
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class WebCategoryProvider(
    context: Context
) : AppCategorizer()  {
    companion object {
        private val tag = LogConfig.getTag()
        /**
         * Type names that count as video when bigCategory is 2; mapCategory compares them whole,
         * not as substrings.
         */
        private val categoryKeywords = listOf("电视","在线影院","播放器","短视频","影视.视频")

        /** The app-info address of the store; the package name is appended. */
        var storeUrl = "https://store.example/ams/api/appinfo4thirdparty?" +
            "cid=YOUR_CLIENT_ID&pn="
    }

    override suspend fun categorize(packageName: String, userId: Int): CategoryResult {
        val json = try {
            val body = Jsoup
                .connect(storeUrl + packageName)
                .ignoreContentType(false)
                .execute()
                .body()
            JSONObject(body)
        } catch(e: UnknownHostException) {
            if (LogConfig.isLoggingEnabled())
                Log.e(tag, "UnknownHostException ${e.message} for $packageName")
            return CategoryResult(
                packageName,
                userId,
                Category.CAT_MISSING, "retry")
        } catch(e: SocketTimeoutException) {
            if( LogConfig.isLoggingEnabled() )
                Log.e(tag, "SocketTimeoutException ${e.message} for $packageName" )
            return CategoryResult(packageName, userId,
                Category.CAT_MISSING, "retry")
        } catch(e: Exception) {
            if( LogConfig.isLoggingEnabled() )
                Log.e(tag, "Exception ${e.message} for $packageName" )
            return CategoryResult(packageName, userId,
                Category.CAT_APP, "not_found")
        }
        // Only a JSON boolean true counts; a missing flag or the string "true" gives CAT_APP with
        // a blank icon, which the resolver's retry step may query again.
        val success = json.opt("success") == true
        if( !success) {
            return CategoryResult(
                packageName,
                userId,
                Category.CAT_APP, "")
        }
        val data = json.opt("data") as? JSONObject
        val appInfo = data?.opt("appInfo") as? JSONObject
        // Fields of the wrong type become null through the safe casts, for instance a bigCategory
        // stored as 1.0 or as "1".
        val bigCategory = appInfo?.opt("bigCategory") as? Int
        val typeName = appInfo?.opt("typeName") as? String
        val iconAddr = appInfo?.opt("iconAddr") as? String // String uri
        // A reply without these fields is taken like a body that is not a JSON object.
        if (bigCategory == null || typeName == null || iconAddr == null)
            return CategoryResult(packageName, userId, Category.CAT_APP, "not_found")
        if( LogConfig.isLoggingEnabled() )
            Log.d(tag, "getAppInfo : iconAddr -> ${iconAddr}, bigCat -> ${bigCategory} and typename -> ${typeName}" )
        var iconSrc = iconAddr.replace("http:","https:")
        var category = mapCategory(bigCategory,typeName)
        return CategoryResult(
            packageName,
            userId,
            category, iconSrc)
    }

    // bigCategory 1 maps to game, 2 to video when the type name is a known video keyword
    private fun mapCategory(bigCategory: Int, typeName: String): Int = when(bigCategory) {
        // For example, (1, any type) gives CAT_GAME, (2, a listed type) gives CAT_VIDEO, and (2,
        // another type) or (3, any type) gives CAT_APP.
        1 -> Category.CAT_GAME
        2 -> {
            if (categoryKeywords.contains(typeName)) Category.CAT_VIDEO
            else Category.CAT_APP
        }
        else -> Category.CAT_APP // fallback to app when not sure
    }

}
