package com.neusoft.niox.presentation.main.home

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pullrefresh.PullRefreshIndicator
import androidx.compose.material3.pullrefresh.pullRefresh
import androidx.compose.material3.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.neusoft.niox.R
import com.neusoft.niox.model.resp.BannerDto
import com.neusoft.niox.model.resp.Feature
import com.neusoft.niox.model.resp.FeatureGroup
import com.neusoft.niox.model.resp.Patient
import com.neusoft.niox.model.resp.HospAnn
import com.neusoft.niox.presentation.LocalNavController
import com.neusoft.niox.presentation.navigateWeb
import com.neusoft.niox.presentation.global.GlobalState
import com.neusoft.niox.presentation.main.home.components.SwitchPatientSheet
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.NioxImage
import com.neusoft.niox.ui.widget.SetupLifeCycle
import com.neusoft.niox.ui.widget.banner.Banner
import com.neusoft.niox.ui.widget.dialog.BindCardDialog
import com.neusoft.niox.ui.widget.dialog.CardTypeDialog
import com.neusoft.niox.ui.widget.dialog.LoadingDialog
import com.neusoft.niox.ui.widget.dialog.QrCodeDialog
import com.neusoft.niox.ui.widget.menu.CommonMenuGroupContent
import com.neusoft.niox.ui.widget.menu.HorizontalFeatureItem
import com.neusoft.niox.ui.widget.multistate.ERROR
import com.neusoft.niox.ui.widget.multistate.LOADING
import com.neusoft.niox.ui.widget.multistate.MultiStateWidget
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Renders HomeScreen inside NIOXTheme for the IDE preview, with the view model from its default
 * parameter.
 */
@Preview(showBackground = true)
@Composable
fun HomeScreenPreview() {
    NIOXTheme {
        HomeScreen()
    }
}

/**
 * Reads state and sends events, nothing more. Every visibility flag for the sheet and dialogs
 * comes from HomeState, and every dismiss or select callback sends the matching HomeEvent with
 * false, so nothing closes unless the view model updates state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    vm: HomeVM = hiltViewModel()
) {
    SetupLifeCycle(LocalLifecycleOwner.current, vm)
    // HomeState() is shown until the flow's first emission, so the first frame uses its default
    // flags and lists.
    val state by vm.state.collectAsState(initial = HomeState())
    // The process-wide global state supplies the login info, the patient list and the current
    // patient. These feed the patient card, the switch sheet and the QR code dialog.
    val globalState by com.neusoft.niox.presentation.global.globalState.collectAsState()
    // The indicator's spinning state mirrors state.refreshing, so it only stops when the view
    // model clears that flag after handling Refresh.
    val refreshState = rememberPullRefreshState(
        refreshing = state.refreshing,
        onRefresh = { vm.onEvent(HomeEvent.Refresh) }
    )
    // Handle Back Key Press
    BackHandler(state.showPatientList || state.showCodeDialog) {
        // BackHandler is enabled only while the patient sheet or the QR code dialog is showing;
        // otherwise back falls through to the next handler. The two checks are independent, so one
        // press closes both if both are open.
        if (state.showPatientList) {
            vm.onEvent(HomeEvent.ChangePatientsState(false))
        }
        if (state.showCodeDialog) {
            vm.onEvent(HomeEvent.ChangeQrCodeState(false))
        }
    }
    // Handle Status Bar Insets
    val insetsPadding = WindowInsets.systemBars.asPaddingValues()
    // The top bar's height is set to the system bars' top inset, and the content below applies
    // only the bottom padding from the Scaffold. The sheet and dialogs are declared after
    // MultiStateWidget in the same content lambda, so they compose on top of it.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        stringResource(R.string.main_home_title),
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.Bold
                    )
                },
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.primary)
                    .height(insetsPadding.calculateTopPadding()),
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    scrolledContainerColor = MaterialTheme.colorScheme.primary
                )
            )
        },
        containerColor = MaterialTheme.colorScheme.surfaceVariant
    ) {
        // The error view is a full-size clickable box, so tapping anywhere on it retries with the
        // same Refresh event as pull-to-refresh. Pull-to-refresh is only enabled outside the
        // LOADING and ERROR states, and the indicator below follows the same condition.
        MultiStateWidget(
            state = state.multiState,
            modifier = Modifier.padding(
                bottom = it.calculateBottomPadding()
            ),
            errorWidget = {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable { vm.onEvent(HomeEvent.Refresh) }
                )
            },
            content = {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pullRefresh(refreshState, state.multiState !is LOADING && state.multiState !is ERROR)
                ) {
                    // Main Content
                    HomeContent(
                        state = state,
                        globalState = globalState,
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.background),
                        switchPatients = {
                            vm.onEvent(HomeEvent.ChangePatientsState(true))
                        },
                        showCodeDialog = {
                            vm.onEvent(HomeEvent.ChangeQrCodeState(true))
                        },
                        showBindCard = {
                            vm.onEvent(HomeEvent.ChangeBindCardState(true))
                        }
                    )
                    // Refresh View
                    if (state.multiState !is LOADING && state.multiState !is ERROR) {
                        // Declared after HomeContent in the same Box, so it draws above the grid,
                        // centred at its top.
                        PullRefreshIndicator(
                            refreshing = state.refreshing,
                            state = refreshState,
                            modifier = Modifier.align(Alignment.TopCenter),
                            contentColor = MaterialTheme.colorScheme.primary,
                            backgroundColor = MaterialTheme.colorScheme.background
                        )
                    }
                }
            }
        )

        // Patient list pop
        SwitchPatientSheet(
            state.showPatientList,
            patientList = globalState.patients,
            onDismissRequest = {
                vm.onEvent(HomeEvent.ChangePatientsState(false))
            },
            onPatientSelect = { patient ->
                vm.onEvent(HomeEvent.ChangePatientsState(false))
                vm.onEvent(HomeEvent.ChangeDefaultPatient(patient))
            }
        )

        // Code dialog
        QrCodeDialog(
            show = state.showCodeDialog,
            name = globalState.curPatient.name ?: "",
            cardNo = globalState.curPatient.cardNo ?: "",
            onDismissRequest = {
                vm.onEvent(HomeEvent.ChangeQrCodeState(false))
            }
        )

        // Bind card dialog
        BindCardDialog(
            state.showBindCardDialog,
            state.bindCardType,
            state.bindCardNo,
            onCardNoChanged = HomeScreenInputBindCardNo(vm),
            onDismissRequest = HomeScreenHideBindCard(vm),
            getTypes = HomeScreenGetBindCardTypes(vm),
            submit = HomeScreenBindCard(vm)
        )

        // Card type dialog
        CardTypeDialog(
            state.showCardTypeList,
            state.bindCardTypeList,
            onDismissRequest = {
                vm.onEvent(HomeEvent.ChangeCardTypeListState(false))
            },
            onTypeSelect = { type ->
                vm.onEvent(HomeEvent.OnCardTypeChanged(type))
            }
        )

        // Loading...
        LoadingDialog(vm)
    }
}

/**
 * Lays out the scrolling home content from already collected state. The three callbacks are only
 * forwarded to the patient card, which opens the patient sheet, the QR code dialog or the bind
 * card dialog.
 */
