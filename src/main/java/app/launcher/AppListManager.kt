/*
 * Keeps a local database of launchable apps in step with the launcher activities of every user
 * profile, and answers category questions from in-memory caches. A full scan in refreshDatabase
 * collects the allPackageInfo flow, which resolves categories only for apps that need it, and
 * saves app and image entities. It then marks apps no longer enabled as removed, reports newly
 * seen apps to appListener, and starts observing the mode and image tables into the two caches.
 * Package events from LauncherApps reach packageChangeHandler and then scheduleRefresh, which
 * updates or removes one app and posts a PackageEvent to the observers of packageEvents. The
 * category filter and network type live in the companion, are replaced on every refreshDatabase
 * call, and are read by scans, package events and network retries alike.
 */
package app.launcher

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.os.UserHandle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import app.categorize.AppCategorizer
import app.categorize.CategoryResolver
import app.data.AppRepository
import app.data.AppEntity
import app.data.AppFactory
import app.data.GameModeEntity
import app.data.ImageEntity
import app.data.ModeEntity
import app.device.LogConfig
import app.device.NetworkMonitor
import reflect.UserHandleCompat
import com.motorola.leanbacklauncher.R
import com.motorola.moto_features_library.app.database.AppsDatabase
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class scans the device for apps
 * These data is recorded in the database
 * If the app is corresponding to a category it downloads the webp file
 */

class AppListManager private constructor(context: Context) {
    /**
     * Main-thread handler; network availability callbacks are posted through it before a new scan
     * is started.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starts as true, is posted true when a scan begins and false when the scan ends.
     */
    private val refreshState = MutableLiveData(true)
    private val sharedPreferences = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
    private val categoryResolver: CategoryResolver = CategoryResolver(context)
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val appDatabase by lazy { AppsDatabase.getDatabase(context.applicationContext) }
    private val appRepository: AppRepository = AppRepository(AppsDatabase.getDatabase(context.applicationContext).getAppDao())
    private val networkMonitor: NetworkMonitor = NetworkMonitor(context)

    /**
     * Cache of mode entities mirrored from the database live data by updateCategories and read by
     * isInCategory and hasUncategorizedApps; copy-on-write, so readers iterate a snapshot while
     * the observer adds or removes items.
     */
    private val categoryEntities: CopyOnWriteArrayList<ModeEntity> = CopyOnWriteArrayList<ModeEntity>()
    private val entryEntities: CopyOnWriteArrayList<ImageEntity> = CopyOnWriteArrayList<ImageEntity>()
    /**
     * Guards refreshDatabase so only one scan runs; it is set by the caller of refreshDatabase and
     * cleared on the main thread when the scan ends.
     */
    private var scanRunning = false
    /**
     * Holds the last "package:user:enabled" identifier handled by packageChangeHandler, so an
     * identical event that follows it is ignored.
     */
    private var lastPackageChangeValue = ""
    private val appResources: Resources = context.resources
    private val filesDir: File = context.filesDir

    // Notified with the app entities of newly added or changed apps
    private var appListener: ((AppEntity, Boolean) -> Unit)? = null

    // Observer for changes in the category entities
    private val categoryLiveDataObserver = Observer<List<ModeEntity>> { updateCategories(it) }

    // Observer for changes in the entry entities
    private val entryLiveDataObserver = Observer<List<ImageEntity>> { updateEntries(it) }

    // Built once, so each completed scan observes the same live data again, which adds no observer
    private val categoryLiveData by lazy { appRepository.observeModes().distinctUntilChanged() }
    private val entryLiveData by lazy { appRepository.observeImages().distinctUntilChanged() }

