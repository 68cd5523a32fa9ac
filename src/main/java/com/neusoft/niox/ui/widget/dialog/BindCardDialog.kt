/*
 * Shows a modal for binding a patient, in which the user picks either automatic record creation or
 * binding an existing card by card type and number, and then confirms. BindCardDialog wraps
 * BindCardContent in a NioxDialog, and BindCardContent uses CardNoTextField for the number entry.
 * The only state held here is the chosen BindType. The card type and the card number belong to the
 * caller and flow in as parameters. Changes flow out through the callbacks: onCardNoChanged for
 * edits, getTypes for a type-picking request, and submit for the chosen BindType.
 */
package com.neusoft.niox.ui.widget.dialog

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowRight
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.neusoft.niox.model.resp.DictData
import com.neusoft.niox.presentation.main.home.BindType
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.RoundedCheckBox

/**
 * The preview puts an empty body inside the theme, so it renders a blank surface and none of the
 * dialog.
 */
@Preview(showBackground = true)
@Composable
fun BindCardPreView() {
    NIOXTheme {
    }
}
/**
 * The bind mode is not a parameter here. BindCardContent keeps it itself, so the caller learns the
 * mode only through submit.
 */
@Composable
fun BindCardDialog(
    show: Boolean,
    cardType: DictData,
    cardNo: String,
    onCardNoChanged: (String) -> Unit,
    onDismissRequest: () -> Unit,
    getTypes: () -> Unit,
    submit: (type: BindType) -> Unit
) {
    // Not the platform's default width: that window is measured at two widths on each layout, the
    // card number field lays out its text anew at each, and the dialog never settles.
    NioxDialog(
        show = show,
        onDismissRequest = onDismissRequest,
        properties = NioxDialogDefaults.dialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The arguments are passed by position in BindCardContent's order, with cardNo before
        // cardType, which differs from this function's own parameter order.
        BindCardContent(
            cardNo,
            cardType,
            onCardNoChanged,
            getTypes,
            submit
        )
    }
}

@Composable
fun BindCardContent(
    cardNo: String,
    cardType: DictData,
    onCardNoChanged: (String) -> Unit,
    getTypes: () -> Unit,
    submit: (type: BindType) -> Unit
) {
    // rememberSaveable keeps the choice across configuration changes. It starts at Auto each time
    // the content first enters composition.
    var bindType by rememberSaveable { mutableStateOf(BindType.Auto) }
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background, RoundedCornerShape(10.dp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = "绑定就诊人",
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The whole row is clickable, so tapping the text selects Auto just as the checkbox does.
        // Tapping it again is a no-op, so the two rows behave as a pair where one is always
        // selected.
        Row(
            modifier = Modifier
                .clickable { bindType = BindType.Auto }
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "无院内就诊卡？根据个人信息自动建档",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
            // The new checked value is ignored and the mode is always set to Auto, so tapping a
            // checked box leaves it checked.
            RoundedCheckBox(
                checked = bindType == BindType.Auto,
                onCheckedChanged = { bindType = BindType.Auto }
            )
        }
        Divider_()
        Row(
            modifier = Modifier
                .clickable { bindType = BindType.Custom }
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "有院内就诊卡？请选择卡类型在线绑定",
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium
            )
            RoundedCheckBox(
                checked = bindType == BindType.Custom,
                onCheckedChanged = { bindType = BindType.Custom }
            )
        }
        // The card fields appear only in Custom mode. Switching back to Auto does not clear
        // cardType or cardNo, since the caller holds them.
        AnimatedVisibility(visible = bindType == BindType.Custom) {
            Divider_()
            Column(horizontalAlignment = Alignment.Start) {
                // Tapping only calls getTypes. The chosen type arrives later through the cardType
                // parameter on recomposition, and this row never changes it itself.
                Row(
                    modifier = Modifier
                        .clickable { getTypes() }
                        .padding(horizontal = 16.dp)
                        .height(45.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "卡类型", style = MaterialTheme.typography.bodyMedium)
                    // A null name falls through the elvis and an empty one through ifEmpty, so
                    // both show the placeholder. For example, a name of "" shows the prompt, not a
                    // blank cell.
                    Text(
                        text = cardType.name?.ifEmpty {
                            "请选择卡类型"
                        } ?: "请选择卡类型",
                        modifier = Modifier.weight(1f),
                        color = if (cardType.name.isNullOrEmpty()) {
                            MaterialTheme.colorScheme.secondary
                        } else {
                            MaterialTheme.colorScheme.onBackground
                        },
                        textAlign = TextAlign.End,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Icon(
                        imageVector = Icons.Rounded.KeyboardArrowRight,
                        contentDescription = "arrow right",
                        tint = MaterialTheme.colorScheme.outline.copy(0.5f)
                    )
                }
                Divider_()
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .height(45.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "卡号码", style = MaterialTheme.typography.bodyMedium)
                    // CardNoTextField is a RowScope extension so it can take weight(1f), filling
                    // the width left after the label.
                    CardNoTextField(cardNo, onCardNoChanged)
                }
            }
        }
        // Zero inset lets this divider span the full width, separating the options from the
        // button.
        Divider_(0.dp)
        // Only the mode is passed on. Nothing here checks that a type was chosen or a number
        // entered before submit runs.
        TextButton(
            onClick = { submit(bindType) },
            modifier = Modifier
                .fillMaxWidth(0.5f),
        ) {
            Text(
                text = "立即绑定",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * Shared thin divider. The default 16dp inset lines it up with the rows' horizontal padding.
 */
@Composable
private fun Divider_(horizontalPadding: Dp = 16.dp) {
    Divider(
        modifier = Modifier.padding(horizontal = horizontalPadding),
        thickness = 1.dp,
        color = MaterialTheme.colorScheme.outline.copy(0.2F)
    )
}

/**
 * The opt-in covers TextFieldDefaults.DecorationBox and its colours.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RowScope.CardNoTextField(
    cardNo: String,
    onCardNoChanged: (String) -> Unit
) {
    // The field is controlled: it always shows cardNo, and each edit goes only to onCardNoChanged.
    // If the caller does not store the new value and pass it back, typing has no visible effect.
    // The decoration box shows the placeholder while cardNo is empty. Every indicator and
    // container colour is transparent, so no underline or fill appears and the field blends into
    // the dialog row.
    BasicTextField(
        value = cardNo,
        onValueChange = onCardNoChanged,
        modifier = Modifier
            .weight(1f)
            .fillMaxHeight()
            .padding(0.dp)
            .then(Modifier.padding(0.dp).defaultMinSize(minHeight = 0.dp)),
        textStyle = LocalTextStyle.current.copy(textAlign = TextAlign.End),
        decorationBox = {
            TextFieldDefaults.DecorationBox(
                value = cardNo,
                innerTextField = it,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                contentPadding = PaddingValues(0.dp),
                interactionSource = MutableInteractionSource(),
                placeholder = {
                    Text(text = "请输入卡号码", style = MaterialTheme.typography.bodyMedium)
                },
                colors = TextFieldDefaults.colors(
                    disabledIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    focusedContainerColor = Color.Transparent,
                    errorContainerColor = Color.Transparent,
                    errorIndicatorColor = Color.Transparent
                )
            )
        }
    )
}
