/*
 * Data binding for the license screen with no variables, built like the settings binding. Slot 0
 * is the root, and slots 1 to 3 hold the background frame, back button and WebView, cast in the
 * private constructor. invalidateAll marks a rebind pending and requests it, and executeBindings
 * only clears the mark.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.motorola.leanbacklauncher.R;

import databinding.LicenseBinding;

/**
 * Binding of license_webview with no variables. Views are wired once at construction.
 */
public class LicenseWebviewBinding extends LicenseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;

    // Maps view ids to their slots in the bindings array.
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the tagged root (license_root_layout). There are 4 slots in all.
        sViewsWithIds.put(R.id.license_background_layout, 1);
        sViewsWithIds.put(R.id.license_back_button, 2);
        sViewsWithIds.put(R.id.license_web_view, 3);
    }

    public LicenseWebviewBinding(DataBindingComponent component, View root) {
        // The slot count 4 is one more than the highest slot, 3, so every mapped view has a place
        // in the array.
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, sIncludes, sViewsWithIds));
    }

    private LicenseWebviewBinding(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0, (ConstraintLayout) bindings[0], (FrameLayout) bindings[1], (ImageButton) bindings[2], (WebView) bindings[3]);
        // rootLayout is the ConstraintLayout at slot 0. Its tag is cleared before setRootTag ties
        // the root to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are bound.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
