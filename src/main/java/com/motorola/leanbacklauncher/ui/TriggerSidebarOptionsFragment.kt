/*
 * Shows three radio options for how a toolkit starts its mouse mode, styled by a launch mode read
 * from the hosting activity's intent. onCreateView inflates the binding, attaches a
 * fragment-scoped FocusViewModel as the layout's presenter, reads the launch mode and then calls
 * updateViews. updateViews themes the container and buttons, checks the option stored in
 * ToolkitPreferences and registers observers. Choices from the view model's selectedOptionId are
 * written back to the preferences and the preview icon, and a true backPressed value is reset and
 * passed to the activity. The back button's tint follows hover and focus, using the launch mode's
 * accent color.
 */
package com.motorola.leanbacklauncher.ui

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.freeform.DrawableIds
import app.freeform.ColorIds
import app.freeform.ToolkitPreferences
import app.binding.RadioOptionsBinding
import app.device.LogConfig

class TriggerSidebarOptionsFragment : TriggerSidebarOptionsFragmentBase() {
    /**
     * -1 is the fallback when the intent has no launch-mode extra, and any value other than 2 or 3
     * gets the default styling.
     */
    private var launchMode = -1

    private lateinit var binding: RadioOptionsBinding
    private lateinit var viewModel: FocusViewModel
    /**
     * This shadows the Fragment's own context and is set only in onCreateView, so updateViews must
     * not run before that assignment.
     */
    private lateinit var context: Context
    /**
     * updateViews reads this lateinit property, so it has to be assigned before onCreateView runs,
     * or an UninitializedPropertyAccessException is thrown.
     */
    lateinit var preferenceManager: ToolkitPreferences

