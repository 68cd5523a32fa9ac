/*
 * Holds what the home screen renders: banners, feature groups and notices, the card number and
 * type being bound with its type choices, flags that open lists and dialogs, and refresh and
 * multi-state status.
 */
package com.neusoft.niox.presentation.main.home

import com.neusoft.niox.model.resp.BannerDto
import com.neusoft.niox.model.resp.DictData
import com.neusoft.niox.model.resp.FeatureGroup
import com.neusoft.niox.model.resp.HospAnn
import com.neusoft.niox.ui.widget.multistate.MultiState

/**
 * Defaults give empty lists, an empty card number, false flags and a Loading multi-state.
 */
data class HomeState(
    var banner: List<BannerDto> = listOf(),
    var featureGroups: List<FeatureGroup> = listOf(),
    var notice: List<HospAnn> = listOf(),
    var bindCardNo: String = "",
    var bindCardType: DictData = DictData(),
    var bindCardTypeList: List<DictData> = listOf(),
    var showCardTypeList: Boolean = false,
    var showPatientList: Boolean = false,
    var showBindCardDialog: Boolean = false,
    var showCodeDialog: Boolean = false,

    var refreshing: Boolean = false,
    var multiState: MultiState = MultiState.Loading
)
