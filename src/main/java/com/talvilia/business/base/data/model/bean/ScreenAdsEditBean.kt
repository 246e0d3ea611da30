/*
 * Holds one screen-ad image slot, from a network link or a local picture, with its upload state
 * and a list item type derived from mode and state.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.data.enum_.ImageMode
import java.io.Serializable

data class ScreenAdsEditBean(
    var mode: ImageMode = ImageMode.SingleImg,
    var state: UploadState = UploadState.EMPTY,
    var url: String = "",//网络链接
    var localPath: String = "",//本地图片地址
    var uri: String? = null,////本地图片内容地址：相册中查看
    var fileName: String = "",//服务器的文件名
    var netSort: Int = -1,//网络列表中的位置
) : Serializable, MultiItemEntity {
    override val itemType: Int
        get() = when (mode) {
            // Empty double-image slots are type 0; any other upload state gives 1.
            ImageMode.DoubleImg -> if (state == UploadState.EMPTY) 0 else 1
            ImageMode.SingleImg -> 2
        }
}
