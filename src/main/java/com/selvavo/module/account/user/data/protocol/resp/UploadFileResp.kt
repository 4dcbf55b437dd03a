package com.selvavo.module.account.user.data.protocol.resp

//文件上传结果
data class UploadFileResp(
        val objectUrl: String,
        val objectPath:String,
        val type: String
        )
