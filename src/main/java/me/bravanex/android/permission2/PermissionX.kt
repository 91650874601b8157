/*
 * Entry point for requests. A with overload takes a Fragment, using its child fragment manager, or
 * a FragmentActivity. permissions then sorts the given names into normal and special lists by
 * membership in supportSpecialPermissions. It moves some special names to the normal list based on
 * device SDK and target SDK, and hands both lists to a new PermissionMediator.
 */
package me.bravanex.android.permission2

import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import kotlin.jvm.JvmStatic

/**
 * description： 多权限间件
 */
class PermissionX private constructor(
    private val context: Context,
    private val fragmentManager: FragmentManager) {

    /**
     * 多权限申请间件
     * @param permissions 多权限名
     * @return [PermissionMediator]
     */
    fun permissions(vararg permissions: String): PermissionMediator {
        // Sets merge duplicate names. mutableSetOf keeps insertion order, so the lists keep the
        // order of the arguments.
        val normal = mutableSetOf<String>()
        val special = mutableSetOf<String>()
        for (permission in permissions) {
            if (supportSpecialPermissions.contains(permission)) {
                special.add(permission)
            } else {
                normal.add(permission)
            }
        }

        val sdkInt = Build.VERSION.SDK_INT
        val target = context.targetSdkVersion
        if (special.contains(PERMISSION_ACCESS_BACKGROUND_LOCATION)) {
            // Background location is treated as normal on Android 10, or on Android 11 when the
            // target is below 11. For example, SDK 30 with target 29 moves it, but SDK 30 with
            // target 30 keeps it special.
            if (sdkInt == Build.VERSION_CODES.Q ||
                (sdkInt == Build.VERSION_CODES.R && target < Build.VERSION_CODES.R)
            ) {
                special.remove(PERMISSION_ACCESS_BACKGROUND_LOCATION)
                normal.add(PERMISSION_ACCESS_BACKGROUND_LOCATION)
            }
        }

        // Notifications are treated as normal only when both the device and the target are at
        // least API 33. SDK 33 with target 32 keeps them special.
        if (special.contains(PERMISSION_POST_NOTIFICATIONS) &&
            sdkInt >= Build.VERSION_CODES.TIRAMISU &&
            target >= Build.VERSION_CODES.TIRAMISU
        ) {
            special.remove(PERMISSION_POST_NOTIFICATIONS)
            normal.add(PERMISSION_POST_NOTIFICATIONS)
        }

        return PermissionMediator(
            context = context,
            fragmentManager = fragmentManager,
            normalPermissions = normal.toList(),
            specialPermissions = special.toList())
    }

    companion object {
        /**
         * build [PermissionX]
         * @param fragment 正在处理权限的fragment
         * @return [PermissionX]
         */
        @JvmStatic
        fun with(fragment: Fragment): PermissionX {
            // requireContext throws if the fragment is not attached.
            return PermissionX(fragment.requireContext(), fragment.childFragmentManager)
        }

        /**
         * build [PermissionX]
         * @param activity 正在处理权限的activity
         * @return [PermissionX]
         */
        @JvmStatic
        fun with(activity: FragmentActivity): PermissionX {
            return PermissionX(activity, activity.supportFragmentManager)
        }
    }
}