    /**
     * Cold flow, so every collect rescans; for each non-blacklisted launcher activity it emits a
     * resolved category only when the app is uncategorized or its icon still has to be stored
     * locally.
     */
    private val allPackageInfo: Flow<AppCategorizer.CategoryResult> = flow {
        val launcherActivities = getLauncherActivities()
        var blacklist = appResources.getStringArray(R.array.blacklist)
        for (activityInfo in launcherActivities) {
            val packageName = activityInfo?.applicationInfo?.packageName ?: ""
            val user = activityInfo?.user!!
            if (!blacklist.contains(packageName)) { //skip blacklisted packages
                val userId = UserHandleCompat.getIdentifier(user)
                val appEntity: AppEntity? = appRepository.fetchAppInfo(packageName, userId)
                val entryEntity: ImageEntity? = appRepository.getImageByPackage(packageName)
                // Uncategorized means there is no stored row for this package and user, or the
                // stored category is CAT_MISSING.
                val isUncategorized: Boolean = (appEntity == null) || (appEntity.category == AppCategorizer.Category.CAT_MISSING)
                // True when there is no image row, or when the stored icon URL does not start with
                // "file", meaning no local icon file has been recorded yet.
                val isProcessed: Boolean = (entryEntity == null) || !(entryEntity.iconURL.startsWith("file"))

                // Needs a stored app, a filter that holds 5 or shares a value with the app's
                // modes, an image row not marked "not_found", and an icon not yet stored as a
                // file.
                val shouldDownload: Boolean = (appEntity != null) &&
                        (categoryFilter.contains(5) ||
                                !categoryFilter.intersect(appEntity.modes).isEmpty()) &&
                        ((entryEntity == null) || (entryEntity.iconB64 != "not_found")) &&
                        isProcessed

                if (isUncategorized || shouldDownload) {
                    val categoryResult = categoryResolver.resolveCategory(packageName, userId, true, networkType)
                    emit(categoryResult)
                }
            }
        }
    }

    /**
     * Shared across the process: the singleton plus the filter and network type that every scan
     * and package event reads.
     */
    companion object {
        private const val APP_PARAM_SEPARATOR = ":"
        private val TAG = LogConfig.getTag()
        @Volatile
        private var instance: AppListManager? = null
        /**
         * Volatile because refreshDatabase replaces it while coroutines on the IO dispatcher read
         * it.
         */
        @Volatile
        private var categoryFilter: Set<Int> = HashSet()
        private var networkType = NetworkCapabilities.TRANSPORT_WIFI

        /**
         * Double-checked locking builds the single instance once, from the application context, so
         * no activity is kept alive by it.
         */
        fun get(context: Context): AppListManager {
            return instance ?: synchronized(this) {
                instance ?: AppListManager(context.applicationContext).also { instance = it }
            }
        }
    }

    private val launcherApps: LauncherApps? = context.applicationContext.getSystemService(LauncherApps::class.java)
    /**
     * Builds an identifier such as "a:0:true" and drops the event when it equals the previous one.
     * A package with no launch intent, or with no launcher activity for that user, is handled as
     * removed. An enabled package on the blacklist is dropped without a refresh.
     */
    private val packageChangeHandler: (String, Int, Boolean) -> Unit = { packageName, userId, isEnabled ->
        try {
            val identifier = packageName + APP_PARAM_SEPARATOR + userId + APP_PARAM_SEPARATOR + isEnabled
            if (identifier != lastPackageChangeValue) {
                lastPackageChangeValue = identifier

                // Check if the package has a launch intent and a launcher activity
                val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                // Lists only the activities of this package in the profile of the given user id.
                val list = launcherApps!!.getActivityList(packageName, UserHandleCompat.fromIdentifier(userId))

                if (launchIntent == null || list.isEmpty() || list[0].componentName == null) {
                    Log.i(TAG, "Launch intent is null for package: $packageName")
                    scheduleRefresh(packageName, userId, false) // Schedule a refresh with isEnabled set to false
                } else {
                    // Filter out blacklisted packages
                    val blacklistedArray = appResources.getStringArray(R.array.blacklist)
                    if (!blacklistedArray.contains(packageName)) {
                        scheduleRefresh(packageName, userId, isEnabled) // Schedule a refresh with actual isEnabled state
                    }
                }
            }
        }catch (e: Exception) {
            // Any exception while checking the package makes it fall back to the removal path.
            scheduleRefresh(packageName, userId, false)
            e.printStackTrace()
            if (LogConfig.isLoggingEnabled())
                Log.d(TAG, "Launch intent is null for package: $packageName")
        }
    }

