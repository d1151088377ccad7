/*
 * Holds typed references to the views of the licence layout. It inflates that layout through the
 * data binding library, using the default binding component unless one is passed in.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.motorola.leanbacklauncher.R;

/**
 * Base for the licence page layout (license_webview): the root, the bar with the back button and
 * the web view of the licence text. It has no variables.
 */
public abstract class LicenseBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final FrameLayout backgroundLayout;
    public final ImageButton backButton;
    public final WebView webView;

    /**
     * Takes the views already found in the inflated layout and stores them unchanged. The first
     * three arguments go straight to ViewDataBinding.
     */
    protected LicenseBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout rootLayout, FrameLayout backgroundLayout, ImageButton backButton, WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.backgroundLayout = backgroundLayout;
        this.backButton = backButton;
        this.webView = webView;
    }

    public static LicenseBinding inflate(LayoutInflater inflater) {
        // Same as inflateWithComponent, using the app-wide default component from DataBindingUtil.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * ViewDataBinding.inflateInternal picks the concrete binding for license_webview and returns
     * it typed as this base.
     */
    public static LicenseBinding inflateWithComponent(LayoutInflater inflater, Object component) {
        // Inflated with no parent and not attached; the caller places the returned root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.license_webview, null, false, component);
    }
}
