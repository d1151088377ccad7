/*
 * Builds default rows for a newly seen app and downloads app icons into local files. createAppInfo
 * pairs a fresh AppInfoEntity with a ModeEntity whose mode string is empty, then hands both to
 * AppEntity.createFromInfo. createSettings and createPlaceholder return default GameModeEntity and
 * ImageEntity rows. fetchIcon's returned string doubles as a status: a file URI on success,
 * "retry" after a timeout or unknown host, and empty after any other failure.
 */
package app.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import app.device.LogConfig
import java.io.BufferedInputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.Date

object AppFactory {

    private val TAG = LogConfig.getTag()

    private val DEFAULT_PAIR = -1 to -1

    private fun newAppRecord(packageName: String, userId: Int) =
        AppInfoEntity(packageName, userId, 4, -1, 0, Date())

    /**
     * The empty mode string turns into an empty set when AppRepository.parseIds reads it back.
     */
    private fun newPermissionRecord(packageName: String, userId: Int) =
        ModeEntity(packageName, userId, "")

    fun createAppInfo(packageName: String, userId: Int): AppEntity {
        val app = newAppRecord(packageName, userId)
        val link = newPermissionRecord(packageName, userId)
        return AppEntity.createFromInfo(app, link)
    }

    fun createSettings(packageName: String): GameModeEntity =
        GameModeEntity(packageName, DEFAULT_PAIR, "0,0,0,0,2,2,3,0",
            "2", 0, 0, 0, -1, 2, 0, 100, 0, false, -1)

    /**
     * Both fields hold "retry", so passing either one to fetchIcon comes straight back as "retry"
     * with no network call.
     */
    fun createPlaceholder(packageName: String) =
        ImageEntity(packageName, "retry", "retry")

    fun fetchIcon(url: String?, iconFile: File): String {
        // The sentinels are returned unchanged, so a stored status can be fed back in without
        // opening a connection.
        if (url == "retry" || url == "not_found") {
            return url
        } else if (url.isNullOrBlank()) {
            return ""
        }
        // Starting from "retry" means the timeout and unknown-host branches below return "retry"
        // without setting anything.
        var iconUrl = "retry"
        val imageURL = URL(url)
        try {
            val conn = imageURL.openConnection() as HttpURLConnection
            // Both streams are closed on every path; closing the input releases the connection.
            val icon = BufferedInputStream(conn.inputStream).use { bufReader ->
                bufReader.mark(270 * 270 * 4)
                bufReader.reset()
                BitmapFactory.decodeStream(bufReader)
            }
            iconFile.outputStream().use { outputStream ->
                icon!!.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, outputStream)
            }
            iconUrl = Uri.fromFile(iconFile).toString()
        } catch (sk: SocketTimeoutException) {
            if (LogConfig.isLoggingEnabled())
                Log.e(TAG, "SocketTimeoutException in fetching image ${sk.message}")
        } catch (sk: UnknownHostException) {
            if (LogConfig.isLoggingEnabled())
                Log.e(TAG, "UnknownHostException in fetching image ${sk.message}")
        } catch (ex: Exception) {
            // Only this branch clears the result, so failures other than timeouts and unknown
            // hosts are not marked for retry.
            iconUrl = ""
            if (LogConfig.isLoggingEnabled())
                Log.e(TAG, "Exception in fetching image ${ex.message}")
        }
        return iconUrl
    }
}
