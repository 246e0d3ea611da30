/*
 * Describes one printable element (text, image, line, empty line, dashed line with centred text,
 * or table) and converts its enum options into CSS declaration strings. The companion factories
 * fill the constructor per element kind, and tables hold their cells as `children`.
 * `getPrintDateListFromStringList` turns rows of strings into one table per row. It uses
 * `getWidthSizeString` for column widths, merges empty cells into the first cell's colspan, and
 * flags Uyghur text and digits per cell. The constructor parameters are not properties: `init`
 * copies them into the fields and substitutes fallbacks for nulls.
 */
package com.talvilia.business.base.driver.print.basic

/**
 * `widthType` is only read in `init` to pick the font size and is not stored; every other
 * parameter ends up in a field of the same name.
 */
class DriverPrintData(
    widthType: Int,
    content: String,
    textAlign: Align? = Align.left,
    fontSize: Fontsize? = Fontsize.normal,
    bold: Bold? = Bold.normal,
    printType: String,
    children: List<DriverPrintData>?,
    colSpan: Int? = 1,
    isWrap: Boolean? = true,
    itemWidth: String? = "",
    isContainsUyghur: Boolean? = false,
    otherStyle: String? = ""
) {
    var printType: String = "TEXT"//打印类型
    var content: String = ""         //显示的文字
    var textAlign: String = "text-align:left;"  //对齐方式
    /**
     * This value is always replaced in `init`; a `widthType` other than 58 or 80 produces
     * "font-size:0px;".
     */
    var fontSize: String = "font-size:100px;"    //字体大小
    var fontWeight: String = "font-weight:bold;"  //是否加粗
    var children: List<DriverPrintData>? = null
    /**
     * Stays 1 when the constructor receives a null `colSpan`, because `init` only assigns non-null
     * values.
     */
    var colSpan: Int = 1
    /**
     * Stays true when the constructor receives a null `isWrap`, for the same reason as `colSpan`.
     */
    var isWrap: Boolean = true //是否换行
    var itemWidth: String = ""
    var isContainsUyghur: Boolean = false
    var otherStyle: String = ""

    companion object {
        /**
         * Only 58 and 80 select a font size in `init` and a column width in `getWidthSizeString`;
         * any other value gives a 0px font and an empty width.
         */
        const val WIDTH_TYPE_58 = 58
        const val WIDTH_TYPE_80 = 80
        enum class Align { left, center, right }
        enum class Bold { normal, bold }
        enum class Fontsize { normal, large, middle, smaller }

        /**
         * Both widths share the same pixel values: normal maps to the SMALL constant (50px),
         * middle to MEDIUM (70px), large to LARGE (100px), and smaller falls to the else branch,
         * which is also 50px.
         */
        const val FONT_SIZE_LARGE_80: Int = 100
        const val FONT_SIZE_MEDIUM_80: Int = 70
        const val FONT_SIZE_SMALL_80: Int = 50

        const val FONT_SIZE_LARGE_58: Int = 100
        const val FONT_SIZE_MEDIUM_58: Int = 70
        const val FONT_SIZE_SMALL_58: Int = 50

        //换行所需空打印数据
        fun PrintDateEmptyLine(): DriverPrintData {
            // A `widthType` of 0 makes the font size "font-size:0px;", so this element only has
            // its `printType` and centre alignment to go on.
            return DriverPrintData(
                0,
                "",
                Align.center,
                Fontsize.normal,
                Bold.normal,
                "EMPTY_LINE",
                null,
                1,
                true
            )
        }

        //以文字加线条组装打印数据
        fun PrintDateTextAndLine(
            content: String,
            widthType: Int,
            textAlign: Align,
            fontSize: Fontsize,
            bold: Bold?
        ): DriverPrintData {
            // Unlike `PrintDateText`, no Uyghur detection is done here, so `isContainsUyghur`
            // stays false; `isWrap` takes its default of true.
            return DriverPrintData(widthType, content, textAlign, fontSize, bold, "TEXT_AND_LINE", null, 1)
        }

        //以图片组装打印数据
        fun PrintDateImage(content: String, widthType: Int): DriverPrintData {
            // Both branches yield "width:80%;", which is passed as the tenth argument and so lands
            // in `itemWidth`.
            val widthSize = if (widthType == WIDTH_TYPE_58) {
                "width:80%;";
            } else {
                "width:80%;"
            };
            return DriverPrintData(
                0, content, Align.center, Fontsize.normal, Bold.normal,
                "IMAGE", null, 1, true
                , widthSize
            )
        }

        //组装文字打印数据
        fun PrintDateText(
            content: String,
            widthType: Int,
            textAlign: Align,
            fontSize: Fontsize,
            bold: Bold?
        ): DriverPrintData {
            //判断内容是否包含维文字符
            var isContainsUyghur: Boolean? = containsUyghur(content);
            // Passing null for `isWrap` and `itemWidth` makes `init` keep `isWrap` true and set
            // `itemWidth` to "".
            return DriverPrintData(
                widthType,
                content,
                textAlign,
                fontSize,
                bold,
                "TEXT",
                null,
                1,
                null,
                null,
                isContainsUyghur
            );
        }

        //组装中间插入文字的虚线打印数据，虚线长度按纸宽（58: 27个，80: 40个）
        fun PrintDashLineInsertCenterText(
            content: String,
            widthType: Int,
            textAlign: Align,
            fontSize: Fontsize,
            bold: Bold?
        ): DriverPrintData {
            // Any width other than 58 uses 40 dashes.
            val dashCount = if (widthType == WIDTH_TYPE_58) 27 else 40
            val dashLine = "-".repeat(dashCount)
            // When the content's visual width is at most the dash count (e.g. width 10 on 58
            // paper, 10 ≤ 27), `DriverPrinter.insertTextCenterForDriver` combines the dash line
            // with the content; wider content is printed alone with no dashes.
            val lineText = if (DriverPrinter.calculateVisualWidth(content) <= dashCount) {
                DriverPrinter.insertTextCenterForDriver(dashLine, content)
            } else {
                content
            }
            // Going through `PrintDateText` makes the result a "TEXT" element and applies Uyghur
            // detection to the final line text.
            return PrintDateText(lineText, widthType, textAlign, fontSize, bold)
        }

        //组装一条线的打印数据,printType = LINE
        fun PrintDateLine(): DriverPrintData {
            // `colSpan` and `isWrap` take their defaults of 1 and true.
            return DriverPrintData(0, "", Align.left, Fontsize.normal, Bold.normal, "LINE", null)
        }

        //组装父表格打印数据
        fun PrintDateTable(tableList: List<DriverPrintData>?, isContainsUyghur: Boolean? = false): DriverPrintData {
            // A null list becomes an empty `ArrayList`, so a table's `children` is never null.
            return DriverPrintData(
                0,
                "",
                Align.left,
                Fontsize.normal,
                Bold.normal,
                "TABLE",
                tableList?: ArrayList(),
                1,
                null,
                null,
                isContainsUyghur
            )
        }

        //组装表格中tag内打印数据的方法
        fun PrintDateTableItem(
            content: String,
            widthType: Int,
            textAlign: Align,
            fontSize: Fontsize,
            bold: Bold,
            colSpan: Int?,
            isWrap: Boolean?,
            itemWidth: String,
            isContainsUyghur: Boolean? = false,
            otherStyle: String? = ""
        ): DriverPrintData {
            // A null `colSpan` or `isWrap` passed through falls back to 1 or true in `init`.
            return DriverPrintData(
                widthType,
                content,
                textAlign,
                fontSize,
                bold,
                "TEXT",
                null,
                colSpan,
                isWrap,
                itemWidth,
                isContainsUyghur,
                otherStyle
            );
        }

        /**
         * Returns the CSS width for the cell at `index` in a row of `linesNum` cells. Each row
         * layout's percentages sum to 100 (e.g. 58 paper with 4 cells: 41+16+18+25). Every index
         * past the last named one uses the final bucket. Rows of 1 or 5+ cells, or an unknown
         * width, return "". Example: 80 paper, 3 cells, index 1 gives "max-width:17%;width:17%;".
         */
        fun getWidthSizeString(
            widthType: Int,
            fontSize: Fontsize,
            index: Int,
            linesNum: Int
        ): String {
            var widthSize = "";
            if (widthType == WIDTH_TYPE_58) {
                if (linesNum == 2) {
                    if (index == 0) {
                        widthSize = "max-width:65%;width:65%;";
                    } else {
                        widthSize = "max-width:35%;width:35%;";
                    }
                } else if (linesNum == 3) {
                    if (index == 0) {
                        widthSize = "max-width:54%;width:54%;";
                    } else if (index == 1) {
                        widthSize = "max-width:20%;width:20%;";
                    } else {
                        widthSize = "max-width:26%;width:26%;";
                    }
                } else if (linesNum == 4) {
                    if (index == 0) {
                        widthSize = "max-width:41%;width:41%;";
                    } else if (index == 1) {
                        widthSize = "max-width:16%;width:16%;";
                    } else if (index == 2) {
                        widthSize = "max-width:18%;width:18%;";
                    } else {
                        widthSize = "max-width:25%;width:25%;";
                    }
                }
            } else if (widthType == WIDTH_TYPE_80) {
                if (linesNum == 2) {
                    if (index == 0) {
                        widthSize = "max-width:75%;width:75%;";
                    } else {
                        widthSize = "max-width:25%;width:25%;";
                    }
                } else if (linesNum == 3) {
                    if (index == 0) {
                        widthSize = "max-width:58%;width:58%;";
                    } else if (index == 1) {
                        widthSize = "max-width:17%;width:17%;";
                    } else {
                        widthSize = "max-width:25%;width:25%;";
                    }
                } else if (linesNum == 4) {
                    if (index == 0) {
                        widthSize = "max-width:50%;width:50%;";
                    } else if (index == 1) {
                        widthSize = "max-width:15%;width:15%;";
                    } else if (index == 2) {
                        widthSize = "max-width:17%;width:17%;";
                    } else {
                        widthSize = "max-width:18%;width:18%;";
                    }
                }
            }
            return widthSize;
        }

        /**
         * Each array is one row, and each row becomes one "TABLE" element whose `children` are its
         * non-empty cells; a null list returns an empty list.
         */
        fun getPrintDateListFromStringList(
            list: List<Array<String>>?,
            widthType: Int,
            fontSize: Fontsize
        ): List<DriverPrintData> {
            val res = ArrayList<DriverPrintData>();
            if (list != null) {
                // Declared outside the row loop and never reset, so once any row contains Uyghur,
                // that row's table and every later table get true, while earlier tables keep
                // false.
                var isContainsUyghur = false
                list.forEachIndexed { listIndex, strings ->//每一行
                    val item = ArrayList<DriverPrintData>();
                    // Empty strings create no element; they only serve as placeholders that widen
                    // the first cell.
                    strings.forEachIndexed { index, s ->
                        if (s.isNotEmpty()) {
                            //对齐方式
                            var colSize = 1;
                            // Only the first cell counts the consecutive empty strings after it.
                            // Example: ["Total","","","9.00"] gives "Total" a `colSize` of 3,
                            // while "9.00" keeps 1.
                            if (index == 0) {
                                for (i in index + 1 until strings.size) {
                                    if (strings[i].isEmpty()) {
                                        colSize++
                                    } else {
                                        break;
                                    }
                                }
                            }
                            // Cells after the first always have `colSize` 1, so they are all
                            // right-aligned and the first cell is always left-aligned.
                            val align =
                                if (colSize <= 1 && index != 0) {
                                    Align.right;
                                } else {
                                    Align.left;
                                }
                            // Uses the cell's position and the full array length including
                            // empties, so a merged first cell in a 4-entry row on 58 paper still
                            // gets 41%.
                            val width = getWidthSizeString(widthType, fontSize, index, strings.size)
                            //判断数据中是否包含维文字符
                            val thisContainsUyghurFlag = containsUyghur(s)
                            //这里拼接otherStyle 样式
                            val otherStyle: String = getOtherStyle(s);
                            //只要有一行数据中包含维文字符，则所有数据都走维文字体
                            isContainsUyghur = isContainsUyghur || thisContainsUyghurFlag;
                            // `isWrap` is false only for cells of the first row (`listIndex` 0);
                            // cells in all later rows wrap.
                            item.add(
                                PrintDateTableItem(
                                    s,
                                    widthType,
                                    align,
                                    fontSize,
                                    Bold.normal,
                                    colSize,
                                    listIndex != 0,
                                    width,
                                    thisContainsUyghurFlag,
                                    otherStyle
                                )
                            );
                        }
                    }
                    res.add(PrintDateTable(item, isContainsUyghur));
                }
            }
            return res;
        }

        /**
         * 判断是否包含维文字符
         */
        private fun containsUyghur(text: String): Boolean {
            // Scans UTF-16 chars and returns at the first one inside any listed range; empty text
            // returns false.
            for (char in text) {
                val codePoint = char.code

                // 阿拉伯文 (U+0600 to U+06FF)
                if (codePoint in 0x0600..0x06FF) {
                    return true
                }
                // 阿拉伯文表现形式 A (U+FB50 to U+FDFF)
                if (codePoint in 0xFB50..0xFDFF) {
                    return true
                }
                // 阿拉伯文表现形式 B (U+FE70 to U+FEFF)
                if (codePoint in 0xFE70..0xFEFF) {
                    return true
                }
                // U+1EE0 to U+1EEF
                if (codePoint in 0x1EE0..0x1EEF) {
                    return true
                }
                //阿拉伯文补充
                if (codePoint in 0x0750..0x077F) {
                    return true
                }
            }

            return false
        }

        /**
         * 如果数据中有数字，在两侧增加 10px 的内边距
         *
         */
        private fun getOtherStyle(text: String): String {
            // Kotlin/JVM `\d` matches ASCII digits, so "x2" gets padding on both sides and "abc"
            // gets "".
            val containsDigit = text.contains("\\d".toRegex())
            var otherStyle = "";
            if (containsDigit) {
                otherStyle += "padding-left:10px;padding-right:10px;";
            }
            return otherStyle
        }

    }

    init {
        this.content = content
        // The else branch is reached only for a null `textAlign`, since every enum value is named.
        this.textAlign = when (textAlign) {
            Align.left -> "text-align:left;"
            Align.center -> "text-align:center;"
            Align.right -> "text-align:right;"
            else -> "text-align:left;"
        }

        // Any width other than 58 or 80 yields 0, which applies to the empty-line, image, line and
        // table factories, since they all pass 0.
        var realFontSize = when (widthType) {
            WIDTH_TYPE_58 -> {
                when (fontSize) {
                    Fontsize.normal -> FONT_SIZE_SMALL_58
                    Fontsize.middle -> FONT_SIZE_MEDIUM_58
                    Fontsize.large -> FONT_SIZE_LARGE_58
                    else -> FONT_SIZE_SMALL_58
                }
            }
            WIDTH_TYPE_80 ->{
                when (fontSize) {
                    Fontsize.normal -> FONT_SIZE_SMALL_80
                    Fontsize.middle -> FONT_SIZE_MEDIUM_80
                    Fontsize.large -> FONT_SIZE_LARGE_80
                    else -> FONT_SIZE_SMALL_80
                }
            }
            else -> {
                0
            }
        }
        this.fontSize = "font-size:${realFontSize}px;"
        // A null `bold`, or `Bold.normal`, both produce "font-weight:normal;".
        this.fontWeight = if (bold?.equals(Bold.bold) == true) "font-weight:bold;" else "font-weight:normal;"
        this.printType = printType
        this.children = children
        // A null leaves the field's default in place (1 for `colSpan`, true for `isWrap`).
        if (colSpan != null) this.colSpan = colSpan
        if (isWrap != null) this.isWrap = isWrap
        this.itemWidth = itemWidth ?: ""
        this.isContainsUyghur = isContainsUyghur ?: false
        this.otherStyle = otherStyle ?: ""
    }

    /**
     * Shows the fields after `init` conversion, e.g. `textAlign` as "text-align:left;" rather than
     * the enum, and prints `children` through their own `toString`.
     */
    override fun toString(): String {
        return "DriverPrintData(printType='$printType', content='$content', textAlign='$textAlign', fontSize='$fontSize', fontWeight='$fontWeight', children=$children, colSpan=$colSpan, isWrap=$isWrap, itemWidth='$itemWidth', isContainsUyghur=$isContainsUyghur)"
    }
}
