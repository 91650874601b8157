/*
 * Holds the settings for one permission request and then runs it. PermissionX supplies the normal
 * and special permission lists. The chainable setters choose the guide, when reasons are shown,
 * whether the settings page is offered, and whether tips appear while requesting; each returns the
 * same instance. request builds a TaskChain from a fixed list of tasks starting at index 0, with
 * FinallyTask last so that it reports to the callback. It then starts the chain with a Request
 * built from this mediator.
 */
package me.bravanex.android.permission2

import android.content.Context
import androidx.fragment.app.FragmentManager
import me.bravanex.android.permission2.ext.BackgroundBodySensorsPermissionsTask
import me.bravanex.android.permission2.ext.BackgroundLocationPermissionTask
import me.bravanex.android.permission2.ext.InstallPackagesPermissionTask
import me.bravanex.android.permission2.ext.ManageExternalStoragePermissionTask
import me.bravanex.android.permission2.ext.NotificationPermissionTask
import me.bravanex.android.permission2.ext.SystemAlertWindowPermissionTask
import me.bravanex.android.permission2.ext.WriteSettingsPermissionTask
import me.bravanex.android.permission2.request.Request
import me.bravanex.android.permission2.request.Task
import me.bravanex.android.permission2.request.TaskChain
import me.bravanex.android.permission2.strategy.ReasonStrategy
import me.bravanex.android.permission2.task.FinallyTask
import me.bravanex.android.permission2.task.NormalPermissionsReasonTask
import me.bravanex.android.permission2.task.NormalPermissionsTask
import me.bravanex.android.permission2.task.PermissionResultChecker
import me.bravanex.android.permission2.view.Guide
import me.bravanex.android.permission2.view.impl.DefaultGuide
import me.bravanex.android.permission2.view.impl.SimpleGuide

/**
 * description： 权限中间件 Builder
 */
class PermissionMediator internal constructor(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    internal val normalPermissions: List<String>,
    internal val specialPermissions: List<String>
) {
    /**
     * Created only on the first read of guide while no custom guide is set.
     */
    private val defaultGuid: DefaultGuide by lazy {
        DefaultGuide()
    }
    private var customGuide: Guide? = null
    /**
     * Evaluated on every read, so the last setGuide or message call made before the guide is read
     * decides which guide is used.
     */
    internal val guide: Guide
        get() = customGuide ?: defaultGuid
    @JvmField
    internal var reasonStrategy = ReasonStrategy.Before
    /**
     * Defaults to true and is changed only through toSettings.
     */
    @JvmField
    internal var settings: Boolean = true

    @JvmField
    internal var tipsWhileRequest: Boolean = true

    /**
     * 设置reason显示策略，默认在权限申请前显示
     * @param strategy [ReasonStrategy]
     * @return [PermissionMediator]
     */
    fun reasonStrategy(strategy: ReasonStrategy): PermissionMediator {
        this.reasonStrategy = strategy
        return this
    }

    fun toSettings(enable: Boolean): PermissionMediator {
        this.settings = enable
        return this
    }

    fun setGuide(guide: Guide): PermissionMediator {
        this.customGuide = guide
        return this
    }

    /**
     * 提示弹窗配置
     * @param reasonBlock 申请权限的理由
     * @param tipsBlock 设置引导消息
     * @return [PermissionMediator]
     */
    fun message(
        reasonBlock: ((List<String>, Boolean) -> CharSequence)? = null,
        tipsBlock: ((List<String>) -> CharSequence)? = null
    ): PermissionMediator {
        // When both blocks are null the current guide is kept, so an earlier setGuide is not
        // overwritten. If either block is set, a SimpleGuide replaces any custom guide, with the
        // tips block passed first.
        if (reasonBlock != null || tipsBlock != null) {
            setGuide(SimpleGuide(tipsBlock, reasonBlock))
        }
        return this
    }

    /**
     * 申请权限时是否显示提示
     * @param show true 显示，false 不显示
     * @return [PermissionMediator]
     */
    fun tipsWhileRequest(show: Boolean): PermissionMediator {
        tipsWhileRequest = show
        return this
    }

    /**
     * 开始申请
     * @param callback 回调
     */
    fun request(callback: Callback) {
        // The tasks sit in the chain in this list order, and 0 is the index where the chain
        // starts. FinallyTask must stay last because it wraps the callback in a
        // PermissionResultChecker.
        val task = TaskChain(
            context, fragmentManager, listOf<Task>(
                NormalPermissionsReasonTask(),
                NormalPermissionsTask(),
                BackgroundLocationPermissionTask(),
                InstallPackagesPermissionTask(),    // 只有 8.0 以上
                WriteSettingsPermissionTask(),      // 6.0 以上
                SystemAlertWindowPermissionTask(),  // 6.0 以上
                ManageExternalStoragePermissionTask(), // 11及以上
                NotificationPermissionTask(), //6.0~12.0
                BackgroundBodySensorsPermissionsTask(),
                FinallyTask(PermissionResultChecker(callback))
            ), 0
        )
        // The chain receives a Request built from this mediator, carrying its lists and settings.
        task.proceed(Request.Builder(this).build())
    }


}
