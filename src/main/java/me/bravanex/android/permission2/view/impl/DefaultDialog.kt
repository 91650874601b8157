/*
 * Base Android Dialog for the built-in permission prompts. It implements GuideView by mapping show
 * and dismiss straight onto the dialog, and it blocks both back-key and outside-touch cancelling.
 * It also gives subclasses helpers to resolve a permission's group and a special permission's
 * display name, which they use when building message text.
 */
package me.bravanex.android.permission2.view.impl

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import me.bravanex.android.permission2.R
import me.bravanex.android.permission2.getSupportSpecialPermissionName
import me.bravanex.android.permission2.view.GuideView
import me.bravanex.android.permission2.view.permissionMapOnQ
import me.bravanex.android.permission2.view.permissionMapOnR
import me.bravanex.android.permission2.view.permissionMapOnS
import me.bravanex.android.permission2.view.permissionMapOnT

internal open class DefaultDialog(context: Context) :
    Dialog(context, R.style.PX_Permission_Dialog), GuideView {

    override var continueBlock: ((GuideView) -> Unit)? = null

    override var interruptBlock: ((GuideView) -> Unit)? = null

    override fun applyShow() {
        show()
    }

    override fun applyDismiss() {
        dismiss()
    }

    /**
     * Both flags are needed: setCancelable covers the back key, and setCanceledOnTouchOutside
     * covers taps outside the window.
     */
    override fun disableCancelable() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Returns the permission's group name, or null when none is found. Below Android Q it asks
     * PackageManager. From Q on it reads a per-release lookup map.
     */
    protected fun getPermissionGroup(permission: String) =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                context.packageManager.getPermissionInfo(permission, 0).group
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }
        } else if (Build.VERSION_CODES.Q == Build.VERSION.SDK_INT) {
            permissionMapOnQ[permission]
        } else if (Build.VERSION_CODES.R == Build.VERSION.SDK_INT) {
            permissionMapOnR[permission]
        } else if (Build.VERSION_CODES.S == Build.VERSION.SDK_INT) {
            permissionMapOnS[permission]
        } else if (Build.VERSION_CODES.TIRAMISU == Build.VERSION.SDK_INT) {
            permissionMapOnT[permission]
        } else {
            permissionMapOnT[permission]
        }.also { Log.d("DefaultReasonDialog", "$permission -- $it") }

    protected fun getSpecialPermissionName(permission: String): String =
        getSupportSpecialPermissionName(context, permission)
}
