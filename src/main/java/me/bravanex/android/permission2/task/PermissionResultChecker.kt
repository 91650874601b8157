/*
 * Sorts normal and special permissions into granted and failed lists using their separate grant
 * checks, then reports them to the callback in one call. Success is true only when nothing failed,
 * so empty input reports true with two empty lists.
 */
package me.bravanex.android.permission2.task

import android.content.Context
import me.bravanex.android.permission2.Callback
import me.bravanex.android.permission2.permissionGranted
import me.bravanex.android.permission2.specialPermissionGranted

class PermissionResultChecker(private val callback: Callback) {

    fun check(context: Context, normalPermissions: List<String>, specialPermissions: List<String>) {
        val failList = mutableListOf<String>()
        // Normal permissions come before special ones in both lists, each in input order.
        val successList = mutableListOf<String>().apply {
            for (permission in normalPermissions) {
                if (context.permissionGranted(permission)) {
                    add(permission)
                } else {
                    failList.add(permission)
                }
            }
            for (permission in specialPermissions) {
                if (context.specialPermissionGranted(permission)) {
                    add(permission)
                } else {
                    failList.add(permission)
                }
            }
        }
        callback.onResult(failList.isEmpty(), successList, failList)
    }
}
