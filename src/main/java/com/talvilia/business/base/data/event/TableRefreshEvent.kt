package com.talvilia.business.base.data.event

import java.io.Serializable

/**
 * 餐台增删改查后，刷新餐台列表eventbus消息
 */
class TableRefreshEvent : Serializable
