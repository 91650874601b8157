/*
 * Guards the ACCESS_BACKGROUND_LOCATION request behind a foreground location grant, while
 * PlusNormalPermissionTask runs the reason, request and settings flow.
 */
package me.bravanex.android.permission2.ext

import android.Manifest
import android.content.Context
import android.util.Log
import me.bravanex.android.permission2.PERMISSION_ACCESS_BACKGROUND_LOCATION
import me.bravanex.android.permission2.permissionGranted

/**
 * ACCESS_BACKGROUND_LOCATION 权限申请，依赖于ACCESS_FINE_LOCATION,ACCESS_COARSE_LOCATION 权限组
 */
class BackgroundLocationPermissionTask : PlusNormalPermissionTask() {
    override val permission = PERMISSION_ACCESS_BACKGROUND_LOCATION
    override fun hasBasePermission(context: Context): Boolean {
        val permissionFineLocation = context.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        val permissionCoarseLocation = context.permissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Either fine or coarse location is enough, so false comes back only when both are
        // missing; for example, fine denied with coarse granted still returns true and the
        // background request goes ahead.
        if (!permissionFineLocation && !permissionCoarseLocation) {
            Log.e(
                "BackgroundLocationPermissionTask",
                "location permission not granted, can not request ACCESS_BACKGROUND_LOCATION"
            )
            return false
        }

        return true
    }

}
