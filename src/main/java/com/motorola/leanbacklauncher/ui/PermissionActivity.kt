/*
 * Asks the user for one runtime permission named by the intent and finishes once the outcome is
 * known. onCreate reads the permission and an optional rationale. requestPermission then either
 * shows the rationale dialog or goes straight to the system request. A denial from the system
 * request leads to a dialog offering the settings page, unless the request was already repeated
 * from the dialog. Dismissing the dialog or stopping the activity also ends it.
 */
package com.motorola.leanbacklauncher.ui

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AppCompatActivity
import app.device.LogConfig
import com.motorola.leanbacklauncher.R
import app.freeform.StringIds

class PermissionActivity : AppCompatActivity() {

    private var permission: String = ""
    private var rationale: String = ""
    /**
     * Set only when the user presses the continue button; it marks the second system request so
     * that a later denial just finishes.
     */
    private var requestedAgain = false
    /**
     * Registered in a field initializer, which runs during construction, before the activity is
     * started as the result API requires.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { this.onPermissionResult(it) }

    private fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Points the details screen at this launcher's own package.
        val uri: Uri = Uri.parse("package:com.motorola.leanbacklauncher")
        intent.data = uri
        startActivity(intent)
    }

    private fun requestPermission() {
        // The platform returns true when the user has denied this permission before without
        // blocking further requests, so a first request skips the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showRationaleDialog(getString(StringIds.continue_text), false)
        } else {
            permissionLauncher.launch(permission)
        }
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            finish()
        } else if (!requestedAgain) {
            showRationaleDialog(getString(StringIds.settings), true)
        } else {
            finish()
        }
    }

    private fun showRationaleDialog(positiveButtonName: String, openSettings: Boolean) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(getString(StringIds.permission_dialog_title))
        builder.setMessage(rationale)
        builder.setCancelable(true)
        builder.setOnDismissListener { dialog: DialogInterface? -> this.onRationaleDismissed() }
        builder.setPositiveButton(
            positiveButtonName,
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                this.onRationaleButtonClicked(
                    openSettings,
                    dialog,
                    which
                )
            }
        )
        val rationaleDialog: AlertDialog = builder.create()
        rationaleDialog.setOnShowListener { dialog: DialogInterface? -> onRationaleShown(rationaleDialog) }
        rationaleDialog.show()
    }

    private fun onRationaleDismissed() {
        finish()
    }

    private fun onRationaleButtonClicked(openSettings: Boolean, dialog: DialogInterface, which: Int) {
        // openSettings is true only for the dialog shown after a denial; otherwise the button
        // repeats the system request.
        if (openSettings) {
            openAppSettings()
            finish()
        } else {
            requestedAgain = true
            permissionLauncher.launch(permission)
        }
    }

    private fun onRationaleShown(rationaleDialog: AlertDialog) {
        // The button is looked up in the show listener because it is only available once the
        // dialog is shown.
        rationaleDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.dialog_button_text)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // A missing "permission" extra makes !! throw here.
        permission = intent.getStringExtra("permission")!!
        // Falls back to the generic message when no rationale is passed.
        rationale = if (intent.getStringExtra("rationale") != null) {
            intent.getStringExtra("rationale")!!
        } else {
            getString(StringIds.permission_dialog_msg)
        }
        requestPermission()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground removes the task, so this flow is not resumed later.
        finishAndRemoveTask()
    }

    companion object {
        private val TAG: String = LogConfig.getTag()
    }
}
