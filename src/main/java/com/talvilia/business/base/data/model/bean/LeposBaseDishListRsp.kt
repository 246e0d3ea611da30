package com.talvilia.business.base.data.model.bean

/** The backend's wrapper around a shop's dish or category list. */
data class LeposBaseDishListRsp<T>(val dishList: T)