    /**
     * Custom implementation of the [LauncherApps.Callback] interface.
     *
     * Every package event of any profile is passed to [packageChangeHandler] with the
     * package name, the user id and whether the package is enabled.
     */
    private val launcherAppsCallback = object : LauncherApps.Callback() {

        // Triggered when a new package is added to the device.
        override fun onPackageAdded(packageName: String, user: UserHandle?) {
            Log.d(TAG, "inside onPackageAdded ")

            // Calls a function to process the package change with the app's package name,
            // user ID, and installation status.
            packageChangeHandler(packageName, UserHandleCompat.getIdentifier(user), true)
        }

        // Triggered when an existing package is changed, such as being enabled or disabled.
        override fun onPackageChanged(packageName: String, user: UserHandle?) {
            Log.d(TAG, "inside onPackageChanged ")
            // Stays false when the lookup throws NameNotFoundException, so a package missing for
            // this user is reported as disabled.
            var isEnabled = false
            try {

                // Retrieves the application info for the given package name and user.
                // If successful, it checks whether the package is enabled or disabled.
                val appInfo = launcherApps!!.getApplicationInfo(packageName, 0, user!!)
                isEnabled = appInfo!!.enabled

            } catch (e: PackageManager.NameNotFoundException) {

                // If the package is not found, the enabled state stays false
                // to indicate app has been removed for current user.
            }
            if (LogConfig.isLoggingEnabled()) {
                Log.d(TAG, "package changed: $packageName enabled: $isEnabled")
            }
            packageChangeHandler(packageName, UserHandleCompat.getIdentifier(user), isEnabled)
        }

        // Triggered when an existing package is removed from the device.
        override fun onPackageRemoved(packageName: String, user: UserHandle?) {
            Log.d(TAG, "inside onPackageRemoved ")
            packageChangeHandler(packageName, UserHandleCompat.getIdentifier(user), false)
        }

        // Triggered when multiple packages become available.
        override fun onPackagesAvailable(packageNames: Array<String>?, user: UserHandle?, mounted: Boolean) {
            Log.d(TAG, "inside onPackagesAvailable ")
            // A null array means there is nothing to report; otherwise each package is handled on
            // its own as enabled.
            packageNames?.forEach { packageName ->
                packageChangeHandler(packageName, UserHandleCompat.getIdentifier(user), true)
            }
        }

        // Triggered when multiple packages become unavailable.
        override fun onPackagesUnavailable(packageNames: Array<String>?, user: UserHandle?, mounted: Boolean) {
            Log.d(TAG, "inside onPackagesUnavailable ")
            // Each package in the array is handled on its own as disabled, the same way as a
            // removal.
            packageNames?.forEach { packageName ->
                packageChangeHandler(packageName, UserHandleCompat.getIdentifier(user), false)
            }
        }
    }

    // MutableLiveData to store the result or status of package change operations
    // It is observed by listeners to be notified when package operations occur
    private val packageEvents = MutableLiveData<Any>()
    /**
     * Returns the lazily opened database; clearDatabase uses it to wipe every table.
     */
    private fun getDatabase(): AppsDatabase {
        return appDatabase
    }

    // Function to retrieve a list of launcher applications
    private fun getLauncherActivities(): MutableList<LauncherActivityInfo?> {
        if (LogConfig.isLoggingEnabled()) Log.d(TAG, "inside getLauncherApplications")

        // List to hold the launcher application information
        var launcherList: MutableList<LauncherActivityInfo?> = ArrayList()

        // Retrieve the list of user profiles (e.g., personal and work profiles)
        val profiles: MutableList<UserHandle> = launcherApps!!.profiles
        for (profile in profiles) {
            // A null package name asks for the launcher activities of all packages in this
            // profile.
            var list: MutableList<LauncherActivityInfo?> = launcherApps.getActivityList(null, profile)
            for (launcherActivityInfo in list) {
                launcherList.add(launcherActivityInfo)
            }
        }
        return launcherList
    }

    /**
     * Maps a package to filesDir/icons/<name>.webp, so "a.b" gives icons/a.b.webp and a null name
     * gives icons/null.webp; the directory is created on first use.
     */
    private fun getIconFile(fileName: String?) :File {
        val iconDir = File(filesDir, "icons")
        if (!iconDir.exists()) {
            iconDir.mkdir()
        }

        return File(iconDir, "$fileName.webp")
    }

    // Categories 1 to 3 are kept when the app is scanned again
    private fun isModeCategory(category: Int): Boolean {
        return (category == AppCategorizer.Category.CAT_GAME ||
                category == AppCategorizer.Category.CAT_VIDEO ||
                category == AppCategorizer.Category.CAT_COMMUNICATION)
    }

