/*
 * Provides three login-form text fields (phone number, verification code and password) that share
 * one look through commonTextFieldColors. Each is controlled by its caller: it shows the given
 * value, and edits reach the caller only through onValueChange, so typed text appears only after
 * the caller writes it back into value. All three are 55dp tall and rectangular, use bodyMedium
 * text and a 24dp leading icon tinted secondary, and set ImeAction.Next with singleLine = false.
 * CodeTextField's trailing button takes its enabled state and countdown from the caller.
 * PasswordTextField keeps its own visibility flag.
 */
package com.neusoft.niox.ui.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.neusoft.niox.R
import com.neusoft.niox.utils.ext.makeup

/**
 * TextField背景指定
 */
@Composable
fun commonTextFieldColors(): TextFieldColors {
    // The container is the background color in every state except error, which uses
    // errorContainer. The indicator is primary when focused, outlineVariant at 30% alpha when
    // unfocused and transparent when disabled. The placeholder is secondary at 50% alpha in all
    // four states. Any color not passed here keeps the TextFieldDefaults value. The scheme is read
    // from MaterialTheme, so it follows the theme active at the call site.
    return TextFieldDefaults.colors(
        errorContainerColor = MaterialTheme.colorScheme.errorContainer,
        focusedContainerColor = MaterialTheme.colorScheme.background,
        unfocusedContainerColor = MaterialTheme.colorScheme.background,
        disabledContainerColor = MaterialTheme.colorScheme.background,
        focusedIndicatorColor = MaterialTheme.colorScheme.primary,
        unfocusedIndicatorColor = MaterialTheme.colorScheme.outlineVariant.copy(.3f),
        disabledIndicatorColor = Color.Transparent,
        errorIndicatorColor = MaterialTheme.colorScheme.error,
        focusedPlaceholderColor = MaterialTheme.colorScheme.secondary.copy(.5f),
        unfocusedPlaceholderColor = MaterialTheme.colorScheme.secondary.copy(.5f),
        disabledPlaceholderColor = MaterialTheme.colorScheme.secondary.copy(.5f),
        errorPlaceholderColor = MaterialTheme.colorScheme.secondary.copy(.5f),
    )
}

/**
 * Phone number entry with a phone icon and a Chinese placeholder. The field passes edits through
 * unchanged, so any length or format check must happen in the caller's onValueChange.
 */
@Composable
fun PhoneTextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit
) {
    // The phone keyboard type only picks the soft keyboard. Pasted or hardware-typed characters
    // still reach onValueChange. ImeAction.Next moves focus to the following field.
    TextField(
        modifier = modifier
            .height(55.dp),
        value = value,
        onValueChange = onValueChange,
        textStyle = MaterialTheme.typography.bodyMedium,
        placeholder = {
            Text("请输入手机号", style = MaterialTheme.typography.bodyMedium)
        },
        leadingIcon = {
            Icon(
                Icons.Filled.Phone,
                contentDescription = "",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.secondary
            )
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Next
        ),
        singleLine = false,
        shape = RectangleShape,
        colors = commonTextFieldColors()
    )
}

/**
 * Verification-code entry. The trailing button calls showVerifyDialog instead of sending a code
 * itself. codeEnabled both disables that button and switches its border from primary to the
 * 70%-alpha secondary color that disabled text also uses.
 */
@Composable
fun CodeTextField(
    modifier: Modifier = Modifier,
    value: String,
    codeEnabled: Boolean = true,
    countdownSeconds: Int = 0,
    onValueChange: (String) -> Unit,
    showVerifyDialog: () -> Unit
) {
    // There is no length limit or digit filter here, so every edit is forwarded to onValueChange.
    TextField(
        modifier = modifier
            .height(55.dp),
        value = value,
        onValueChange = onValueChange,
        textStyle = MaterialTheme.typography.bodyMedium,
        placeholder = {
            Text("请输入验证码", style = MaterialTheme.typography.bodyMedium)
        },
        leadingIcon = {
            Icon(
                Icons.Filled.Lock,
                contentDescription = "",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.secondary
            )
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next
        ),
        singleLine = false,
        trailingIcon = {
            val disabledColor = MaterialTheme.colorScheme.secondary.copy(alpha = .7f)
            OutlinedButton(
                modifier = Modifier
                    .height(30.dp),
                onClick = showVerifyDialog,
                enabled = codeEnabled,
                colors = ButtonDefaults.outlinedButtonColors(
                    disabledContentColor = disabledColor
                ),
                border = BorderStroke(
                    1.dp,
                    if (codeEnabled)
                        MaterialTheme.colorScheme.primary
                    else
                        disabledColor
                ),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
            ) {
                // The countdown suffix is added only when the button is disabled and
                // countdownSeconds is above zero. For example, codeEnabled = false with
                // countdownSeconds = 42 gives the base label plus "(", 42.makeup(), "s)". With
                // codeEnabled = true, or with a countdown of 0, only the base label shows. In that
                // last case the button can be disabled but show no countdown.
                Text(
                    "获取验证码${if (!codeEnabled && countdownSeconds > 0) "(${countdownSeconds.makeup()}s)" else ""}",
                    style = MaterialTheme.typography.bodySmall
                )
            }
        },
        shape = RectangleShape,
        colors = commonTextFieldColors()
    )
}

/**
 * Password entry whose placeholder text and leading drawable can be replaced by the caller. They
 * default to the Chinese password prompt and ic_key.
 */
@Composable
fun PasswordTextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "请输入密码",
    @DrawableRes icon: Int = R.drawable.ic_key
) {
    // Visibility starts hidden. rememberSaveable keeps it across recomposition and saved-state
    // restoration, such as a configuration change. Each PasswordTextField on screen has its own
    // flag, so showing one field does not reveal another.
    var passwordVisible by rememberSaveable { mutableStateOf(false) }

    // Masking is display-only: onValueChange always receives the real characters, whatever the
    // visibility.
    TextField(
        modifier = modifier.height(55.dp),
        value = value,
        onValueChange = onValueChange,
        textStyle = MaterialTheme.typography.bodyMedium,
        placeholder = {
            Text(placeholder, style = MaterialTheme.typography.bodyMedium)
        },
        leadingIcon = {
            Icon(
                painterResource(id = icon),
                contentDescription = "",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.secondary
            )
        },
        trailingIcon = {
            val visibleIcon =
                if (passwordVisible) R.drawable.ic_visible else R.drawable.ic_invisible
            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                // Shows ic_visible while the text is revealed and ic_invisible while it is masked.
                // Tapping the button flips passwordVisible, which also switches the
                // visualTransformation below between None and PasswordVisualTransformation. The
                // onBackground tint replaces the drawable's own colors.
                Image(
                    painter = painterResource(id = visibleIcon),
                    contentDescription = "visibleIcon",
                    modifier = Modifier.size(24.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onBackground),
                )
            }
        },
        visualTransformation = if (passwordVisible)
            VisualTransformation.None else
            PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = ImeAction.Next
        ),
        singleLine = false,
        shape = RectangleShape,
        colors = commonTextFieldColors()
    )
}
