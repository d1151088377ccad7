/*
 * Builds the first page of the help flow inside HelpActivity. It styles the background, Next
 * button, image and texts according to the activity's launchMode. It wires Close to finish the
 * activity and Next to navigate to the second page. The close button's background tint follows
 * hover and focus: updateCloseButtonTint picks the mode colour, and close_button_normal restores
 * it. System back also finishes the activity instead of moving back through pages.
 */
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
import com.motorola.leanbacklauncher.R
import app.freeform.DrawableIds
import app.freeform.IdRes
import app.freeform.LayoutIds
import app.freeform.StringIds
import androidx.navigation.fragment.NavHostFragment
import app.device.LogConfig

class ValuePropFirstFragment : ValuePropFirstFragmentBase() {
    companion object {
        /**
         * Tag comes from LogConfig rather than from the class name, and is used only when
         * LogConfig.isEnabled() is true.
         */
        private val TAG: String = LogConfig.getTag()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started, and it finishes the whole activity rather than returning to an
        // earlier screen.
        val backPressedDispatcher: OnBackPressedDispatcher = requireActivity().getOnBackPressedDispatcher()
        backPressedDispatcher.addCallback(this) {
            requireActivity().finish()
        }
        val rootView: View = inflater.inflate(LayoutIds.fragment_prop_first, container, false)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "onCreateView")
        }
        // The host must be a HelpActivity; any other activity makes this cast throw.
        val launchMode: Int = (getActivity() as HelpActivity).launchMode
        val constraintLayout = rootView.findViewById<ConstraintLayout>(IdRes.constraint_layout_first)
        val closeButton = rootView.findViewById<ImageButton>(IdRes.close_button_first)
        val nextButton = rootView.findViewById<Button>(IdRes.next_button_first)
        val pageIcon: ImageView = rootView.findViewById(IdRes.iv_1)
        val helpImage: ImageView = rootView.findViewById(IdRes.help_image_first)
        val headingText: TextView = rootView.findViewById(IdRes.heading_text_first)
        val contentText: TextView = rootView.findViewById(IdRes.content_text_first)
        closeButton.setOnClickListener { view :View ->
            val activity = getActivity()
            if (activity != null) {
                activity.finish()
            }
        }
        // Mode 2 selects the _tv resources, mode 3 the _vc resources, and mode 1 or any other
        // value the _game resources; for example, launchMode 0 gets the game page.
        if (launchMode != 1) {
            if (launchMode != 2) {
                if (launchMode != 3) {
                    nextButton.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.button_primary_game))
                    constraintLayout.setBackgroundResource(DrawableIds.background_game)
                    helpImage.setImageResource(DrawableIds.help_image_game)
                    headingText.setText(getResources().getString(StringIds.help_heading_first_game))
                    contentText.setText(getResources().getString(StringIds.help_content_first_game))
                } else {
                    nextButton.setBackground(
                        ContextCompat.getDrawable(
                            requireContext(),
                            DrawableIds.button_primary_vc
                        )
                    )
                    constraintLayout.setBackgroundResource(DrawableIds.background_vc)
                    headingText.setText(getResources().getString(StringIds.help_heading_first_vc))
                    helpImage.setImageResource(DrawableIds.help_image_vc)
                    contentText.setText(getResources().getString(StringIds.help_content_first_vc))
                }
            } else {
                nextButton.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        DrawableIds.button_primary_tv
                    )
                )
                constraintLayout.setBackgroundResource(DrawableIds.background_tv)
                helpImage.setImageResource(DrawableIds.help_image_tv)
                headingText.setText(getResources().getString(StringIds.help_heading_first_tv))
                contentText.setText(getResources().getString(StringIds.help_content_first_tv))
            }
        } else {
            nextButton.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.button_primary_game))
            constraintLayout.setBackgroundResource(DrawableIds.background_game)
            helpImage.setImageResource(DrawableIds.help_image_game)
            headingText.setText(getResources().getString(StringIds.help_heading_first_game))
            contentText.setText(getResources().getString(StringIds.help_content_first_game))
        }
        // Hover enter always applies the mode tint. Hover move re-applies it only while the button
        // is not focused, and hover exit restores close_button_normal. Returning true consumes
        // every hover event.
        closeButton.setOnHoverListener { view: View?, motionEvent :MotionEvent? ->
            if (motionEvent!!.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                this@ValuePropFirstFragment.updateCloseButtonTint(launchMode, closeButton)
            } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE
                && !view?.isFocused()!!
            ) {
                this@ValuePropFirstFragment.updateCloseButtonTint(launchMode, closeButton)
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                closeButton.setBackgroundTintList(
                    ColorStateList.valueOf(
                        getResources().getColor(
                            R.color.close_button_normal
                        )
                    )
                )
            }
            true
        }
        // Losing focus restores the normal tint even if the pointer is still over the button.
        closeButton.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
            if (hasFocus) {
                this@ValuePropFirstFragment.updateCloseButtonTint(launchMode, closeButton)
            } else {
                closeButton.setBackgroundTintList(
                    ColorStateList.valueOf(
                        getResources().getColor(
                            R.color.close_button_normal
                        )
                    )
                )
            }
        }
        // Moves to the second page through a navigation action, so the graph hosting this fragment
        // must define action_first_to_second.
        nextButton.setOnClickListener { view: View ->
            NavHostFragment.findNavController(this@ValuePropFirstFragment).navigate(IdRes.action_first_to_second)
        }
        // Gives Next the initial and default focus, with the default focus highlight, so key input
        // lands on it as soon as the page opens.
        nextButton.setFocusable(true)
        nextButton.requestFocus()
        nextButton.setFocusedByDefault(true)
        nextButton.setDefaultFocusHighlightEnabled(true)
        pageIcon.setImageResource(DrawableIds.help_page_icon)
        return rootView
    }

    /**
     * Uses the same mode mapping as the page styling: 2 gives close_button_tv, 3 gives
     * close_button_vc, and 1 or anything else gives close_button_game.
     */
    private fun updateCloseButtonTint(launchMode: Int, closeButton: ImageButton) {
        if (launchMode != 1) {
            if (launchMode != 2) {
                if (launchMode != 3) {
                    closeButton.setBackgroundTintList(
                        ColorStateList.valueOf(
                            getResources().getColor(
                                R.color.close_button_game
                            )
                        )
                    )
                } else {
                    closeButton.setBackgroundTintList(
                        ColorStateList.valueOf(
                            getResources().getColor(
                                R.color.close_button_vc
                            )
                        )
                    )
                }
            } else {
                closeButton.setBackgroundTintList(
                    ColorStateList.valueOf(
                        getResources().getColor(
                            R.color.close_button_tv
                        )
                    )
                )
            }
        } else {
            closeButton.setBackgroundTintList(
                ColorStateList.valueOf(
                    getResources().getColor(
                        R.color.close_button_game
                    )
                )
            )
        }
    }
}
