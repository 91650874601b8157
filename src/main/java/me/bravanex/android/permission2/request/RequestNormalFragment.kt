/*
 * Runs one permission interaction with no UI of its own, on behalf of the parent fragment manager.
 * The caller first calls requestNormalPermissions or requestToSettings to store the mode and
 * callback, then adds the fragment. onCreate reads that state and registers an activity-result
 * launcher, then launches it. When the result arrives, the fragment removes itself and then
 * invokes the callback. The permission lists and callbacks are plain fields and are not saved in
 * the Bundle. A copy the system recreates therefore finds them null, logs the problem and removes
 * itself without calling back.
 */
package me.bravanex.android.permission2.request

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

internal class RequestNormalFragment : Fragment() {

    private val TAG = "RequestFragment"

    private var permissionType: PermissionType? = null

    private var settingsCallback: (() -> Unit)? = null

    private var normalPermissions: List<String>? = null

    private var normalCallback: ((
        grantedPermissions: List<String>,
        deniedPermissions: List<String>,
        deniedForeverPermissions: List<String>
    ) -> Unit)? = null

    private enum class PermissionType {
        Normal,
        NormalToSettings,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing mode means neither request method ran before the fragment was created, so
        // there is nothing to do.
        when (permissionType ?: run {
            Log.e(TAG, "permissionType not init, will removeSelf")
            removeSelf()
            return
        }) {
            PermissionType.Normal -> {
                val normalPermissions = normalPermissions ?: kotlin.run {
                    Log.e(TAG, "normalPermissions not init, will removeSelf")
                    removeSelf()
                    return
                }

                val normalCallback = normalCallback ?: kotlin.run {
                    Log.e(TAG, "normalPermissions not init, will removeSelf")
                    removeSelf()
                    return
                }

                tryRequestNormalPermissions(normalPermissions, normalCallback)
            }

            PermissionType.NormalToSettings -> {
                val settingsCallback = settingsCallback ?: kotlin.run {
                    Log.e(TAG, "settingsCallback not init, will removeSelf")
                    removeSelf()
                    return
                }

                tryToSettings(settingsCallback)
            }
        }
    }

    /**
     * The launcher is registered during onCreate, which the Activity Result API allows before the
     * fragment is started.
     */
    private fun tryToSettings(callback: () -> Unit) {
        val launcher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                // The result code and data are ignored, so the callback runs whenever the user
                // comes back from the app-details screen, whether or not anything changed there.
                removeSelf()
                callback.invoke()
            }

        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", requireContext().packageName, null)
        launcher.launch(intent)
    }

    private fun tryRequestNormalPermissions(
        permissions: List<String>,
        callback: (
            grantedPermissions: List<String>,
            deniedPermissions: List<String>,
            deniedForeverPermissions: List<String>
        ) -> Unit
    ) {
        // Rationale flags are recorded before the dialog appears, because the system changes them
        // after the user answers. Comparing before and after is what lets onMultiplePermissions
        // tell a plain denial from one that will no longer be shown.
        val shouldSet = hashMapOf<String, Boolean>()
        permissions.forEach {
            val shouldShow = shouldShowRequestPermissionRationale(it)
            shouldSet[it] = shouldShow
            if (shouldShow) {
                Log.d(TAG, "request permission after the first rejection -- $it")
            }
        }

        val launcher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { grantResults ->
            removeSelf()

            val grantedPermissions = mutableListOf<String>()
            val deniedPermissions = mutableListOf<String>()
            val deniedForeverPermissions = mutableListOf<String>()
            onMultiplePermissions(
                grantResults,
                grantedPermissions,
                deniedPermissions,
                deniedForeverPermissions,
                shouldSet
            )

            callback.invoke(
                grantedPermissions,
                deniedPermissions,
                deniedForeverPermissions
            )
        }

        launcher.launch(permissions.toTypedArray())
    }

    /**
     * Sorts each result into exactly one list. A grant goes to granted. A denial where the
     * rationale is shown now goes to denied. So does a denial where the rationale was shown before
     * the request, even if it is hidden now. Any other denial goes to deniedForever. For example,
     * CAMERA denied with the rationale false both before and after lands in deniedForever. CAMERA
     * denied with the rationale true before and false after lands in denied.
     */
    private fun onMultiplePermissions(
        grantResults: MutableMap<String, Boolean>,
        grantedPermissions: MutableList<String>,
        deniedPermissions: MutableList<String>,
        deniedForeverPermissions: MutableList<String>,
        shouldSet: MutableMap<String, Boolean>
    ) {
        grantResults.forEach {
            val permission = it.key
            if (it.value) {
                grantedPermissions.add(permission)
            } else if (shouldShowRequestPermissionRationale(permission)
            ) {
                deniedPermissions.add(permission)
            } else if (shouldSet[permission] == true) {
                deniedPermissions.add(permission)
            } else {
                deniedForeverPermissions.add(permission)
                Log.d(TAG, "already never ask -- $permission")
            }
        }
    }

    override fun onDestroyView() {
        Log.d(TAG, "requestFragment onDestroyView")
        super.onDestroyView()
    }

    /**
     * commitAllowingStateLoss lets removal run from a result callback even after the host has
     * saved its state, where commit would throw.
     */
    private fun removeSelf() {
        parentFragmentManager.beginTransaction()
            .remove(this)
            .commitAllowingStateLoss()
    }

    fun requestNormalPermissions(
        permissions: List<String>,
        callback: (
            grantedPermissions: List<String>,
            deniedPermissions: List<String>,
            deniedForeverPermissions: List<String>
        ) -> Unit
    ) {
        // All three fields must be set before the fragment reaches onCreate, because onCreate is
        // the only place they are read.
        permissionType = PermissionType.Normal
        normalPermissions = permissions
        normalCallback = callback
    }

    fun requestToSettings(callback: () -> Unit) {
        // Set the callback before the fragment is added; onCreate reads it only once.
        permissionType = PermissionType.NormalToSettings
        settingsCallback = callback
    }
}
