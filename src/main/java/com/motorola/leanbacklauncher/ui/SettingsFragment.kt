/*
 * Builds the settings screen, styled by a launch mode that the host activity's intent supplies.
 * onCreateView inflates the binding, reads the mode and then calls bindViews. bindViews picks the
 * background and wires the handlers for back, navigation, the cellular toggle and the privacy
 * policy. The hover and focus handlers share one mapping from mode to back-button highlight
 * colour. mMLLPreferenceManager must be assigned before onCreateView runs, because bindViews reads
 * from it.
 */
package com.motorola.leanbacklauncher.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment.findNavController
import databinding.SettingsFragmentBinding
import kotlin.jvm.internal.Ref
import com.motorola.leanbacklauncher.R
import app.freeform.ToolkitPreferences
import app.device.LogConfig

public class SettingsFragment : SettingsFragmentBase() {
    /**
     * Stays -1 when the intent has no extra. Modes 1 to 3 select their own resources, and any
     * other value uses the mode-1 resources.
     */
    private var launchMode: Int = -1

    /**
     * Lateinit: it must be set before onCreateView, or bindViews throws when it reads the cellular
     * flag.
     */
    public lateinit var mMLLPreferenceManager: ToolkitPreferences

    private lateinit var binding: SettingsFragmentBinding

    private fun bindViews() {
        // For example, mode 2 gives settings_background_mode_2, while -1 or 7 falls to the default
        // background.
        when (this.launchMode) {
            1 -> binding.settingsBackground.setBackgroundResource(R.drawable.settings_background)
            2 -> binding.settingsBackground.setBackgroundResource(R.drawable.settings_background_mode_2)
            3 -> binding.settingsBackground.setBackgroundResource(R.drawable.settings_background_mode_3)
            else -> binding.settingsBackground.setBackgroundResource(R.drawable.settings_background)
        }
        this.binding.backButton.setOnClickListener({ view -> onBackClicked(view) })
        this.binding.backButton.setOnHoverListener(
            { v, motionEvent -> this@SettingsFragment.onHover(v, motionEvent) }
        )
        this.binding.backButton.setOnFocusChangeListener({ v, hasFocus -> onFocusChanged(v, hasFocus) })
        this.binding.navigateItem.setOnClickListener({ view -> onNavigateClicked(view) })
        // The click lambda captures this mutable holder, so the toggle state lasts across clicks;
        // it is read from preferences only once per bind.
        val currentStatus: Ref.BooleanRef = Ref.BooleanRef()
        currentStatus.element = mMLLPreferenceManager.isCellularAllowed()
        binding.mobileDataSwitch.setChecked(currentStatus.element)
        // The click listener sits on the whole row, not on the switch, so pressing the row flips
        // the switch.
        binding.mobileDataItem.setOnClickListener(
            { view -> onMobileDataToggled(currentStatus, view) }
        )
        binding.optionItem.setOnClickListener({ view -> onOptionClicked(view) })
        binding.privacyPolicyItem.setOnClickListener({ view -> onPrivacyClicked(view) })
    }

    private fun onBackClicked(view: View) {
        // Back handling is handed to the activity, which decides whether to pop the navigation
        // stack or finish.
        requireActivity().onBackPressed()
    }

    private fun onHover(view: View?, event: MotionEvent): Boolean {
        // && binds tighter than ||, so HOVER_ENTER always highlights, but HOVER_MOVE highlights
        // only while the button lacks focus.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER
            || event.getAction() == MotionEvent.ACTION_HOVER_MOVE && !view?.isFocused()!!) {
            when (launchMode) {
                1 -> binding.backButton.setBackgroundTintList(
                    ColorStateList.valueOf(getResources().getColor(R.color.back_button_highlight))
                )
                2 -> binding.backButton.setBackgroundTintList(
                    ColorStateList.valueOf(getResources().getColor(R.color.back_button_highlight_mode_2))
                )
                3 -> binding.backButton.setBackgroundTintList(
                    ColorStateList.valueOf(getResources().getColor(R.color.back_button_highlight_mode_3))
                )
                else -> binding.backButton.setBackgroundTintList(
                    ColorStateList.valueOf(getResources().getColor(R.color.back_button_highlight))
                )
            }
        }
        // Exit restores the normal tint whatever the focus state.
        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            binding.backButton.setBackgroundTintList(
                ColorStateList.valueOf(
                    getResources().getColor(R.color.back_button_normal)
                )
            )
        }
        // Returns true for every hover event, so each one is consumed here.
        return true
    }

    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Uses the same mode-to-colour mapping as onHover, so focus and hover highlights
            // match.
            when (launchMode) {
                1 -> binding.backButton.setBackgroundTintList(
                    ColorStateList.valueOf(getResources().getColor(R.color.back_button_highlight))
                )
                2 -> binding.backButton.setBackgroundTintList(
                    ColorStateList.valueOf(getResources().getColor(R.color.back_button_highlight_mode_2))
                )
                3 -> binding.backButton.setBackgroundTintList(
                    ColorStateList.valueOf(getResources().getColor(R.color.back_button_highlight_mode_3))
                )
                else -> binding.backButton.setBackgroundTintList(
                    ColorStateList.valueOf(getResources().getColor(R.color.back_button_highlight))
                )
            }
        } else {
            binding.backButton.setBackgroundTintList(
                ColorStateList.valueOf(
                    getResources().getColor(R.color.back_button_normal)
                )
            )
        }
    }

    private fun onNavigateClicked(view: View) {
        findNavController(this).navigate(R.id.navigate_destination)
    }

    private fun onMobileDataToggled(currentStatus: Ref.BooleanRef, view: View) {
        // Flips the captured value first, then updates the switch and the stored preference from
        // it, so both stay in step; for example, true becomes false in all three.
        currentStatus.element = !currentStatus.element
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "Mobile data access:" + currentStatus.element)
        }
        binding.mobileDataSwitch.setChecked(currentStatus.element)
        mMLLPreferenceManager.setCellularAllowed(currentStatus.element)
    }

    private fun onOptionClicked(view: View) {
        findNavController(this).navigate(R.id.option_destination)
    }

    private fun onPrivacyClicked(view: View) {
        openPrivacyPolicy()
    }

    private fun openPrivacyPolicy() {
        try {
            // Launch options from LauncherUtils travel as the activity options bundle.
            val bundle: Bundle = LauncherUtils.createLaunchOptions().toBundle()
            val intent: Intent =
                Intent("com.motorola.intent.action.MOTOROLA_FULL_PRIVACY_POLICY")
            intent.putExtra("topic_id", "umoto")
            // FLAG_ACTIVITY_CLEAR_TOP replaces the intent's flags, so an existing instance of the
            // target is brought forward, with the activities above it cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent, bundle)
        } catch (e: ActivityNotFoundException) {
            if (LogConfig.isEnabled()) {
                Log.e(TAG, "Moto privacy app is not installed")
            }
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "onCreateView")
        }
        // The view is inflated with the fragment's own inflater and no parent, and the fragment
        // framework attaches the returned root.
        binding = SettingsFragmentBinding.inflate(getLayoutInflater())
        val view: View = binding.getRoot()
        // Lets the layout's data-binding expressions observe with this fragment's lifecycle.
        binding.setLifecycleOwner(this)
        val intent: Intent = requireActivity().getIntent()
        // The mode must be read before bindViews, since the background choice there depends on it.
        launchMode = intent.getIntExtra("com.motorola.leanbacklauncher.desktopLaunchMode", -1)
        bindViews()
        return view
    }

    public companion object {
        private val TAG: String = LogConfig.getTag()
    }
}