    /**
     * Starts from the profile count and subtracts one for each profile where the package is not
     * enabled. With 2 profiles and the app disabled in one, the result is 1, so it returns true.
     * With no profiles it returns false.
     */
    private fun isEnabledForAnyProfile(packageName: String): Boolean {
        val profiles = launcherApps!!.profiles
        var totalProfileCount: Int = launcherApps!!.profiles.size
        for (user in profiles) {
            if (!isAppEnabled(packageName, user)) {
                totalProfileCount--
            }
        }
        return totalProfileCount != 0
    }

    /**
     * Returns false when the package does not exist for that user instead of throwing.
     */
    private fun isAppEnabled(packageName: String, user: UserHandle) : Boolean  {
        var isEnabled = false
        try {
            val app = launcherApps!!.getApplicationInfo(packageName, 0, user)
            isEnabled = app.enabled
        } catch (exception: PackageManager.NameNotFoundException) {
            Log.d(TAG, "App Does not Exist current user $user")
        }
        return isEnabled
    }

    /**
     * Loads the stored entity or creates a new one, without saving it. If the stored category is
     * not one of the three mode categories, the resolved category replaces it and is added to a
     * fresh copy of the modes set. A CAT_MISSING app therefore takes the resolved category, while
     * a game app keeps its category.
     */
    private suspend fun getOrCreateAppEntity(categoryInfo: AppCategorizer.CategoryResult): AppEntity {
        val packageName = categoryInfo.packageName
        val userId = categoryInfo.userId
        val category = categoryInfo.category
        var appEntity = appRepository.fetchAppInfo(packageName, userId)
        if (appEntity == null) {
            appEntity = AppFactory.createAppInfo(packageName, userId)
        }
        if (!isModeCategory(appEntity.category)) {
            appEntity.category = category
            val modes = HashSet(appEntity.modes)
            modes.add(category)
            appEntity.modes = modes
        }
        return appEntity
    }

    /**
     * An empty icon source becomes "retry". The entity's icon value is only filled when it is
     * empty or "retry", so an icon value that was already resolved is never overwritten. The icon
     * file is handled only when saveIcon is set.
     */
    private suspend fun getOrCreateEntryEntity(categoryInfo: AppCategorizer.CategoryResult, saveIcon: Boolean): ImageEntity {
        if (categoryInfo.iconSrc.length == 0) {
            categoryInfo.iconSrc = "retry"
        }
        val packageName = categoryInfo.packageName
        var entryEntity = appRepository.getImageByPackage(packageName)
        if (entryEntity == null) {
            entryEntity = AppFactory.createPlaceholder(packageName)
        }
        if (entryEntity.iconB64.length == 0 || entryEntity.iconB64 == "retry") {
            entryEntity.iconB64 = categoryInfo.iconSrc
        }
        if (saveIcon) {
            return updateIcon(entryEntity, saveIcon)
        }
        return entryEntity
    }

    // Fetches the icon again when it is marked for retry and stores it as a local file
    private suspend fun updateIcon(entryEntity: ImageEntity, saveIcon: Boolean): ImageEntity {
        var iconB64 = entryEntity.iconB64
        if (entryEntity.iconB64 == "retry") {
            if (iconB64 == "retry") {
                // Asks the category resolver again for this package with user id 0 and the current
                // network type.
                iconB64 = categoryResolver.queryCategory(entryEntity.packageName, 0, networkType)
            }
            entryEntity.iconB64 = iconB64
        }
        // The icon is written to its local file whenever the URL does not yet start with "file",
        // and the stored URL is replaced by whatever fetchIcon returns.
        val isRemoteIcon = !entryEntity.iconURL.startsWith("file")
        if (saveIcon && (entryEntity.iconURL == "retry" || isRemoteIcon)) {
            entryEntity.iconURL = AppFactory.fetchIcon(iconB64, getIconFile(entryEntity.packageName))
        }
        return entryEntity
    }

