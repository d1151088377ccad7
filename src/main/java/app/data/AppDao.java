/*
 * Declares the storage operations for app records: info and mode rows keyed by package and user,
 * and image and game-mode rows keyed by package only. Reads come back as LiveData, suspend calls
 * or plain lists. upsert and removeApp build on the abstract operations. upsert tries an insert
 * and falls back to an update when the insert hits a constraint. An AppEntity is split into a mode
 * row and an info row, written one after the other, with its modes stored as a comma-joined string
 * that AppEntity.createFromInfo parses back.
 */
package app.data;

import android.database.sqlite.SQLiteConstraintException;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

public abstract class AppDao {

    public abstract void insertGameMode(GameModeEntity gameMode);

    public abstract void insertAppInfo(AppInfoEntity appInfo);

    public abstract void insertAppMode(ModeEntity appMode);

    public abstract void insertImage(ImageEntity image);

    public abstract void updateGameMode(GameModeEntity gameMode);

    public abstract void updateAppInfo(AppInfoEntity appInfo);

    public abstract void updateAppMode(ModeEntity appMode);

    public abstract void updateImage(ImageEntity image);

    public abstract void updateLastUsedTime(String packageName, long time, int userId);

    public abstract LiveData<List<ModeEntity>> getAllModesLive();

    public abstract Object getAppInfoByPackage(String packageName, int userId, Continuation<? super AppInfoEntity> continuation);

    public abstract LiveData<List<ImageEntity>> getAllImagesLive();

    public abstract LiveData<List<AppInfoEntity>> getAllInfoLive();

    public abstract LiveData<List<ModeEntity>> getModesLiveByMode(int mode);

    public abstract Object getGameModeByPackage(String packageName, Continuation<? super GameModeEntity> continuation);

    public abstract Object getImageByPackage(String packageName, Continuation<? super ImageEntity> continuation);

    public abstract Object getModeByPackage(String packageName, int userId,
            Continuation<? super ModeEntity> continuation);

    public abstract Object getLastUsedAppByMode(int mode, Continuation<? super AppEntity> continuation);

    public abstract void deleteAppMode(String packageName, int userId);

    public abstract void deleteAppInfo(String packageName, int userId);

    public abstract void deleteImage(String packageName);

    public abstract List<GameModeEntity> getAllGameModes();

    public abstract Object getAllModes(Continuation<? super List<ModeEntity>> continuation);

    public abstract Object getAppInfoList(Continuation<? super List<AppInfoEntity>> continuation);

    public abstract Object getAllAppInfos(Continuation<? super List<AppInfoEntity>> continuation);

    public abstract Object getModeList(Continuation<? super List<ModeEntity>> continuation);

    /**
     * Only SQLiteConstraintException leads to the update; any other failure from an insert
     * propagates. An entity of a type not checked here is ignored without error.
     */
    public final void upsert(Object entity) {
        if (entity instanceof GameModeEntity) {
            try {
                insertGameMode((GameModeEntity) entity);
            } catch (SQLiteConstraintException e) {
                updateGameMode((GameModeEntity) entity);
            }
        } else if (entity instanceof AppInfoEntity) {
            try {
                insertAppInfo((AppInfoEntity) entity);
            } catch (SQLiteConstraintException e) {
                updateAppInfo((AppInfoEntity) entity);
            }
        } else if (entity instanceof ImageEntity) {
            try {
                insertImage((ImageEntity) entity);
            } catch (SQLiteConstraintException e) {
                updateImage((ImageEntity) entity);
            }
        } else if (entity instanceof ModeEntity) {
            try {
                insertAppMode((ModeEntity) entity);
            } catch (SQLiteConstraintException e) {
                updateAppMode((ModeEntity) entity);
            }
        } else if (entity instanceof AppEntity) {
            // The mode row is upserted before the info row, each with its own insert-then-update
            // fallback, and the entity is converted again for the update call.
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
     * Info and mode rows are removed for this user only. deleteImage takes no user id, so
     * keepImage decides whether the image of the whole package goes. deleteGameMode always
     * runs.
     */
    public final void removeApp(String packageName, int userId, boolean keepImage) {
        deleteAppInfo(packageName, userId);
        deleteAppMode(packageName, userId);
        if (!keepImage)
            deleteImage(packageName);
        deleteGameMode(packageName);
    }

    public abstract void deleteGameMode(String packageName);

    /**
     * Copies every field except modes, which only the mode row carries.
     */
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
     * Joins modes with "," and no truncation (limit -1), so the set {1, 4} becomes "1,4" or "4,1"
     * depending on the set's iteration order. An empty set gives an empty string.
     */
    private final ModeEntity toModeEntity(AppEntity entity) {
        return new ModeEntity(entity.getPackageName(), entity.getUserId(),
                CollectionsKt.joinToString(entity.getModes(), ",", "", "", -1, "...", null));
    }
}
