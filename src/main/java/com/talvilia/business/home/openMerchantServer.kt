/*
 * Delegates entirely to goMerchantServerByBrowser, adding no steps of its own.
 */
package com.talvilia.business.home

suspend fun openMerchantServer() {
    goMerchantServerByBrowser()
}