@Composable
internal fun HomeContent(
    state: HomeState,
    globalState: GlobalState,
    modifier: Modifier,
    switchPatients: () -> Unit,
    showCodeDialog: () -> Unit,
    showBindCard: () -> Unit = {}
) {
    // The scroll position is remembered across recompositions of this content.
    val gridState = rememberLazyGridState()
    val ctx = LocalContext.current
    val nav = LocalNavController.current
    // Reads curPatient from the globalState passed into this composition only when
    // HomeContentSearch invokes it.
    val providePatientInfo = { globalState.curPatient }
    // The grid uses two fixed columns with 10dp gaps. Every full-width row uses
    // GridItemSpan(maxLineSpan); only the groupId 0 features take single cells.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier.fillMaxSize(),
        state = gridState,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The banner and notice strip are the first full-width row.
        item(span = { GridItemSpan(maxLineSpan) }) { BannerAndNotice(state.banner, state.notice) }
        // The patient card is the second full-width row.
        item(span = { GridItemSpan(maxLineSpan) }) { HomeContentSearch(globalState, providePatient = providePatientInfo, switchPatients, showCodeDialog, showBindCard) }
        // A group with groupId 0 is spread out as individual half-width cells. Any other group
        // becomes one full-width menu row. For example, groups with ids [0, 5] give the features
        // of group 0 two per row, then one row for group 5 with index 1.
        state.featureGroups.forEachIndexed { index, featureGroup ->
            if (featureGroup.groupId == 0) {
                FeatureContent(ctx, nav, featureGroup.features)
            } else {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    HomeContentGroup(featureGroup, index, nav)
                }
            }
        }
        // Footer
        item(span = { GridItemSpan(maxLineSpan) }) {
            // The footer text is centred with 10dp above and below.
            Text(
                text = stringResource(R.string.lib_copyright),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp),
                textAlign = TextAlign.Center
            )
        }
    }
}
/**
 * Stacks the notice strip over the bottom edge of the banner in one Box. The strip is only added
 * when noticeList is non-empty, so an empty list shows the banner alone.
 */
