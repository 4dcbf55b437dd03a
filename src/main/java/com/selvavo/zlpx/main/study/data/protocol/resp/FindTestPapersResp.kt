package com.selvavo.zlpx.main.study.data.protocol.resp

//试卷信息
data class FindTestPapersResp(val list: List<TestPaperBean>,val subjectId: Int,val typeDic: String,val pageNum:Int,val pageSize:Int,val status:Int=1)
