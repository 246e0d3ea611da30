/*
 * Holds the syj-version header value used by FSCashPosHeadInterceptor, exposed to Java through the
 * FSCashPosHeadInterceptorKt class.
 */
@file:JvmName("FSCashPosHeadInterceptorKt")

package com.talvilia.business.base.api

val SYJ_VERSION = "32"
