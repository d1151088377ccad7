/*
 * Builds the second help page. It reads the saved launch option from the injected
 * ToolkitPreferences and turns it into a mode name and an illustration. It then formats that name
 * into a mode-specific content text styled through LauncherUtils.buildIconSpannableText.
 * Backgrounds and button drawables follow HelpActivity.launchMode, as on the first page. Close and
 * Finish end the activity, Back navigates to the first page, and the close button's tint follows
 * hover and focus through updateCloseButtonTint.
 */
package com.motorola.leanbacklauncher.ui

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.motorola.leanbacklauncher.R
import app.freeform.DrawableIds
import app.freeform.IdRes
import app.freeform.LayoutIds
import app.freeform.StringIds
import app.freeform.ToolkitPreferences
import androidx.navigation.fragment.NavHostFragment
import app.device.LogConfig
import java.util.Locale
import javax.inject.Inject

class ValuePropSecondFragment : ValuePropSecondFragmentBase() {
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, and used for
     * drawables and the spannable text; reading it before attachment throws because it is
     * lateinit.
     */
    private lateinit var mContext: Context

    /**
     * Must be injected before onCreateView runs; otherwise the first read of toolkitLaunchOption
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mMLLPreferenceManager: ToolkitPreferences

    /**
     * Display name of the chosen launch option. It is filled in onCreateView and substituted into
     * the content text's format string.
     */
    private var modeName: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(LayoutIds.fragment_prop_second, container, false)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "onCreateView")
        }
        // Requires a HelpActivity host; any other activity makes this cast throw.
        val launchMode: Int = (getActivity() as HelpActivity).launchMode
        val constraintLayout = rootView.findViewById<ConstraintLayout>(IdRes.constraint_layout_second)
        val closeButton = rootView.findViewById<ImageButton>(IdRes.close_button_second)
        val pageIcon: ImageView = rootView.findViewById(IdRes.iv_2)
        val finishButton = rootView.findViewById<Button>(IdRes.finish_button_second)
        val backButton = rootView.findViewById<Button>(IdRes.back_button_second)
        pageIcon.setImageResource(DrawableIds.help_page_icon)
        val contentText: TextView = rootView.findViewById(IdRes.content_text_second)
        val launchOptionImage = rootView.findViewById<ImageView>(IdRes.launch_option_image)
        // The launch-option picture is mirrored in right-to-left locales so it reads in the same
        // direction as the layout.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            launchOptionImage.setRotationY(180.0f)
        }
        // The value is switched on its hashCode, and each branch then compares the exact string.
        // So a different string that shares a hash, an unknown value, or null all fall back to the
        // default name and image.
        val preferenceValue = mMLLPreferenceManager.toolkitLaunchOption
        if (preferenceValue != null) {
            when (preferenceValue.hashCode()) {
                -1608082297 -> {
                    if (preferenceValue == "NO_MOUSE") {
                        modeName = getString(StringIds.launch_option_no_mouse)
                        // Glide.with(this) ties each image load to this fragment's lifecycle, so a
                        // pending load stops when the fragment is destroyed.
                        Glide.with(this).load(DrawableIds.launch_option_no_mouse).into(launchOptionImage)
                    } else {
                        modeName = getString(StringIds.launch_option_default)
                        Glide.with(this).load(DrawableIds.launch_option_default).into(launchOptionImage)
                    }
                }

                -154073903 -> {
                    if (preferenceValue == "TOP_LEFT") {
                        modeName = getString(StringIds.launch_option_top_left)
                        Glide.with(this).load(DrawableIds.launch_option_top_left).into(launchOptionImage)
                    } else {
                        modeName = getString(StringIds.launch_option_default)
                        Glide.with(this).load(DrawableIds.launch_option_default).into(launchOptionImage)
                    }
                }

                // FULL_LEFT loads its own image but keeps the default mode name text.
                1138915255 -> {
                    if (preferenceValue == "FULL_LEFT") {
                        modeName = getString(StringIds.launch_option_default)
                        Glide.with(this).load(DrawableIds.launch_option_full_left).into(launchOptionImage)
                    } else {
                        modeName = getString(StringIds.launch_option_default)
                        Glide.with(this).load(DrawableIds.launch_option_default).into(launchOptionImage)
                    }
                }

                else -> {
                    modeName = getString(StringIds.launch_option_default)
                    Glide.with(this).load(DrawableIds.launch_option_default).into(launchOptionImage)
                }
            }
        } else {
            modeName = getString(StringIds.launch_option_default)
            Glide.with(this).load(DrawableIds.launch_option_default).into(launchOptionImage)
        }
        // Mode 1 uses game buttons, 2 tv, and 3 vc. Any other value gets button_default for both
        // buttons, with the game background and text, whereas the first page uses game buttons for
        // unknown modes.
        if (launchMode != 1) {
            if (launchMode != 2) {
                if (launchMode != 3) {
                    finishButton.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_default))
                    backButton.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_default))
                    constraintLayout.setBackgroundResource(DrawableIds.background_game)
                    // String.format fills the template's placeholder with modeName using the
                    // default locale. The result goes through buildIconSpannableText with the text
                    // view's line height and help_text_highlight, and SPANNABLE stores it as a
                    // Spannable.
                    val string = getString(StringIds.help_content_second_game)
                    contentText.setText(
                        LauncherUtils.buildIconSpannableText(
                            mContext,
                            String.format(string, modeName),
                            contentText.getLineHeight(),
                            R.color.help_text_highlight
                        ),
                        TextView.BufferType.SPANNABLE
                    )
                } else {
                    finishButton.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_primary_vc))
                    backButton.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_secondary_vc))
                    constraintLayout.setBackgroundResource(DrawableIds.background_vc)
                    val string = getString(StringIds.help_content_second_vc)
                    contentText.setText(
                        LauncherUtils.buildIconSpannableText(
                            mContext,
                            String.format(string, modeName),
                            contentText.getLineHeight(),
                            R.color.help_text_highlight
                        ),
                        TextView.BufferType.SPANNABLE
                    )
                }
            } else {
                finishButton.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_primary_tv))
                backButton.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_secondary_tv))
                constraintLayout.setBackgroundResource(DrawableIds.background_tv)
                val string = getString(StringIds.help_content_second_tv)
                contentText.setText(
                    LauncherUtils.buildIconSpannableText(
                        mContext,
                        String.format(string, modeName),
                        contentText.getLineHeight(),
                        R.color.help_text_highlight
                    ),
                    TextView.BufferType.SPANNABLE
                )
            }
        } else {
            finishButton.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_primary_game))
            backButton.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_secondary_game))
            constraintLayout.setBackgroundResource(DrawableIds.background_game)
            val string = getString(StringIds.help_content_second_game)
            contentText.setText(
                LauncherUtils.buildIconSpannableText(
                    mContext,
                    String.format(string, modeName),
                    contentText.getLineHeight(),
                    R.color.help_text_highlight
                ),
                TextView.BufferType.SPANNABLE
            )
        }
        // Close and Finish both only finish the activity; the null check skips the call if the
        // fragment is no longer attached.
        closeButton.setOnClickListener { view :View? ->
            val activity = getActivity()
            if (activity != null) {
                activity.finish()
            }
        }
        // Same hover rules as the first page: enter tints, move tints only while unfocused, exit
        // restores close_button_normal, and every hover event is consumed.
        closeButton.setOnHoverListener { view: View?, motionEvent :MotionEvent? ->
            if (motionEvent!!.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                this@ValuePropSecondFragment.updateCloseButtonTint(launchMode, closeButton)
            } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_MOVE
                && !view?.isFocused()!!
            ) {
                this@ValuePropSecondFragment.updateCloseButtonTint(launchMode, closeButton)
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
        // Focus loss resets the button to the normal tint regardless of hover state.
        closeButton.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
            if (hasFocus) {
                this@ValuePropSecondFragment.updateCloseButtonTint(launchMode, closeButton)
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
        finishButton.setOnClickListener { view: View? ->
            val activity = getActivity()
            if (activity != null) {
                activity.finish()
            }
        }
        // Finish gets initial and default focus while Back is explicitly excluded from default
        // focus, so key input starts on Finish.
        finishButton.setFocusable(true)
        finishButton.requestFocus()
        finishButton.setFocusedByDefault(true)
        backButton.setFocusedByDefault(false)
        // Returns to the first page through a navigation action rather than a back-stack pop, so
        // the graph must define action_second_to_first.
        backButton.setOnClickListener { view: View ->
            NavHostFragment.findNavController(this@ValuePropSecondFragment).navigate(IdRes.action_second_to_first)
        }
        return rootView
    }

    /**
     * Mirrors the page styling: mode 2 tints with close_button_tv, 3 with close_button_vc, and 1
     * or anything else with close_button_game.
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

    companion object {
        /**
         * Tag is used only when LogConfig.isEnabled() is true; it comes from LogConfig, not from
         * this class.
         */
        private val TAG: String = LogConfig.getTag()
    }
}