    /**
     * Saves the app entity and then its image entity. The icon is stored when the caller asks for
     * it or when the app's modes overlap the current filter. Both inserts are launched as separate
     * coroutines, so they may finish after this method returns.
     */
    private suspend fun saveAppInfoDB(categoryInfo: AppCategorizer.CategoryResult, shouldDownload: Boolean) {
        if (LogConfig.isLoggingEnabled()) {
            Log.d(TAG, "saveAppInfoDB: appInfo: $categoryInfo")
        }
        val appEntity = getOrCreateAppEntity(categoryInfo)
        insertEntity(appEntity)
        val saveIcon = shouldDownload || !appEntity.modes.intersect(categoryFilter).isEmpty()
        insertEntity(getOrCreateEntryEntity(categoryInfo, saveIcon))
    }

    // Starts a new scan once the network of the current type becomes available
    private fun startNetworkMonitoring(categoryImgDownload: Set<Int>, networkType: Int) {
        // Registers only when the transport is unavailable right now. The listener rechecks on the
        // main thread, unregisters, and runs one full scan with the captured filter and network
        // type.
        if (!networkMonitor.isTransportAvailable(AppListManager.networkType)) {
            networkMonitor.register(AppListManager.networkType)
            networkMonitor.setAvailableListener {
                handler.post {
                    if (networkMonitor.isTransportAvailable(AppListManager.networkType)) {
                        networkMonitor.unregister()
                        refreshDatabase(categoryImgDownload = categoryImgDownload, networkType = networkType)
                    }
                }
            }
        }
    }

    /**
     * Runs in the background while the preference flag is true. It sets cornerDetectionMode to 2
     * on default-mode game entries and writes every game entry back. It then stores false, so
     * later scans leave the entries alone. Preferences are read and written on the main thread.
     */
    private fun overrideGameModes() {
        scope.launch {
            val overrideDefault = withContext(Dispatchers.Main) { isGameDefault() }
            if (overrideDefault) {
                for (entry in getGameModeEntities()) {
                    if (entry.isDefaultMode) {
                        if (LogConfig.isLoggingEnabled()) {
                            Log.d(TAG, "overrideGameModeEntities: entry=$entry")
                        }
                        entry.cornerDetectionMode = 2
                    }
                    appRepository.insertEntity(entry)
                }
            }
            withContext(Dispatchers.Main) { persistGameDefault(false) }
        }
    }

    /**
     * Fills the empty cache in one step. Otherwise it applies only the difference, using
     * ModeEntity equality: with cache [A, B] and new list [B, C], C is appended and A removed,
     * giving [B, C]. A new empty list empties a filled cache.
     */
    private fun updateCategories(newConfigItems: List<ModeEntity>) {
        if (categoryEntities.isEmpty()) {
            categoryEntities.addAll(newConfigItems)
        }
        else {
            val added: Collection<ModeEntity> = newConfigItems.subtract(categoryEntities)
            val removed: Collection<ModeEntity> = categoryEntities.subtract(newConfigItems.toSet())
            if (!added.isEmpty()) {
                categoryEntities.addAll(added)
            }
            if (!removed.isEmpty()) {
                categoryEntities.removeAll(removed.toSet())
            }
        }
    }

    /**
     * Same difference update as updateCategories, for image entities: items missing from the new
     * list are removed and new items are appended.
     */
    private fun updateEntries(newEntryItems: List<ImageEntity>) {
        if (entryEntities.isEmpty()) {
            entryEntities.addAll(newEntryItems)
        }else {
            val added: Collection<ImageEntity> = newEntryItems.subtract(entryEntities)
            val removed: Collection<ImageEntity> = entryEntities.subtract(newEntryItems.toSet())
            if (!added.isEmpty()) {
                entryEntities.addAll(added)
            }
            if (!removed.isEmpty()) {
                entryEntities.removeAll(removed.toSet())
            }
        }
    }

