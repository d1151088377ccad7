/*
 * Shows the license page in a WebView, with colours chosen by the host activity's desktop launch
 * mode. onCreateView inflates the binding, starts loading the license URL and reads the mode from
 * the activity intent. It then calls setupViews, which sets the backgrounds and attaches all
 * listeners. Tapping the back button or the background both go through the activity's back
 * handling. The back button's tint follows hover and focus: it takes the mode's accent colour when
 * hovered or focused, and the idle colour when the pointer leaves or focus is lost.
 */
package com.motorola.leanbacklauncher.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import databinding.LicenseBinding
import com.motorola.leanbacklauncher.R
import app.freeform.DrawableIds
import app.freeform.StringIds

class LicenseFragment: Fragment() {

    /**
     * Stays -1 until onCreateView reads the intent; the hover and focus handlers read it
     * afterwards.
     */
    private var launchMode: Int = -1
    private lateinit var binding: LicenseBinding

    private fun setupViews() {
        // Mode 1 and the else branch set identical resources, so -1 from a missing extra, or any
        // other value, looks like mode 1.
        when (launchMode) {
            1 -> {
                binding.rootLayout.setBackgroundResource(DrawableIds.mode_one_background)
                binding.backgroundLayout.setBackgroundColor(resources.getColor(R.color.mode_one_accent))
            }
            2 -> {
                binding.rootLayout.setBackgroundResource(DrawableIds.mode_two_background)
                binding.backgroundLayout.setBackgroundColor(resources.getColor(R.color.mode_two_accent))
            }
            3 -> {
                binding.rootLayout.setBackgroundResource(DrawableIds.mode_three_background)
                binding.backgroundLayout.setBackgroundColor(resources.getColor(R.color.mode_three_accent))
            }
            else -> {
                binding.rootLayout.setBackgroundResource(DrawableIds.mode_one_background)
                binding.backgroundLayout.setBackgroundColor(resources.getColor(R.color.mode_one_accent))
            }
        }
        binding.backButton.setOnClickListener {this.onBackButtonClicked(it)}
        // Clicks on the surrounding layout close the page the same way the back button does.
        binding.backgroundLayout.setOnClickListener{this.onBackgroundClicked(it)}
        binding.backButton.setOnHoverListener{view, event -> onButtonHover(view,event)}
        binding.backButton.onFocusChangeListener = View.OnFocusChangeListener{ view, hasFocus -> onButtonFocusChanged(view, hasFocus)}
    }

    private fun onBackButtonClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onBackgroundClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onButtonHover(view: View, event: MotionEvent): Boolean {
        val action = event.action
        // && binds tighter than ||, so this is true on hover enter, or on hover move only while
        // the button lacks focus.
        if (action == MotionEvent.ACTION_HOVER_ENTER ||
            event.action == MotionEvent.ACTION_HOVER_MOVE && !view.isFocused
        ) {
            when (launchMode) {
                1 -> {
                    binding.backButton.backgroundTintList = ColorStateList.valueOf(requireContext().resources.getColor(R.color.mode_one_accent))
                }
                2 -> {
                    binding.backButton.backgroundTintList = ColorStateList.valueOf(requireContext().resources.getColor(R.color.mode_two_accent))
                }
                3 -> {
                    binding.backButton.backgroundTintList =  ColorStateList.valueOf(requireContext().resources.getColor(R.color.mode_three_accent))
                }
                else -> {
                    binding.backButton.backgroundTintList =  ColorStateList.valueOf(requireContext().resources.getColor(R.color.mode_one_accent))
                }
            }

        }
        // Checked separately, so a hover exit restores the idle tint even when the button still
        // holds focus.
        if (event.action == MotionEvent.ACTION_HOVER_EXIT) {
            binding.backButton.backgroundTintList =  ColorStateList.valueOf(requireContext().resources.getColor(R.color.button_idle))
        }
        // Returning true marks every hover event as consumed.
        return true
    }

    private fun onButtonFocusChanged(view: View, hasFocus: Boolean) {
        // Focus uses the same colour choice as hover, so a button reached by keys looks the same
        // as one under the pointer.
        if (hasFocus) {
            when (launchMode) {
                1 -> {
                    binding.backButton.backgroundTintList =  ColorStateList.valueOf(requireContext().resources.getColor(R.color.mode_one_accent))
                }
                2 -> {
                    binding.backButton.backgroundTintList =  ColorStateList.valueOf(requireContext().resources.getColor(R.color.mode_two_accent))
                }
                3 -> {
                    binding.backButton.backgroundTintList =  ColorStateList.valueOf(requireContext().resources.getColor(R.color.mode_three_accent))
                }
                else -> {
                    binding.backButton.backgroundTintList =  ColorStateList.valueOf(requireContext().resources.getColor(R.color.mode_one_accent))
                }
            }
        } else {
            binding.backButton.backgroundTintList =  ColorStateList.valueOf(requireContext().resources.getColor(R.color.button_idle))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater and no container, so the root is not
        // attached here.
        binding = LicenseBinding.inflate(layoutInflater)
        val rootView = binding.root
        binding.webView.loadUrl(getString(StringIds.license_url))
        binding.lifecycleOwner = this
        LauncherUtils.setImmersiveUi(requireActivity().getWindow())

        // Must be read before setupViews, which branches on it.
        launchMode = requireActivity().intent.getIntExtra("com.motorola.leanbacklauncher.desktopLaunchMode", -1)
        setupViews()
        return rootView
    }
}
