/*
 * Reuses WebVM behaviour unchanged and is created through Hilt with no injected dependencies.
 */
package com.neusoft.niox.presentation.main.announcement

import com.neusoft.niox.presentation.web.WebVM
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AnnouncementVM @Inject constructor() : WebVM()