    /**
     * The disabled path reads the icon value before the row is removed, so the posted event can
     * still carry it. The icon file is deleted only when no profile has the package enabled. The
     * enabled path resolves the category and passes an entity built before saving to the listener.
     * It then saves, may start network monitoring, and posts the event.
     */
    private fun scheduleRefresh(packageName: String, userId: Int, isEnabled: Boolean) {
        scope.launch {
            if (!isEnabled) {
                val stillInstalled = isEnabledForAnyProfile(packageName)
                val entryEntity = fetchEntry(packageName)
                val iconB64 = entryEntity?.iconB64
                if (!stillInstalled) {
                    getIconFile(packageName).delete()
                }
                appRepository.removeApp(packageName, userId, stillInstalled)
                emitChange(packageName, userId, isEnabled, iconB64)
                return@launch
            }
            val categoryInfo = categoryResolver.resolveCategory(packageName, userId, true, networkType)
            // A CAT_APP result never downloads. Otherwise it downloads when the filter holds 5 or
            // holds this category.
            val shouldDownload = categoryInfo.category != AppCategorizer.Category.CAT_APP &&
                    (categoryFilter.contains(5) || categoryFilter.contains(categoryInfo.category))
            val listener = appListener
            if (listener != null) {
                listener(getOrCreateAppEntity(categoryInfo), true)
            }
            saveAppInfoDB(categoryInfo, shouldDownload)
            startNetworkMonitoring(categoryFilter.toSet(), networkType)
            emitChange(packageName, userId, isEnabled)
        }
    }

    /**
     * postValue can be called from any thread; when several events are posted before the main
     * thread runs, LiveData delivers only the last one.
     */
    private fun emitChange(packageName: String, userId: Int, isInstalled: Boolean, iconB64: String? = null) {
        packageEvents.postValue(PackageEvent.ChangeEvent(packageName, userId, isInstalled, iconB64))
    }

    private fun isGameDefault(): Boolean {
        // Defaults to true, so the first scan on a fresh install overrides the game modes.
        return sharedPreferences.getBoolean("override_game_default", true)
    }

    private fun persistGameDefault(isGameDefault: Boolean) {
        sharedPreferences.edit().putBoolean("override_game_default", isGameDefault).apply()
    }

    private fun observeCategories() {
        // observeForever must run on the main thread; refreshDatabase calls this from a
        // Main-dispatcher block.
        categoryLiveData.observeForever(categoryLiveDataObserver)
    }

    private fun observeEntries() {
        entryLiveData.observeForever(entryLiveDataObserver)
    }

    /**
     * Inserts the given entity in the background.
     */
    private fun insertEntity(entity: Any) {
        scope.launch {
            appRepository.insertEntity(entity)
        }
    }

    fun saveEntity(entity: Any) {
        insertEntity(entity)
    }

    /**
     * Clears all tables of the database
     */
    private fun clearDatabase() {
        // Room rejects clearAllTables on the main thread; refreshDatabase calls it inside its IO
        // coroutine.
        getDatabase().clearAllTables()
    }

    /**
     * Call this to update the usage stats of the selected app.
     */
    fun updateUsage(packageName: String, timestamp: Long, userId: Int) {
        appRepository.updateTimestamp(packageName, timestamp, userId)
    }

    suspend fun getAllApps() = appRepository.fetchApps()

    fun getAppsLiveData() = appRepository.observeApps()

    fun getGameModeEntities(): List<GameModeEntity> = appRepository.getAllGameModes()

    suspend fun fetchAppInfo(packageName: String, userId: Int) = appRepository.fetchAppInfo(packageName, userId)

    fun getAppsByMode(mode: Int) = appRepository.observeAppsByMode(mode)

    suspend fun fetchGameMode(packageName: String) = appRepository.getGameModeByPackage(packageName)

    suspend fun fetchEntry(packageName: String) = appRepository.getImageByPackage(packageName)

    suspend fun fetchLastUsedApp(mode: Int) = appRepository.getLastUsedApp(mode)

    fun hasRetryEntries(): Boolean {
        // Reads the in-memory cache, so it returns false until the first scan has finished and the
        // entries are observed.
        return entryEntities.any {
            (it.iconURL == "retry")
        }
    }

    fun hasUncategorizedApps(): Boolean {
        // Modes are compared as strings, so only an entry whose modes hold "4" counts.
        return categoryEntities.any {
            it.modes.contains("4")
        }
    }

    fun isTvApp(packageName: String): Boolean {
        // Same lookup as the other category checks, with mode 2.
        return isInCategory(packageName, 2)
    }

    fun isGameApp(packageName: String): Boolean {
        // Same lookup as the other category checks, with mode 1.
        return isInCategory(packageName, 1)
    }

    fun isVideoConferenceApp(packageName: String): Boolean {
        // Same lookup as the other category checks, with mode 3.
        return isInCategory(packageName, 3)
    }

