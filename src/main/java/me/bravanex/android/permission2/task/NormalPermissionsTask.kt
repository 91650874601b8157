/*
 * Requests the still-denied normal permissions through a RequestNormalFragment added by tag to the
 * chain's fragment manager, and continues the chain when the result arrives. While the request is
 * pending it can show a tips view after a short delay. If settings is enabled and notShownList is
 * non-empty, it offers a settings view instead. Returning from settings reruns this task from the
 * start, so grants are checked again.
 */
package me.bravanex.android.permission2.task

import android.content.Context
import android.os.Handler
import android.os.Looper
import me.bravanex.android.permission2.permissionGranted
import me.bravanex.android.permission2.request.Request
import me.bravanex.android.permission2.request.RequestNormalFragment
import me.bravanex.android.permission2.request.Task
import me.bravanex.android.permission2.request.TaskChain
import me.bravanex.android.permission2.view.Guide
import me.bravanex.android.permission2.view.GuideView

class NormalPermissionsTask : Task {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * These fields keep the last shown views so that a rerun, or the result callback, can dismiss
     * them.
     */
    private var whileView: GuideView? = null
    private var settingsView: GuideView? = null

    override fun runTask(chain: TaskChain, request: Request) {
        if (request.skipRequestNormaPermission) {
            chain.proceed(request)
            return
        }
        // Clears views left over from an earlier run before this task reruns after settings.
        whileView?.applyDismiss()
        settingsView?.applyDismiss()
        val retryPermissionList = mutableListOf<String>()
        val grantedPermissionList = mutableListOf<String>()
        for (permission in request.normalPermissions) {
            if (chain.context.permissionGranted(permission)) {
                grantedPermissionList.add(permission)
            } else {
                retryPermissionList.add(permission)
            }
        }
        if (retryPermissionList.isEmpty()) {
            chain.proceed(request)
            return
        }
        if (request.tipsWhileRequest) {
            // The 350 ms delay means the tips view appears only if the request is still pending; a
            // faster result removes this post before it fires.
            mainHandler.postDelayed({
                showReasonViewWhileRequest(
                    chain.context, retryPermissionList, request.guide
                )
            }, 350)
        }
        val fragment = RequestNormalFragment()
        fragment.requestNormalPermissions(retryPermissionList) { _, _, notShownList ->
            mainHandler.removeCallbacksAndMessages(null)
            whileView?.applyDismiss()
            if (request.settings && notShownList.isNotEmpty()) {
                toSettings(chain, request, notShownList)
            } else {
                chain.proceed(request)
            }
        }
        // commitAllowingStateLoss lets the fragment be added even after the host has saved its
        // state, where commit would throw.
        chain
            .fragmentManager
            .beginTransaction()
            .add(fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
    }

    private fun showReasonViewWhileRequest(
        context: Context,
        permissionList: List<String>,
        explanation: Guide
    ) {
        whileView = explanation.getTipsView(context, permissionList)
        whileView?.applyShow()
    }

    private fun toSettings(
        chain: TaskChain,
        request: Request,
        notShownList: List<String>
    ) {
        settingsView = request.guide
            .getToSettingsView(chain.context, notShownList,
                { view ->
                    view.applyDismiss()
                    val fragment = RequestNormalFragment()
                    fragment.requestToSettings {
                        // The rerun repeats everything: skip check, granted split, tips and
                        // possibly this settings view again.
                        runSelfAgain(chain, request)
                    }
                    chain
                        .fragmentManager
                        .beginTransaction()
                        .add(fragment, fragment.javaClass.name)
                        .commitAllowingStateLoss()
                },
                { view ->
                    view.applyDismiss()
                    // Declining settings continues the chain with permissions still denied.
                    chain.proceed(request)
                })
        settingsView?.applyShow()
    }

    private fun runSelfAgain(chain: TaskChain, request: Request) {
        runTask(chain, request)
    }
}
