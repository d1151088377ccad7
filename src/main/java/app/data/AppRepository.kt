/*
 * Reads app, mode, image and game-mode rows through AppDao and joins app-info rows with mode rows
 * into AppEntity objects matched on package name and user id. Live views come from combineSources,
 * which wraps two LiveData sources in a MediatorLiveData and reruns a merge whenever either one
 * emits. AppsMerger keeps every info row, while ModesMerger keeps every mode row. The suspend
 * fetchers do one-shot reads by handing the coroutine continuation straight to the DAO. Mode
 * strings are comma-separated integers that parseIds turns into sets.
 */
package app.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class AppRepository(private val appsDAO: AppDao) {

    /**
     * The class is inner so it can call the repository's private mergeLists; ModesMerger does the
     * same for mergeEntities.
     */
    private inner class AppsMerger : (List<AppInfoEntity>?, List<ModeEntity>?) -> List<AppEntity> {
        override fun invoke(usage: List<AppInfoEntity>?, modes: List<ModeEntity>?): List<AppEntity> =
            mergeLists(usage, modes)
    }

    private inner class ModesMerger : (List<AppInfoEntity>?, List<ModeEntity>?) -> List<AppEntity> {
        override fun invoke(usage: List<AppInfoEntity>?, modes: List<ModeEntity>?): List<AppEntity> =
            mergeEntities(usage, modes)
    }

    /**
     * publish ignores its argument and rereads first.value, which already holds the new value when
     * the callback runs; a source that has not emitted yet reaches combine as null.
     */
    private class FirstSourceObserver<A, B, R>(
        val result: MediatorLiveData<R>,
        private val combine: (A?, B?) -> R,
        private val first: LiveData<A>,
        private val second: LiveData<B>
    ) {
        fun publish(value: A?) {
            result.value = combine(first.value, second.value)
        }
    }

    private class SecondSourceObserver<A, B, R>(
        val result: MediatorLiveData<R>,
        private val combine: (A?, B?) -> R,
        private val first: LiveData<A>,
        private val second: LiveData<B>
    ) {
        fun publish(value: B?) {
            result.value = combine(first.value, second.value)
        }
    }

    fun getAllGameModes() = appsDAO.getAllGameModes()

    fun observeImages() = appsDAO.getAllImagesLive()

    fun observeModes() = appsDAO.getAllModesLive()

    /**
     * Until the info source emits, usage is null and this view publishes an empty list.
     */
    fun observeApps(): LiveData<List<AppEntity>> {
        return combineSources(
            appsDAO.getAllInfoLive(),
            appsDAO.getAllModesLive(),
            AppsMerger()
        )
    }

    /**
     * Example: info rows (a,0) and (b,0) with one mode row (a,0,"1,2") give a with modes {1,2},
     * while b keeps what AppFactory.createAppInfo set. The search is linear for each app, and with
     * duplicate mode rows the first match wins.
     */
    private fun mergeLists(usage: List<AppInfoEntity>?, modes: List<ModeEntity>?): List<AppEntity> {
        val merged = mutableListOf<AppEntity>()
        usage?.forEach { merged.add(infoToAppEntity(it)) }
        merged.forEach { app ->
            val mode = modes?.find { it.packageName == app.packageName && it.userId == app.userId }
            mode?.let { app.modes = parseIds(it.modes) }
        }
        return merged
    }

    /**
     * Rows are keyed on the mode rows that hold the mode, so apps without one are left out.
     */
    fun observeAppsByMode(mode: Int): LiveData<List<AppEntity>> {
        return combineSources(
            appsDAO.getAllInfoLive(),
            appsDAO.getModesLiveByMode(mode),
            ModesMerger()
        )
    }

    /**
     * The output follows the order of the mode list. An entity with no matching info row keeps the
     * fields set by AppFactory.createAppInfo. The inner usage shadows the parameter.
     */
    private fun mergeEntities(usage: List<AppInfoEntity>?, modes: List<ModeEntity>?): List<AppEntity> {
        val merged = mutableListOf<AppEntity>()
        modes?.forEach { merged.add(modeToAppEntity(it)) }
        merged.forEach { app ->
            val usage = usage?.find { it.packageName == app.packageName && it.userId == app.userId }
            if (usage != null) {
                app.category = usage.category
                app.installTime = usage.installTime
                app.counter = usage.counter
                app.lastUsedTime = usage.lastUsedTime
            }
        }
        return merged
    }

    /**
     * The DAO method receives the continuation and either returns the row directly or returns
     * COROUTINE_SUSPENDED and resumes the caller later.
     */
    suspend fun getGameModeByPackage(packageName: String): GameModeEntity? =
        suspendCoroutineUninterceptedOrReturn { appsDAO.getGameModeByPackage(packageName, it) }

    suspend fun getImageByPackage(packageName: String): ImageEntity? =
        suspendCoroutineUninterceptedOrReturn { appsDAO.getImageByPackage(packageName, it) }

    /**
     * The two lookups run one after the other. If either row is missing the result is null, never
     * a partial entity.
     */
    suspend fun fetchAppInfo(packageName: String, userId: Int): AppEntity? {
        val info: AppInfoEntity? = suspendCoroutineUninterceptedOrReturn { appsDAO.getAppInfoByPackage(packageName, userId, it) }
        val mode: ModeEntity? = suspendCoroutineUninterceptedOrReturn { appsDAO.getModeByPackage(packageName, userId, it) }
        return if (info == null || mode == null) null else AppEntity.createFromInfo(info, mode)
    }

    suspend fun fetchApps(): List<AppEntity>? {
        val usage: List<AppInfoEntity>? = suspendCoroutineUninterceptedOrReturn { appsDAO.getAppInfoList(it) }
        val modes: List<ModeEntity>? = suspendCoroutineUninterceptedOrReturn { appsDAO.getModeList(it) }
        // A null mode list alone does not yield null; those apps just keep their default modes.
        if (usage == null) return null
        return mergeLists(usage, modes)
    }

    /**
     * This never returns null, because mergeLists treats a null list as empty.
     */
    suspend fun fetchAllApps(): List<AppEntity> {
        val usage: List<AppInfoEntity>? = suspendCoroutineUninterceptedOrReturn { appsDAO.getAllAppInfos(it) }
        val modes: List<ModeEntity>? = suspendCoroutineUninterceptedOrReturn { appsDAO.getAllModes(it) }
        return mergeLists(usage, modes)
    }

    suspend fun getLastUsedApp(mode: Int): AppEntity? =
        suspendCoroutineUninterceptedOrReturn { appsDAO.getLastUsedAppByMode(mode, it) }

    fun insertEntity(entity: Any) = appsDAO.upsert(entity)

    fun removeApp(packageName: String, userId: Int, keepImage: Boolean) = appsDAO.removeApp(packageName, userId, keepImage)

    fun updateTimestamp(packageName: String, timestamp: Long, userId: Int) = appsDAO.updateLastUsedTime(packageName, timestamp, userId)

    private fun infoToAppEntity(entity: AppInfoEntity): AppEntity =
        AppFactory.createAppInfo(entity.packageName, entity.userId).also {
            it.category = entity.category
            it.installTime = entity.installTime
            it.counter = entity.counter
            it.lastUsedTime = entity.lastUsedTime
        }

    private fun modeToAppEntity(mode: ModeEntity): AppEntity =
        AppFactory.createAppInfo(mode.packageName, mode.userId).also {
            it.modes = parseIds(mode.modes)
        }

    /**
     * Examples: "" or "  " give an empty set, and "2,2,5" gives {2,5}. Any piece that is not a
     * bare integer, such as " 3", throws NumberFormatException.
     */
    private fun parseIds(value: String): HashSet<Int> {
        val split = value.split(",")
        return if (value.isBlank() || split.isEmpty()) hashSetOf()
        else split.map { it.toInt() }.toHashSet()
    }

    // Re-evaluates the combined value whenever either source emits
    private fun <A, B, R> combineSources(
        first: LiveData<A>,
        second: LiveData<B>,
        combine: (A?, B?) -> R
    ): LiveData<R> = MediatorLiveData<R>().also { result ->
        val toFirst = FirstSourceObserver(result, combine, first, second)
        // The mediator has no value until one source emits, and addSource only listens while the
        // mediator itself has an active observer.
        result.addSource(first) { toFirst.publish(it) }

        val toSecond = SecondSourceObserver(result, combine, first, second)
        // Both callbacks compute the same merge from the current values of both sources, so the
        // order in which they fire does not change the published list.
        result.addSource(second) { toSecond.publish(it) }
    }
}
