package com.talvilia.business.base.data.model.bean.table

/**
 * 类描述：
 * 共享桌台
 */
data class ShareTableReturnBean(var shopCarId: String)
