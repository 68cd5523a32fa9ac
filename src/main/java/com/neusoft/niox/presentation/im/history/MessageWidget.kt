/*
 * Composables that draw chat history messages: an avatar, a rounded bubble, and content rows for
 * text, image, audio and custom messages. Text, audio and question messages put their content
 * inside MessageBubble, and that bubble sits inside DirectionMessageContainer with the dto passed
 * as patient. Images go into DirectionMessageContainer directly, without a bubble. CustomContent
 * picks a layout by the string customType. AudioIcon cycles voice frames only while its isPlaying
 * flag is true.
 */
package com.neusoft.niox.presentation.im.history

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.neusoft.niox.R
import com.neusoft.niox.model.resp.RoomChatDto
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.ui.widget.NioxImage
import com.neusoft.niox.utils.ext.calculateAgeInt
import com.neusoft.niox.utils.ext.formatGender
import com.neusoft.niox.utils.ext.formatHeadWithAge
import com.neusoft.niox.utils.logE

@Composable
fun MessageAvatar(avatar: String = "", isSelf: Boolean = false) {
    // Global state is read on every call, but only the own-message branch uses it, for the current
    // patient's birth date and gender.
    val state = globalStateValue
    // head is only the placeholder. For own messages it comes from the patient's age and formatted
    // gender, with null fields passed as empty strings. For other messages it is the doctor
    // drawable.
    val head = if (isSelf) {
        val age = state.curPatient.bornDate.orEmpty().calculateAgeInt()
        val gen = state.curPatient.gender.orEmpty()
        age.formatHeadWithAge(gen.formatGender())
    } else {
        R.drawable.ic_doctor
    }
    NioxImage(
        model = avatar,
        modifier = Modifier.size(40.dp),
        placeholder = head,
    )
}

@Composable
fun MessageBubble(
    message: RoomChatDto,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {

    val isSelf = message.isSelf()

    // 自己的消息与对方消息使用不同的气泡颜色
    val bgColor = if (message.isSelf())
        MaterialTheme.colorScheme.primaryContainer
    else
        MaterialTheme.colorScheme.surfaceVariant


    // The corner on the sender's side is narrowed to 2dp. Own messages use a sharp top end, other
    // messages a sharp top start, and the other three corners are 10dp.
    val shape = if (isSelf) RoundedCornerShape(
        topStart = 10.dp,
        topEnd = 2.dp,
        bottomStart = 10.dp,
        bottomEnd = 10.dp
    )
    else RoundedCornerShape(
        topStart = 2.dp,
        topEnd = 10.dp,
        bottomStart = 10.dp,
        bottomEnd = 10.dp
    )

    // The 40dp minimum height matches the avatar size. Background comes before padding, so the
    // 12dp and 10dp insets fall inside the coloured shape. The clickable modifier is attached even
    // when onClick is null, and then a tap does nothing.
    Box(
        modifier = Modifier
            .heightIn(min = 40.dp)
            .background(
                bgColor,
                shape
            )
            .clickable {
                onClick?.invoke()
            }
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.TopStart
    ) {
        content.invoke()
    }
}


@Composable
fun TextContent(dto: RoomChatDto = RoomChatDto()) {
    DirectionMessageContainer(patient = dto) {
        MessageBubble(dto) {
            // A null text renders as an empty Text.
            val text = dto.contentData.text ?: ""
            Text(text)
        }
    }
}


@Composable
fun ImageContent(
    dto: RoomChatDto = RoomChatDto(),
    onClick: () -> Unit = {}
) {
    DirectionMessageContainer(patient = dto) {
        // Only the first entry of imageList is shown. A null or empty list, or a null imageUrl,
        // gives an empty URL.
        val url = dto.contentData.imageList?.firstOrNull()?.imageUrl.orEmpty()
        logE("ImageContent","url:$url")
        NioxImage(
            model = url,
            modifier = Modifier
                .width(180.dp)
                .height(220.dp)
                .clickable { onClick.invoke() },
            cornerSize = 8.dp,
        )
    }
}

@Composable
fun AudioIcon(
    isPlaying: Boolean = false,
    modifier: Modifier = Modifier
) {
    // The frames are listed in the order 3, 1, 2, so index 0, the idle frame, is animation_3.
    val imageResources = listOf(
        painterResource(id = R.drawable.ic_play_voice_animation_3),
        painterResource(id = R.drawable.ic_play_voice_animation_1),
        painterResource(id = R.drawable.ic_play_voice_animation_2),
    )
    val infiniteTransition = rememberInfiniteTransition("audio icon")
    // Animates an Int from 0 to size - 1 = 2 over 500ms, linear, restarting each cycle. This
    // yields indices 0, 1, 2 in turn. The transition keeps running when not playing, and the
    // painter choice below ignores it then.
    val imageIndex by infiniteTransition.animateValue(
        0, imageResources.size - 1,
        typeConverter = Int.VectorConverter,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "audio icon",
    )

    // When isPlaying is false, frame 0 is forced. The icon is tinted with onBackground so it stays
    // visible in either bubble colour.
    Image(
        painter = imageResources[if (isPlaying) imageIndex else 0],
        contentDescription = "Animated Image",
        modifier = modifier,
        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground)
    )
}


@Composable
fun AudioContent(
    dto: RoomChatDto = RoomChatDto(),
    onClick: () -> Unit
) {
    DirectionMessageContainer(patient = dto) {
        MessageBubble(message = dto, onClick = onClick) {
            // Play state comes from dto.playingAudio, and a tap anywhere on the bubble calls
            // onClick.
            AudioIcon(
                isPlaying = dto.playingAudio,
            )
        }
    }

}


@Composable
fun VideoContent() {

}


@Composable
fun CustomContent(dto: RoomChatDto = RoomChatDto()) {
    val contentData = dto.contentData
    val customData = contentData.customData
    val customType = customData.customType

    // Type "4032" is checked first and goes to the question layout. Any other type falls through
    // to the when below.
    if (listOf("4032").contains(customType)) {
        CustomQuestionContent(dto)
    } else when (customData.customType) {

        "4000", "2012" -> {
            // 居中显示的消息
            CenterMessageContainer {
                // The first padding adds a 5dp vertical gap outside the grey chip, and the second
                // adds space inside it. A null customPatientContent shows empty.
                Text(
                    text = customData.customPatientContent.orEmpty(),
                    style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.secondary),
                    modifier = Modifier
                        .padding(vertical = 5.dp)
                        .background(
                            color = MaterialTheme.colorScheme.surfaceVariant,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                )
            }
        }

        else -> {}
    }
}


@Composable
fun CustomQuestionContent(
    dto: RoomChatDto = RoomChatDto(),
) {
    // Renders contentData.text like TextContent, with no click handler.
    DirectionMessageContainer(patient = dto) {
        MessageBubble(
            message = dto,
        ) {
            val text = dto.contentData.text ?: ""
            Text(text = text)
        }
    }
}
