/*
 * Stand-in for androidx.databinding.ViewDataBinding of the data-binding runtime, which no registry
 * here serves. It keeps the members the generated bindings call: it finds the views of a layout by
 * their tags and ids, hands included layouts to their own bindings, observes LiveData for the
 * lifecycle owner and runs the pending bindings on the main thread.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

/**
 * The library class extends BaseObservable and this one does not, so no property-change callbacks
 * can be added.
 */
public abstract class ViewDataBinding implements ViewBinding {
    private final View mRoot;
    private final LiveDataListener[] mLocalFieldObservers;
    private final Handler mUIThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * The library's runnable waits until the root is attached to a window before binding, while
     * this one binds a detached root at once.
     */
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };
    private boolean mPendingRebind;
    // Set by the first variable setter (each generated setter calls notifyPropertyChanged). The
    // generated executeBindings hands the variables to functions whose parameters are not null, so
    // until then the requested passes only leave their dirty flags.
    private boolean mVariableSet;
    private boolean mInLiveDataRegisterObserver;
    private ViewDataBinding mContainingBinding;
    private LifecycleOwner mLifecycleOwner;

    // The component holds the instances of non-static binding adapters; the bindings call only
    // static ones, so it is not kept.
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mRoot = root;
        this.mLocalFieldObservers = new LiveDataListener[localFieldCount];
    }

    private static DataBindingComponent checkAndCastToBindingComponent(Object bindingComponent) {
        if (bindingComponent != null && !(bindingComponent instanceof DataBindingComponent)) {
            throw new IllegalArgumentException("bindingComponent must be a DataBindingComponent");
        }
        return (DataBindingComponent) bindingComponent;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    @Override
    public View getRoot() {
        return mRoot;
    }

    // Leads the root view back to its binding.
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    // No one listens to a binding's properties here; the call tells that a variable has been set.
    public void notifyPropertyChanged(int fieldId) {
        mVariableSet = true;
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.mContainingBinding = this;
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        // The library also observes the owner's lifecycle to run pending bindings on start, and
        // this stub adds no such observer.
        mLifecycleOwner = lifecycleOwner;
        for (LiveDataListener listener : mLocalFieldObservers) {
            if (listener != null) {
                listener.liveData.removeObserver(listener);
                listener.observe();
            }
        }
    }

    /**
     * Observes liveData under localFieldId for the lifecycle owner (none is observed until an owner
     * is set); a change calls onFieldChange and, when that returns true, requests a rebind. A null
     * liveData drops the earlier one. Returns whether the registration changed.
     */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        LiveDataListener listener = mLocalFieldObservers[localFieldId];
        if (listener != null && listener.liveData == liveData) {
            return false;
        }
        if (listener != null) {
            listener.liveData.removeObserver(listener);
            mLocalFieldObservers[localFieldId] = null;
        }
        if (liveData == null) {
            return listener != null;
        }
        // Observing a started owner delivers the current value at once; executeBindings reads it
        // itself, so that delivery asks for no second pass.
        mInLiveDataRegisterObserver = true;
        try {
            mLocalFieldObservers[localFieldId] = new LiveDataListener(localFieldId, liveData);
            mLocalFieldObservers[localFieldId].observe();
        } finally {
            mInLiveDataRegisterObserver = false;
        }
        return true;
    }

    private void handleFieldChange(int localFieldId, Object object, int fieldId) {
        if (!mInLiveDataRegisterObserver && onFieldChange(localFieldId, object, fieldId)) {
            requestRebind();
        }
    }

    /**
     * Schedules executePendingBindings on the main thread. An included binding leaves it to the
     * binding that contains it.
     */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // The library skips the request while the lifecycle owner is below STARTED and posts a
        // Choreographer frame callback where it can. This stub posts to the main looper whatever
        // the owner's state.
        mUIThreadHandler.post(mRebindRunnable);
    }

    public void executePendingBindings() {
        if (mContainingBinding != null) {
            mContainingBinding.executePendingBindings();
        } else {
            executeBindingsInternal();
        }
    }

    private void executeBindingsInternal() {
        // The library defers a call made while bindings are executing and lets rebind callbacks
        // halt a pass, and this stub has neither.
        if (mVariableSet && hasPendingBindings()) {
            executeBindings();
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, checkAndCastToBindingComponent(bindingComponent));
    }

    /**
     * Finds the views of an inflated layout: the root by its "layout/<name>_0" tag, other views by
     * their "binding_N" tags (slot N) or by their ids in viewsWithIds. A layout included in a tagged
     * view is bound by its own binding, which goes into the slot given in includes.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        int tagIndex = -1;
        if (tag instanceof String) {
            String name = (String) tag;
            if (isRoot && name.startsWith("layout")) {
                // For a root tag whose text after the last underscore is not a number, parseInt
                // throws NumberFormatException here, while the library leaves that root unindexed.
                tagIndex = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
            } else if (name.startsWith("binding_")) {
                tagIndex = Integer.parseInt(name.substring("binding_".length()));
            }
        }
        int index = tagIndex >= 0 ? tagIndex : viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] layouts = includes == null || tagIndex < 0 ? null : includes.layouts[tagIndex];
        int minInclude = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = layouts == null ? -1 : findIncludeIndex(child.getTag(), minInclude, layouts);
            if (include >= 0) {
                minInclude = include + 1;
                bindings[includes.indexes[tagIndex][include]] = DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[tagIndex][include]);
            } else {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static int findIncludeIndex(Object tag, int minInclude, String[] layouts) {
        if (tag instanceof String) {
            String name = (String) tag;
            if (name.startsWith("layout") && name.endsWith("_0") && name.indexOf('/') > 0) {
                name = name.substring(name.indexOf('/') + 1, name.length() - 2);
                for (int i = minInclude; i < layouts.length; i++) {
                    if (name.equals(layouts[i])) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * For each binding slot of a tagged view: the names, binding slots and layout ids of the
     * layouts included in it.
     */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    private class LiveDataListener implements Observer<Object> {
        final int localFieldId;
        final LiveData<?> liveData;

        LiveDataListener(int localFieldId, LiveData<?> liveData) {
            this.localFieldId = localFieldId;
            this.liveData = liveData;
        }

        void observe() {
            if (mLifecycleOwner != null) {
                liveData.observe(mLifecycleOwner, this);
            }
        }

        @Override
        public void onChanged(Object value) {
            handleFieldChange(localFieldId, liveData, 0);
        }
    }
}
