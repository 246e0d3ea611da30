package com.talvilia.business.base.config

/**
 * App类型
 *
 */
public var APP_TYPE_ANDRIOD_LEPOS = 10010
