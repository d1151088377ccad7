/*
 * Holds UI state that a screen shares with its views as LiveData: whether the mouse pointer is
 * shown, an integer mode value, and, for the sidebar options screen, the last picked radio id and
 * a back-press flag. Every setter uses setValue, so it must be called on the main thread, and
 * observers get each change.
 */
package com.motorola.leanbacklauncher.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class FocusViewModel extends ViewModel {
    private final String tag = FocusViewModel.class.getSimpleName();

    /**
     * Starts false, so observers see a hidden pointer until showMouse is called.
     */
    private final MutableLiveData mouseVisible = new MutableLiveData(false);
    /**
     * Has no initial value, so observers get nothing until setMode is first called.
     */
    private final MutableLiveData mode = new MutableLiveData();

    public enum MouseMode {
        FULL_LEFT,
        TOP_LEFT,
        NO_MOUSE
    }

    public final void showMouse() {
        mouseVisible.setValue(true);
    }

    public final LiveData getMouseVisible() {
        return mouseVisible;
    }

    public final LiveData getMode() {
        return mode;
    }

    public final void hideMouse(){
        mouseVisible.setValue(false);
    }

    public final void setMode(int modeValue) {
        mode.setValue(modeValue);
    }

    /**
     * The id of the radio option picked last, and whether back was pressed, for the sidebar
     * options screen.
     */
    private final MutableLiveData<Integer> selectedOptionId = new MutableLiveData<>();
    private final MutableLiveData<Boolean> backPressed = new MutableLiveData<>(false);

    public final void onOptionSelected(int checkedId) {
        selectedOptionId.setValue(checkedId);
    }

    public final void onBackClicked() {
        backPressed.setValue(true);
    }

    /**
     * Puts the flag back to false; until this runs, every new observer of backPressed receives
     * true at once.
     */
    public final void resetBackPressed() {
        backPressed.setValue(false);
    }

    public final LiveData<Integer> selectedOptionId() {
        return selectedOptionId;
    }

    public final LiveData<Boolean> backPressed() {
        return backPressed;
    }
}
