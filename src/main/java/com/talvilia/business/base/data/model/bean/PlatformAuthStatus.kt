/*
 * Carries per-platform binding flags; hasAuth is true when any shop binding equals 1, and
 * jdWaimaiAuthStatus is not consulted.
 */
package com.talvilia.business.base.data.model.bean

data class PlatformAuthStatus(
    val elemeBindStatus: Int,
    val meituanBindStatus: Int,
    val jdWaimaiAuthStatus: Int,
    val jdWaimaiShopBindStatus: Int
) {
    fun hasAuth(): Boolean {
        return elemeBindStatus == 1 || meituanBindStatus == 1 || jdWaimaiShopBindStatus == 1
    }
}
