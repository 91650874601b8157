/*
 * Shows a pre-request tips dialog as a full-width banner pinned to the top of the screen, with no
 * dimming behind it. Its onCreate inflates the layout, styles the window, and then fills the text.
 * It uses getMessage when a subclass returns non-empty text. Otherwise it fills a tips template
 * with the same deduplicated, "、"-joined permission labels that the reason dialog builds. This
 * dialog has no buttons wired, so it closes only through applyDismiss.
 */
package me.bravanex.android.permission2.view.impl

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import me.bravanex.android.permission2.R
import me.bravanex.android.permission2.databinding.PxDialogDefaultTipsBinding
import me.bravanex.android.permission2.supportSpecialPermissions

/**
 * Description：默认的申请权限前提示的样式，[getMessage] 由此派生自定义类来返回信息
 */
internal open class DefaultTipsDialog(
    context: Context,
    private val permissions: List<String>
) : DefaultDialog(context) {

    private lateinit var binding: PxDialogDefaultTipsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PxDialogDefaultTipsBinding.inflate(layoutInflater).also { setContentView(it.root) }
        setupWindow()

        // If there is no custom text or it is empty, the run block formats the tips template.
        // Non-empty text is used as is.
        getMessage(permissions)?.takeIf { it.isNotEmpty() }
            ?.let { binding.tvContent.text = it }?:run {
                val res = context.getString(R.string.px_tips_template)
                val msg = String.format(res, getPermissionStr(permissions))
                binding.tvContent.text = msg
        }
        // Clearing the dim flag leaves the screen behind fully visible while the banner shows.
        getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * The padding is zeroed because the decor view's default padding would otherwise stop
     * MATCH_PARENT from reaching the screen edges.
     */
    private fun setupWindow() {
        getWindow()?.apply {
            val lp = attributes
            setGravity(Gravity.TOP)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
            decorView.setPadding(0, 0, 0, 0)
            setWindowAnimations(R.style.Px_Dialog_Animation)
        }
    }

    /**
     * Uses the same grouping as the reason dialog: one label per group, special permissions by
     * name, and the last "、" removed.
     */
    private fun getPermissionStr(permissions: List<String>): String {
        val groups = HashSet<String>()
        val sb = StringBuilder()
        val pm = context.packageManager
        permissions.forEach { permission ->
            val group = getPermissionGroup(permission)
            val isSpecial = supportSpecialPermissions.contains(permission) && !groups.contains(permission)
            if (isSpecial || (group != null && !groups.contains(group))) {
                val permissionName = if (isSpecial) {
                    getSpecialPermissionName(permission)
                } else {
                    pm.getPermissionGroupInfo(group!!, 0)
                        .loadLabel(pm)
                }
                sb.append(permissionName).append("、")
                groups.add(group ?: permission)
            }
        }
        return (if (sb.isNotEmpty()) sb.substring(0, sb.length - 1) else sb).toString()
    }

    /***
     * Desc：根据传入的集合返回需要显示的信息。
     */
    @Suppress("MemberVisibilityCanBePrivate")
    protected open fun getMessage(permissions: List<String>): CharSequence? = null
}
