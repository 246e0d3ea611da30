package com.talvilia.business.base

/**
 *
 * @property isSuccess Boolean 是否成功 true/false
 * @property responseData T 返回数据
 * @property responseCode Int 返回结果
 * @property responseMsg String 提示消息内容
 * @property responseMsgId String? 提示消息id
 */
abstract class BaseResponse<T> {
    /**
     * Success is reported on its own, apart from the response code.
     */
    abstract val isSuccess: Boolean

    abstract val responseData: T?

    abstract val responseCode: Int

    abstract val responseMsg: String

    /**
     * Nullable, unlike the message text, since a response may carry no message id.
     */
    abstract val responseMsgId: String?

    abstract val isEmpty: Boolean

    /** The call form some callers use for [isSuccess]. */
    @JvmName("isSuccessCall")
    fun isSuccess(): Boolean = isSuccess
}
