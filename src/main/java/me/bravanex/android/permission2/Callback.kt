package me.bravanex.android.permission2

/**
 * description： 权限申请打结果回调
 */
fun interface Callback {

    /**
     * 申请结果回调
     * @param allGranted 是否全部允许
     * @param grantedList 允许的权限
     * @param deniedList 拒绝的权限
     */
    fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>)
}
