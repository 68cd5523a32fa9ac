/*
 * Gives view models a coroutine launcher tied to lifecycle events, a loading-text flow and
 * shortcuts to the MultiState values. Lifecycle events received as an observer go to overridable
 * hooks, and overrides must call super. Coroutines launched with cancelOnDestroy are kept in a
 * list that onDestroy cancels and empties.
 */
package com.neusoft.niox.base

import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.neusoft.niox.utils.logE
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), LifecycleEventObserver {

    val loading: MutableStateFlow<String?> = MutableStateFlow(null)

    /**
     * Forwards loading only while something collects it and replays nothing, so a late collector
     * sees only later changes. Because loading is a StateFlow, setting the same text twice emits
     * once.
     */
    val loadingContent: SharedFlow<String?> = loading.shareIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(
            stopTimeoutMillis = 0
        ),
        replay = 0
    )

    val multiStateLoading: com.neusoft.niox.ui.widget.multistate.MultiState = com.neusoft.niox.ui.widget.multistate.MultiState.Loading
    val multiStateError: com.neusoft.niox.ui.widget.multistate.MultiState = com.neusoft.niox.ui.widget.multistate.MultiState.Error
    val multiStateEmpty: com.neusoft.niox.ui.widget.multistate.MultiState = com.neusoft.niox.ui.widget.multistate.MultiState.Empty
    val multiStateContent: com.neusoft.niox.ui.widget.multistate.MultiState = com.neusoft.niox.ui.widget.multistate.MultiState.Content

    fun launch(
        cancelOnDestroy: Boolean = true,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Jobs started with cancelOnDestroy false are not tracked here and run until
        // viewModelScope itself is cancelled.
        viewModelScope.launch { block() }.let {
            if (cancelOnDestroy) jobs.add(it)
        }
    }

    /**
     * Called only after this object has been added as an observer to a lifecycle.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate()
            Lifecycle.Event.ON_START -> onStart()
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_STOP -> onStop()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            Lifecycle.Event.ON_ANY -> onAny()
        }
    }

    private val jobs = ArrayList<Job?>()

    @CallSuper
    open fun onCreate() {
    }

    @CallSuper
    open fun onStart() {

    }

    @CallSuper
    open fun onResume() {

    }

    @CallSuper
    open fun onPause() {

    }

    @CallSuper
    open fun onStop() {
    }

    @CallSuper
    open fun onDestroy() {
        // Logs each tracked job's active flag before cancelling, e.g. "true, false" for one
        // running job and one finished job.
        logE(this::class.java.simpleName, "jobs state:${jobs.joinToString { it?.isActive.toString() }}")
        jobs.forEach {
            it?.cancel()
        }
        // Emptying the list stops a later ON_DESTROY from cancelling the same jobs again.
        jobs.clear()
    }

    @CallSuper
    open fun onAny() {
    }
}

/** Hides the LoadingDialog that shows this flow. */
fun MutableStateFlow<String?>.hide() {
    value = null
}
