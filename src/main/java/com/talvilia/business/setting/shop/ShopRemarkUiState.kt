package com.talvilia.business.setting.shop

import com.talvilia.business.base.UiState
import com.talvilia.business.base.data.model.bean.ShopRemark
import com.talvilia.business.base.data.model.bean.ShopRemarkType

/**
 * Description: 商户备注UI状态
 *
 */
data class ShopRemarkUiState(
    var currentType: Int = 0,
    var currentTypeName: String = "",
    var remarkTypeList: List<ShopRemarkType>? = null,
    var remarkList: List<ShopRemark>? = null,
    var showEditRemarkDlg: Boolean = false,
    var dlgType: RemarkDlgType = RemarkDlgType.ADD,
    var dlgRemarkContent: String = "",
    var dlgRemarkIndex: Int = 1,
    var shopRemark: ShopRemark? = null
) : UiState
