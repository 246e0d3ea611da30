/*
 * Converts a network screen image record into a local ScreenAdsEditBean, choosing image mode from
 * type and upload state from the URL.
 */
package com.talvilia.business.base.data.model.bean

import com.talvilia.business.base.data.enum_.ImageMode

data class ScreenImageNetBean(
    var type: Int = 1,
    var sort: Int = 0,
    var imageUrl: String = "",
) {
    fun convertToLocalBean(): ScreenAdsEditBean {
        // Any type but 1, including 0, gives DoubleImg.
        val imageMode: ImageMode = if (type == 1) ImageMode.SingleImg else ImageMode.DoubleImg
        val state: UploadState = if (imageUrl.isEmpty()) UploadState.EMPTY else UploadState.UPLOADED
        return ScreenAdsEditBean(imageMode, state, imageUrl, netSort = sort)
    }

}
