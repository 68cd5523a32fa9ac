/*
 * Holds the fields a custom chat message may carry, such as patient details, questionnaire
 * answers, titles and ids, as one Serializable class. NeusoftCustomDirectionBean fills it through
 * its subclass by decoding the message's JSON with Gson, and NeusoftCustomDirectionHolder reads
 * customType to pick the card to draw.
 */
package com.tencent.qcloud.tuikit.tuichat.neusoft

import java.io.Serializable

/**
 * Open so NeusoftCustomDirectionMessage can extend it. Every property has a default, so a decoded
 * message only needs the keys it sets. Most optional fields default to null, but consultId and
 * content start as empty strings. customType 4026, 4028 or 4032 selects a card in the holder, and
 * any other value, 0 included, is shown as unsupported.
 */
open class NeusoftBaseCustomMessage(
    var customType: Int=0,                          // 自定义消息类型
    var msgType: Int=0,                             // 消息类型
    var duration: String? = null,                   // 时长
    var customDocContent : String? = null,
    var imgUrl: String? = null,                     // 图片地址
    var patientName: String? = null,                // 患者姓名
    var patientSex: String? = null,                 // 患者性别
    var patientAge: String? = null,                 // 患者年龄
    var patientPhone: String? = null,               // 患者手机号码
    var patientHeight: String? = null,              // 患者身高
    var patientWeight: String? = null,              // 患者体重
    var patientMaritalStatus: String? = null,       // 患者婚姻状态
    var patientMedicalHistory: String? = null,      // 患者病史
    var patientAllergyHistory: String? = null,      // 患者过敏史
    var question1: String? = null,
    var question2: String? = null,
    var question3: String? = null,
    var patientDes: String? = null,                 // 患者病情描述
    var patientHistoryHospOrDept: String? = null,   // 患者就诊医院或科室
    var patientDisease: ArrayList<String>? = null,
    var patientDiseaseImg: ArrayList<String>? = null,   // 患者病情描述-图片
    var info: String? = null,
    var onlineType: String? = null,
    var title: String? = null,
    var measuringTableBizId: String? = null,
    var medicationRequest: String? = null,
    var customPatientContent: String? = null,       // 自定义患者内容
    var consultId: String? = "",
    var content: String? = ""
): Serializable {}
