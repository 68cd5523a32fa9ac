/*
 * Shows an image loaded through Coil with rounded corners, and draws a status view over it based
 * on the last load state the painter reported. The AsyncImage's onState callback stores each state
 * in a remembered holder and also passes it to the caller. Reading that holder in the when block
 * makes the overlay recompose whenever the state changes. A spinner shows while loading and a
 * fallback image shows on error. The empty and success states add nothing.
 */
package com.neusoft.niox.ui.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.neusoft.niox.R

@Composable
fun NioxImage(
    model: Any?,
    modifier: Modifier = Modifier,
    cornerSize: Dp = 0.dp,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Crop,
    onState: ((AsyncImagePainter.State) -> Unit) = { _ -> },
    @DrawableRes placeholder: Int? = null,
    colorFilter: ColorFilter? = null,
    filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
) {
    // Starts as Empty so no overlay is drawn before the first state callback arrives.
    val tryState = remember { mutableStateOf<AsyncImagePainter.State>(AsyncImagePainter.State.Empty) }
    // Keyed on the model, so a different model passed later is loaded. Nothing is saved in a
    // Bundle, so any model type works.
    val uri = remember(model) {
        mutableStateOf(model)
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        AsyncImage(
            modifier = modifier.clip(RoundedCornerShape(cornerSize)),
            model = uri.value,
            contentDescription = contentDescription,
            onState = remember(tryState, onState) {
                {
                    tryState.value = it
                    onState(it)
                }
            },
            contentScale = contentScale,
            filterQuality = filterQuality,
            colorFilter = colorFilter
        )
        // Box children are drawn in order, so whatever this block emits paints above the image.
        when (tryState.value) {
            is AsyncImagePainter.State.Error -> {
                // The state is read again and cast, because a smart cast does not carry over a
                // value read through a state getter.
                val tState = tryState.value as AsyncImagePainter.State.Error
                tState.result.throwable.printStackTrace()
                // With no placeholder given, a built-in icon is centered on a full-size
                // surfaceVariant background clipped to the same corner radius. Otherwise the
                // caller's drawable fills the whole box.
                if (placeholder == null) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                color = MaterialTheme.colorScheme.surfaceVariant,
                                shape = RoundedCornerShape(cornerSize)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_placeholder),
                            contentDescription = "error"
                        )
                    }
                } else {
                    Image(
                        modifier = Modifier.fillMaxSize(),
                        painter = painterResource(id = placeholder),
                        contentDescription = "error"
                    )
                }
            }
            is AsyncImagePainter.State.Empty -> {
            }
            is AsyncImagePainter.State.Loading -> {
                // Centered over the image by the outer Box's contentAlignment.
                CircularProgressIndicator(
                    color = MaterialTheme.colorScheme.primary
                )
            }
            is AsyncImagePainter.State.Success -> {
            }
        }
    }
}
