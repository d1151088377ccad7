/*
 * Hosts the settings navigation graph in an immersive window and logs navigation when logging is
 * on. onCreate inflates the layout and caches the NavController from the nav host fragment.
 * onSaveInstanceState later re-inflates the graph, starts it at the settings fragment and
 * registers the logging listener.
 */
package com.motorola.leanbacklauncher.ui

import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.motorola.leanbacklauncher.R
import app.device.LogConfig

public class SettingsActivity : SettingsActivityBase() {
    private var navController: NavController? = null
    /**
     * A single stored listener instance, so registration always uses the same object.
     */
    private val destinationListener: NavController.OnDestinationChangedListener =
        NavController.OnDestinationChangedListener { navController, destination, arguments ->
            onDestinationChanged(navController, destination, arguments)
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The immersive window setup runs before super.onCreate and before any content view is
        // set.
        LauncherUtils.setImmersiveUi(getWindow())
        super.onCreate(savedInstanceState)
        if (LogConfig.isEnabled()) {
            Log.d(TAG, "onCreate")
        }
        setContentView(R.layout.activity_settings)
        // This needs the layout that setContentView just inflated, because the nav host is found
        // by its id there; the controller stays null until this line.
        this.navController = Navigation.findNavController(this, R.id.nav_host_fragment)
    }

    public override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Re-inflates the settings graph so it starts at the settings screen again
        val navHostFragment: NavHostFragment =
            this.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navGraph: NavGraph =
            navHostFragment.navController.navInflater.inflate(R.xml.settings_graph)
        // Overrides the graph's own start destination, so assigning the graph below shows the
        // settings screen regardless of where navigation had been.
        navGraph.setStartDestination(R.id.settings_fragment)
        // Both calls use safe calls, so nothing is applied if onCreate never set the controller.
        this.navController?.graph = navGraph
        this.navController?.addOnDestinationChangedListener(this.destinationListener)
    }

    public companion object {
        private val TAG: String = LogConfig.getTag()
        /**
         * Ignores the controller and arguments and logs only the destination id.
         */
        private fun onDestinationChanged(navController: NavController?, destination: NavDestination, arguments: Bundle?) {
            if (LogConfig.isEnabled()) {
                Log.d(TAG, "OnDestinationChangedListener: id = " + destination.id)
            }
        }
    }
}
