/*
 * Under the Before strategy, shows a reason view for normal permissions that are still denied; any
 * other strategy passes the request straight on. If every permission is already granted, no view
 * is shown. The first callback continues with the same request. The second continues with a copy
 * flagged skipRequestNormaPermission, which NormalPermissionsTask passes through without
 * requesting.
 */
package me.bravanex.android.permission2.task

import me.bravanex.android.permission2.permissionGranted
import me.bravanex.android.permission2.request.Request
import me.bravanex.android.permission2.request.Task
import me.bravanex.android.permission2.request.TaskChain
import me.bravanex.android.permission2.strategy.ReasonStrategy

class NormalPermissionsReasonTask : Task {
    override fun runTask(chain: TaskChain, request: Request) {
        if (request.reasonStrategy == ReasonStrategy.Before) showReasonView(chain, request)
        else chain.proceed(request)
    }

    private fun showReasonView(chain: TaskChain, request: Request) {
        val retryPermissionList = mutableListOf<String>()
        for (permission in request.normalPermissions) {
            if (!chain.context.permissionGranted(permission)) {
                retryPermissionList.add(permission)
            }
        }
        if (retryPermissionList.isEmpty()) {
            chain.proceed(request)
            return
        }
        request.guide
            .getShowReasonView(chain.context, retryPermissionList, { view ->
                view.applyDismiss()
                chain.proceed(request)
            }, { view ->
                view.applyDismiss()
                // newBuilder copies the request, so only the skip flag differs from the original.
                chain.proceed(
                    request.newBuilder().skipRequestNormaPermission(true).build()
                )
            }).applyShow()
    }
}
