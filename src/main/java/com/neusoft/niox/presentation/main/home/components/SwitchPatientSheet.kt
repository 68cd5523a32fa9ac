/*
 * Shows a bottom sheet for picking a patient: SwitchPatientSheet hands its show flag and dismiss
 * callback to NioxBottomModalSheet and fills it with SwitchPatientContent. The content lists one
 * PatientItem row per patient, and tapping a row passes that Patient to onPatientSelect. Two
 * buttons open web pages for adding or managing patients through the navigation controller, then
 * close the sheet. Each row decides its check mark by comparing against
 * globalStateValue.curPatient, so the highlight comes from shared global state rather than from a
 * parameter. Selecting a row does not close the sheet here; the caller's onPatientSelect decides
 * that.
 */
package com.neusoft.niox.presentation.main.home.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.neusoft.niox.R
import com.neusoft.niox.config.Config
import com.neusoft.niox.model.resp.Patient
import com.neusoft.niox.presentation.LocalNavController
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.global.globalStateValue
import com.neusoft.niox.presentation.navigate
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.bottom_sheet.NioxBottomModalSheet

/**
 * 切换就诊人弹窗
 *
 */
@Composable
fun SwitchPatientSheet(
    show: Boolean,
    patientList: List<Patient>,
    onDismissRequest: () -> Unit,
    onPatientSelect: (Patient) -> Unit
) {
    // The content lambda receives onDismissRequest as well, so the buttons inside can close the
    // same sheet after they navigate.
    NioxBottomModalSheet(
        show = show,
        onDismissRequest = onDismissRequest,
        content = { SwitchPatientContent(patientList, onPatientSelect, onDismissRequest) }
    )
}

@Composable
fun SwitchPatientContent(
    patientList: List<Patient>,
    onPatientSelect: (Patient) -> Unit,
    onDismissRequest: () -> Unit,
) {
    val context = LocalContext.current
    // Reads the controller provided by an ancestor composition local; both buttons below navigate
    // through it.
    val controller = LocalNavController.current
    Column(
        modifier = Modifier.wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            "选择就诊人",
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(10.dp))
        // The 200dp minimum keeps the list area at a fixed floor even when patientList is empty or
        // has a single row, so the buttons below do not jump upward.
        LazyColumn(Modifier.heightIn(min = 200.dp)) {
            // No key is given, so rows are tracked by their position in patientList.
            items(
                patientList,
            ) {
                // 子项
                PatientItem(
                    it, onPatientSelect
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            // Navigates to the web route first, with the page title and the configured URL in the
            // argument map, and only then dismisses the sheet. Weight 1f on both buttons splits
            // the row width equally between them.
            TextButton(
                onClick = {
                    controller.navigate(
                        Route.Web,
                        mapOf(
                            "title" to "添加就诊人",
                            "path" to Config.patientAddUrl
                        )
                    )
                    onDismissRequest()
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.textButtonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                )
            ) {
                Text("添加就诊人")
            }
            Spacer(Modifier.width(10.dp))
            // Same pattern as the add button, but it opens the manage-patients URL under its own
            // title.
            TextButton(
                onClick = {
                    controller.navigate(
                        Route.Web,
                        mapOf(
                            "title" to "管理就诊人",
                            "path" to Config.managePatientUrl
                        )
                    )
                    onDismissRequest()
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.textButtonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                )
            ) {
                Text("管理就诊人")
            }
        }
        Spacer(Modifier.height(20.dp))
    }
}

@Composable
private fun PatientItem(
    patient: Patient = Patient(),
    onPatientSelect: (Patient) -> Unit
) {
    // Modifier order matters here. The first padding acts as an outer margin, outside the
    // background. The clip comes before clickable, so the ripple stays inside the 8dp rounded
    // corners. The inner padding sits inside the clickable area, so the whole card responds to
    // taps. The height of 50dp applies after the 12dp vertical padding, so the card ends up 50 +
    // 12 + 12 = 74dp tall.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 5.dp)
            .background(
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surfaceVariant
            )
            .clip(RoundedCornerShape(8.dp))
            .clickable { onPatientSelect(patient) }
            .padding(vertical = 12.dp, horizontal = 16.dp)
            .height(50.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null name renders as blank text instead of failing.
        Text(
            text = patient.name ?: "",
            style = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant
            ),
        )
        Spacer(Modifier.width(8.dp))
        // A fixed label styled as a pill, with 20dp corners on the background colour.
        Text(
            text = "门诊号",
            modifier = Modifier
                .background(
                    shape = RoundedCornerShape(20.dp),
                    color = MaterialTheme.colorScheme.background
                )
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.width(8.dp))
        // A null and an empty cardNo both show "暂无". Weight 1f gives this text the remaining
        // width, so a long number is cut with an ellipsis on one line and the check icon at the
        // end stays visible.
        Text(
            text = if ((patient.cardNo ?: "").isEmpty()) "暂无" else (patient.cardNo ?: ""),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium
        )
        // The check icon appears only on the row whose patientId equals the current patient's id
        // from global state.
        if (patient.patientId == globalStateValue.curPatient.patientId) {
            Icon(
                painter = painterResource(R.drawable.ic_hook_round_selected),
                contentDescription = "check",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}

@Preview
@Composable
fun ChangeClientSheetPreview() {
    NIOXTheme {
    }
}

@Preview(showSystemUi = true)
@Composable
fun PatientItemPreview() {
    NIOXTheme {
    }
}
