/*
 * Shows a horizontally scrolling row: an upload tile first, then one 80 dp thumbnail for each
 * string in images. Clicking the tile opens a native file dialog. An accepted file's path goes to
 * the view model's updateImage, and that call's success callback passes its result to onAdd. Each
 * thumbnail's delete control reports its position through onDelete. The caller owns the list and
 * must apply both changes, because this component never changes images itself.
 */
package com.talvilia.business.setting.cashier.subwin.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.rememberAsyncImagePainter

import com.talvilia.business.base.config.mainTextColor
import com.talvilia.business.setting.cashier.SubWindowModel
import com.talvilia.views.FSWindowManager
import com.talvilia.views.toast.ToastManager

import java.awt.FileDialog
import java.io.File

import org.jetbrains.skia.Image as SkiaImage

@Composable
fun ImageUploadComponent(
    images: List<String>,
    onAdd: (String) -> Unit,
    onDelete: (Int) -> Unit
) {

    // updateImage on this model is the only step between a picked file and onAdd, and the value
    // onAdd receives is whatever that call produces.
    val viewModel = SubWindowModel.current

    // Remembered so the scroll position survives recomposition when images changes.
    val scrollState = rememberScrollState()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(scrollState),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 添加按钮，放在最前面
        if (images.size < 10) {
            // The upload tile exists only while fewer than 10 images are shown. With 9 images the
            // tile appears, and once the caller adds a tenth it disappears.
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .border(1.dp, Color.LightGray, RoundedCornerShape(4.dp))
                    .clickable {
                        // The dialog needs a parent window, so if windowRef holds no window the
                        // click does nothing.
                        val window = FSWindowManager.windowRef.get()
                        if (window != null) {
                            // A LOAD dialog is modal, so setting isVisible blocks until the user
                            // closes it, and files can be read right after.
                            val fileDialog = FileDialog(window, "选择图片", FileDialog.LOAD)
                            // This only pre-fills the dialog's file name field, so the extension
                            // is checked again after selection.
                            fileDialog.file = "*.bmp;*.jpeg;*.jpg;*.png"
                            fileDialog.isVisible = true
                            // files is empty when the user cancels, which gives null here and ends
                            // the handler.
                            val file = fileDialog.files.firstOrNull()
                            if (file != null) {
                                // Lowercased so that names such as PHOTO.PNG pass the suffix
                                // check.
                                val ext = file.name.lowercase()
                                // 不支持的格式直接忽略
                                if (ext.endsWith(".bmp") || ext.endsWith(".jpeg") || ext.endsWith(".jpg") || ext.endsWith(".png")) {
                                    // The limit is 5 × 1024 × 1024 = 5,242,880 bytes. A file of
                                    // exactly that size is accepted, and one byte more shows the
                                    // toast instead.
                                    if (file.length() > 5 * 1024 * 1024) {
                                        ToastManager.showToast("图片不能超过5M")
                                    } else {
                                        val path = file.absolutePath
                                        viewModel.updateImage(path, {
                                            onAdd(it)
                                        }, {

                                        })
                                    }
                                }
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // 内容：上传图标 + 点击上传
                Column(
                    modifier = Modifier.padding(top = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val icon = painterResource("images/add_image_btn.png")
                    Image(
                        painter = icon,
                        "添加图片按钮",
                        modifier = Modifier.height(40.dp).width(40.dp))
                    Spacer(Modifier.height(4.dp))
                    Text("点击上传", color = mainTextColor, fontSize = 12.sp)
                }
            }

            // Gap between the upload tile and the first thumbnail, present only when the tile is.
            Spacer(Modifier.width(8.dp))
        }

        // 显示已添加图片，循环
        images.forEachIndexed { index, img ->
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .padding(end = 8.dp)
                    .border(1.dp, Color.LightGray, RoundedCornerShape(4.dp)),
                contentAlignment = Alignment.TopEnd
            ) {
                // 图片展示
                val isUrl = img.startsWith("http://") || img.startsWith("https://")

                if (isUrl) {
                    // Coil loads the URL asynchronously, so the thumbnail stays empty until the
                    // download finishes.
                    Image(
                        painter = rememberAsyncImagePainter(img),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize()

                    )
                } else {
                    // 从本地文件路径读取并解码成 Bitmap
                    val bitmap = remember(img) {
                        // Keyed on the path string, so the file is read and decoded once per path
                        // rather than on every recomposition. A new string triggers a fresh
                        // decode.
                        try {
                            val imageBytes = File(img).readBytes()
                            SkiaImage.makeFromEncoded(imageBytes).toComposeImageBitmap()
                        } catch (e: Exception) {
                            // Any failure becomes null and the grey placeholder below is shown.
                            // Examples are a missing file, a read error or bytes Skia cannot
                            // decode.
                            null
                        }
                    }

                    if (bitmap != null) {
                        Image(
                            bitmap = bitmap,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        // 如果解码失败，显示一个占位背景
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color(0xFFF5F5F5))
                        )
                    }
                }

                // 删除按钮（右上角）
                Row(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(4.dp)
                        .combinedClickable(
                            onClick = {
                                onDelete(index)
                            }
                        ),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon and the label share one click target, which passes this thumbnail's
                    // current index to onDelete, so the caller should remove by position.
                    val icon = painterResource("images/del_image_btn.png")
                    Image(
                        painter = icon,
                        contentDescription = "删除图片按钮",
                        modifier = Modifier
                            .size(18.dp)
                            .align(Alignment.CenterVertically),
                        contentScale = ContentScale.Fit
                    )
                    Text(
                        text = "删除",
                        modifier = Modifier.wrapContentHeight()
                            .align(Alignment.CenterVertically),
                        color = mainTextColor,
                        fontSize = 10.sp,
                        lineHeight = 14.sp
                    )

                }
            }
        }
    }
}
