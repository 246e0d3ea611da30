/*
 * Sealed singletons marking an image as added, modified or deleted, so when-expressions can be
 * exhaustive.
 */
package com.talvilia.business.base.data.enum_

sealed class ImageOperation {

    object ADD : ImageOperation() // 新增

    object MODIFY : ImageOperation() // 修改

    object DELETE : ImageOperation() // 删除
}
