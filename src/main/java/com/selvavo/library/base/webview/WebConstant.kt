/*
 * Holds the addresses of the web pages the app opens. Most are joined at compile time from H5_URL
 * and a page path; the agreement and privacy pages are full addresses of their own.
 */
package com.selvavo.library.base.webview

class WebConstant {
    companion object {
        private const val H5_TEST_URL_BASE = "http://192.168.3.233:8080/#/"

        /**
         * Ends in "page=/", so each appended path becomes the value of the page query parameter
         * inside the hash fragment.
         */
        private const val H5_URL = "https://h5.app-host.example/#/pages/apptoh5/apptoh5?page=/"

        /**
         * A template built only from const vals is still a compile-time constant, which lets these
         * be const.
         */
        const val URL_EXAM_REPORT = "${H5_URL}questions/aExamRelated/examReport"
        const val URL_QUESTION_REPORT = "${H5_URL}questions/aExamRelated/questionReport"
        const val URL_PRACTICE_AFTER = "${H5_URL}questions/learn/childComponents/PracticeAfter"
        const val URL_RANKING_LIST = "${H5_URL}questions/aExamRelated/rankingList"
        const val URL_DAILY_PRACTICE = "${H5_URL}questions/dailypractice/index"
        const val URL_BRUSH_QUESTION_POINT = "${H5_URL}questions/brushQuestion/point"
        const val URL_BRUSH_QUESTION_PAPER = "${H5_URL}questions/brushQuestion/paper"
        const val URL_BRUSH_QUESTION_ONE_QUESTION = "${H5_URL}questions/brushQuestion/oneQuestion"

        /**
         * 到问答页面
         */
        const val URL_ANSWER_QUESTION = H5_URL + "pages/aiChat/aiChat"

        /**
         * 到资料页面
         */
        const val URL_QUESTION_RESOURCE = H5_URL + "pages/questions/resource/resource"

        /**
         * 到错题本
         */
        const val URL_WRONG_QUESTION_BOOK = H5_URL + "questions/cuotiji/index"

        /**
         * 用户协议
         */
        const val URL_USER_AGREEMENT = "https://www.app-host.example/yonghuxieyi.html"

        /**
         * 隐私政策
         */
        const val URL_PRIVACY_POLICY = "https://www.app-host.example/yonghuyinsi.html"

        /**
         * 院校问询
         */
        const val URL_COLLEGE_INQUIRY = H5_URL + "pages/collegeInquiry/collegeInquiry"

        const val URL_NEWS_DETAIL = H5_URL + "pages/news/newDetail"
    }
}
