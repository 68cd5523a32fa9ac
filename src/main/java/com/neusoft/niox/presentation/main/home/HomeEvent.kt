package com.neusoft.niox.presentation.main.home

import com.neusoft.niox.model.resp.DictData
import com.neusoft.niox.model.resp.Patient

/**
 * 首页事件
 */
sealed class HomeEvent {

    // 重新加载
    data object Reload : HomeEvent()

    // 刷新
    data object Refresh : HomeEvent()

    // 获取就诊人列表
    data object GetPatients : HomeEvent()

    // 改变就诊人下拉菜单状态
    data class ChangePatientsState(val show: Boolean) : HomeEvent()

    // 改变二维码显示状态
    data class ChangeQrCodeState(val show: Boolean) : HomeEvent()

    // 改变默认就诊人
    data class ChangeDefaultPatient(val patient: Patient) : HomeEvent()

    // 改变绑定就诊卡状态
    data class ChangeBindCardState(val show: Boolean) : HomeEvent()

    // 获取绑卡类型
    data object GetBindCardTypes : HomeEvent()

    // 改变卡类型列表状态
    data class ChangeCardTypeListState(val show: Boolean) : HomeEvent()

    // 卡类型改变
    data class OnCardTypeChanged(val dictData: DictData) : HomeEvent()

    // 输入卡号
    data class OnInputBindCardNo(val cardNo: String) : HomeEvent()

    // 绑定就诊卡
    data class BindCard(val bindType: BindType) : HomeEvent()

}
