/*
 * Two states for an image slot: EMPTY when its URL is empty, otherwise UPLOADED.
 */
package com.talvilia.business.base.data.model.bean

sealed class UploadState {
    object EMPTY : UploadState()
    object UPLOADED : UploadState()
}
