/*
 * Renders the home-screen patient card, whose layout depends on login state and on the current
 * patient's fields. PatientInfo chooses between a detail row, built from PatientInfoContent and
 * QrCode, and a single clickable prompt row whose click goes one of three ways. Every action is a
 * callback passed in by the caller except navigation, which uses the controller taken from the
 * composition local. Text, icons and borders use onPrimary so they stay readable over the
 * primary-to-tertiary gradient.
 */
package com.neusoft.niox.presentation.main.home

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.neusoft.niox.R
import com.neusoft.niox.config.Config
import com.neusoft.niox.model.resp.Patient
import com.neusoft.niox.presentation.LocalNavController
import com.neusoft.niox.presentation.Route
import com.neusoft.niox.presentation.navigate
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.NioxImage
import com.neusoft.niox.utils.ext.calculateAge
import com.neusoft.niox.utils.ext.formatGender

/**
 * Design-time preview of the logged-in state with no-op callbacks.
 */
@Preview
@Composable
fun PatientInfoPreview() {
    // The theme wrapper is required because every color and text style below is read from
    // MaterialTheme.
    NIOXTheme {
        PatientInfo(
            isLogin = true,
            patient = Patient("", "女", "10000000000", ""),
            showCodeDialog = {},
            showSwitchClientSheet = {}
        )
    }
}

@Composable
fun PatientInfo(
    isLogin: Boolean,
    patient: Patient,
    showSwitchClientSheet: () -> Unit,
    showCodeDialog: () -> Unit,
    showBindCard: () -> Unit = {},
) {
    // Read during composition because a composition local's current value is not available inside
    // the click lambda that uses it later.
    val nav = LocalNavController.current
    // The container color is transparent so the gradient drawn by the background modifier shows
    // through, and that background comes after the horizontal padding so it fills only the inset
    // area the card occupies.
    Card(
        modifier = Modifier
            .wrapContentHeight()
            .padding(horizontal = 16.dp)
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        MaterialTheme.colorScheme.primary,
                        MaterialTheme.colorScheme.tertiary
                    )
                ),
                shape = RoundedCornerShape(8.dp)
            ),
        colors = CardDefaults.cardColors(
            containerColor = Color.Transparent
        ),
    ) {
        // The detail row needs a card number, and orEmpty treats null like empty. For example, a
        // logged-in patient with a patientId but a null cardNo falls to the prompt row, where a
        // click calls showBindCard.
        if (isLogin && patient.cardNo.orEmpty().isNotEmpty()) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PatientInfoContent(
                    patient = patient, showSwitchClientSheet = showSwitchClientSheet
                )
                QrCode(showCodeDialog = showCodeDialog)
            }
        } else {
            // The padding comes after clickable, so the 20dp vertical padding is part of the tap
            // target.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = {
                        if (isLogin && patient.patientId.orEmpty().isNotEmpty()) {
                            // A current patient without a card binds one.
                            showBindCard()
                        } else if (isLogin) {
                            // A logged-in user without a patient is sent to the web page for
                            // adding one. Anyone not logged in goes to the login screen.
                            nav.navigate(
                                Route.Web,
                                mapOf(
                                    "title" to "添加就诊人",
                                    "path" to Config.patientAddUrl
                                )
                            )
                        } else {
                            nav.navigate(Route.Login)
                        }

                    })
                    .clip(RoundedCornerShape(10.dp))
                    .padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only logged-in users see the add icon, while a logged-out user sees just the
                // login text.
                if (isLogin) {
                    Icon(
                        imageVector = Icons.Rounded.Add,
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = MaterialTheme.colorScheme.onPrimary
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                }
                Text(
                    text = if (isLogin) "初次使用，请绑定就诊人" else "点击登录",
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.bodyLarge
                )

            }
        }
    }
}

/**
 * 就诊人信息 包括姓名 和 性别
 */
@Composable
private fun RowScope.PatientInfoContent(
    patient: Patient,
    showSwitchClientSheet: () -> Unit
) {
    // Keyed on the patient, so gender and age are restored after recreation and recomputed when a
    // different patient is passed to this same call site.
    val gender by rememberSaveable(patient) {
        // A null gender becomes an empty string before formatGender runs, so the extension never
        // receives null.
        mutableStateOf((patient.gender ?: "").formatGender(""))
    }
    val age by rememberSaveable(patient) {
        // A missing birth date is passed to calculateAge as an empty string.
        mutableStateOf((patient.bornDate ?: "").calculateAge())
    }
    // Weight 1f gives this column all the width the QR block leaves free, which keeps the QR block
    // at the row's end. The 70dp minimum height lets SpaceEvenly spread out the two rows.
    Column(
        modifier = Modifier
            .weight(1f)
            .heightIn(min = 70.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // An empty or null name is replaced by the placeholder, so the gender and age still
            // follow a visible label.
            Text(
                text = "${
                    patient.name.orEmpty().ifEmpty {
                        "未绑卡"
                    }
                } $gender $age",
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onPrimary
                )
            )
            Spacer(modifier = Modifier.width(10.dp))
            // The fixed 25dp height and 3dp horizontal content padding keep this label chip from
            // making the first row taller than the text beside it.
            Button(
                onClick = {},
                modifier = Modifier
                    .padding(5.dp, 0.dp)
                    .height(25.dp)
                ,
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.textButtonColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    contentColor = MaterialTheme.colorScheme.primary
                ),
                contentPadding = PaddingValues(horizontal = 3.dp)
            ) {
                Text(
                    text = "普通版",
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }


        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Vertical content padding is zero so the label fits within the fixed 25dp height, and
            // the click is forwarded to the caller's switch-patient sheet.
            OutlinedButton(
                onClick = { showSwitchClientSheet() },
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 0.dp),
                modifier = Modifier.height(25.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.onPrimary
                ),
                border = BorderStroke(1.dp, color = MaterialTheme.colorScheme.onPrimary)
            ) {
                Text(text = "切换就诊人", style = MaterialTheme.typography.labelMedium)
            }
            Spacer(modifier = Modifier.width(10.dp))

            // Limited to one line with an ellipsis, so a long card number is cut off instead of
            // wrapping in the row beside the 25dp button.
            Text(
                text = "门诊号：${patient.cardNo.orEmpty()}",
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onPrimary
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * 就诊码
 */
@Composable
private fun QrCode(showCodeDialog: () -> Unit) {
    // The whole column, icon and label together, forwards its click straight to showCodeDialog,
    // and a null indication means no ripple is drawn.
    Column(
        modifier = Modifier.clickable(
            indication = null,
            interactionSource = MutableInteractionSource(),
            onClick = showCodeDialog
        ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The drawable is tinted onPrimary so it matches the text over the gradient.
        NioxImage(
            model = R.drawable.ic_qrcode,
            modifier = Modifier.size(30.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onPrimary)
        )
        Spacer(modifier = Modifier.height(5.dp))

        Text(
            text = "出示就诊码",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 12.sp
            )
        )
    }
}
