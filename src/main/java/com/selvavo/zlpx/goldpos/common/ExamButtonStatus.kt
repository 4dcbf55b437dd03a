/*
 * Names the five integer exam button states, 1 through 5, and maps each to its Chinese button
 * label through getDesc.
 */
package com.selvavo.zlpx.goldpos.common

class ExamButtonStatus {
    companion object {
        const val notAvailableAppoint = 1

        const val availableAppoint = 2

        const val hadAppoint = 3

        const val startAnswer = 4

        const val continueAnswer = 5


        /**
         * Any value outside 1..5 falls to the "unknown" text; for example getDesc(3) returns the
         * hadAppoint label.
         */
        fun getDesc(status: Int): String {
            return when (status) {
                notAvailableAppoint -> {
                    "不可预约"
                }
                availableAppoint -> {
                    "立即预约"
                }
                hadAppoint -> {
                    "已预约"
                }
                startAnswer -> {
                    "开始考试"
                }
                continueAnswer -> {
                    "继续考试"
                }
                else -> {
                    "unknown"
                }
            }
        }
    }
}
