/*
 * Builds plain-view cards for custom chat messages. Each onDraw method picks a default title and
 * the message fields to show, and card lays them out as a vertical stack of text views added to
 * the given frame. Every draw adds a new card and removes nothing, so a caller that reuses a frame
 * must clear it first. A null message still draws a card that holds only the default title.
 */
package com.tencent.qcloud.tuikit.tuichat.neusoft

import android.content.Context
import android.graphics.Typeface
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qcloud.tuikit.tuichat.R

/**
 * Draws the consultation cards into a holder's frame: a bold title, then one line per filled
 * field of the message.
 */
object NeusoftCustomUIHelper {

    fun onDrawStart(context: Context, parent: FrameLayout, msg: NeusoftBaseCustomMessage?) =
        card(context, parent, msg?.title ?: "服务开始", msg?.info, msg?.content)

    fun onDrawPrescriptionRate(context: Context, parent: FrameLayout, msg: NeusoftBaseCustomMessage?) =
        card(context, parent, msg?.title ?: "服务评价", msg?.info, msg?.content)

    fun onDrawEnd(context: Context, parent: FrameLayout, msg: NeusoftBaseCustomMessage?) =
        card(context, parent, msg?.title ?: "服务结束", msg?.info, msg?.content)

    /**
     * A null disease list drops the line; an empty list still gives the label with nothing after
     * it, because the label keeps the text non-blank.
     */
    fun onDrawDisease(context: Context, parent: FrameLayout, msg: NeusoftBaseCustomMessage?) =
        card(
            context, parent, msg?.title ?: "智能诊断", patient(msg),
            msg?.patientDisease?.joinToString("、")?.let { "疑似疾病：$it" }, msg?.patientDes,
        )

    fun onDrawPrompt(context: Context, parent: FrameLayout, msg: NeusoftBaseCustomMessage?) =
        card(context, parent, msg?.title ?: "就诊提示", msg?.info, msg?.content)

    fun onDrawPrescriptionDoneCard(context: Context, parent: FrameLayout, msg: NeusoftBaseCustomMessage?) =
        card(context, parent, msg?.title ?: "处方已完成", msg?.info, msg?.content)

    /**
     * The group line always shows, even for an empty groupId, because its label keeps the text
     * non-blank.
     */
    fun onDrawPrescriptionCard(context: Context, parent: FrameLayout, groupId: String, msg: NeusoftBaseCustomMessage?) =
        card(
            context, parent, msg?.title ?: "处方单信息", msg?.medicationRequest, msg?.info,
            msg?.consultId?.let { "问诊单号：$it" }, "群组：$groupId",
        )

    /**
     * Each labelled field is wrapped only when present, so a null field drops its whole line
     * rather than leaving a bare label.
     */
    fun onDrawPrescriptionQuestion(context: Context, parent: FrameLayout, msg: NeusoftBaseCustomMessage?) =
        card(
            context, parent, msg?.title ?: "问诊提问", patient(msg),
            msg?.patientHeight?.let { "身高：$it" }, msg?.patientWeight?.let { "体重：$it" },
            msg?.patientMedicalHistory?.let { "病史：$it" }, msg?.patientAllergyHistory?.let { "过敏史：$it" },
            msg?.question1, msg?.question2, msg?.question3, msg?.patientDes,
        )

    /**
     * The message is not read; the card shows only the localized not-supported text as its title.
     */
    fun onDrawNotSupport(context: Context, parent: FrameLayout, msg: NeusoftBaseCustomMessage?) =
        card(context, parent, context.getString(R.string.no_support_msg))

    /**
     * Joins name, sex and age with spaces and skips nulls. If all three are null the join is empty
     * and becomes null, so no patient line is drawn; a message with only name and age gives "name
     * age".
     */
    private fun patient(msg: NeusoftBaseCustomMessage?): String? =
        listOfNotNull(msg?.patientName, msg?.patientSex, msg?.patientAge).joinToString(" ").ifBlank { null }

    private fun card(context: Context, parent: FrameLayout, title: String, vararg lines: String?) {
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(24, 16, 24, 16)
        }
        card.addView(TextView(context).apply {
            text = title
            // Only the title is bold; the other lines keep the default typeface.
            setTypeface(typeface, Typeface.BOLD)
        })
        // Null and blank lines are dropped, and the rest keep the order of the arguments.
        lines.filterNot { it.isNullOrBlank() }.forEach { line -> card.addView(TextView(context).apply { text = line }) }
        parent.addView(card)
    }
}
