/*
 * Resolves a name to a framework bool resource id, reads it, and wraps the outcome in Optional.
 */
package util

import android.content.res.Resources
import java.util.Optional

/**
 * Looks up configuration resources of the system (framework) by name.
 */
object ResourceUtils {

    /**
     * The system bool resource of that name, or empty when the system has none.
     */
    @JvmStatic
    fun getBoolResource(name: String): Optional<Boolean> {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier(name, "bool", "android")
        // getIdentifier returns 0 when no resource has that name, which gives the empty case here.
        return if (id == 0) Optional.empty() else Optional.of(resources.getBoolean(id))
    }
}
