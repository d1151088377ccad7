package app.data;

import android.database.sqlite.SQLiteConstraintException;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

/**
 * The Continuation methods are suspending queries. The LiveData methods can be observed for
 * changes.
 */
public abstract class AppDao {

    public abstract void insertAppUsage(GameModeEntity appUsage);

    public abstract void insertAppInfo(AppInfoEntity appInfo);

    public abstract void insertAppMode(ModeEntity appMode);

    public abstract void insertAppCategory(ImageEntity appCategory);

    public abstract void updateAppUsage(GameModeEntity appUsage);

    public abstract void updateAppInfo(AppInfoEntity appInfo);

    public abstract void updateAppMode(ModeEntity appMode);

    public abstract void updateAppCategory(ImageEntity appCategory);

    public abstract void updateLastUsedTime(String packageName, long time, int userId);

    public abstract LiveData<List<ModeEntity>> getAllModesLive();

    public abstract Object getModeByPackage(String packageName, int userId, Continuation<? super AppInfoEntity> continuation);

    public abstract LiveData<List<ImageEntity>> getAllUsageLive();

    public abstract LiveData<List<AppInfoEntity>> getAllInfoLive();

    public abstract LiveData<List<ModeEntity>> getUsageLiveByUser(int userId);

    public abstract Object getUsageByPackage(String packageName, Continuation<? super GameModeEntity> continuation);

    public abstract Object getInfoByPackage(String packageName, Continuation<? super ImageEntity> continuation);

    public abstract Object getUsageByPackageAndUser(String packageName, int userId,
            Continuation<? super ModeEntity> continuation);

    public abstract Object getCategoryByUser(int userId, Continuation<? super AppEntity> continuation);

    public abstract void deleteAppMode(String packageName, int userId);

    public abstract void deleteAppInfo(String packageName, int userId);

    public abstract void deleteAppUsage(String packageName);

    public abstract List<GameModeEntity> getAllPackageNames();

    public abstract Object getAppInfoList(Continuation<? super List<ModeEntity>> continuation);

    public abstract Object getAppUsageList(Continuation<? super List<AppInfoEntity>> continuation);

    public abstract Object getAppModeList(Continuation<? super List<AppInfoEntity>> continuation);

    public abstract Object getAppCategoryList(Continuation<? super List<ModeEntity>> continuation);

    /**
     * Inserts first and falls back to update only on SQLiteConstraintException. Other exceptions
     * propagate. Objects of any other type are ignored without error.
     */
    public final void upsert(Object entity) {
        if (entity instanceof GameModeEntity) {
            try {
                insertAppUsage((GameModeEntity) entity);
            } catch (SQLiteConstraintException e) {
                updateAppUsage((GameModeEntity) entity);
            }
        } else if (entity instanceof AppInfoEntity) {
            try {
                insertAppInfo((AppInfoEntity) entity);
            } catch (SQLiteConstraintException e) {
                updateAppInfo((AppInfoEntity) entity);
            }
        } else if (entity instanceof ImageEntity) {
            try {
                insertAppCategory((ImageEntity) entity);
            } catch (SQLiteConstraintException e) {
                updateAppCategory((ImageEntity) entity);
            }
        } else if (entity instanceof ModeEntity) {
            try {
                insertAppMode((ModeEntity) entity);
            } catch (SQLiteConstraintException e) {
                updateAppMode((ModeEntity) entity);
            }
        } else if (entity instanceof AppEntity) {
            try {
                insertAppMode(toModeEntity((AppEntity) entity));
            } catch (SQLiteConstraintException e) {
                updateAppMode(toModeEntity((AppEntity) entity));
            }
            try {
                insertAppInfo(toInfoEntity((AppEntity) entity));
            } catch (SQLiteConstraintException e) {
                updateAppInfo(toInfoEntity((AppEntity) entity));
            }
        }
    }

    /**
     * Info and mode rows are removed for this user only. deleteAppUsage takes no user id, so
     * persistUsage decides whether usage for the whole package goes. deleteAllByPackage always
     * runs.
     */
    public final void removeApp(String packageName, int userId, boolean persistUsage) {
        deleteAppInfo(packageName, userId);
        deleteAppMode(packageName, userId);
        if (!persistUsage)
            deleteAppUsage(packageName);
        deleteAllByPackage(packageName);
    }

    public abstract void deleteAllByPackage(String packageName);

    private final AppInfoEntity toInfoEntity(AppEntity entity) {
        return new AppInfoEntity(
                entity.getPackageName(),
                entity.getUserId(),
                entity.getCategory(),
                entity.getLastUsedTime(),
                entity.getCounter(),
                entity.getInstallTime());
    }

    /**
     * Joins modes with "," and no limit. For example, {1,3} gives "1,3" and an empty set gives "".
     * Order follows the set's iteration.
     */
    private final ModeEntity toModeEntity(AppEntity entity) {
        return new ModeEntity(entity.getPackageName(), entity.getUserId(),
                CollectionsKt.joinToString(entity.getModes(), ",", "", "", -1, "...", null));
    }
}
