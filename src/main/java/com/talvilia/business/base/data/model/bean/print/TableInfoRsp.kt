package com.talvilia.business.base.data.model.bean.print

import java.io.Serializable

//餐桌区域列表
data class TableInfoRsp(
        val customTableInfos: ArrayList<CustomTableInfo>
): Serializable
