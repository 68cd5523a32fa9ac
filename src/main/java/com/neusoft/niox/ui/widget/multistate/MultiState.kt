/*
 * Picks one view to show inside a Box, based on a sealed MultiState value: a loading spinner, an
 * empty placeholder, an error panel with a reload button, or the caller's own content.
 * MultiStateWidget calls a custom composable for a state when one is given. Otherwise it falls
 * back to LoadingWidget, EmptyWidget or ErrorWidget. The caller owns the state and switches the
 * view by passing a different MultiState.
 */
package com.neusoft.niox.ui.widget.multistate

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.neusoft.niox.R
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.NioxImage

/**
 * 多状态组件
 * 用于显示加载中、错误、空数据等状态
 * [state] 当前状态 （加载中、错误、空数据、正常）
 * [contentAlignment] 子 Composable 的对齐方式
 * [loadingWidget] 自定义加载中
 * [emptyWidget] 自定义空数据
 * [emptyIcon] 自定义空数据中通用空数据提示时的图片
 * [emptyIconSize]自定义空数据中通用空数据提示时的图片大小
 * [emptyText]自定义空数据中通用空数据提示时的提示文字
 * [errorWidget] 自定义错误
 * [reload] 重新加载
 */
@Composable
fun MultiStateWidget(
    modifier: Modifier = Modifier,
    state: MultiState = MultiState.Content,
    contentAlignment: Alignment = Alignment.Center,
    loadingWidget: @Composable () -> Unit = { LoadingWidget() },
    emptyWidget: @Composable (() -> Unit)? = null,
    emptyIcon: Any? = null,
    emptyIconSize: Dp? = null,
    emptyText: String? = null,
    errorWidget: @Composable (() -> Unit)? = null,
    reload: () -> Unit = { },
    content: @Composable BoxScope.() -> Unit,
    ) {
    // The modifier and alignment apply to whichever branch is shown, and only one branch is
    // composed at a time.
    Box(
        modifier = modifier,
        contentAlignment = contentAlignment
    ) {
        // The when covers every subclass of the sealed MultiState, so adding a new state makes
        // this branch list fail to compile until it is handled.
        when (state) {
            MultiState.Loading -> {
                loadingWidget()
            }
            MultiState.Empty -> {
                // emptyIcon, emptyIconSize and emptyText are ignored whenever a custom emptyWidget
                // is passed.
                if (emptyWidget != null) {
                    emptyWidget()
                } else {
                    EmptyWidget(icon = emptyIcon, iconSize = emptyIconSize, text = emptyText)
                }
            }
            MultiState.Error -> {
                if (errorWidget != null) {
                    errorWidget()
                } else {
                    // reload is only wired to this default panel, so a custom errorWidget has to
                    // trigger its own retry.
                    ErrorWidget(reload = reload)
                }
            }
            MultiState.Content -> {
                // content runs with BoxScope as its receiver, so it can use Box-only modifiers
                // such as align.
                content()
            }
        }
    }
}

/**
 * 加载中组件
 */
@Composable
fun LoadingWidget() {
    // fillMaxSize centers the spinner in all the space the parent allows, not just in the
    // spinner's own bounds.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            strokeCap = StrokeCap.Round
        )
    }
}

@Preview(showSystemUi = true)
@Composable
fun ErrorPrev() {
    // The theme body is empty, so this preview renders nothing from ErrorWidget.
    NIOXTheme {
    }
}

/**
 * 错误状态组件
 */
@Composable
fun ErrorWidget(
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    iconSize: Dp = 80.dp,
    reload: () -> Unit,
) {
    Column(
        modifier = Modifier
            .background(backgroundColor)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The error panel uses the same drawable as the default empty view, shown at iconSize
        // (80dp by default).
        NioxImage(
            model = R.drawable.ic_empty,
            modifier = Modifier.size(iconSize),
            contentDescription = null
        )
        Spacer(modifier = Modifier.height(8.dp))
        // A fixed 30dp height with zero vertical padding keeps the button compact. Taller label
        // text would be clipped.
        OutlinedButton(
            onClick = reload,
            modifier = Modifier.height(30.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
        ) {
            Text("重新加载", style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * 无数据组件
 */
@Composable
fun EmptyWidget(
    icon: Any? = null,
    iconSize: Dp? = null,
    text: String? = null,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
) {
    Column(
        modifier = Modifier
            .background(backgroundColor)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each null argument falls back separately; for example, EmptyWidget(text = "x") shows
        // ic_empty at 120dp above "x".
        NioxImage(model = icon ?: R.drawable.ic_empty, modifier = Modifier.size(iconSize ?: 120.dp), contentDescription = null)
        Text(
            text = text ?: "暂无内容",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.secondary
            ),
        )
    }
}

/**
 * Data objects give each state a single instance with value equality and a readable toString.
 */
sealed class MultiState {
    data object Loading : MultiState()
    data object Error : MultiState()
    data object Empty : MultiState()
    data object Content : MultiState()
}

/**
 * Only Loading and Error have upper-case aliases; Empty and Content must be named through
 * MultiState.
 */
typealias LOADING = MultiState.Loading
typealias ERROR = MultiState.Error
