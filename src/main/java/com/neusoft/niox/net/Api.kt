/*
 * Turns each server call into a RequestResult. Every public method builds a JSON body from named
 * pairs, passes it to ApiService, and sends the BaseResponse through request, which checks status
 * and data and catches failures. toJson is the shared Gson serializer that the interceptors,
 * HomePreferences and the message screen also use.
 */
package com.neusoft.niox.net

import com.google.gson.Gson
import com.neusoft.niox.base.BaseResponse
import com.neusoft.niox.presentation.account.login.LoginType
import kotlinx.coroutines.CancellationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Builds a new default Gson on each call. With default settings, map entries whose value is null
 * are left out of the output rather than written as null.
 */
fun Any.toJson(): String = Gson().toJson(this)

/**
 * Wraps [ApiService]: builds each JSON body, and turns every answer into a [RequestResult]. A
 * status other than [SUCCESS] is an Error carrying that status and the server's message; so is an
 * answer without the data the caller reads, and any exception on the way.
 */
class Api(private val apiService: ApiService) {

    // Calls that only confirm an action pass needData = false, so an answer with a success status
    // and null data still counts as Success.
    suspend fun getSmsCode(phone: String, smsType: Int, type: Int) =
        request(needData = false) { apiService.getSmsCode(body("phoneNo" to phone, "smsType" to smsType, "type" to type)) }

    suspend fun login(phone: String, password: String, code: String, loginType: LoginType) =
        request {
            // The enum is sent as its integer type, not its name.
            apiService.login(body("phoneNo" to phone, "password" to password, "authCode" to code, "loginType" to loginType.type))
        }

    suspend fun forgetPassword(phone: String, code: String, password: String) =
        request(needData = false) { apiService.forgetPassword(body("phoneNo" to phone, "authCode" to code, "password" to password)) }

    suspend fun register(phone: String, code: String, password: String) =
        request(needData = false) { apiService.register(body("phoneNo" to phone, "authCode" to code, "password" to password)) }

    suspend fun getHospitalInfo() = request { apiService.getHospitalInfo() }

    suspend fun getHomeData() = request { apiService.getHomeData() }

    suspend fun getFeatures() = request { apiService.getFeatures(body()) }

    suspend fun getPatients() = request { apiService.getPatients() }

    suspend fun bindMedCard(patientId: String, cardType: String, cardNo: String) =
        request(needData = false) { apiService.bindMedCard(body("patientId" to patientId, "cardType" to cardType, "cardNo" to cardNo)) }

    suspend fun autoBindMedCard(patientId: String) =
        request(needData = false) { apiService.autoBindMedCard(body("patientId" to patientId)) }

    suspend fun updateDefaultPatient(patientId: String) =
        request(needData = false) { apiService.updateDefaultPatient(body("patientId" to patientId)) }

    /** The card types are the dictionary [CARD_TYPE_DICT]. */
    suspend fun getDictData() = request { apiService.getDictData(body("dictCode" to CARD_TYPE_DICT)) }

    suspend fun getRoomChat(id: String) = request { apiService.getRoomChat(body("consultId" to id)) }

    suspend fun getPatientMsgTypeList() = request { apiService.getPatientMsgTypeList() }

    suspend fun deleteMsgGroup(categoryId: String) =
        request(needData = false) { apiService.deleteMsgGroup(body("categoryId" to categoryId)) }

    suspend fun getNoticeMessages(pageNo: Int, groupId: String) =
        request { apiService.getNoticeMessages(body("pageNo" to pageNo, "groupId" to groupId)) }

    suspend fun getConsultDetail(consultId: String) = request { apiService.getConsultDetail(body("consultId" to consultId)) }

    suspend fun updateDoctorOnlineConsultNoticeFlag(consultId: String) =
        request(needData = false) { apiService.updateDoctorOnlineConsultNoticeFlag(body("consultId" to consultId)) }

    // With no pairs this sends {}, as getFeatures does. AddCommonBodyInterceptor later adds the
    // common fields to whatever object this produces.
    private fun body(vararg fields: Pair<String, Any?>): RequestBody =
        mapOf(*fields).toJson().toRequestBody("application/json".toMediaType())

    // The checks run in order: status first, then data presence, then Success. With needData
    // false, Success can wrap a null data even when T is non-null, so such callers must not read
    // data.
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> request(needData: Boolean = true, call: suspend () -> BaseResponse<out T?>): RequestResult<T> =
        try {
            val response = call()
            when {
                // A non-SUCCESS status wins even when data is present. Example: status 1 with a
                // null msg gives Error("请求失败", null, 1).
                response.status != SUCCESS -> RequestResult.Error(response.msg ?: "请求失败", null, response.status)
                needData && response.data == null -> RequestResult.Error(response.msg ?: "数据为空", null, response.status)
                else -> RequestResult.Success(response.data as T)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being reported as
            // an Error. This catch must stay above the Exception one, because
            // CancellationException is itself an Exception.
            throw e
        } catch (e: Exception) {
            // Network and parsing failures carry the exception but no server status.
            RequestResult.Error(e.message ?: "网络异常", e)
        }

    companion object {
        /**
         * The only status the server uses for success; any other value becomes an Error.
         */
        const val SUCCESS = 0
        const val CARD_TYPE_DICT = "cardType"
    }
}
