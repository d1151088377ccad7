package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.motorola.leanbacklauncher.ui.LauncherViewModel;

/**
 * Base for the last-played panel: the last used app or the last called contact, or an empty
 * text and image, and an action button. It is bound to a LauncherViewModel presenter.
 */
public abstract class DetailPanelBinding extends ViewDataBinding {
    public final ConstraintLayout panelContent;
    public final Button actionButton;
    public final ConstraintLayout bodyLayout;
    public final ImageView logoImage;
    public final ImageView emptyImage;
    public final FrameLayout panelFrame;
    public final ShapeableImageView posterImage;
    public final TextView nameText;
    public final ImageView panelImage;
    public final TextView lastUsedLabel;
    public final TextView emptyText;
    public final TextView initialsText;
    protected LauncherViewModel mPresenter;

    /**
     * Views are passed by position. The ImageViews (logo, empty, panel) and the TextViews
     * (initials, empty, name, last used) share types, so a swapped argument in a subclass
     * compiles but wires the wrong view.
     */
    protected DetailPanelBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout panelContent, ImageView logoImage, TextView initialsText, ConstraintLayout bodyLayout, TextView emptyText, ImageView emptyImage, TextView nameText, ImageView panelImage, ShapeableImageView posterImage, FrameLayout panelFrame, TextView lastUsedLabel, Button actionButton) {
        super(bindingComponent, root, localFieldCount);
        this.panelContent = panelContent;
        this.logoImage = logoImage;
        this.initialsText = initialsText;
        this.bodyLayout = bodyLayout;
        this.emptyText = emptyText;
        this.emptyImage = emptyImage;
        this.nameText = nameText;
        this.panelImage = panelImage;
        this.posterImage = posterImage;
        this.panelFrame = panelFrame;
        this.lastUsedLabel = lastUsedLabel;
        this.actionButton = actionButton;
    }

    public abstract void setPresenter(LauncherViewModel presenter);
}
