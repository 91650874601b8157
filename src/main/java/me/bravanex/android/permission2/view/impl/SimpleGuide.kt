/*
 * Turns optional lambdas into a Guide backed by the default dialogs. Each factory returns a
 * private subclass whose getMessage calls the supplied lambda. A null lambda, or one that returns
 * null or empty text, makes the dialog fall back to its template. One reasonBlock serves both the
 * denial and settings views, and it receives the toSettings flag to tell them apart.
 */
package me.bravanex.android.permission2.view.impl

import android.content.Context
import me.bravanex.android.permission2.view.Guide
import me.bravanex.android.permission2.view.GuideView

/**
 * @description：
 *  @param tipsBlock: 自定义开始申请权限前的提示内容。
 *
 *  @param reasonBlock: 自定义拒绝权限后内容。
 */
class SimpleGuide(
    private val tipsBlock: ((List<String>) -> CharSequence?)?,
    private val reasonBlock: ((List<String>, Boolean) -> CharSequence?)?
): Guide() {

    override fun createTipsView(context: Context, permissions: List<String>): GuideView =
        MyTipsView(context,permissions, tipsBlock)

    /**
     * The false flag gives the denial wording and the allow/deny buttons.
     */
    override fun createReasonView(context: Context, permissions: List<String>): GuideView =
        MyReasonView(context, permissions, false, reasonBlock)

    /**
     * The true flag switches the same dialog class to the settings template and the
     * settings/cancel buttons.
     */
    override fun createToSettingsView(context: Context, permissions: List<String>): GuideView =
        MyReasonView(context, permissions, true, reasonBlock)

    private class MyTipsView(
        context: Context,
        permissions: List<String>,
        private val block: ((List<String>) -> CharSequence?)?
    ) : DefaultTipsDialog(context, permissions) {
        // Returns null when no tipsBlock was given.
        override fun getMessage(permissions: List<String>): CharSequence? = block?.invoke(permissions)
    }

    private class MyReasonView(
        context: Context,
        permissions: List<String>,
        toSettings: Boolean,
        private val block: ((List<String>, Boolean) -> CharSequence?)?
    ) : DefaultReasonDialog(context, permissions, toSettings) {
        override fun getMessage(permissions: List<String>, toSettings: Boolean): CharSequence? =
            block?.invoke(permissions, toSettings)
    }
}