@Composable
fun BannerAndNotice(
    bannerList: List<BannerDto> = listOf(),
    noticeList: List<HospAnn> = listOf()
) {
    // The banner takes systemBarsPadding, which pushes it below the status bar because the
    // Scaffold content gets no top padding. It is 180dp tall with 16dp side margins and 10dp
    // rounded clipping. Each page loads bannerList[it], with a null image passed as an empty
    // string.
    Box(
        modifier = Modifier.wrapContentSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Banner
        Banner(
            count = bannerList.size,
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .systemBarsPadding()
                .padding(top = 20.dp)
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(10.dp)),
            content = {
                NioxImage(
                    model = bannerList[it].image ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    cornerSize = 10.dp,
                    contentDescription = "banner_$it",
                    contentScale = ContentScale.Crop
                )
            }
        )

        // Notice
        if (noticeList.isNotEmpty()) {
            // Aligned to the Box's bottom with the banner's 16dp side margins. Only the bottom
            // corners are rounded at 10dp, so the translucent dark strip sits flush against the
            // banner's clipped bottom edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .background(
                        Color(0x75000000),
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomEnd = 10.dp,
                            bottomStart = 10.dp
                        )
                    )
                    .padding(horizontal = 12.dp)
                    .height(30.dp)
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // White 20dp speaker icon to the left of the scrolling title.
                Icon(
                    painter = painterResource(id = R.drawable.ic_volume),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Notice text
                NoticeText(noticeList)
            }
        }
    }
}
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun RowScope.NoticeText(list: List<HospAnn>) {
    // Milliseconds each notice stays before the loop moves to the next one.
    val delayTime = 3000
    // The current index survives configuration changes, so the rotation resumes where it was
    // rather than at the first notice. A new list starts again at its first notice.
    var curIndex by rememberSaveable(list) { mutableIntStateOf(0) }
    // Keyed on the list, so the loop starts when this text enters composition and again for each
    // new list. It is cancelled when the text leaves composition.
    LaunchedEffect(key1 = list) {
        // The child coroutine belongs to the effect's scope, so it is cancelled along with the
        // effect when the list changes or the text leaves composition.
        launch {
            // The loop has no exit. It runs until the effect's scope cancels it.
            while (true) {
                // delay is the suspension point where that cancellation takes effect.
                delay(delayTime.toLong())
                // Advances the index and wraps at the end. With 3 notices the index goes 0, 1, 2,
                // 0, one step every 3 seconds. A one-item list stays at 0.
                curIndex = if (curIndex >= list.size - 1) 0 else curIndex + 1
            }
        }
    }
    // weight(1f) gives the title the rest of the row after the icon and spacer. The marquee
    // scrolls titles too long for that width at 50dp per second and pauses 3000ms between passes.
    // A null title shows as empty text.
    Text(
        text = list[curIndex].title ?: "",
        modifier = Modifier
            .weight(1f)
            .basicMarquee(
                iterations = Int.MAX_VALUE,
                repeatDelayMillis = 3000,
                initialDelayMillis = 0,
                velocity = 50.dp
            )
            .clickable(
                onClick = {}
            ),
        color = Color.White,
        style = MaterialTheme.typography.bodyMedium
    )
}
/**
 * Not composable itself: it runs inside the grid builder and adds one grid cell per feature. A tap
 * calls navigateWeb with the feature's needLogin flag, with a null name or url passed as an empty
 * string.
 */
private fun LazyGridScope.FeatureContent(
    context: Context,
    nav: NavController,
    features: List<Feature>
) {
    // The 16dp margin goes on the outer side of each pair, based on the index within this list.
    // Index 0 gets start 16dp, index 1 gets end 16dp, index 2 gets start 16dp again, and so on.
    // The 10dp gap between the two cells comes from the grid's horizontal spacing.
    itemsIndexed(features) { index, feature ->
        HorizontalFeatureItem(
            modifier = Modifier.padding(
                start = if ((index % 2) == 0) 16.dp else 0.dp,
                end = if ((index % 2) == 0) 0.dp else 16.dp
            ),
            icon = feature.pic ?: "",
            title = feature.name ?: "",
            desc = feature.subName ?: "",
            onMenuClick = {
                nav.navigateWeb(feature.needLogin, feature.name ?: "", feature.url ?: "")
            }
        )
    }
}

/**
 * The current patient's card; switchPatients opens the patient list.
 */
@Composable
fun HomeContentSearch(
    globalState: GlobalState,
    providePatient: () -> Patient,
    switchPatients: () -> Unit,
    showCodeDialog: () -> Unit,
    showBindCard: () -> Unit = {}
) {
    // The login flag is read from loginInfo on each composition. The patient comes from calling
    // providePatient at that point, so a change to curPatient shows on the next recomposition.
    PatientInfo(
        isLogin = globalState.loginInfo.isLoggedIn(),
        patient = providePatient(),
        showSwitchClientSheet = switchPatients,
        showCodeDialog = showCodeDialog,
        showBindCard = showBindCard
    )
}

/**
 * One feature group as a menu; a tap opens the feature's page.
 */
@Composable
fun HomeContentGroup(featureGroup: FeatureGroup, index: Int, nav: NavController) {
    // The menu hands back the tapped feature as it. It navigates the same way as the groupId 0
    // cells, and the group's position in featureGroups is forwarded as index.
    CommonMenuGroupContent(featureGroup.title, featureGroup.features, index = index, onMenuClick = {
        nav.navigateWeb(it.needLogin, it.name ?: "", it.url ?: "")
    })
}
