/*
 * Builds the three permission guide views from subclass factories and prepares them before they
 * are handed to the caller. Subclasses supply the tips, reason and to-settings views. The internal
 * getters wrap those factories and make every returned view non-cancelable. The reason and
 * to-settings views also get continue and interrupt callbacks, which fire when the user chooses to
 * go on or stop. So any dismissal has to come from one of those two paths or from an explicit
 * applyDismiss.
 */
package me.bravanex.android.permission2.view

import android.content.Context

/**
 * Description：实现[Guide]接口，实现对话框的创建，提供[GuideView]辅助交互提示
 */
abstract class Guide {

    /**
     * Description：申请权限之前显示提示框
     */
    internal fun getTipsView(context: Context, permissions: List<String>): GuideView =
        createTipsView(context, permissions).apply { this.disableCancelable() }

    /**
     * Description：拒绝申请权限显示的二次提示框
     */
    internal fun getShowReasonView(
        context: Context,
        permissions: List<String>,
        continueBlock: (GuideView) -> Unit,
        interruptBlock: (GuideView) -> Unit
    ): GuideView =
        initArgument(createReasonView(context, permissions), continueBlock, interruptBlock)

    /**
     * Description：二次拒绝申请权限显示的二次提示框，提示用户在系统设置中打开权限
     */
    internal fun getToSettingsView(
        context: Context,
        permissions: List<String>,
        continueBlock: (GuideView) -> Unit,
        interruptBlock: (GuideView) -> Unit
    ): GuideView =
        initArgument(createToSettingsView(context, permissions), continueBlock, interruptBlock)

    /**
     * Description：创建开始申请权限前的提示框
     */
    abstract fun createTipsView(context: Context, permissions: List<String>): GuideView

    /**
     * Description：创建拒绝权限后的提示框
     */
    abstract fun createReasonView(context: Context, permissions: List<String>): GuideView

    /**
     * Description：创建二次拒绝权限后前往系统设置页面的提示框
     */
    abstract fun createToSettingsView(context: Context, permissions: List<String>): GuideView

    /**
     * Shared setup for the reason and to-settings views: turns off back-key and outside-touch
     * cancel, then stores both callbacks on the view so its continueRun and interrupt methods can
     * reach them.
     */
    private fun initArgument(
        dialog: GuideView,
        continueBlock: (GuideView) -> Unit,
        interruptBlock: (GuideView) -> Unit
    ): GuideView {
        dialog.disableCancelable()
        // Assigning replaces any callbacks the factory may already have set on the view.
        dialog.continueBlock = continueBlock
        dialog.interruptBlock = interruptBlock
        return dialog
    }
}
