/*
 * Checks how CategoryResolver picks a category for an installed app. A local HTTP server answers
 * store detail requests and records each package it is asked for, so the tests can tell when the
 * resolver went to the store and when fixed package lists or the manifest category settled the
 * answer first. Each test sets the active network's capabilities, installs packages into
 * Robolectric's PackageManager and LauncherApps, then resolves them one at a time. The server must
 * be started and PlayStoreCategoryProvider.storeUrl pointed at it before any resolve call, and it
 * is stopped after every test.
 */
package app.categorize

import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Process
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class CategoryResolverTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system choose a free port, which is read back from server.address when
     * building storeUrl, so no fixed port is needed.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Package names in the order the server received them; tests assert it stays empty whenever no
     * store request should happen.
     */
    private val requested = mutableListOf<String>()

    @Before
    fun serveStorePages() {
        server.createContext("/details") { exchange ->
            val packageName = exchange.requestURI.query.substringAfter("id=")
            requested.add(packageName)
            // Only com.example.movies is answered with VIDEO_PLAYERS; every other package gets
            // TOOLS.
            val category = if (packageName == "com.example.movies") "VIDEO_PLAYERS" else "TOOLS"
            // Category and icon travel in a JSON-LD script block in the head, and the body is
            // empty, so any result taken from the store comes from that block alone.
            val page = "<html><head><script type=\"application/ld+json\">" +
                "{\"applicationCategory\":\"$category\",\"image\":\"https://img/$packageName.png\"}" +
                "</script></head><body></body></html>"
            val body = page.toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/html")
            // The length passed here must equal the bytes written below, because a positive length
            // makes this a fixed-length response.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // storeUrl is a shared mutable property, so it is pointed at this run's port before any
        // test resolves.
        PlayStoreCategoryProvider.storeUrl = "http://127.0.0.1:${server.address.port}/details?id="
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    /**
     * Registers the package with both PackageManager and LauncherApps under the current user,
     * carrying the given manifest category; the default CATEGORY_UNDEFINED means no manifest
     * category.
     */
    private fun install(packageName: String, category: Int = ApplicationInfo.CATEGORY_UNDEFINED) {
        val info = PackageInfo()
        info.packageName = packageName
        info.applicationInfo = ApplicationInfo().also {
            it.packageName = packageName
            it.category = category
        }
        shadowOf(context.packageManager).installPackage(info)
        shadowOf(context.getSystemService(LauncherApps::class.java))
            .addApplicationInfo(Process.myUserHandle(), packageName, info.applicationInfo)
    }

    /**
     * Makes the active network Wi-Fi and adds the internet capability only when internet is true;
     * withoutNetworkTheAppStaysUncategorised shows that without it no store page is requested.
     */
    private fun network(internet: Boolean) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /**
     * Each call builds a new CategoryResolver and blocks until resolveCategory returns; the three
     * trailing arguments are the same in every test.
     */
    private fun resolve(packageName: String) = runBlocking {
        CategoryResolver(context).resolveCategory(packageName, 0, false, 10)
    }

    @Test
    fun listsAndManifestDecideWithoutTheStore() {
        network(true)
        install("us.zoom.videomeetings")
        install("com.example.racer", ApplicationInfo.CATEGORY_GAME)
        // This package declares CATEGORY_GAME yet resolves to CAT_APP below, so for it a package
        // list outranks the manifest.
        install("com.android.settings", ApplicationInfo.CATEGORY_GAME)
        assertEquals(AppCategorizer.Category.CAT_COMMUNICATION, resolve("us.zoom.videomeetings").category)
        assertEquals(AppCategorizer.Category.CAT_GAME, resolve("com.example.racer").category)
        assertEquals(AppCategorizer.Category.CAT_APP, resolve("com.android.settings").category)
        // No request reached the server, so all three answers were settled before the store.
        assertEquals(emptyList<String>(), requested)
    }

    @Test
    fun storePageGivesCategoryAndIcon() {
        network(true)
        install("com.example.movies")
        install("com.example.notes")
        val movies = resolve("com.example.movies")
        // A video category without the cast key stays an ordinary app.
        assertEquals(AppCategorizer.Category.CAT_APP, movies.category)
        assertEquals("https://img/com.example.movies.png", movies.iconSrc)
        assertEquals(AppCategorizer.Category.CAT_APP, resolve("com.example.notes").category)
        // Each uncategorised app went to the store exactly once, in the order resolve was called.
        assertEquals(listOf("com.example.movies", "com.example.notes"), requested)
    }

    @Test
    fun withoutNetworkTheAppStaysUncategorised() {
        network(false)
        install("com.example.notes")
        val result = resolve("com.example.notes")
        // With no internet the result stays CAT_MISSING and its iconSrc is the "retry" marker.
        assertEquals(AppCategorizer.Category.CAT_MISSING, result.category)
        assertEquals("retry", result.iconSrc)
        assertEquals(emptyList<String>(), requested)
    }
}
