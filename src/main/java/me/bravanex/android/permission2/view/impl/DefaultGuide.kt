/*
 * Supplies the Guide's three views: a tips dialog, and one reason dialog class built twice, its
 * third argument false for the reason view and true for the to-settings view.
 */
package me.bravanex.android.permission2.view.impl

import android.content.Context
import me.bravanex.android.permission2.view.Guide
import me.bravanex.android.permission2.view.GuideView

/**
 * Description：默认引导，使用默认的提示框和理由框
 */
internal class DefaultGuide : Guide() {

    override fun createTipsView(context: Context, permissions: List<String>): GuideView =
        DefaultTipsDialog(context, permissions)

    override fun createReasonView(context: Context, permissions: List<String>): GuideView =
        DefaultReasonDialog(context, permissions, false)

    override fun createToSettingsView(context: Context, permissions: List<String>): GuideView =
        DefaultReasonDialog(context, permissions, true)
}
