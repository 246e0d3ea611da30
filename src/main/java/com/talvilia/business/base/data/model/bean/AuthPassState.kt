package com.talvilia.business.base.data.model.bean

/**
 * 授权是否通过
 */
enum class AuthPassState(val value: Int) {
    /** 授权通过 */
    PASS(1),
    /** 授权不通过 */
    FAILED(0);
}
