/*
 * Declares the patient app's backend calls as Retrofit suspend functions, every one a POST that
 * returns a BaseResponse wrapping a typed payload. Request data arrives as a prebuilt OkHttp
 * RequestBody, so callers must serialize and set the content type themselves before calling.
 * Endpoints with no body parameter send an empty POST. A nullable type argument such as
 * GetSmsResp? means the payload may be absent while the wrapper itself is still present.
 */
package com.neusoft.niox.net

import com.neusoft.niox.base.BaseResponse
import com.neusoft.niox.model.LoginResp
import com.neusoft.niox.model.resp.GetConsultDetailResp
import com.neusoft.niox.model.resp.GetDictResp
import com.neusoft.niox.model.resp.GetFeaturesResp
import com.neusoft.niox.model.resp.GetHomeResp
import com.neusoft.niox.model.resp.GetMessageGroupResp
import com.neusoft.niox.model.resp.GetPatientsResp
import com.neusoft.niox.model.resp.GetRoomChatResp
import com.neusoft.niox.model.resp.GetSmsResp
import com.neusoft.niox.model.resp.HospitalInfoResp
import com.neusoft.niox.model.resp.NoticeMessageResp
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime through Retrofit.create, and each path is resolved
 * against the base URL given to that builder. Because the return types are plain objects rather
 * than Response, a non-2xx status throws HttpException and a network failure throws an IOException
 * from the suspending call, so callers must catch these. Presumably they are then mapped to
 * RequestResult.Error.
 */
interface ApiService {

    /**
     * 获取短信验证码
     */
    @POST("patient/v1/appLogin/reqAuthCode")
    suspend fun getSmsCode(@Body body: RequestBody): BaseResponse<GetSmsResp?>

    /**
     * 登录
     */
    @POST("patient/v1/appLogin/login")
    suspend fun login(@Body body: RequestBody): BaseResponse<LoginResp>

    /**
     * 忘记密码
     */
    @POST("patient/v1/login/forgetPassword")
    suspend fun forgetPassword(@Body body: RequestBody): BaseResponse<Any>

    /**
     * 注册
     */
    @POST("patient/v1/appLogin/signUp")
    suspend fun register(@Body body: RequestBody): BaseResponse<Any>

    /**
     * 医院信息
     */
    @POST("patient/v1/hospital/getHosp")
    suspend fun getHospitalInfo(): BaseResponse<HospitalInfoResp>

    /**
     * 首页
     */
    @POST("patient/v1/home/home")
    suspend fun getHomeData(): BaseResponse<GetHomeResp>

    /**
     * 医院功能
     */
    @POST("patient/v1/hospital/getFeatures")
    suspend fun getFeatures(@Body body: RequestBody): BaseResponse<GetFeaturesResp>

    /**
     * 获取就诊人
     */
    @POST("patient/v1/myself/queryPatientsToken")
    suspend fun getPatients(): BaseResponse<GetPatientsResp?>

    /**
     * 绑定就诊卡
     */
    @POST("patient/v1/myself/bindMedCard")
    suspend fun bindMedCard(@Body body: RequestBody): BaseResponse<GetDictResp>

    /**
     * 自动绑定就诊卡
     */
    @POST("patient/v1/myself/regCardNo")
    suspend fun autoBindMedCard(@Body body: RequestBody): BaseResponse<GetDictResp>

    /**
     * 就诊人切换
     */
    @POST("patient/v1/myself/updateDefaultPatient")
    suspend fun updateDefaultPatient(@Body body: RequestBody): BaseResponse<GetPatientsResp?>

    /**
     * 字典
     */
    @POST("patient/v1/common/getDictData")
    suspend fun getDictData(@Body body: RequestBody): BaseResponse<GetDictResp>

    /**
     * 网络门诊-进入及退出云门诊
     */
    @POST("patient/v1/cloud/inAndOutCloudReg")
    suspend fun inAndOutCloudReg(@Body body: RequestBody): BaseResponse<GetRoomChatResp?>

    /**
     * 网络门诊-接诊状态查询
     */
    @POST("patient/v1/online/getRoomChat")
    suspend fun getRoomChat(@Body body: RequestBody): BaseResponse<GetRoomChatResp?>

    /**
     * 获取消息分组
     */
    @POST("patient/v1/myself/getPatientMsgTypeList")
    suspend fun getPatientMsgTypeList(): BaseResponse<GetMessageGroupResp?>

    /**
     * 删除消息分组
     */
    @POST("patient/v1/myself/delMsg")
    suspend fun deleteMsgGroup(@Body body: RequestBody): BaseResponse<GetMessageGroupResp?>

    /**
     * 获取消息通知
     */
    @POST("patient/v1/other/getNoticeMessages")
    suspend fun getNoticeMessages(@Body body: RequestBody): BaseResponse<NoticeMessageResp?>

    /**
     * 获取问诊详情
     */
    @POST("patient/v1/online/getConsult")
    suspend fun getConsultDetail(@Body body: RequestBody): BaseResponse<GetConsultDetailResp?>

    /**
     * Takes a caller-built body like the other calls. The payload is typed as Any, so its shape is
     * not checked at compile time, and the caller can rely only on the BaseResponse wrapper
     * fields.
     */
    @POST("patient/v1/online/updateDoctorOnlineConsultNoticeFlag")
    suspend fun updateDoctorOnlineConsultNoticeFlag(@Body body: RequestBody): BaseResponse<Any>

}
