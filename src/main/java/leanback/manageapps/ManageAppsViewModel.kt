/*
 * Backs a screen where apps are assigned to launcher modes. loadCategoryApps pulls every app
 * entity from AppDataSource and, through switchMap, turns each emitted list into display items on
 * the IO dispatcher. Unavailable or excluded apps are dropped, and apps already in the focused
 * mode come first. applyModeChanges writes each toggled app's new modes back through the same
 * source, using the focusMode held when it is called. Loading state, focus index and focus mode
 * are plain holders that the UI reads and sets.
 */
package leanback.manageapps

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.data.AppEntity
import app.freeform.AppDataSource
import com.motorola.leanbacklauncher.ui.LauncherUtils
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device.LogConfig
import util.debugLog

class ManageAppsViewModel(val mAppsListUpdater: AppDataSource) :
    ViewModel() {

    private val tag: String = LogConfig.getTag()

    var focusMode = 1
        private set

    private val loadingState: MutableLiveData<Boolean> = MutableLiveData(false)
    private val refreshing: MutableLiveData<Boolean> = MutableLiveData(false)

    private var appItems: MutableLiveData<List<AppInfo>> = MutableLiveData()

    private val focusIndex: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * The label falls back to an empty string. The icon blob is passed on unchanged even when a
     * default drawable is loaded as well.
     */
    private suspend fun buildAppItem(app: AppEntity): AppInfo {

        val pkg = app.packageName
        val uid = app.userId

        val title: String = mAppsListUpdater.getAppLabel(pkg, uid) ?: ""

        val iconBlob = mAppsListUpdater.fetchIcon(pkg).iconB64

        // Fall back to the default icon when no stored icon is available
        var defaultIcon: Drawable? = null
        // An empty blob or either marker string means no stored icon is usable, so the data
        // source's default icon is fetched. In every other case defaultIcon stays null.
        if (iconBlob.isEmpty() || iconBlob == "retry" || iconBlob == "not_found") {
            debugLog(tag) { "Show small icon for: " + app.packageName }
            defaultIcon = mAppsListUpdater.getDefaultIcon(pkg, uid)
        }
        return AppInfo(title, uid, pkg, iconBlob, defaultIcon, app.category, app.modes)
    }

    private fun buildAppItemLiveData(
        appEntityList: List<AppEntity>,
        focusMode: Int
    ) = liveData(viewModelScope.coroutineContext + Dispatchers.IO) {
        // The counter order survives only as a tie-break, because sortedBy in the lines below is
        // stable.
        val orderedVisibleApps = appEntityList.sortedByDescending{ it.counter }.filter{
            mAppsListUpdater.isAppAvailable(it.packageName,it.userId) && !mAppsListUpdater.isAppExcluded(it.packageName)
        }
        Log.i(tag, "convertToUIAppItemLiveData")

        // Apps already assigned to the focused mode are listed first
        val (fixedInMode, others) = orderedVisibleApps.partition { it.modes.contains(focusMode) }

        // Two apps with the same title and counters 5 and 2 stay in that order, since the stable
        // title sort keeps the descending counter order among equal titles.
        val fixedInModeList = fixedInMode.map{buildAppItem(it)}.sortedBy { it.title }
        val othersList = others.map{buildAppItem(it)}.sortedBy { it.title }

        val orderedAppItems = fixedInModeList + othersList
        Log.i(tag, "appItemList:" + orderedAppItems.size)
        emit(orderedAppItems)
    }

    /**
     * The field appItems is replaced with a new LiveData rather than given a new value. A caller
     * that took getAllApps before this coroutine ran still holds the earlier object.
     */
    fun loadCategoryApps(focusMode: Int) {
        Log.i(tag, "getAllCategoryApps")
        viewModelScope.launch {
            val appEntities = mAppsListUpdater.getAllApps()
            Log.i(tag, "getAllCategoryApps : ${appEntities.value?.size}")

            // The list is rebuilt each time the source list emits. It uses the focusMode
            // parameter, not the property.
            appItems = appEntities.switchMap {
                buildAppItemLiveData(it, focusMode)
            } as MutableLiveData<List<AppInfo>>
        }
    }

    fun getAllApps(): LiveData<List<AppInfo>> {
        return appItems
    }

    /**
     * Returns 1 for games, 3 for video conferencing, 2 for TV and 0 for anything else.
     */
    fun getAppMode(pkg: String): Int {
        val mode: Int
        // The checks run in order, so a game wins over video chat, and video chat wins over TV.
        if (mAppsListUpdater.isGamePackage(pkg)) {
            mode = 1
        } else if (mAppsListUpdater.isVideoConferencePackage(pkg)) {
            mode = 3
        } else if (mAppsListUpdater.isTvPackage(pkg)) {
            mode = 2
        } else {
            mode = 0
        }
        debugLog(tag) { "getAppMode ?$mode" }
        return mode
    }

    fun getLoadingState(): LiveData<Boolean> {
        return loadingState
    }

    fun getFocusIndex(): LiveData<Int> {
        return focusIndex
    }

    fun currentFocusIndex(): Int {
        // The !! cannot fail while focusIndex keeps its initial 0 or a value set by updateFocus,
        // as both are non-null Ints.
        return getFocusIndex().value!!
    }

    fun showLoading() {
        // LiveData.value must be set on the main thread, so showLoading, hideLoading and
        // updateFocus must be called from it.
        loadingState.value = true
    }

    fun hideLoading() {
        loadingState.value = false
    }

    fun updateFocusMode(mode: Int) {
        focusMode = mode
    }

    fun applyModeChanges(context: Context, appsListManager: AppDataSource, modeModifiedPkgs: ConcurrentHashMap<Pair<String, Int>, Boolean>) {
        val editedMode = focusMode
        viewModelScope.launch {
            modeModifiedPkgs.entries.forEach {
                val pkg = it.key.first
                val uid = it.key.second

                val isSelected = it.value

                val appEntity = mAppsListUpdater.getAppEntity(pkg, uid)
                // The mode being edited when applyModeChanges was called, even if the focus
                // moves to another mode while the entries are applied.
                val mode = editedMode
                // An entry with no stored entity is skipped, and nothing is counted or recorded
                // for it.
                if (appEntity != null) {
                    //Update the Entity modes
                    if(isSelected) {
                        // Selecting replaces every existing mode, so an app in {1} that is
                        // selected while mode 2 is edited becomes {2}. Deselecting sets {0},
                        // whichever mode it held.
                        appEntity.modes = setOf(mode)
                    } else {
                        debugLog(tag) { "Remove:" + appEntity.packageName + " from mode:" + mode }
                        appEntity.modes = setOf(0)
                    }
                    debugLog(tag) { "ToggleMode- Update:" + appEntity.packageName + " as " + appEntity.modes }
                    mAppsListUpdater.updateAppEntity(appEntity)

                    // The count and the add/remove record happen once for each entity that is
                    // updated.
                    LauncherUtils.instrumentMoAcount(context, mode, 1)
                    LauncherUtils.recordAddRemove(appsListManager, mode, pkg, isSelected)

                }
            }
        }
    }

    fun updateFocus(position: Int) {
        debugLog(tag) { "Update focus: $position" }
        focusIndex.value = position
    }

}
