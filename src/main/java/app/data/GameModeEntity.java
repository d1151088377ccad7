/*
 * Holds one package's settings as a record of fourteen fields: a package name, a Pair of integers,
 * two control strings, eight int settings, a boolean flag and a long timestamp. The constructor
 * sets every field and every field has a getter, but only cornerDetectionMode has a setter, so the
 * other thirteen never change once built. equals, hashCode and toString each cover all fourteen
 * fields. isDefaultMode checks only nine of them against fixed values.
 */
package app.data;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class GameModeEntity {
    private final String packageName;
    private Pair<Integer, Integer> toolkitPosition;
    private String vbControls;
    private String alControls;
    private int displayEnhancementState;
    private int touchSensitivityState;
    private int highPerformanceState;
    private int displayRefreshRate;
    private int cornerDetectionMode;
    private int twitchID;
    private int scaleFactor;
    private int settingEnabled;
    private boolean wifiLowLatency;
    private long lastToastTime;

    /**
     * The four reference arguments are null-checked before any assignment, so a null argument
     * throws and no object is built. The primitive arguments are stored as given, with no range
     * checks.
     */
    public GameModeEntity(String packageName, Pair<Integer, Integer> toolkitPosition, String vbControls, String alControls, int displayEnhancementState, int touchSensitivityState, int highPerformanceState, int displayRefreshRate, int cornerDetectionMode, int twitchID, int scaleFactor, int settingEnabled, boolean wifiLowLatency, long lastToastTime) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(toolkitPosition, "toolkitPosition");
        Intrinsics.checkNotNullParameter(vbControls, "vbControls");
        Intrinsics.checkNotNullParameter(alControls, "alControls");
        this.packageName = packageName;
        this.toolkitPosition = toolkitPosition;
        this.vbControls = vbControls;
        this.alControls = alControls;
        this.displayEnhancementState = displayEnhancementState;
        this.touchSensitivityState = touchSensitivityState;
        this.highPerformanceState = highPerformanceState;
        this.displayRefreshRate = displayRefreshRate;
        this.cornerDetectionMode = cornerDetectionMode;
        this.twitchID = twitchID;
        this.scaleFactor = scaleFactor;
        this.settingEnabled = settingEnabled;
        this.wifiLowLatency = wifiLowLatency;
        this.lastToastTime = lastToastTime;
    }

    public final String getAlControls() {
        return this.alControls;
    }

    public final int getCornerDetectionMode() {
        return this.cornerDetectionMode;
    }

    public final int getDisplayEnhancementState() {
        return this.displayEnhancementState;
    }

    public final int getDisplayRefreshRate() {
        return this.displayRefreshRate;
    }

    public final int getHighPerformanceState() {
        return this.highPerformanceState;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getScaleFactor() {
        return this.scaleFactor;
    }

    public final int getSettingEnabled() {
        return this.settingEnabled;
    }

    public final Pair<Integer, Integer> getToolkitPosition() {
        return this.toolkitPosition;
    }

    public final int getTouchSensitivityState() {
        return this.touchSensitivityState;
    }

    public final int getTwitchID() {
        return this.twitchID;
    }

    public final String getVbControls() {
        return this.vbControls;
    }

    public final boolean getWifiLowLatency() {
        return this.wifiLowLatency;
    }

    public final boolean isDefaultMode() {
        // Both strings must match these literals exactly, compared by content. displayRefreshRate
        // must be -1, cornerDetectionMode 1, scaleFactor 100, and the other three ints 0.
        // packageName, toolkitPosition, twitchID, wifiLowLatency and lastToastTime are not
        // checked, so entities for different packages can all be default.
        return Intrinsics.areEqual(this.vbControls, "0,0,0,0,2,2,3,0") && Intrinsics.areEqual(this.alControls, "2") && this.displayEnhancementState == 0 && this.touchSensitivityState == 0 && this.highPerformanceState == 0 && this.displayRefreshRate == -1 && this.cornerDetectionMode == 1 && this.scaleFactor == 100 && this.settingEnabled == 0;
    }

    /**
     * cornerDetectionMode is read by equals and hashCode. Changing it while the entity is a key in
     * a HashMap or an element of a HashSet leaves it filed under its old hash, where lookups will
     * not find it.
     */
    public final void setCornerDetectionMode(int cornerDetectionMode) {
        this.cornerDetectionMode = cornerDetectionMode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GameModeEntity)) {
            return false;
        }
        GameModeEntity gameModeEntity = (GameModeEntity) obj;
        // The four reference fields are compared first with Intrinsics.areEqual, which is
        // null-tolerant content equality. For toolkitPosition this uses Pair.equals, which
        // compares both components. The primitive fields then follow in declaration order.
        if (!Intrinsics.areEqual(this.packageName, gameModeEntity.packageName) || !Intrinsics.areEqual(this.toolkitPosition, gameModeEntity.toolkitPosition) || !Intrinsics.areEqual(this.vbControls, gameModeEntity.vbControls) || !Intrinsics.areEqual(this.alControls, gameModeEntity.alControls)) {
            return false;
        }
        if (this.displayEnhancementState != gameModeEntity.displayEnhancementState) {
            return false;
        }
        if (this.touchSensitivityState != gameModeEntity.touchSensitivityState) {
            return false;
        }
        if (this.highPerformanceState != gameModeEntity.highPerformanceState) {
            return false;
        }
        if (this.displayRefreshRate != gameModeEntity.displayRefreshRate) {
            return false;
        }
        if (this.cornerDetectionMode != gameModeEntity.cornerDetectionMode) {
            return false;
        }
        if (this.twitchID != gameModeEntity.twitchID) {
            return false;
        }
        if (this.scaleFactor != gameModeEntity.scaleFactor) {
            return false;
        }
        if (this.settingEnabled != gameModeEntity.settingEnabled) {
            return false;
        }
        // lastToastTime takes part in equality, so two entities with identical settings but
        // different toast times are not equal.
        return this.wifiLowLatency == gameModeEntity.wifiLowLatency && this.lastToastTime == gameModeEntity.lastToastTime;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order, multiplying by 31 before each addition. int
        // overflow simply wraps around. The boolean and the long are added below.
        int result = ((((((((((((((((((((((this.packageName.hashCode() * 31) + this.toolkitPosition.hashCode()) * 31) + this.vbControls.hashCode()) * 31) + this.alControls.hashCode()) * 31) + Integer.hashCode(this.displayEnhancementState)) * 31) + Integer.hashCode(this.touchSensitivityState)) * 31) + Integer.hashCode(this.highPerformanceState)) * 31) + Integer.hashCode(this.displayRefreshRate)) * 31) + Integer.hashCode(this.cornerDetectionMode)) * 31) + Integer.hashCode(this.twitchID)) * 31) + Integer.hashCode(this.scaleFactor)) * 31) + Integer.hashCode(this.settingEnabled)) * 31;
        boolean wifiLowLatency = this.wifiLowLatency;
        // The flag adds 1 when true and 0 when false. The if below assigns the same value it
        // already holds.
        int wifiLowLatencyHash = wifiLowLatency ? 1 : 0;
        if (wifiLowLatency) {
            wifiLowLatencyHash = 1;
        }
        // Long.hashCode(t) is (int)(t ^ (t >>> 32)), so a small t such as 5 adds 5. With the flag
        // true, the result is (result + 1) * 31 + 5.
        return ((result + (wifiLowLatencyHash == 1 ? 1 : 0)) * 31) + Long.hashCode(this.lastToastTime);
    }

    public final long getLastToastTime() {
        return this.lastToastTime;
    }

    @Override
    public String toString() {
        // toolkitPosition is printed through Pair.toString, giving a form like "(10, 20)".
        return "GameModeEntity(packageName=" + this.packageName + ", toolkitPosition=" + this.toolkitPosition + ", vbControls=" + this.vbControls + ", alControls=" + this.alControls + ", displayEnhancementState=" + this.displayEnhancementState + ", touchSensitivityState=" + this.touchSensitivityState + ", highPerformanceState=" + this.highPerformanceState + ", displayRefreshRate=" + this.displayRefreshRate + ", cornerDetectionMode=" + this.cornerDetectionMode + ", twitchID=" + this.twitchID + ", scaleFactor=" + this.scaleFactor + ", settingEnabled=" + this.settingEnabled + ", wifiLowLatency=" + this.wifiLowLatency + ", lastToastTime=" + this.lastToastTime + ")";
    }
}
