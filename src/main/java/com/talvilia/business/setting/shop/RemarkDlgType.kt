/*
 * The two modes a remark dialog opens in: add or edit.
 */
package com.talvilia.business.setting.shop

sealed class RemarkDlgType {
    /**
     * 新增
     */
    data object ADD : RemarkDlgType()

    /**
     * 编辑
     */
    data object EDIT : RemarkDlgType()
}
