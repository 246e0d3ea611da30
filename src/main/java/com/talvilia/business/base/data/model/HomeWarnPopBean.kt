/*
 * Holds the text and URL of a warning popup, tagged with the app type and service type it applies
 * to.
 */
package com.talvilia.business.base.data.model

import java.io.Serializable

/**
 * appType defaults to 1 and serviceType to null, while both strings default to empty.
 */
data class HomeWarnPopBean(
        /**
         * 工具端默认为1
         * 扫码点餐 1
         * 收银机为2
         */
        var appType: Int? = 1,
        /**
         * 扫码点餐 暂无定义
         * 收银机为1
         */
        var serviceType: Int? = null,
        var warnContent: String = "",
        var warnPopUrl: String = "",
) : Serializable
