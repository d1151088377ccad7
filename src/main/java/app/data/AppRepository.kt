package app.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class AppRepository(private val appsDAO: AppDao) {

    private inner class AppsMerger : (List<AppInfoEntity>?, List<ModeEntity>?) -> List<AppEntity> {
        override fun invoke(usage: List<AppInfoEntity>?, links: List<ModeEntity>?): List<AppEntity> =
            mergeLists(usage, links)
    }

    private inner class PermissionsMerger : (List<AppInfoEntity>?, List<ModeEntity>?) -> List<AppEntity> {
        override fun invoke(usage: List<AppInfoEntity>?, links: List<ModeEntity>?): List<AppEntity> =
            mergeEntities(usage, links)
    }

    /**
     * Recomputes from the current value of both sources, so a source that has not emitted yet
     * reaches the combiner as null.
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

    fun getAllEntities() = appsDAO.getAllPackageNames()

    fun observeEntities() = appsDAO.getAllUsageLive()

    fun observePermissions() = appsDAO.getAllModesLive()

    fun observeApps(): LiveData<List<AppEntity>> {
        return combineSources(
            appsDAO.getAllInfoLive(),
            appsDAO.getAllModesLive(),
            AppsMerger()
        )
    }

    /**
     * One entry per usage row, in query order. Modes come from the first mode row with the same
     * package and user; without one, the defaults from AppFactory stay. A null usage list gives an
     * empty result.
     */
    private fun mergeLists(usage: List<AppInfoEntity>?, links: List<ModeEntity>?): List<AppEntity> {
        val merged = mutableListOf<AppEntity>()
        usage?.forEach { merged.add(entityToAppInfo(it)) }
        merged.forEach { app ->
            val link = links?.find { it.packageName == app.packageName && it.userId == app.userId }
            link?.let { app.modes = parseIds(it.modes) }
        }
        return merged
    }

    /**
     * Rows are keyed on the user's usage rows, so apps without one for this user are left out.
     */
    fun observeAppsByCategory(userId: Int): LiveData<List<AppEntity>> {
        return combineSources(
            appsDAO.getAllInfoLive(),
            appsDAO.getUsageLiveByUser(userId),
            PermissionsMerger()
        )
    }

    /**
     * The inverse of mergeLists: one entry per mode row. Category, install time, counter and
     * last-used time come from the matching usage row, if there is one.
     */
    private fun mergeEntities(usage: List<AppInfoEntity>?, links: List<ModeEntity>?): List<AppEntity> {
        val merged = mutableListOf<AppEntity>()
        links?.forEach { merged.add(permissionToAppInfo(it)) }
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

    suspend fun getEntityByPackage(packageName: String): GameModeEntity? =
        suspendCoroutineUninterceptedOrReturn { appsDAO.getUsageByPackage(packageName, it) }

    suspend fun getLinkByPackage(packageName: String): ImageEntity? =
        suspendCoroutineUninterceptedOrReturn { appsDAO.getInfoByPackage(packageName, it) }

    suspend fun fetchAppInfo(packageName: String, userId: Int): AppEntity? {
        val link: AppInfoEntity? = suspendCoroutineUninterceptedOrReturn { appsDAO.getModeByPackage(packageName, userId, it) }
        val entity: ModeEntity? = suspendCoroutineUninterceptedOrReturn { appsDAO.getUsageByPackageAndUser(packageName, userId, it) }
        // Null unless both the mode row and the usage row exist for this package and user.
        return if (link == null || entity == null) null else AppEntity.createFromInfo(link, entity)
    }

    suspend fun refreshApps(): List<AppEntity>? {
        val usage: List<AppInfoEntity>? = suspendCoroutineUninterceptedOrReturn { appsDAO.getAppUsageList(it) }
        val links: List<ModeEntity>? = suspendCoroutineUninterceptedOrReturn { appsDAO.getAppCategoryList(it) }
        // A missing usage list yields null, but a missing category list still returns the usage
        // entries with default modes.
        if (usage == null) return null
        return mergeLists(usage, links)
    }

    suspend fun syncApps(): List<AppEntity> {
        val usage: List<AppInfoEntity>? = suspendCoroutineUninterceptedOrReturn { appsDAO.getAppModeList(it) }
        val links: List<ModeEntity>? = suspendCoroutineUninterceptedOrReturn { appsDAO.getAppInfoList(it) }
        return mergeLists(usage, links)
    }

    suspend fun getCountByCategory(usage: Int): AppEntity? =
        suspendCoroutineUninterceptedOrReturn { appsDAO.getCategoryByUser(usage, it) }

    fun insertEntity(entity: Any) = appsDAO.upsert(entity)

    fun updateEnabled(packageName: String, userId: Int, enabled: Boolean) = appsDAO.removeApp(packageName, userId, enabled)

    fun updateTimestamp(packageName: String, timestamp: Long, userId: Int) = appsDAO.updateLastUsedTime(packageName, timestamp, userId)

    /**
     * Starts from the factory defaults, then copies the usage fields over them.
     */
    private fun entityToAppInfo(entity: AppInfoEntity): AppEntity =
        AppFactory.createAppInfo(entity.packageName, entity.userId).also {
            it.category = entity.category
            it.installTime = entity.installTime
            it.counter = entity.counter
            it.lastUsedTime = entity.lastUsedTime
        }

    private fun permissionToAppInfo(link: ModeEntity): AppEntity =
        AppFactory.createAppInfo(link.packageName, link.userId).also {
            it.modes = parseIds(link.modes)
        }

    /**
     * Comma-separated ids, e.g. "3,7,3" gives {3, 7}. A blank string gives an empty set, and a
     * non-numeric entry throws NumberFormatException.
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
        // The mediator only emits while it is observed, so neither source is read until something
        // observes the result.
        result.addSource(first) { toFirst.publish(it) }

        val toSecond = SecondSourceObserver(result, combine, first, second)
        result.addSource(second) { toSecond.publish(it) }
    }
}
