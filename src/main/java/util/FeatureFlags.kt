package util

import app.device.DeviceInfo

/**
 * Build and device feature flags.
 */
object FeatureFlags {

    /**
     * A PRC (China) device, from the ro.product.is_prc property.
     */
    @JvmStatic
    fun isChinaDevice(): Boolean = DeviceInfo.INSTANCE.isPrc()

    /**
     * Every app of the freeform list may open in freeform on top of a game; when off, only the
     * landscape list does. On in this build.
     */
    @JvmStatic
    fun isFreeformAppsEnabled(): Boolean = true
}
