/*
 * Exposes SYJ_VERSION as a top-level string value for this package.
 */
package com.talvilia.business.base.net.interceptor.header

val SYJ_VERSION = "30"
