/*
 * Shows a one-time explanation panel before an app is launched, then launches that app when the
 * action button is pressed. onCreate inflates the binding and copies the desktop launch mode extra
 * into the category of the shared view model on DesktopModeLauncherActivity. It hands that model
 * to the layout and only then calls setupContent, which needs the binding. setupContent picks a
 * label and illustration from the toolkit launch option and wires the button to
 * launchAppAndFinish, which removes this task before starting the target package.
 */
package com.motorola.leanbacklauncher.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import app.binding.MenuPanelBinding
import app.freeform.AppDataSource
import com.motorola.leanbacklauncher.R
import app.freeform.DrawableIds
import app.freeform.StringIds
import app.freeform.ToolkitPreferences
import java.util.Locale

class FirstApplaunchActivity: FirstAppLaunchActivityBase() {
    /**
     * Set by setupContent and then formatted into the summary text.
     */
    private var appLabel: String? = null
    private lateinit var binding: MenuPanelBinding
    /**
     * Declared lateinit, so both this and mMLLPreferenceManager must be assigned before onCreate
     * reaches setupContent, or reading them throws.
     */
    lateinit var mAppsListUpdater: AppDataSource
    lateinit var mMLLPreferenceManager: ToolkitPreferences


    private fun setupContent() {
        val pkgName = intent.getStringExtra("PKG_NAME")
        val userId = intent.getIntExtra("USER_ID", 0)
        // Unknown options fall to the else branch, which uses the same default label as FULL_LEFT
        // but the default illustration.
        when (mMLLPreferenceManager.getToolkitLaunchOption()) {
            "NO_MOUSE" -> {
                appLabel = getString(StringIds.label_no_mouse)
                loadIllustration(DrawableIds.illustration_no_mouse)
            }
            "FULL_LEFT" -> {
                appLabel = getString(StringIds.label_default)
                loadIllustration(DrawableIds.illustration_full_left)
            }
            "TOP_LEFT" -> {
                appLabel = getString(StringIds.label_top_left)
                loadIllustration(DrawableIds.illustration_top_left)
            }
            else -> {
                appLabel = getString(StringIds.label_default)
                loadIllustration(DrawableIds.illustration_default)
            }
        }
        // The chosen label fills the format placeholder of the shortened help string, and only
        // then does the result become spannable text.
        binding.summaryText.setText(LauncherUtils.buildIconSpannableText(this, String.format(getString(StringIds.help_launch_shortened_content), appLabel), binding.summaryText.lineHeight, R.color.summary_accent), TextView.BufferType.SPANNABLE)
        // Focus starts on the action button, so a single key press confirms.
        binding.actionButton.requestFocus()
        binding.actionButton.setOnClickListener(View.OnClickListener { v: View? ->
            launchAppAndFinish(
                this@FirstApplaunchActivity,
                pkgName,
                userId,
                v
            )
        })
    }

    private fun launchAppAndFinish(activity: FirstApplaunchActivity, pkgName: String?, userId: Int, view: View?) {
        // The task is removed first and the launch follows, using the package and user read from
        // the intent. A missing PKG_NAME extra makes pkgName!! throw. The category comes from the
        // shared view model that onCreate set.
        activity.finishAndRemoveTask()
        LauncherUtils.launchApp(activity.mAppsListUpdater, activity.applicationContext, pkgName!!, userId, DesktopModeLauncherActivity.appListViewModelDesktopMode.category)
    }

    private fun loadIllustration(drawableId: Int) {
        if (binding.iconImage != null) {
            Glide.with(this).load(drawableId).into(binding.iconImage)
            // Mirror the illustration for right-to-left locales
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                // Rotating 180 degrees around the Y axis flips the image horizontally.
                binding.iconImage.rotationY = 180f
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LauncherUtils.setImmersiveUi(window)
        super.onCreate(savedInstanceState)
        binding = MenuPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.lifecycleOwner = this
        // Stored as -1 when the extra is absent.
        val launchMode = intent.getIntExtra("com.motorola.leanbacklauncher.desktopLaunchMode", -1)
        DesktopModeLauncherActivity.appListViewModelDesktopMode.category = launchMode
        binding.setPresenter(DesktopModeLauncherActivity.appListViewModelDesktopMode)
        setupContent()
    }
}