    private fun isInCategory(packageName: String, mode: Int): Boolean {
        // Matches on package name for any user, with the mode turned into a decimal string, so
        // mode 2 looks for "2". It returns false before the caches are filled.
        return categoryEntities.any { it.packageName == packageName && it.modes.contains(mode.toString()) }
    }

    /**
     * Scans the launcher apps of all profiles and updates the database.
     * Only one scan runs at a time.
     */
    fun refreshDatabase(clearFirst: Boolean = false, categoryImgDownload: Set<Int>, networkType: Int) {
        // Filter and network type are replaced even when a scan is already running, so that scan's
        // flow and later package events see the new values while this call starts nothing.
        categoryFilter = HashSet(categoryImgDownload)
        AppListManager.networkType = networkType
        if (!scanRunning) {
            scanRunning = true
            refreshState.postValue(true)
            if (LogConfig.isLoggingEnabled()) {
                Log.d(TAG, "refreshDatabase: app scan started category: $categoryImgDownload networkType: $networkType")
            }
            scope.launch {
                // Clearing first empties the snapshot below, so a cleared scan reports no added
                // apps.
                if (clearFirst) {
                    clearDatabase()
                }
                // Snapshot of the stored apps before the scan; it is used afterwards to find
                // package and user pairs that are new.
                val previousApps = getAllApps()
                allPackageInfo.collect { categoryInfo ->
                    val shouldDownload = categoryImgDownload.contains(5) || categoryImgDownload.contains(categoryInfo.category)
                    saveAppInfoDB(categoryInfo, shouldDownload)
                }

                // Mark the apps that are no longer enabled for their user as removed
                for (app in appRepository.fetchAllApps()) {
                    try {
                        val userId = app.userId
                        val uHandle = UserHandleCompat.fromIdentifier(userId)
                        val isEnabled = isAppEnabled(app.packageName, uHandle)
                        if (!isEnabled) {
                            getIconFile(app.packageName).delete()
                            appRepository.removeApp(app.packageName, userId, isEnabled)
                            if (LogConfig.isLoggingEnabled()) {
                                Log.d(TAG, "refreshDatabase: removed ${app.packageName}")
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "refreshDatabase: ${app.packageName} ${e.cause}")
                    }
                }

                // Skipped when the database was empty before the scan, so a first or cleared scan
                // does not report every app as added.
                if (!previousApps.isNullOrEmpty()) {
                    val addedApps = getAllApps()?.filter { app ->
                        previousApps.none { it.packageName == app.packageName && app.userId == it.userId }
                    }
                    if (LogConfig.isLoggingEnabled()) {
                        Log.d(TAG, "added apps : $addedApps")
                    }
                    addedApps?.forEach { appListener?.invoke(it, true) }
                }
                // Launches its own coroutine, which this scan does not wait for.
                overrideGameModes()
                // scanRunning is cleared and the observers are attached on the main thread, which
                // LiveData observeForever requires.
                withContext(Dispatchers.Main) {
                    scanRunning = false
                    refreshState.postValue(false)
                    startNetworkMonitoring(categoryImgDownload, networkType)
                    if (LogConfig.isLoggingEnabled()) {
                        Log.d(TAG, "refreshDatabase: app scan completed")
                    }
                    observeCategories()
                    observeEntries()
                }
            }
        }
    }

    /**
     * The LauncherApps callback is registered only while packageEvents has no observers, so the
     * first listener starts package events. Each listener should later be passed to
     * unregisterListener with the same object.
     */
    fun registerListener( appPackageListener: Observer<Any>?) {
        if (!packageEvents.hasObservers()) {
            launcherApps!!.registerCallback(launcherAppsCallback)
            Log.d(TAG, "registerPackageChangeReceiver: register package service")
        }
        if (appPackageListener != null) {
            packageEvents.observeForever(appPackageListener)
        }
    }

    /**
     * Removes the listener and unregisters the LauncherApps callback whenever no observer remains,
     * so events stop once the last listener leaves.
     */
    fun unregisterListener( appPackageListener: Observer<Any>?) {
        if (appPackageListener != null) {
            packageEvents.removeObserver(appPackageListener)
        }
        if (!packageEvents.hasObservers()) {
            launcherApps!!.unregisterCallback(launcherAppsCallback)
            Log.d(TAG, "unregisterPackageChangeReceiver: unregister package service")
        }
    }
}
