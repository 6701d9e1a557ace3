/*
 * Asks the package manager whether the device declares the NFC system feature.
 */
package core

import android.content.Context
import android.content.pm.PackageManager

object DeviceChecks {
    /** The device has NFC. */
    fun isSupported(context: Context): Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
}
