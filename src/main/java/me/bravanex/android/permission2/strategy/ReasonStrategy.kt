/*
 * Selects when a reason view is shown: before requesting, after a failed pass, or never.
 */
package me.bravanex.android.permission2.strategy

enum class ReasonStrategy {
    Before,
    After,
    Not
}
