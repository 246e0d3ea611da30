/*
 * Wraps one host response (business code, message, payload and optional message ID) and maps it
 * onto the BaseResponse accessors, treating it as successful when the code equals
 * HostConfig.SUCCESS_CODE.
 */
package com.talvilia.business.base

import com.talvilia.business.base.config.HostConfig

data class LeposBaseRsp<T>(
    /**
     * 业务码 0表示成功,其他表示失败
     */
    val code: Int,
    /**
     * 错误消息.
     */
    val msg: String,
    /**
     * 返回数据.
     */
    val data: T,
    /**
     * 信息ID
     */
    val msgId: String? = null
) : BaseResponse<T>() {

    //根据实际情况 在BaseResponse的基础上给出区别
    override val isSuccess: Boolean
        get() = code == HostConfig.SUCCESS_CODE

    override val responseData: T?
        get() = data

    override val responseCode: Int
        get() = code

    override val responseMsg: String
        get() = msg

    override val responseMsgId: String?
        get() = msgId

    /**
     * Fixed at false whatever the payload holds, so callers cannot detect an empty body through
     * this flag.
     */
    override val isEmpty: Boolean
        get() = false
}
