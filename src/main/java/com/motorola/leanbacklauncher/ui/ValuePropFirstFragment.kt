package com.motorola.leanbacklauncher.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.motorola.leanbacklauncher.R.color as ColorIds
import app.freeform.DrawableIds
import app.freeform.IdRes
import app.freeform.LayoutIds
import app.freeform.StringIds
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.device.LogConfig

/**
 * First help page. Its background, image, texts and button styling follow the launch mode read
 * from HelpActivity.
 */
class ValuePropFirstFragment : ValuePropFirstFragmentBase() {
    companion object {
        private val TAG: String = LogConfig.getTag()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The callback is tied to this fragment's lifecycle, so Back finishes the whole help
        // activity instead of stepping back through the navigation graph. It is removed once the
        // fragment is destroyed.
        val backPressedDispatcher: OnBackPressedDispatcher = requireActivity().getOnBackPressedDispatcher()
        backPressedDispatcher.addCallback(this) {
            requireActivity().finish()
        }
        val paramView: View = inflater.inflate(LayoutIds.fragment_prop_first, container, false)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "onCreateView")
        }
        // The host must be HelpActivity; any other host, or a detached fragment, makes this cast
        // throw.
        val launchMode: Int = (getActivity() as HelpActivity).launchMode
        val constraintLayout = paramView.findViewById<ConstraintLayout>(IdRes.constraint_layout_first)
        val imageButton = paramView.findViewById<ImageButton>(IdRes.close_button_first)
        val textView1 = paramView.findViewById<Button>(IdRes.next_button_first)
        val imageView1: ImageView = paramView.findViewById(IdRes.iv_1)
        val imageView2: ImageView = paramView.findViewById(IdRes.help_image_first)
        val textView2: TextView = paramView.findViewById(IdRes.heading_text_first)
        val textView3: TextView = paramView.findViewById(IdRes.content_text_first)
        imageButton.setOnClickListener { view :View ->
            val activity = getActivity()
            if (activity != null) {
                activity.finish()
            }
        }
        // Mode 1 and any unknown mode apply identical game resources, 2 the tv set and 3 the vc
        // set. A new mode value therefore shows the game look until it gets its own branch.
        if (launchMode != 1) {
            if (launchMode != 2) {
                if (launchMode != 3) {
                    textView1.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.button_primary_game))
                    constraintLayout.setBackgroundResource(DrawableIds.background_game)
                    imageView2.setImageResource(DrawableIds.help_image_game)
                    textView2.setText(getResources().getString(StringIds.help_heading_first_game))
                    textView3.setText(getResources().getString(StringIds.help_content_first_game))
                } else {
                    textView1.setBackground(
                        ContextCompat.getDrawable(
                            requireContext(),
                            DrawableIds.button_primary_vc
                        )
                    )
                    constraintLayout.setBackgroundResource(DrawableIds.background_vc)
                    textView2.setText(getResources().getString(StringIds.help_heading_first_vc))
                    imageView2.setImageResource(DrawableIds.help_image_vc)
                    textView3.setText(getResources().getString(StringIds.help_content_first_vc))
                }
            } else {
                textView1.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        DrawableIds.button_primary_tv
                    )
                )
                constraintLayout.setBackgroundResource(DrawableIds.background_tv)
                imageView2.setImageResource(DrawableIds.help_image_tv)
                textView2.setText(getResources().getString(StringIds.help_heading_first_tv))
                textView3.setText(getResources().getString(StringIds.help_content_first_tv))
            }
        } else {
            textView1.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.button_primary_game))
            constraintLayout.setBackgroundResource(DrawableIds.background_game)
            imageView2.setImageResource(DrawableIds.help_image_game)
            textView2.setText(getResources().getString(StringIds.help_heading_first_game))
            textView3.setText(getResources().getString(StringIds.help_content_first_game))
        }
        // 9 = hover enter, 7 = hover move, 10 = hover exit
        imageButton.setOnHoverListener { view: View?, motionEvent :MotionEvent? ->
            if (motionEvent!!.getAction() == 9) {
                // Hover enter tints the close button in the mode colour. A move re-tints only
                // while the button lacks focus, because the focus listener already applies the
                // same tint.
                this@ValuePropFirstFragment.updateCloseButtonTint(launchMode, imageButton)
            } else if (motionEvent.getAction() == 7
                && !view?.isFocused()!!
            ) {
                this@ValuePropFirstFragment.updateCloseButtonTint(launchMode, imageButton)
            }
            if (motionEvent.getAction() == 10) {
                imageButton.setBackgroundTintList(
                    ColorStateList.valueOf(
                        getResources().getColor(
                            ColorIds.close_button_normal
                        )
                    )
                )
            }
            // Returning true consumes every hover event, so the button's own onHoverEvent does not
            // run.
            true
        }
        // Focus and hover share one tint: gaining focus applies the mode colour, and losing it
        // restores close_button_normal.
        imageButton.setOnFocusChangeListener { view: View?, z: Boolean ->
            if (z) {
                this@ValuePropFirstFragment.updateCloseButtonTint(launchMode, imageButton)
            } else {
                imageButton.setBackgroundTintList(
                    ColorStateList.valueOf(
                        getResources().getColor(
                            ColorIds.close_button_normal
                        )
                    )
                )
            }
        }
        textView1.setOnClickListener { view: View ->
            NavigationHelper.findNavController(this@ValuePropFirstFragment).navigate(IdRes.action_first_to_second)
        }
        // The next button takes focus at creation and is the default focus target, so a D-pad user
        // lands on it rather than on the close button.
        textView1.setFocusable(true)
        textView1.requestFocus()
        textView1.setFocusedByDefault(true)
        textView1.setDefaultFocusHighlightEnabled(true)
        imageView1.setImageResource(DrawableIds.help_page_icon)
        return paramView
    }

    /**
     * Maps the launch mode to the close button's highlight colour with the same fallback as the
     * page styling: 2 tv, 3 vc, and 1 or any other value game.
     */
    private fun updateCloseButtonTint(launchMode: Int, closeButton: ImageButton) {
        if (launchMode != 1) {
            if (launchMode != 2) {
                if (launchMode != 3) {
                    closeButton.setBackgroundTintList(
                        ColorStateList.valueOf(
                            getResources().getColor(
                                ColorIds.close_button_game
                            )
                        )
                    )
                } else {
                    closeButton.setBackgroundTintList(
                        ColorStateList.valueOf(
                            getResources().getColor(
                                ColorIds.close_button_vc
                            )
                        )
                    )
                }
            } else {
                closeButton.setBackgroundTintList(
                    ColorStateList.valueOf(
                        getResources().getColor(
                            ColorIds.close_button_tv
                        )
                    )
                )
            }
        } else {
            closeButton.setBackgroundTintList(
                ColorStateList.valueOf(
                    getResources().getColor(
                        ColorIds.close_button_game
                    )
                )
            )
        }
    }
}
