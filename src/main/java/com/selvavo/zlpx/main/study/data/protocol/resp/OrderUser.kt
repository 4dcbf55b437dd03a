package com.selvavo.zlpx.main.study.data.protocol.resp

//用户信息
data class OrderUser(val id: String?, val userId: Int?, val userName: String?, val mobile: String?)
