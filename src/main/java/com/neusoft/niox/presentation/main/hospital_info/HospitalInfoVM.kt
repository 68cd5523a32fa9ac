/*
 * Reuses WebVM unchanged as a Hilt-injected view model for hospital info.
 */
package com.neusoft.niox.presentation.main.hospital_info

import com.neusoft.niox.presentation.web.WebVM
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class HospitalInfoVM @Inject constructor() : WebVM(){
}
