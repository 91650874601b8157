/*
 * Permission-reason dialog shown after a denial. In settings mode it asks the user to open system
 * settings instead. Once it is created, it inflates its layout, sizes the window and wires the
 * positive button to continueRun and the negative one to interrupt. The message comes from
 * getMessage when a subclass returns non-empty text. Otherwise it is built from a template filled
 * with the deduplicated permission names. The toSettings flag picks the template and the button
 * labels.
 */
package me.bravanex.android.permission2.view.impl

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.Gravity
import me.bravanex.android.permission2.R
import me.bravanex.android.permission2.databinding.PxDialogDefaultPermissionBinding
import me.bravanex.android.permission2.supportSpecialPermissions

/**
 * Description：默认的申请理由的样式，[getMessage] 由此派生自定义类来返回信息
 */
internal open class DefaultReasonDialog(
    context: Context,
    private val permissions: List<String>,
    private val toSettings: Boolean = false
) : DefaultDialog(context) {

    private lateinit var binding: PxDialogDefaultPermissionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is assigned here, so the lateinit field must not be read before onCreate
        // runs.
        binding = PxDialogDefaultPermissionBinding.inflate(layoutInflater).also { setContentView(it.root) }
        setupWindow()

        binding.positiveBtn.setOnClickListener { continueRun() }
        binding.negativeBtn.setOnClickListener { interrupt() }

        // A null or empty custom message makes takeIf yield null, so the elvis branch fills the
        // template. A non-empty one is set and the assignment's Unit result stops the fallback.
        getMessage(permissions, toSettings)?.takeIf { it.isNotEmpty() }
            ?.let { binding.messageText.text = it }?:if (toSettings){
            val res = context.getString(R.string.px_setting_template)
            val msg = String.format(res, getPermissionStr(permissions))
            binding.messageText.text = msg
        }else{
            val res = context.getString(R.string.px_reason_template)
            val msg = String.format(res, getPermissionStr(permissions))
            binding.messageText.text = msg
        }


        if (toSettings) {
            binding.positiveBtn.setText(R.string.px_setting)
            binding.negativeBtn.setText(R.string.px_cancel)
        } else {
            binding.positiveBtn.setText(R.string.px_allow)
            binding.negativeBtn.setText(R.string.px_denied)
        }
    }

    /**
     * Makes the window 75% of the screen width in portrait and 60% in landscape. For example, on a
     * 1080×2340 portrait screen the width becomes 810 px.
     */
    private fun setupWindow() {
        context.resources.displayMetrics.widthPixels.toDouble()
            .let {
                val ration = if (it < context.resources.displayMetrics.heightPixels) {
                    0.75//竖屏
                } else {
                    0.6//横屏
                }
                getWindow()?.apply {
                    setGravity(Gravity.CENTER)
                    attributes.width = (it * ration).toInt()
                }
            }
    }

    /**
     * Joins one label per permission group with "、". Two permissions in the same group give one
     * label. Special permissions use their own name. For example, labels A, A, B give "A、B" after
     * the trailing separator is dropped.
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
                    // The group is non-null here, because the non-special branch is only entered
                    // when the group is not null.
                    pm.getPermissionGroupInfo(group!!, 0)
                        .loadLabel(pm)
                }
                sb.append(permissionName).append("、")
                // The set is keyed on the group when one exists, and on the permission string
                // otherwise. This stops a group-less special permission from being listed twice.
                groups.add(group ?: permission)
            }
        }
        return (if (sb.isNotEmpty()) sb.substring(0, sb.length - 1) else sb).toString()
    }

    /**
     * Walks ContextWrapper base contexts until it reaches an Activity, and returns null if the
     * chain ends without one.
     */
    private fun getActivity(context: Context): Activity?{
        when(context){
            is Activity -> return context
            is ContextWrapper -> return getActivity(context.baseContext)
        }

        return null
    }

    /***
     * Desc：根据传入的集合返回需要显示的信息。
     */
    @Suppress("MemberVisibilityCanBePrivate")
    protected open fun getMessage(permissions: List<String>, toSettings: Boolean): CharSequence? = null
}
