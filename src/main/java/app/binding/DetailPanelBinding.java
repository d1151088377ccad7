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
 * Base for a detail panel with header and body layouts, several images and texts, and a play
 * button. It is bound to a LauncherViewModel presenter.
 */
public abstract class DetailPanelBinding extends ViewDataBinding {
    public final ConstraintLayout headerLayout;
    public final Button playButton;
    public final ConstraintLayout bodyLayout;
    public final ImageView logoImage;
    public final ImageView thumbnailImage;
    public final FrameLayout overlayFrame;
    public final ShapeableImageView posterImage;
    public final TextView durationText;
    public final ImageView badgeImage;
    public final TextView ratingText;
    public final TextView subtitleText;
    public final TextView titleText;
    protected LauncherViewModel mPresenter;

    /**
     * Views are passed by position. The ImageViews (logo, thumbnail, badge) and the TextViews
     * (title, subtitle, duration, rating) share types, so a swapped argument in a subclass
     * compiles but wires the wrong view.
     */
    protected DetailPanelBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout headerLayout, ImageView logoImage, TextView titleText, ConstraintLayout bodyLayout, TextView subtitleText, ImageView thumbnailImage, TextView durationText, ImageView badgeImage, ShapeableImageView posterImage, FrameLayout overlayFrame, TextView ratingText, Button playButton) {
        super(bindingComponent, root, localFieldCount);
        this.headerLayout = headerLayout;
        this.logoImage = logoImage;
        this.titleText = titleText;
        this.bodyLayout = bodyLayout;
        this.subtitleText = subtitleText;
        this.thumbnailImage = thumbnailImage;
        this.durationText = durationText;
        this.badgeImage = badgeImage;
        this.posterImage = posterImage;
        this.overlayFrame = overlayFrame;
        this.ratingText = ratingText;
        this.playButton = playButton;
    }

    public abstract void setPresenter(LauncherViewModel presenter);
}
