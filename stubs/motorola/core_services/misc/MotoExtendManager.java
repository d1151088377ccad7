/*
 * Stand-in for the maker's system extension service, which exists only on its devices. It keeps
 * the game-mode state it is given (on or off, and the state bundle) and takes every game-mode
 * state this app sends, so it lists each of them as an ability.
 */
package motorola.core_services.misc;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

public class MotoExtendManager {
    private static MotoExtendManager instance;

    private boolean gameModeState;
    private Bundle gameModeStateBundle;

    private MotoExtendManager() {
    }

    public static synchronized MotoExtendManager getInstance(Context context) {
        if (instance == null) {
            instance = new MotoExtendManager();
        }
        return instance;
    }

    public synchronized void setGameModeState(boolean enabled, Bundle state) {
        gameModeState = enabled;
        gameModeStateBundle = state;
    }

    public synchronized boolean getGameModeState() {
        return gameModeState;
    }

    public synchronized Bundle getGameModeStateBundle() {
        return gameModeStateBundle;
    }

    public List<String> getGameModeStateAbilities() {
        return Arrays.asList(
                "touch_enhance_enable",
                "display_enhance_enable",
                "performance_enhance_enable",
                "disable_hardware_keys",
                "game_wifi_low_latency",
                "display",
                "force_refresh_rate",
                "game_package_name",
                "game_mode_force_freeform_packages",
                "game_mode_force_freeform_landscape_packages",
                "game_mode_freeform_launchbounds_landscape",
                "game_mode_freeform_launchbounds");
    }
}
