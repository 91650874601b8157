/*
 * Drives a permission granted through a system screen rather than a runtime dialog, as one
 * TaskChain step. runTask checks that the request lists the permission and the subclass says it
 * applies, then shows a reason dialog. Continuing launches the subclass contract with crateInput
 * through a RequestSpecialFragment, and the result calls runTask again so the grant is re-checked.
 */
package me.bravanex.android.permission2.ext

import android.content.Context
import androidx.activity.result.contract.ActivityResultContract
import me.bravanex.android.permission2.request.Request
import me.bravanex.android.permission2.request.Task
import me.bravanex.android.permission2.request.TaskChain
import me.bravanex.android.permission2.specialPermissionGranted
import me.bravanex.android.permission2.view.GuideView

/**
 * 申请须要特殊的权限
 */
abstract class SpecialPermissionsTask<I, O> : Task {

    /**
     * Kept so the next runTask pass can dismiss the dialog from the previous one.
     */
    private var reasonView: GuideView? = null
    abstract val permission: String
    abstract val contract: ActivityResultContract<I, O>

    abstract fun showRequestPermission(context: Context): Boolean
    abstract fun crateInput(context: Context): I

    override fun runTask(chain: TaskChain, request: Request) {
        reasonView?.applyDismiss()

        // Both must hold; for example, an unlisted permission, or showRequestPermission returning
        // false, makes the chain proceed without asking.
        if (request.specialPermissions.contains(permission) && showRequestPermission(chain.context)) {
            if (chain.context.specialPermissionGranted(permission)) {
                chain.proceed(request)
            } else {
                doRequestAndShowDialog(chain, request)
            }
        } else {
            chain.proceed(request)
        }
    }

    protected open fun doRequestAndShowDialog(chain: TaskChain, request: Request) {
        showReasonView(chain, request)
    }

    private fun showReasonView(chain: TaskChain, request: Request) {
        val reason = request.guide.getShowReasonView(
            chain.context,
            listOf(permission),
            continueBlock = {
                it.applyDismiss()
                requestPermission(chain, request)
            },
            interruptBlock = {
                it.applyDismiss()
                chain.proceed(request)
            })
        reasonView = reason
        reason?.applyShow()
    }

    protected open fun requestPermission(chain: TaskChain, request: Request) {
        val input = crateInput(chain.context)
        val fragment = RequestSpecialFragment<I, O>()
        fragment.attach(
            input,
            contract
        ) {
            // The result content is ignored: runTask re-reads the grant, proceeding if granted and
            // showing the reason dialog again if not.
            runSelfAgain(chain, request)
        }
        chain.fragmentManager.beginTransaction()
            .add(fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
    }

    private fun runSelfAgain(chain: TaskChain, request: Request) {
        runTask(chain, request)
    }

}
