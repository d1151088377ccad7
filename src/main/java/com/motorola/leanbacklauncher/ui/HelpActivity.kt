/*
 * Hosts the help screens in a navigation host whose graph is built in code. onCreate reads the
 * desktop launch mode extra, inflates help_graph and sets its start destination. It then installs
 * the graph on the controller and registers a destination listener that only logs. onPause
 * unregisters that same listener and finishes the activity, so the help flow does not outlive
 * leaving the foreground.
 */
package com.motorola.leanbacklauncher.ui

import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.device.LogConfig
import com.motorola.leanbacklauncher.R
import app.freeform.LayoutIds

class HelpActivity : HelpActivityBase() {
    /**
     * Readable from outside but set only from the intent in onCreate; it is -1 when the extra is
     * missing.
     */
    var launchMode = -1
        private set
    private var navController: NavController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LauncherUtils.setImmersiveUi(window)
        super.onCreate(savedInstanceState)
        val isFinish = intent.getBooleanExtra("close_activity", false)
        if (isFinish) {
            finish()
        }
        launchMode = intent.getIntExtra("com.motorola.leanbacklauncher.desktopLaunchMode", -1)
        if (LogConfig.isEnabled()) {
            Log.d(TAG,"launchmode = $launchMode")
        }
        setContentView(LayoutIds.activity_help)
        // Lets the window extend into short-edge display cutouts.
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val inflater = navHostFragment.navController.navInflater
        val graph = inflater.inflate(R.xml.help_graph)
        // The start destination is set in code, overriding whatever the XML graph declares, and
        // assigning the graph makes the controller show it.
        graph.setStartDestination(R.id.help_start_destination)
        navController?.graph = graph
        navController?.addOnDestinationChangedListener(this.destinationListener)
    }

    override fun onDestroy() {
        if (LogConfig.isEnabled()) {
            Log.d(TAG,"onDestroy:")
        }
        super.onDestroy()
    }

    override fun onPause() {
        // Removal uses the same stored listener instance that was added, which is why the listener
        // is kept in a field rather than created inline.
        navController?.removeOnDestinationChangedListener(destinationListener)
        super.onPause()
        finish()
    }

    private fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "OnDestinationChangedListener: id = " + destination.id)
        }
    }

    companion object {
        private val TAG: String = LogConfig.getTag()
    }


    /**
     * A property initializer, so it is built during construction, before onCreate adds it.
     */
    private val destinationListener =
        NavController.OnDestinationChangedListener { controller: NavController, destination: NavDestination, arguments: Bundle? ->
            onDestinationChanged(
                controller,
                destination,
                arguments
            )
        }
}
