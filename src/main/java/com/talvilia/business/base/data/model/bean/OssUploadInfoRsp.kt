/*
 * Holds the details for uploading one file over HTTP, with PUT as the default method.
 */
package com.talvilia.business.base.data.model.bean

data class OssUploadInfoRsp(
    var name: String,
    var contentType: String,
    var expires: Long,
    var url: String, //上传文件的oss 地址
    var method: String = "PUT",
    var readUrl: String = "",//获取图片上传后的返回地址。
)
