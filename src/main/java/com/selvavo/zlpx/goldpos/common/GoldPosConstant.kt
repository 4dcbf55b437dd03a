/*
 * Groups the integer paper type codes for subjects, each labelled by the Chinese comment above it.
 */
package com.selvavo.zlpx.goldpos.common

class GoldPosConstant {

    companion object {
        //真题
        const val SUBJECT_PAPER_TYPE_REAL_QUESTIONS = 2
        //模拟
        const val SUBJECT_PAPER_TYPE_REAL_SIMULATION = 3
        //保密
        const val SUBJECT_PAPER_TYPE_SECRET = 4
    }

}