    private fun updateViews() {
        // This clears the back-press flag before its observer is registered below, so a leftover
        // true value is not acted on as soon as observation starts.
        viewModel.resetBackPressed()
        // For example, launchMode 2 gives the container and all three options the mode2 drawables,
        // while -1 falls through to the default set.
        when (launchMode) {
            2 -> {
                binding.containerLayout.setBackgroundResource(DrawableIds.bg_options_mode2)
                binding.firstOption.buttonDrawable = ContextCompat.getDrawable(context, DrawableIds.radio_button_mode2)
                binding.thirdOption.buttonDrawable = ContextCompat.getDrawable(context, DrawableIds.radio_button_mode2)
                binding.secondOption.buttonDrawable = ContextCompat.getDrawable(context, DrawableIds.radio_button_mode2)
            }
            3 -> {
                binding.containerLayout.setBackgroundResource(DrawableIds.bg_options_mode3)
                binding.firstOption.buttonDrawable = ContextCompat.getDrawable(context, DrawableIds.radio_button_mode3)
                binding.thirdOption.buttonDrawable = ContextCompat.getDrawable(context, DrawableIds.radio_button_mode3)
                binding.secondOption.buttonDrawable = ContextCompat.getDrawable(context, DrawableIds.radio_button_mode3)
            }
            else -> {
                binding.containerLayout.setBackgroundResource(DrawableIds.bg_options_default)
                binding.firstOption.buttonDrawable = ContextCompat.getDrawable(context, DrawableIds.radio_button_default)
                binding.thirdOption.buttonDrawable = ContextCompat.getDrawable(context, DrawableIds.radio_button_default)
                binding.secondOption.buttonDrawable = ContextCompat.getDrawable(context, DrawableIds.radio_button_default)
            }
        }

        // The ids do not follow the names: the second option is NO_MOUSE and the third is
        // TOP_LEFT. An unknown or absent stored value checks the first option and shows the
        // FULL_LEFT image.
        when (preferenceManager.getToolkitLaunchOption()) {
            "FULL_LEFT" -> {
                binding.optionGroup.check(binding.firstOption.id)
                binding.iconImage.background = ContextCompat.getDrawable(context, DrawableIds.img_full_left)
            }
            "TOP_LEFT" -> {
                binding.optionGroup.check(binding.thirdOption.id)
                binding.iconImage.background = ContextCompat.getDrawable(context, DrawableIds.img_top_left)
            }
            "NO_MOUSE" -> {
                binding.optionGroup.check(binding.secondOption.id)
                binding.iconImage.background = ContextCompat.getDrawable(context, DrawableIds.img_no_mouse)
            }
            else -> {
                binding.optionGroup.check(binding.firstOption.id)
                binding.iconImage.background = ContextCompat.getDrawable(context, DrawableIds.img_full_left)
            }
        }

        // The observer is bound to viewLifecycleOwner, so it is dropped when the view is
        // destroyed. Any value that matches none of the three button ids leaves the preference and
        // icon unchanged.
        viewModel.selectedOptionId().observe(
                viewLifecycleOwner,
                Observer { value ->
                    Log.d(TAG, "received value: $value")
                    when (value) {
                        binding.firstOption.id -> {
                            // The preference is written at once, so the next updateViews checks
                            // this option.
                            preferenceManager.setToolkitLaunchOption(FocusViewModel.MouseMode.FULL_LEFT)
                            binding.iconImage.background = ContextCompat.getDrawable(context, DrawableIds.img_full_left)
                        }
                        binding.thirdOption.id -> {
                            preferenceManager.setToolkitLaunchOption(FocusViewModel.MouseMode.TOP_LEFT)
                            binding.iconImage.background = ContextCompat.getDrawable(context, DrawableIds.img_top_left)
                        }
                        binding.secondOption.id -> {
                            preferenceManager.setToolkitLaunchOption(FocusViewModel.MouseMode.NO_MOUSE)
                            binding.iconImage.background = ContextCompat.getDrawable(context, DrawableIds.img_no_mouse)
                        }
                    }
                }
        )

        viewModel.backPressed().observe(
                viewLifecycleOwner,
                Observer { value ->
                    if (value == true) {
                        // The flag is reset before navigating back, so a later observation does
                        // not see a stale true and trigger a second back press.
                        viewModel.resetBackPressed()
                        requireActivity().onBackPressed()
                    }
                }
        )

        // Tint the back button with the current launch mode's accent while hovered.
        binding.backButton.setOnHoverListener { _, event ->
            if (event.action == MotionEvent.ACTION_HOVER_ENTER ||
                    (event.action == MotionEvent.ACTION_HOVER_MOVE &&
                            binding.backButton.isFocused != true)
            ) {
                // A hover move re-tints only while the button is unfocused. A focused button
                // already holds the accent tint from the focus listener below.
                val color: Int =
                        when (launchMode) {
                            2 -> ColorIds.back_button_focused_mode2
                            3 -> ColorIds.back_button_focused_mode3
                            else -> ColorIds.back_button_focused_default
                        }

                binding.backButton.backgroundTintList =
                        ColorStateList.valueOf(resources.getColor(color))
            }

            // A hover exit restores the normal tint even if the button still has focus.
            if (event.action == MotionEvent.ACTION_HOVER_EXIT) {
                binding.backButton.backgroundTintList =
                        ColorStateList.valueOf(resources.getColor(ColorIds.back_button_normal))
            }
            // Returning true consumes every hover event, including ones that change no tint.
            true
        }

        // Gaining focus uses the same per-mode accent as hovering, and losing focus always
        // restores the normal tint.
        binding.backButton.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val color: Int =
                        when (launchMode) {
                            2 -> ColorIds.back_button_focused_mode2
                            3 -> ColorIds.back_button_focused_mode3
                            else -> ColorIds.back_button_focused_default
                        }

                binding.backButton.backgroundTintList =
                        ColorStateList.valueOf(resources.getColor(color))
            } else {
                binding.backButton.backgroundTintList =
                        ColorStateList.valueOf(resources.getColor(ColorIds.back_button_normal))
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        if (LogConfig.isEnabled()) Log.d(TAG, "onCreateView")
        context = requireContext()
        // The binding is inflated with the fragment's own layoutInflater and no parent, not with
        // the inflater passed in.
        binding = RadioOptionsBinding.inflate(layoutInflater)
        val view = binding.root

        // Setting the lifecycle owner lets LiveData expressions in the layout update the views.
        binding.lifecycleOwner = this
        // Scoping the provider to this fragment gives it its own FocusViewModel, not one shared
        // with the activity.
        viewModel = ViewModelProvider(this).get(FocusViewModel::class.java)
        binding.presenter = viewModel

        // launchMode has to be set before updateViews, which picks drawables and colors from it.
        launchMode =
                requireActivity()
                        .intent
                        .getIntExtra("com.motorola.leanbacklauncher.desktopLaunchMode", -1)
        if (LogConfig.isEnabled()) Log.d(TAG, "launchmode = $launchMode")
        updateViews()
        LauncherUtils.setImmersiveUi(requireActivity().window)
        return view
    }

    companion object {
        private val TAG = LogConfig.getTag()
    }
}
