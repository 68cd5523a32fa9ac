/*
 * Drives the home screen by loading banners, features and notices, the patient list, and the
 * card-binding dialog input, and it keeps the IM session in step with login state. Screen state
 * lives in one MutableStateFlow that every handler changes with copy-based updates. The current
 * patient and the patient list go to the global state instead. The UI sends HomeEvent values to
 * onEvent, which routes each one to a handler, and failed requests report their message through
 * toast. Init loads data and then follows the global state, fetching patients and refreshing IM on
 * each change.
 */
package com.neusoft.niox.presentation.main.home

import com.neusoft.niox.di.txAppId
import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.neusoft.niox.base.BaseViewModel
import com.neusoft.niox.model.resp.DictData
import com.neusoft.niox.model.resp.GetDictResp
import com.neusoft.niox.model.resp.GetHomeResp
import com.neusoft.niox.model.resp.GetPatientsResp
import com.neusoft.niox.model.resp.Patient
import com.neusoft.niox.model.resp.convertToFeatureGroups
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import com.neusoft.niox.presentation.NioxApplication
import com.neusoft.niox.presentation.global.GlobalState
import com.neusoft.niox.presentation.global.globalState
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.presentation.global.updateGlobalState
import com.neusoft.niox.presentation.toast
import com.neusoft.niox.presentation.web.WebViewHelper
import com.tencent.qcloud.tuicore.TUILogin
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class HomeVM @Inject constructor(
    private val api: Api,
    private val userDataStore: DataStore<Preferences>,
    @ApplicationContext val context: Context,
) : BaseViewModel() {

    private val _state = MutableStateFlow(HomeState())
    /**
     * With WhileSubscribed, the upstream collection stops when no one subscribes, and replay = 1
     * hands a new subscriber the latest state at once. Handlers read and write _state directly, so
     * nothing depends on an active subscriber.
     */
    val state: SharedFlow<HomeState> = _state.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 1)

    init {
        reload()
        launch {
            // collectLatest cancels the previous block when a new global state arrives.
            // refreshImState never returns on its else path because it keeps collecting
            // preferences, so this cancellation is the only thing that stops it.
            globalState.collectLatest {
                if (it.loginInfo.isLoggedIn()) {
                    getPatients()
                }
                refreshImState(it)
            }
        }
    }

    /**
     * Logs IM out only when the app is logged out and IM is still logged in. Every other case,
     * including logged out with IM also logged out, watches the stored preferences.
     */
    private suspend fun refreshImState(globalState: GlobalState) {
        if (!globalState.loginInfo.isLoggedIn() && TUILogin.isUserLogined()) {
            (context.applicationContext as NioxApplication).logoutIm()
        } else {
            coroutineScope {
                // Re-runs on every preferences change until the next global state replaces it. A
                // newer change cancels a login attempt still reading values. Without stored IM
                // info nothing happens.
                userDataStore.data.collectLatest {
                    // A missing value becomes an empty string, which is treated as no IM info.
                    val imInfo = userImInfo(it).first() ?: ""
                    if (imInfo.isEmpty()) {
                        // If saveImAppId writes nothing, this block stays idle until the next
                        // preferences change.
                        saveImAppId()
                        return@collectLatest
                    }
                    // This flag is read only while logged in. When logged out it is always false,
                    // so the second branch runs.
                    val isOnlineLineDoctorBooled =
                        if (globalState.loginInfo.isLoggedIn()) isOnlineLineDoctorBooled(it).first()
                            ?: false else false
                    if (isOnlineLineDoctorBooled) {
                        // The Huawei token is read only when the brand equals "HUAWEI" ignoring
                        // case. The vivo check below matches any brand containing "vivo".
                        val userHuaweiPushToken =
                            if (Build.BRAND.equals("HUAWEI", true)) userHuaweiPushToken(it).first()
                                ?: "" else ""
                        (context.applicationContext as? NioxApplication)?.run {
                            // toIntOrNull turns stored text like "1400" into 1400 and non-numeric
                            // text like "abc" into null.
                            loginIm(imInfo.toIntOrNull(), globalState.loginInfo)
                        }
                    } else {
                        val userVivoPushToken =
                            if (Build.BRAND.contains("vivo", true)) userVivoPushToken(it).first()
                                ?: "" else ""
                        (context.applicationContext as? NioxApplication)?.run {
                            loginIm(imInfo.toIntOrNull(), globalState.loginInfo)
                        }
                    }
                }
            }
        }
    }

    /** Caches the hospital's IM sdkAppId under txAppId; the store's change then logs IM in. */
    private suspend fun saveImAppId() {
        // Any result other than Success ends the call without writing anything.
        val info = api.getHospitalInfo() as? RequestResult.Success ?: return
        // A null app id also leaves the store untouched, so the preferences watcher is not
        // triggered again.
        val appId = info.data.txAppId ?: return
        userDataStore.edit { it[txAppId] = appId }
    }

    /**
     * Dialog and list visibility events only flip flags in the state. The other events start
     * network work.
     */
    fun onEvent(event: HomeEvent) {
        when (event) {
            HomeEvent.Reload -> {
                reload()
            }

            HomeEvent.Refresh -> {
                refresh()
            }

            HomeEvent.GetPatients -> {
                getPatients()
            }

            HomeEvent.GetBindCardTypes -> {
                getCardTypes()
            }

            is HomeEvent.OnCardTypeChanged -> {
                // Picking a card type also closes the type list.
                _state.update { it.copy(bindCardType = event.dictData, showCardTypeList = false) }
            }

            is HomeEvent.BindCard -> {
                bindCard(event.bindType)
            }

            is HomeEvent.OnInputBindCardNo -> {
                _state.update { it.copy(bindCardNo = event.cardNo) }
            }

            is HomeEvent.ChangeBindCardState -> {
                _state.update { it.copy(showBindCardDialog = event.show) }
            }

            is HomeEvent.ChangeCardTypeListState -> {
                _state.update { it.copy(showCardTypeList = event.show) }
            }

            is HomeEvent.ChangePatientsState -> {
                _state.update { it.copy(showPatientList = event.show) }
            }

            is HomeEvent.ChangeQrCodeState -> {
                _state.update { it.copy(showCodeDialog = event.show) }
            }

            is HomeEvent.ChangeDefaultPatient -> {
                changeDefaultPatient(event.patient)
            }
        }
    }

    /**
     * Pull-to-refresh only sets the refreshing flag and leaves the current content on screen.
     * getHomeData clears that flag on both success and error. getHomeData and getPatients run in
     * separate coroutines, so either may finish first.
     */
    private fun refresh() {
        _state.update { it.copy(refreshing = true) }
        getHomeData()
        getPatients()
    }

    private fun reload() {
        // A full reload shows the loading state until getHomeData switches it to content or error.
        // getPatients never touches the screen state.
        _state.update { it.copy(multiState = multiStateLoading) }
        getHomeData()
        getPatients()
    }

    private fun getHomeData() {
        viewModelScope.launch {
            when (val data = api.getHomeData()) {
                is RequestResult.Error -> {
                    toast.value = data.msg
                    // A refresh error also replaces the shown content with the error state.
                    _state.update { it.copy(refreshing = false, multiState = multiStateError) }
                }

                is RequestResult.Success -> {
                    _state.update {
                        it.copy(
                            banner = data.data.bannerDtos ?: listOf(),
                            featureGroups = data.data.featuresDtos?.convertToFeatureGroups()
                                ?: listOf(),
                            notice = data.data.hospAnn ?: listOf(),
                            refreshing = false,
                            multiState = multiStateContent
                        )
                    }
                }
            }
        }
    }

    private fun getPatients() {
        viewModelScope.launch {
            when (val data = api.getPatients()) {
                is RequestResult.Error -> {
                    // A failure while logged out is ignored with no toast and no fallback.
                    if (!globalStateValue.loginInfo.isLoggedIn()) return@launch
                    toast.value = data.msg
                    // Fall back to the patient cached in the data store
                    val patientJson = userDataStore.data.map { curPatientJson(it) }.firstOrNull() ?: ""
                    val curPatient =
                        Gson().fromJson(patientJson.ifEmpty { "{}" }, Patient::class.java)
                    updateGlobalState { it.copy(curPatient = curPatient) }
                }

                is RequestResult.Success -> {
                    val patients = data.data.getPatientsResp?.patients ?: listOf()
                    // The first patient with defaultPatient == 1 wins. For example, in [A(0),
                    // B(1), C(1)] the pick is B. With no match, a fresh Patient() is used.
                    val curPatient = patients.firstOrNull { it.defaultPatient == 1 } ?: Patient()
                    updateGlobalState { it.copy(curPatient = curPatient, patients = patients) }
                    // Persisting here gives the error path above a patient to fall back on.
                    saveCurPatient(curPatient)
                }
            }
        }
    }

    private fun saveCurPatient(patient: Patient) {
        launch {
            // edit suspends until the write completes, so WebViewHelper.onLogin runs only after
            // the patient is stored.
            userDataStore.edit(curPatientEditor(patient))
            WebViewHelper.onLogin()
        }
    }

    private fun changeDefaultPatient(patient: Patient) {
        // Patients are compared by patientId only, so two patients that both lack an id count as
        // the same. The list still closes.
        if (globalStateValue.curPatient.patientId == patient.patientId) {
            toast.value = "当前患者与默认患者相同，无需更换"
            _state.update { it.copy(showPatientList = false) }
            return
        }
        launch {
            // A null id is sent as an empty string.
            when (val data = api.updateDefaultPatient(patient.patientId ?: "")) {
                is RequestResult.Error -> {
                    toast.value = data.msg
                }

                is RequestResult.Success -> {
                    // The global state changes only after the server accepts the new default. On
                    // error, the list stays open.
                    updateGlobalState { it.copy(curPatient = patient) }
                    _state.update { it.copy(showPatientList = false) }
                    saveCurPatient(patient)
                }
            }
        }
    }

    private fun getCardTypes() {
        // The card types are fetched once per ViewModel and reused afterwards. If the fetch
        // returned an empty list, the next request fetches again.
        if (_state.value.bindCardTypeList.isNotEmpty()) {
            _state.update { it.copy(showCardTypeList = true) }
            return
        }
        launch {
            when (val data = api.getDictData()) {
                is RequestResult.Error -> {
                    toast.value = data.msg
                }

                is RequestResult.Success -> {
                    _state.update {
                        it.copy(
                            showCardTypeList = true,
                            bindCardTypeList = data.data.retResp?.dictDatas ?: listOf()
                        )
                    }
                }
            }
        }
    }

    private fun bindCard(bindType: BindType) {
        when (bindType) {
            // The dialog closes right away, before the bind request returns. The typed input is
            // cleared only on success.
            BindType.Auto -> {
                autoBind()
                _state.update { it.copy(showBindCardDialog = false) }
            }

            BindType.Custom -> {
                val cardType = _state.value.bindCardType
                val cardNo = _state.value.bindCardNo
                // The card type is checked before the card number. A failed check shows a toast
                // and keeps the dialog open with its input.
                if ((cardType.dictId ?: "").isEmpty()) {
                    toast.value = "请选择卡类型"
                    return
                }
                if (cardNo.isEmpty()) {
                    toast.value = "请输入卡号"
                    return
                }
                customBind(cardType, cardNo)
                _state.update { it.copy(showBindCardDialog = false) }
            }
        }
    }

    private fun autoBind() {
        launch {
            // The patient id is read when the coroutine runs, not when the event was sent. A null
            // id is sent as an empty string.
            when (val data = api.autoBindMedCard(globalStateValue.curPatient.patientId ?: "")) {
                is RequestResult.Error -> {
                    toast.value = data.msg
                }

                is RequestResult.Success -> {
                    // Fetching the patients again updates the global state with the newly bound
                    // card.
                    getPatients()
                    toast.value = "绑定成功"
                    // Clearing the inputs means the next dialog opens empty. DictData() has no
                    // dictId, so a custom bind needs a new type choice.
                    _state.update {
                        it.copy(
                            bindCardNo = "",
                            bindCardType = DictData()
                        )
                    }
                }
            }
        }
    }

    private fun customBind(cardType: DictData, cardNo: String) {
        launch {
            // The type id and patient id fall back to empty strings. The validation in bindCard
            // keeps an empty type id from reaching this call through events.
            when (val data = api.bindMedCard(
                globalStateValue.curPatient.patientId ?: "",
                cardType.dictId ?: "",
                cardNo
            )) {
                is RequestResult.Error -> {
                    toast.value = data.msg
                }

                is RequestResult.Success -> {
                    // Same follow-up as autoBind: fetch the patients again, show the success
                    // toast, then clear the inputs.
                    getPatients()
                    toast.value = "绑定成功"
                    _state.update {
                        it.copy(
                            bindCardNo = "",
                            bindCardType = DictData()
                        )
                    }
                }
            }
        }
    }
}
