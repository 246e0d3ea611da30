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
    abstract fun isSuccess(): Boolean

    abstract fun getResponseData(): T

    abstract fun getResponseCode(): Int

    abstract fun getResponseMsg(): String

    /**
     * Nullable, unlike the message text, since a response may carry no message id.
     */
    abstract fun getResponseMsgId(): String?

    abstract val isEmpty: Boolean
}
