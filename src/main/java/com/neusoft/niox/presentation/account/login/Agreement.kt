/*
 * Shows a line of agreement links on the login screen and opens the chosen agreement in a dialog.
 * AgreementEntry builds one annotated string: a fixed lead-in, then each title in 《》 brackets,
 * with each title tagged by its messageId and bizId joined by an underscore. A tap reads the tag
 * at the tapped offset and finds the first agreement with the same key. It stores that agreement
 * and raises a flag in remembered state. AgreementContent reads both values, renders the
 * agreement's HTML content, and clears the flag through onDismissRequest.
 */
package com.neusoft.niox.presentation.account.login

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.core.text.HtmlCompat
import com.neusoft.niox.model.resp.NoticeMessage
import com.neusoft.niox.ui.theme.NIOXTheme

@Composable
fun AgreementEntry(
    agreements: List<NoticeMessage>
) {
    // The two values are read together: the dialog shows whatever agreement was stored by the
    // latest tap on a title.
    var showAgreementDialog by remember { mutableStateOf(false) }
    // Starts as an empty NoticeMessage, so null title and content are turned into empty strings
    // below.
    var agreement by remember { mutableStateOf(NoticeMessage()) }

    val linkColor = MaterialTheme.colorScheme.primary
    val text = buildAnnotatedString {
        withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.onBackground)) {
            append("我已阅读并同意")
        }
        agreements.forEach {
            // The tag is the lookup key in onClick, so two agreements with the same messageId and
            // bizId resolve to the first one.
            val tag = "${it.messageId}_${it.bizId}"
            val annotation = it.content.orEmpty()
            pushStringAnnotation(tag = tag, annotation = annotation)
            withStyle(style = SpanStyle(color = linkColor)) {
                append("《${it.title}》")
            }
            pop()
            // The separator is skipped only for an element equal to the last one, so a single
            // agreement gets no trailing comma.
            if (it != agreements.last()) {
                append("、")
            }
        }
    }
    ClickableText(
        text = text,
        style = MaterialTheme.typography.bodyMedium,
        onClick = { offset ->
            val tag = text.getStringAnnotations(offset, offset).firstOrNull()?.tag.orEmpty()
            if (tag.isNotEmpty()) {
                // A tap on the lead-in or a separator has no annotation, so the tag is empty and
                // nothing happens. A tag with no matching agreement returns without opening the
                // dialog.
                val annotation = agreements.firstOrNull { "${it.messageId}_${it.bizId}" == tag }
                    ?: return@ClickableText
                agreement = annotation
                showAgreementDialog = true
            }
        }
    )

    // 协议内容
    AgreementContent(
        show = showAgreementDialog,
        title = agreement.title.orEmpty(),
        content = agreement.content.orEmpty(),
        onDismissRequest = { showAgreementDialog = false }
    )
}

/**
 * With an empty list, only the lead-in text is shown.
 */
@Preview(showBackground = true)
@Composable
fun DialogPreview() {
    NIOXTheme {
        AgreementEntry(
            agreements = listOf<NoticeMessage>()
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgreementContent(
    show: Boolean,
    title: String,
    content: String,
    onDismissRequest: () -> Unit
) {
    // Nothing is composed while the flag is false, so dismissing removes the dialog.
    if (show) {
        val text = buildAnnotatedString {
            // The content is parsed as HTML, so tags are not shown as literal text.
            append(HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
        AlertDialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(
                usePlatformDefaultWidth = true
            )
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .heightIn(min = 300.dp, max = 500.dp)
                    .background(
                        color = MaterialTheme.colorScheme.background,
                        shape = RoundedCornerShape(10.dp)
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = title,
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(15.dp))
                Text(
                    text = text,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp, vertical = 0.dp)
                        .verticalScroll(rememberScrollState()),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(10.dp))
                TextButton(
                    onClick = onDismissRequest,
                    modifier = Modifier
                        .width(200.dp)
                ) {
                    Text(text = "确定")
                }
            }
        }
    }
}
