/*
 * Renders the message tab. MessageScreen collects MessageVM state and shows either a login prompt
 * or a pull-to-refresh list of message groups inside MultiStateWidget. Tapping a group opens the
 * web detail route with its categoryId encoded as JSON extra parameters. A long press records the
 * group and opens a confirm dialog, whose confirm sends a Delete event for that group.
 * MessageGroupItem draws one row in a ConstraintLayout: a badged icon, title and subtitle as a
 * packed chain, and the last message time aligned to the title's baseline.
 */
package com.neusoft.niox.presentation.main.message

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pullrefresh.PullRefreshIndicator
import androidx.compose.material3.pullrefresh.pullRefresh
import androidx.compose.material3.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.hilt.navigation.compose.hiltViewModel
import com.neusoft.niox.R
import com.neusoft.niox.config.Config
import com.neusoft.niox.model.resp.MessageGroup
import com.neusoft.niox.net.toJson
import com.neusoft.niox.presentation.LocalNavController
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.navigate
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.ConfirmDialog
import com.neusoft.niox.ui.widget.NioxImage
import com.neusoft.niox.ui.widget.multistate.MultiStateWidget
import com.neusoft.niox.utils.Constant
import com.neusoft.niox.utils.ext.formatDate

/**
 * By default the view model comes from hiltViewModel, scoped to the enclosing back stack entry, so
 * inside MainScreen it lives as long as the Main destination. A caller can pass its own instance.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
@Composable
fun MessageScreen(vm: MessageVM = hiltViewModel()) {
    // The default MessageState is shown until the flow first emits.
    val state by vm.state.collectAsState(initial = MessageState())
    // Pulling sends Refresh; the spinner follows state.refreshing, not the gesture, so it stops
    // only when the VM clears the flag.
    val refreshState = rememberPullRefreshState(state.refreshing, { vm.onEvent(MessageEvent.Refresh) })

    // Saveable so an open delete dialog survives recreation.
    var showDeleteConfirm = rememberSaveable { mutableStateOf(false) }
    // MessageGroup cannot be saved in a Bundle, so the chosen group is only remembered.
    var targetDeleteGroup = remember { mutableStateOf<MessageGroup?>(null) }
    val context = LocalContext.current
    // Both the row tap and the login button navigate through this controller, so this screen must
    // be composed under AppRoot.
    val controller = LocalNavController.current
    // The primary container colour shows only behind the top bar, because the content box paints
    // the background colour over the padded area.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(title = { Text(text = "消息") })
        },
        containerColor = MaterialTheme.colorScheme.primary
    ) { paddings ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddings)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // When logged out, only a login prompt is shown and no list is built.
            if (state.isLogin) {
                // The list is composed only when state.multiState selects content. The reload
                // callback sends Reload, and the empty state uses the no_message drawable.
                MultiStateWidget(
                    state = state.multiState,
                    emptyIcon = R.drawable.no_message,
                    reload = { vm.onEvent(MessageEvent.Reload) }
                ) {
                    // The pull gesture is attached only to the list, so it is available only when
                    // MultiStateWidget shows its content.
                    LazyColumn(
                        modifier = Modifier
                            .pullRefresh(refreshState)
                            .fillMaxSize()
                    ) {
                        // A tap opens the web detail page filtered by categoryId. A null name or
                        // id becomes an empty string.
                        items(state.messageGroups) { group ->
                            val itemOnClick = {
                                controller.navigate(
                                    Route.Web,
                                    mapOf(
                                        "title" to (group.categoryName ?: ""),
                                        "path" to Config.messageDetail,
                                        "extraParams" to mapOf(
                                            "categoryId" to (group.categoryId ?: "")
                                        ).toJson()
                                    )
                                )
                            }
                            // Keyed on the row's group so the cached lambda is rebuilt when a
                            // recycled row shows a different group and never records a stale
                            // target.
                            val itemOnLongClick = remember(targetDeleteGroup, group, showDeleteConfirm) {
                                {
                                    // The target must be set before the dialog opens, because the
                                    // confirm action reads it.
                                    targetDeleteGroup.value = group
                                    // Setting this flag is what makes ConfirmDialog below appear.
                                    // The list does not change until the view model removes the
                                    // group.
                                    showDeleteConfirm.value = true
                                }
                            }
                            // One row per group. items is called without a key, so rows are
                            // identified by position in the list.
                            MessageGroupItem(
                                group = group,
                                onClick = itemOnClick,
                                onLongClick = itemOnLongClick
                            )
                        }
                    }
                }
            } else {
                // 未登录
                Column(
                    Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.background),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The same drawable as the list's empty state, shown at 140 dp.
                    NioxImage(
                        model = R.drawable.no_message,
                        contentDescription = "暂无消息",
                        modifier = Modifier.size(140.dp)
                    )
                    Text(
                        text = "请登录后，查看消息通知",
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.secondary
                        )
                    )
                    // Opens the Login route. This prompt remains until the view model's state
                    // reports isLogin as true.
                    Button(onClick = { controller.navigate(Route.Login) }) {
                        Text(text = "去登录")
                    }
                }
            }
            // Drawn after both branches so it sits on top, pinned to the top edge.
            PullRefreshIndicator(
                refreshing = state.refreshing,
                state = refreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
        }
    }
    // Dismissing clears only the flag, so targetDeleteGroup keeps the last long-pressed group
    // until the next long press replaces it.
    ConfirmDialog(
        message = "确定要删除该组消息吗？",
        show = showDeleteConfirm.value,
        onDismissRequest = { showDeleteConfirm.value = false }
    ) {
        // Deletes the group recorded by the last long press; if none was recorded, an empty
        // MessageGroup is sent instead.
        vm.onEvent(MessageEvent.Delete(targetDeleteGroup.value ?: MessageGroup()))
    }
}

@Preview(showBackground = true, device = Devices.PIXEL_4)
@Composable
fun MessageGroupItemPreview() {
    NIOXTheme {
    }
}

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
internal fun MessageGroupItem(
    group: MessageGroup,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    // combinedClickable on the whole ConstraintLayout makes the entire row area, gaps included,
    // respond to tap and long press.
    ConstraintLayout(Modifier.combinedClickable(onClick = onClick, onLongClick = onLongClick)) {
        // One reference per constrained child. The divider has its own reference so it can be
        // anchored to the row's bottom.
        val (title, desc, image, time, divider) = createRefs()
        // The packed chain keeps title and subtitle together as one block, centred vertically in
        // the row.
        createVerticalChain(title, desc, chainStyle = ChainStyle.Packed)
        // The badge appears only for a positive unread count, so a null or 0 count shows the plain
        // icon. Example: unReadCount 3 shows 3 in a circle filled with the error colour.
        BadgedBox(
            badge = {
                val unReadCount = group.unReadCount
                if (unReadCount != null && unReadCount > 0) {
                    // The offset pulls the badge inward so it overlaps the image corner instead of
                    // hanging outside it.
                    Badge(
                        modifier = Modifier.offset((-5).dp, 5.dp),
                        content = {
                            Text(
                                text = group.unReadCount.toString(),
                                modifier = Modifier
                                    .background(
                                        color = MaterialTheme.colorScheme.error,
                                        shape = CircleShape
                                    )
                                    .padding(1.dp),
                                color = MaterialTheme.colorScheme.onError,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    )
                }
            },
            modifier = Modifier.constrainAs(image) {
                // 16 dp from the start edge. The title's 15 dp start margin is measured from this
                // image's end.
                start.linkTo(parent.start, 16.dp)
                // The image is centred vertically, and its 14dp top and bottom margins set the
                // row's minimum height.
                linkTo(top = parent.top, bottom = parent.bottom, topMargin = 14.dp, bottomMargin = 14.dp)
            }
        ) {
            // Loads the group's msgPicUrl into a 38 dp square inside the badge box.
            NioxImage(
                model = group.msgPicUrl,
                modifier = Modifier.size(38.dp)
            )
        }
        // A null category name shows as empty text but still takes the top slot of the chain.
        Text(
            text = (group.categoryName ?: ""),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier
                .constrainAs(title) {
                    // The title spans the gap between image and time and ellipsizes, so a long
                    // name never pushes the time off screen.
                    linkTo(start = image.end, end = time.start, startMargin = 15.dp, endMargin = 10.dp)
                    // Linking to the parent top and to desc's top makes the title the head of the
                    // vertical chain declared above.
                    linkTo(top = parent.top, bottom = desc.top)
                    // fillToConstraints sets the width to exactly the space between image and
                    // time, which lets maxLines and Ellipsis cut long names.
                    width = Dimension.fillToConstraints
                }
                .padding(0.dp, 0.dp, 0.dp, 5.dp)

        )

        Text(
            text = (group.subCategoryName ?: ""),
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.constrainAs(desc) {
                // Starts at the title's start, so title and subtitle share one left edge.
                start.linkTo(title.start)
                // The tail of the chain: it sits under the title and is tied to the parent's
                // bottom, which closes the packed chain.
                linkTo(top = title.bottom, bottom = parent.bottom)
            }
        )

        // lastMsgTime is expected as yyyyMMddHHmmss and shown to the minute.
        Text(
            text = (group.lastMsgTime ?: "").formatDate(Constant.yMdHms, Constant.yMdHm_),
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier
                .constrainAs(time) {
                    // Pinned 16 dp from the end. Its vertical position comes only from the title's
                    // baseline.
                    end.linkTo(parent.end, 16.dp)
                    // Baseline alignment keeps the smaller time text level with the title's text
                    // line.
                    baseline.linkTo(title.baseline)
                }
        )
        // Drawn at 30% alpha of the outline colour, so the separator stays faint.
        Divider(
            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
            modifier = Modifier
                .constrainAs(divider) {
                    // Only the bottom is linked, so the divider lies along the row's bottom edge.
                    // Its 71 dp start padding makes it begin to the right of the 16 dp margin and
                    // 38 dp icon.
                    bottom.linkTo(parent.bottom)
                }
                .padding(start = 71.dp)
        )
    }
}
