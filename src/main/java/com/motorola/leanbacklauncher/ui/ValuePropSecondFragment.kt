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
import com.motorola.leanbacklauncher.R.color as ColorIds
import app.freeform.DrawableIds
import app.freeform.IdRes
import app.freeform.LayoutIds
import app.freeform.StringIds
import app.freeform.ToolkitPreferences
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.device.LogConfig
import java.util.Locale
import javax.inject.Inject

/**
 * Second help page. It names the launch option saved in ToolkitPreferences in the body text and
 * picture, styled by the launch mode from HelpActivity. Finish and close end the activity; back
 * returns to the first page.
 */
class ValuePropSecondFragment : HiltFragment() {
    private lateinit var mContext: Context

    @Inject
    lateinit var mMLLPreferenceManager: ToolkitPreferences

    private var modeName: String? = null

    /**
     * The context is kept from attach because onCreateView uses it for drawables and the
     * highlighted text. The fragment lifecycle always runs onAttach first, so the lateinit is set
     * by then.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val paramView: View = inflater.inflate(LayoutIds.fragment_prop_second, container, false)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "onCreateView")
        }
        // The host must be HelpActivity; any other host, or a detached fragment, makes this cast
        // throw.
        val launchMode: Int = (getActivity() as HelpActivity).launchMode
        val constraintLayout = paramView.findViewById<ConstraintLayout>(IdRes.constraint_layout_second)
        val imageButton = paramView.findViewById<ImageButton>(IdRes.close_button_second)
        val imageView1: ImageView = paramView.findViewById(IdRes.iv_2)
        val textView1 = paramView.findViewById<Button>(IdRes.finish_button_second)
        val textView2 = paramView.findViewById<Button>(IdRes.back_button_second)
        imageView1.setImageResource(DrawableIds.help_page_icon)
        val textView5: TextView = paramView.findViewById(IdRes.content_text_second)
        val imageView2 = paramView.findViewById<ImageView>(IdRes.launch_option_image)
        // 1 is View.LAYOUT_DIRECTION_RTL. The launch-option picture is mirrored in right-to-left
        // locales so it reads in the same direction as the layout.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            imageView2.setRotationY(180.0f)
        }
        val preferenceValue = mMLLPreferenceManager.toolkitLaunchOption
        if (preferenceValue != null) {
            val str = preferenceValue
            // Each branch checks the hash and then the exact string, so only "NO_MOUSE",
            // "TOP_LEFT" and "FULL_LEFT" get their own picture. A null, unknown or hash-colliding
            // value gets the default option name and picture.
            when (str.hashCode()) {
                -1608082297 -> {
                    if (str == "NO_MOUSE") {
                        modeName = getString(StringIds.launch_option_no_mouse)
                        Glide.with(this).load(DrawableIds.launch_option_no_mouse).into(imageView2)
                    } else {
                        modeName = getString(StringIds.launch_option_default)
                        Glide.with(this).load(DrawableIds.launch_option_default).into(imageView2)
                    }
                }

                -154073903 -> {
                    if (str == "TOP_LEFT") {
                        modeName = getString(StringIds.launch_option_top_left)
                        Glide.with(this).load(DrawableIds.launch_option_top_left).into(imageView2)
                    } else {
                        modeName = getString(StringIds.launch_option_default)
                        Glide.with(this).load(DrawableIds.launch_option_default).into(imageView2)
                    }
                }

                // FULL_LEFT shows its own picture but keeps the default option name in the body
                // text.
                1138915255 -> {
                    if (str == "FULL_LEFT") {
                        modeName = getString(StringIds.launch_option_default)
                        Glide.with(this).load(DrawableIds.launch_option_full_left).into(imageView2)
                    } else {
                        modeName = getString(StringIds.launch_option_default)
                        Glide.with(this).load(DrawableIds.launch_option_default).into(imageView2)
                    }
                }

                else -> {
                    modeName = getString(StringIds.launch_option_default)
                    Glide.with(this).load(DrawableIds.launch_option_default).into(imageView2)
                }
            }
        } else {
            modeName = getString(StringIds.launch_option_default)
            Glide.with(this).load(DrawableIds.launch_option_default).into(imageView2)
        }
        // Modes differ from the first page here: an unknown mode gets button_default on both
        // buttons, while mode 1 gets the game primary and secondary buttons. Both use the game
        // background and text.
        if (launchMode != 1) {
            if (launchMode != 2) {
                if (launchMode != 3) {
                    textView1.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_default))
                    textView2.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_default))
                    constraintLayout.setBackgroundResource(DrawableIds.background_game)
                    val string = getString(StringIds.help_content_second_game)
                    // modeName has been set on every path above, so the content string's
                    // placeholder never receives null. SPANNABLE keeps the stored text as a
                    // Spannable, so the spans from buildHighlightedText stay attached.
                    textView5.setText(
                        LauncherUtils.buildIconSpannableText(
                            mContext,
                            String.format(string, modeName),
                            textView5.getLineHeight(),
                            ColorIds.help_text_highlight
                        ),
                        TextView.BufferType.SPANNABLE
                    )
                } else {
                    textView1.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_primary_vc))
                    textView2.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_secondary_vc))
                    constraintLayout.setBackgroundResource(DrawableIds.background_vc)
                    val string = getString(StringIds.help_content_second_vc)
                    textView5.setText(
                        LauncherUtils.buildIconSpannableText(
                            mContext,
                            String.format(string, modeName),
                            textView5.getLineHeight(),
                            ColorIds.help_text_highlight
                        ),
                        TextView.BufferType.SPANNABLE
                    )
                }
            } else {
                textView1.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_primary_tv))
                textView2.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_secondary_tv))
                constraintLayout.setBackgroundResource(DrawableIds.background_tv)
                val string = getString(StringIds.help_content_second_tv)
                textView5.setText(
                    LauncherUtils.buildIconSpannableText(
                        mContext,
                        String.format(string, modeName),
                        textView5.getLineHeight(),
                        ColorIds.help_text_highlight
                    ),
                    TextView.BufferType.SPANNABLE
                )
            }
        } else {
            textView1.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_primary_game))
            textView2.setBackground(ContextCompat.getDrawable(mContext, DrawableIds.button_secondary_game))
            constraintLayout.setBackgroundResource(DrawableIds.background_game)
            val string = getString(StringIds.help_content_second_game)
            textView5.setText(
                LauncherUtils.buildIconSpannableText(
                    mContext,
                    String.format(string, modeName),
                    textView5.getLineHeight(),
                    ColorIds.help_text_highlight
                ),
                TextView.BufferType.SPANNABLE
            )
        }
        imageButton.setOnClickListener { view :View? ->
            val activity = getActivity()
            if (activity != null) {
                activity.finish()
            }
        }
        // 9 = hover enter, 7 = hover move, 10 = hover exit
        imageButton.setOnHoverListener { view: View?, motionEvent :MotionEvent? ->
            if (motionEvent!!.getAction() == 9) {
                // Hover enter tints the close button in the mode colour. A move re-tints only
                // while the button lacks focus, because focus already applies the same tint.
                this@ValuePropSecondFragment.updateCloseButtonTint(launchMode, imageButton)
            } else if (motionEvent.getAction() == 7
                && !view?.isFocused()!!
            ) {
                this@ValuePropSecondFragment.updateCloseButtonTint(launchMode, imageButton)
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
        // Gaining focus applies the mode colour; losing it restores close_button_normal.
        imageButton.setOnFocusChangeListener { view: View?, z: Boolean ->
            if (z) {
                this@ValuePropSecondFragment.updateCloseButtonTint(launchMode, imageButton)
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
        textView1.setOnClickListener { view: View? ->
            val activity = getActivity()
            if (activity != null) {
                activity.finish()
            }
        }
        // Finish takes focus at creation and is the default focus target, and back is excluded
        // from default focus, so a D-pad user starts on finish.
        textView1.setFocusable(true)
        textView1.requestFocus()
        textView1.setFocusedByDefault(true)
        textView2.setFocusedByDefault(false)
        // Back reaches the first page through a navigation action, not by popping the back stack.
        textView2.setOnClickListener { view: View ->
            NavigationHelper.findNavController(this@ValuePropSecondFragment).navigate(IdRes.action_second_to_first)
        }
        return paramView
    }

    /**
     * Maps the launch mode to the close button's highlight colour: 2 tv, 3 vc, and 1 or any other
     * value game.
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

    companion object {
        private val TAG: String = LogConfig.getTag()
    }
}
