/*
 * Runs a runtime permission that may be asked only once some base permission is held, as one step
 * of a TaskChain. runTask checks shouldRequest, optionally shows a reason dialog first, then
 * requestPermission adds a RequestNormalFragment. Its callback either proceeds the chain or, when
 * settings are allowed and permissions came back in notShownList, offers a settings dialog whose
 * continue path asks again. Each request pass first dismisses the tip and settings views kept in
 * the two fields.
 */
package me.bravanex.android.permission2.ext

import android.content.Context
import android.os.Handler
import android.os.Looper
import me.bravanex.android.permission2.request.Request
import me.bravanex.android.permission2.request.RequestNormalFragment
import me.bravanex.android.permission2.request.Task
import me.bravanex.android.permission2.request.TaskChain
import me.bravanex.android.permission2.specialPermissionGranted
import me.bravanex.android.permission2.strategy.ReasonStrategy
import me.bravanex.android.permission2.view.Guide
import me.bravanex.android.permission2.view.GuideView

abstract class PlusNormalPermissionTask : Task {

    /**
     * Main-thread handler used only to delay the tip view; its queue is cleared once the request
     * result arrives, so a late tip never shows.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    //whileView  申请权限过程中对用户的提示框
    private var whileView: GuideView? = null
    //settingsView 跳转到设置中打开权限之前，用户的提示框
    private var settingsView: GuideView? = null

    abstract fun hasBasePermission(context: Context): Boolean
    abstract val permission :String

    override fun runTask(chain: TaskChain, request: Request) {
        if (!shouldRequest(chain.context, request)) {
            chain.proceed(request)
            return
        }
        // With the Before strategy the user sees the reason dialog first; any other strategy asks
        // right away.
        if (request.reasonStrategy == ReasonStrategy.Before) {
            showReasonView(chain, request)
        } else {
            requestPermission(chain, request)
        }
    }

    private fun showReasonView(chain: TaskChain, request: Request) {
        val guide = request.guide.getShowReasonView(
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
        guide.applyShow()
    }

    private fun showReasonViewWhileRequest(
        context: Context,
        permissions: List<String>,
        explanation: Guide
    ) {
        val reasonView = explanation.getTipsView(context, permissions)
        whileView = reasonView
        reasonView?.applyShow()
    }

    private fun shouldRequest(context: Context, request: Request): Boolean {
        // All three must hold: the request lists the permission, the base permission is held, and
        // it is not granted yet; an already granted permission makes the task just proceed.
        return request.specialPermissions.contains(permission)
                && hasBasePermission(context)
                && !context.specialPermissionGranted(permission)
    }

    private fun toSettings(chain: TaskChain, request: Request, notShownList: List<String>) {
        val guide = request.guide.getToSettingsView(
            chain.context,
            notShownList,
            continueBlock = {
                it.applyDismiss()
                val fragment = RequestNormalFragment()
                fragment.requestToSettings {
                    // Returning from settings runs a full pass again, so shouldRequest is
                    // re-checked and a grant made in settings ends the task.
                    requestPermission(chain, request)
                }
                chain.fragmentManager.beginTransaction()
                    .add(fragment, fragment.javaClass.name)
                    .commitAllowingStateLoss()
            },
            interruptBlock = {
                it.applyDismiss()
                chain.proceed(request)
            })
        settingsView = guide
        guide?.applyShow()
    }

    private fun requestPermission(chain: TaskChain, request: Request) {
        whileView?.applyDismiss()
        settingsView?.applyDismiss()
        // Checked again because this is also reached from the reason and settings dialogs, after
        // which the grant state may have changed.
        if (!shouldRequest(chain.context, request)) {
            chain.proceed(request)
            return
        }
        if (request.tipsWhileRequest) {
            //延时显示申请过程中的提示框
            mainHandler.postDelayed({
                showReasonViewWhileRequest(chain.context, listOf(permission), request.guide)
            }, 350)
        }
        val fragment = RequestNormalFragment()
        fragment.requestNormalPermissions(
            listOf(permission),
            callback = { _, _, notShownList ->
                mainHandler.removeCallbacksAndMessages(null)
                whileView?.applyDismiss()
                if (request.settings && notShownList.isNotEmpty()) {
                    // Settings are offered only when the request allows them and the callback
                    // reported permissions in notShownList; otherwise the chain moves on.
                    toSettings(chain, request, notShownList)
                } else {
                    chain.proceed(request)
                }
            }
        )
        // commitAllowingStateLoss lets the fragment be added even after the host has saved its
        // state.
        chain.fragmentManager.beginTransaction()
            .add(fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
    }

}
