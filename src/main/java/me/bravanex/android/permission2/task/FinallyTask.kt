/*
 * Ends a pass through the task chain, because it never calls chain.proceed. Under the After
 * strategy it first looks for permissions that are still missing: any denied normal permission, or
 * a denied background location among the special ones. If it finds any, it rebuilds the request
 * with strategy Before and restarts it at the chain head through proceedHead. Otherwise
 * PermissionResultChecker reports the final grant state to the callback.
 */
package me.bravanex.android.permission2.task

import android.content.Context
import me.bravanex.android.permission2.PERMISSION_ACCESS_BACKGROUND_LOCATION
import me.bravanex.android.permission2.permissionGranted
import me.bravanex.android.permission2.request.Request
import me.bravanex.android.permission2.request.Task
import me.bravanex.android.permission2.request.TaskChain
import me.bravanex.android.permission2.specialPermissionGranted
import me.bravanex.android.permission2.strategy.ReasonStrategy

class FinallyTask(private val checker: PermissionResultChecker) : Task {
    override fun runTask(chain: TaskChain, request: Request) {
        val reasonStrategy = request.reasonStrategy
        if (reasonStrategy == ReasonStrategy.After) {
            val retryPermissionList = getRetryPermissionList(
                chain.context,
                request.normalPermissions,
                request.specialPermissions
            )
            if (retryPermissionList.isNotEmpty()) {
                // The replay runs with Before, so the reason view appears, and when this task is
                // reached again it skips the retry check and reports results. This limits the loop
                // to one replay.
                resetChain(chain, request, reasonStrategy)
                return
            }
        }
        checker.check(chain.context, request.normalPermissions, request.specialPermissions)
    }

    /**
     * Only After has a replay target, and runTask calls this only for After, so the else branch is
     * never reached from here.
     */
    private fun resetChain(chain: TaskChain, request: Request, oldReasonStrategy: ReasonStrategy) {
        when (oldReasonStrategy) {
            ReasonStrategy.After -> {
                chain.proceedHead(
                    request.newBuilder().reasonStrategy(ReasonStrategy.Before).build()
                )
            }
            else -> {
                throw IllegalArgumentException("oldReasonStrategy $oldReasonStrategy")
            }
        }
    }

    // Among special permissions only background location is retried
    private fun getRetryPermissionList(
        context: Context,
        normalPermissions: List<String>,
        specialPermissions: List<String>
    ) = mutableListOf<String>().run {
        for (permission in normalPermissions) {
            if (!context.permissionGranted(permission)) {
                add(permission)
            }
        }
        for (permission in specialPermissions) {
            if (
                PERMISSION_ACCESS_BACKGROUND_LOCATION == permission
                && !context.specialPermissionGranted(permission)
            ) add(permission)
        }
        // run returns this, the filled list, as the function's value.
        this
    }
}
