/*
 * Serializable holder of two nullable strings, img and sess, both starting null.
 */
package com.talvilia.business.base.data.model.bean

import java.io.Serializable

class CaptchaRsp : Serializable {
    var img: String? = null
    var sess: String? = null
}
