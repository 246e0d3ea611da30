// The private repeat of CommonMainDrawable0 that stood in Drawable0_commonMain.kt (020); the object is built
// once, from 022's CommonMainDrawable0.kt, which holds all of these members.
package com.talvilia.takeout.generated.resources

// Lazily created drawable resources, shared by the Res.drawable accessors below
private object CommonMainDrawable0 {
    /**
     * Each property is built on first access only, so touching Res.drawable for one image never
     * constructs the others; by lazy is synchronized by default, so concurrent first reads still
     * yield a single instance.
     */
    val takeout_ali_pay: DrawableResource by lazy { init_takeout_ali_pay() }

    /**
     * The billboard images form a four by four grid named row_column, 0_0 to 3_3; code that picks
     * one by index must stay within 0..3 on both axes, as no other combinations are declared.
     */
    val takeout_billboard_0_0: DrawableResource by lazy { init_takeout_billboard_0_0()
    }

    /**
     * Cells are declared row by row, columns 0 to 3, before the next row starts, so the
     * declaration order follows the row_column names.
     */
    val takeout_billboard_0_1: DrawableResource by lazy { init_takeout_billboard_0_1()
    }

    val takeout_billboard_0_2: DrawableResource by lazy { init_takeout_billboard_0_2()
    }

    val takeout_billboard_0_3: DrawableResource by lazy { init_takeout_billboard_0_3()
    }

    val takeout_billboard_1_0: DrawableResource by lazy { init_takeout_billboard_1_0()
    }

    val takeout_billboard_1_1: DrawableResource by lazy { init_takeout_billboard_1_1()
    }

    val takeout_billboard_1_2: DrawableResource by lazy { init_takeout_billboard_1_2()
    }

    val takeout_billboard_1_3: DrawableResource by lazy { init_takeout_billboard_1_3()
    }

    /**
     * If an init_ function throws, lazy stores nothing and calls it again on the next read of that
     * property, so a failure is retried rather than remembered.
     */
    val takeout_billboard_2_0: DrawableResource by lazy { init_takeout_billboard_2_0()
    }

    val takeout_billboard_2_1: DrawableResource by lazy { init_takeout_billboard_2_1()
    }

    val takeout_billboard_2_2: DrawableResource by lazy { init_takeout_billboard_2_2()
    }

    val takeout_billboard_2_3: DrawableResource by lazy { init_takeout_billboard_2_3()
    }

    val takeout_billboard_3_0: DrawableResource by lazy { init_takeout_billboard_3_0()
    }

    val takeout_billboard_3_1: DrawableResource by lazy { init_takeout_billboard_3_1()
    }

    val takeout_billboard_3_2: DrawableResource by lazy { init_takeout_billboard_3_2()
    }

    val takeout_billboard_3_3: DrawableResource by lazy { init_takeout_billboard_3_3()
    }

    /**
     * From here on the entries are single images outside the grid. Their names carry no index, and
     * nothing in this object links them to a grid cell.
     */
    val takeout_billboard_manager: DrawableResource by lazy {
        init_takeout_billboard_manager() }

    /**
     * normal and vip each have a _bg and a _mark entry, so both styles are declared with the same
     * pair of parts.
     */
    val takeout_billboard_normal_bg: DrawableResource by lazy {
        init_takeout_billboard_normal_bg() }

    val takeout_billboard_normal_mark: DrawableResource by lazy {
        init_takeout_billboard_normal_mark() }

    val takeout_billboard_order: DrawableResource by lazy {
        init_takeout_billboard_order() }

    val takeout_billboard_print: DrawableResource by lazy {
        init_takeout_billboard_print() }

    val takeout_billboard_pt_img: DrawableResource by lazy {
        init_takeout_billboard_pt_img() }

    val takeout_billboard_report: DrawableResource by lazy {
        init_takeout_billboard_report() }

    val takeout_billboard_title: DrawableResource by lazy {
        init_takeout_billboard_title() }

    val takeout_billboard_vip_bg: DrawableResource by lazy {
        init_takeout_billboard_vip_bg() }

    val takeout_billboard_vip_mark: DrawableResource by lazy {
        init_takeout_billboard_vip_mark() }

    /**
     * Each property is read-only and typed DrawableResource. After the first read, every later
     * read returns the same instance.
     */
    val takeout_delete_letter: DrawableResource by lazy {
        init_takeout_delete_letter() }

    /**
     * What each resource refers to is decided only inside its init_ function. These properties add
     * caching and nothing else.
     */
    val takeout_delivery_dd: DrawableResource by lazy { init_takeout_delivery_dd() }

    val takeout_delivery_sf: DrawableResource by lazy { init_takeout_delivery_sf() }

    val takeout_ele: DrawableResource by lazy { init_takeout_ele() }

    val takeout_member_none: DrawableResource by lazy { init_takeout_member_none() }

    val takeout_member_vip: DrawableResource by lazy { init_takeout_member_vip() }

    val takeout_mt: DrawableResource by lazy { init_takeout_mt() }

    /**
     * The 2 here is part of the name, not a grid index like the billboard cells.
     */
    val takeout_scan_2_order_tip: DrawableResource by lazy {
        init_takeout_scan_2_order_tip() }

    val takeout_self_logo: DrawableResource by lazy { init_takeout_self_logo() }

    val takeout_tag_qu: DrawableResource by lazy { init_takeout_tag_qu() }

    val takeout_tag_yu: DrawableResource by lazy { init_takeout_tag_yu() }

    /**
     * The object is private, so these properties can be reached only from code in this same file.
     */
    val takeout_wechat_pay: DrawableResource by lazy { init_takeout_wechat_pay() }
}
