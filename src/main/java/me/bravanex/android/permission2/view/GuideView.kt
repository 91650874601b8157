/*
 * Sets the contract a permission prompt follows: show, dismiss, block cancelling, and forward the
 * user's choice to optional continue or interrupt callbacks.
 */
package me.bravanex.android.permission2.view

/**
 * Description：提示辅助，显示弹窗，取消关闭，继续后续操作，中断后续操作
 */
interface GuideView {

    var continueBlock: ((GuideView) -> Unit)?

    var interruptBlock: ((GuideView) -> Unit)?

    fun applyShow()

    fun applyDismiss()

    fun disableCancelable()

    /**
     * Does nothing if no callback was set.
     */
    fun continueRun() {
        continueBlock?.invoke(this)
    }

    fun interrupt() {
        interruptBlock?.invoke(this)
    }
}
