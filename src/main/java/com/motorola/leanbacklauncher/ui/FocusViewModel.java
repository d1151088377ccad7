package com.motorola.leanbacklauncher.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds mouse visibility and a mode value that the UI observes.
 */
public final class FocusViewModel extends ViewModel {
    private final String tag = FocusViewModel.class.getSimpleName();

    /**
     * Starts at false, so the mouse counts as hidden until showMouse is called.
     */
    private final MutableLiveData mouseVisible = new MutableLiveData(false);
    /**
     * Has no value at first, so observers get nothing until setMode is called.
     */
    private final MutableLiveData mode = new MutableLiveData();

    public enum MouseMode {
        FULL_LEFT,
        TOP_LEFT,
        NO_MOUSE
    }

    public final void showMouse() {
        mouseVisible.o(true);
    }

    public final LiveData getMouseVisible() {
        return mouseVisible;
    }

    public final LiveData getMode() {
        return mode;
    }

    public final void hideMouse(){
        mouseVisible.o(false);
    }

    public final void setMode(int modeValue) {
        mode.o(modeValue);
    }
}
