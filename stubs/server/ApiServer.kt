// Replacement for the hospital's API server, which cannot be had here. It speaks the app's
// protocol on 127.0.0.1: each POST body is {"requestData": SM4(json)} signed with SM3 in the
// "signature" header, each answer {"responseData": SM4(BaseResponse json)}. Its state lives in
// memory, seeded from hospital-seed.json, and every answer is computed from the request. The SMS
// gateway is a device and is not rebuilt: the server prints each code it "sends" and keeps it in
// smsCodes.
package stub.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.neusoft.niox.utils.sm.SM3Util
import com.neusoft.niox.utils.sm.Sm4Helper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

class ApiServer(
    private val port: Int = 18080,
) {
    private val sm4Key = Sm4Helper.KEY
    private val signatureKey = "YOUR_SIGNATURE_KEY"
    val seed = JsonParser.parseReader(javaClass.getResourceAsStream("/hospital-seed.json")!!.reader()).asJsonObject
    private val users = seed["users"].asJsonArray.map { it.asJsonObject }.toMutableList()
    private val consults = seed["consults"].asJsonArray.map { it.asJsonObject }
    private val sessions = HashMap<String, JsonObject>()
    private val startTime = System.currentTimeMillis()
    private var server: HttpServer? = null

    /** The last code "sent" to each phone. */
    val smsCodes = HashMap<String, String>()

    /** How often the patient's side reported a message, by consultation id. */
    val noticeFlags = HashMap<String, Int>()

    fun start(): ApiServer = apply {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
    }

    /** The seeded or registered user with this phone, as the server holds it. */
    fun user(phone: String): JsonObject? = users.firstOrNull { it["phoneNo"].asString == phone }

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            val wire = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
            val plain = Sm4Helper.decrypt(wire["requestData"].asString, sm4Key)
            val answer = synchronized(this) { answer(exchange, plain) }
            200 to JsonObject().apply { addProperty("responseData", Sm4Helper.encrypt(answer.toString(), sm4Key)) }.toString()
        } catch (e: Exception) {
            400 to """{"msg":"bad request"}"""
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(exchange: HttpExchange, plain: String): JsonObject {
        val headers = exchange.requestHeaders
        val nonce = headers.getFirst("nonce") ?: ""
        if (headers.getFirst("signature") != SM3Util.encrypt(signatureKey, nonce, nonce.drop(5), plain)) {
            return fail(403, "签名错误")
        }
        val request = JsonParser.parseString(plain).asJsonObject
        val phone = request.string("phoneNo")
        val user = sessions[headers.getFirst("token")]
        return when (exchange.requestURI.path.substringAfterLast('/')) {
            "reqAuthCode" -> sendCode(phone, request.string("smsType"))
            "login" -> login(request, phone)
            "signUp" -> signUp(request, phone)
            "forgetPassword" -> forgetPassword(request, phone)
            "getHosp" -> ok(seed["hospital"])
            "home" -> ok(JsonObject().apply {
                add("bannerDtos", seed["banners"])
                add("featuresDtos", seed["homeFeatures"])
                add("hospAnn", seed["announcements"])
            })
            "getFeatures" -> ok(JsonObject().apply { add("featuresDtos", seed["mineFeatures"]) })
            "getNoticeMessages" -> ok(JsonObject().apply {
                add("messages", JsonArray().apply {
                    seed["notices"].asJsonArray.filter { it.asJsonObject.string("groupId") == request.string("groupId") }.forEach(::add)
                })
            })
            "getDictData" -> ok(JsonObject().apply { add("retResp", JsonObject().apply { add("dictDatas", seed["cardTypes"]) }) })
            "getConsult" -> consult(request)?.let { ok(consultDetail(it)) } ?: fail(404, "问诊不存在")
            "getRoomChat" -> consult(request)?.let { c -> ok(JsonObject().apply { add("roomChatDtoList", c["records"]) }) }
                ?: fail(404, "问诊不存在")
            "updateDoctorOnlineConsultNoticeFlag" -> consult(request)?.let {
                noticeFlags.merge(request.string("consultId"), 1, Int::plus)
                ok(null)
            } ?: fail(404, "问诊不存在")
            else -> if (user == null) fail(401, "请先登录") else userAnswer(exchange.requestURI.path.substringAfterLast('/'), request, user)
        }
    }

    /** The calls that need a logged-in user. */
    private fun userAnswer(call: String, request: JsonObject, user: JsonObject): JsonObject {
        val patients = user["patients"].asJsonArray
        val patient = patients.map { it.asJsonObject }.firstOrNull { it.string("patientId") == request.string("patientId") }
        return when (call) {
            "queryPatientsToken" -> ok(JsonObject().apply { add("getPatientsResp", JsonObject().apply { add("patients", patients) }) })
            "updateDefaultPatient" -> patient?.let { chosen ->
                patients.forEach { it.asJsonObject.addProperty("defaultPatient", if (it == chosen) 1 else 0) }
                ok(null)
            } ?: fail(404, "就诊人不存在")
            "bindMedCard" -> when {
                patient == null -> fail(404, "就诊人不存在")
                seed["cardTypes"].asJsonArray.none { it.asJsonObject.string("dictId") == request.string("cardType") } -> fail(400, "卡类型不存在")
                request.string("cardNo").isEmpty() -> fail(400, "请输入卡号")
                else -> ok(null).also { patient.addProperty("cardNo", request.string("cardNo")) }
            }
            "regCardNo" -> patient?.let {
                it.addProperty("cardNo", "9" + (100000000 + Random.nextInt(900000000)))
                ok(null)
            } ?: fail(404, "就诊人不存在")
            "getPatientMsgTypeList" -> ok(JsonObject().apply { add("msgTypeDtoList", user["messageGroups"]) })
            "delMsg" -> {
                val groups = user["messageGroups"].asJsonArray
                val group = groups.firstOrNull { it.asJsonObject.string("categoryId") == request.string("categoryId") }
                    ?: return fail(404, "消息分组不存在")
                groups.remove(group)
                ok(null)
            }
            else -> fail(404, "接口不存在")
        }
    }

    /** smsType: 1 login, 2 register, 3 forgotten password. */
    private fun sendCode(phone: String, smsType: String): JsonObject {
        if (!phone.matches(Regex("\\d{11}"))) return fail(400, "手机号格式错误")
        if (smsType == "2" && user(phone) != null) return fail(55, "该手机号已被注册")
        if (smsType != "2" && user(phone) == null) return fail(404, "用户不存在")
        val code = "%06d".format(Random.nextInt(1_000_000))
        smsCodes[phone] = code
        println("[SMS] $phone: $code")
        return ok(null)
    }

    private fun codeMatches(request: JsonObject, phone: String) =
        smsCodes[phone] != null && smsCodes[phone] == request.string("authCode")

    private fun login(request: JsonObject, phone: String): JsonObject {
        val user = user(phone) ?: return fail(404, "用户不存在")
        val passed = if (request.string("loginType") == "2") codeMatches(request, phone) else user.string("password") == request.string("password")
        if (!passed) return fail(401, if (request.string("loginType") == "2") "验证码错误" else "密码错误")
        val token = UUID.randomUUID().toString()
        sessions[token] = user
        val default = user["patients"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.string("defaultPatient") == "1" }
        return ok(JsonObject().apply {
            addProperty("accountName", phone)
            addProperty("name", user.string("name"))
            addProperty("phoneNo", phone)
            addProperty("userId", user.string("userId"))
            addProperty("patientId", default?.string("patientId") ?: "")
            addProperty("token", token)
            addProperty("txAccountId", user.string("txAccountId"))
            // The txSig built here is only a fixed prefix and the first eight characters of the
            // session token. Tencent Cloud IM instead expects a UserSig signed with the IM app's
            // secret key, and it refuses to log in with any other value.
            addProperty("txSig", "sig_" + token.take(8))
        })
    }

    private fun signUp(request: JsonObject, phone: String): JsonObject {
        if (user(phone) != null) return fail(55, "该手机号已被注册")
        if (!codeMatches(request, phone)) return fail(401, "验证码错误")
        val userId = "u" + (users.size + 1)
        users.add(JsonObject().apply {
            addProperty("phoneNo", phone)
            addProperty("password", request.string("password"))
            addProperty("name", phone)
            addProperty("userId", userId)
            addProperty("txAccountId", "im_$userId")
            add("patients", JsonArray())
            add("messageGroups", JsonArray())
        })
        return ok(null)
    }

    private fun forgetPassword(request: JsonObject, phone: String): JsonObject {
        val user = user(phone) ?: return fail(404, "用户不存在")
        if (!codeMatches(request, phone)) return fail(401, "验证码错误")
        user.addProperty("password", request.string("password"))
        return ok(null)
    }

    private fun consult(request: JsonObject) = consults.firstOrNull { it.string("consultId") == request.string("consultId") }

    private fun consultDetail(consult: JsonObject) = JsonObject().apply {
        listOf("consultId", "txGroupId", "doctorName", "consultStatus").forEach { add(it, consult[it]) }
        val end = startTime + consult["minutesLeft"].asLong * 60_000
        addProperty("overTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(end)))
    }

    private fun JsonObject.string(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun ok(data: JsonElement?) = JsonObject().apply {
        addProperty("status", 0)
        addProperty("msg", "success")
        add("data", data)
    }

    private fun fail(status: Int, msg: String) = JsonObject().apply {
        addProperty("status", status)
        addProperty("msg", msg)
    }
}
