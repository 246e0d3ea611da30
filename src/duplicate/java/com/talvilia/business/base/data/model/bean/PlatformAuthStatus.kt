/*
 * Holds bind status codes for two platforms, where 1 means bound and any other value means
 * unbound.
 */
package com.talvilia.business.base.data.model.bean

data class PlatformAuthStatus(
    val elemeBindStatus: Int,
    val meituanBindStatus: Int
) {
    /**
     * 饿了么/美团平台是否有授权成功的账号
     */
    fun hasAuth() = (elemeBindStatus == 1 || meituanBindStatus == 1)
}
