/*
 * Defines the six home feed section kinds twice, as string labels compared against a feed item's
 * type field (FeedItemTeacherLayout matches TYPE_TEACHER_ITEM_STR) and as integer ids 1 to 6,
 * listed in the same order.
 */
package com.selvavo.zlpx.main.home.widget

object MultiContentItemBean {
    const val TYPE_BANNER_ITEM_STR: String = "轮播图片"
    const val TYPE_GOLDPOSITION_ITEM_STR: String = "金刚区导航"
    const val TYPE_NEWS_ITEM_STR: String = "新闻资讯"
    const val TYPE_PRODUCT_ITEM_STR: String = "班课"
    const val TYPE_TEST_ITEM_STR: String = "每日一练"
    const val TYPE_TEACHER_ITEM_STR: String = "名师"

    const val TYPE_BANNER_ITEM: Int = 1
    const val TYPE_GOLDPOSITION_ITEM: Int = 2
    const val TYPE_NEWS_ITEM: Int = 3
    const val TYPE_PRODUCT_ITEM: Int = 4
    const val TYPE_TEST_ITEM: Int = 5
    const val TYPE_TEACHER_ITEM: Int = 6
}
