/*
 * Fixes the special-permission contract to launching an Intent and receiving an ActivityResult, so
 * subclasses only supply the Intent.
 */
package me.bravanex.android.permission2.ext

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts

abstract class BaseSpecialPermissionsTask : SpecialPermissionsTask<Intent, ActivityResult>() {
    override val contract = ActivityResultContracts.StartActivityForResult()
}
