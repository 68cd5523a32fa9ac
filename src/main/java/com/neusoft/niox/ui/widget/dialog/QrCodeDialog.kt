/*
 * Shows a name and card number as a QR code and a CODABAR barcode, both generated from the card
 * number. QrCodeDialog passes show and onDismissRequest to NioxDialog, with tapping outside
 * allowed to dismiss, and fills the dialog with QrCodeContent. QrCodeContent keeps the chosen QR
 * size in remembered state. Three buttons set it to 150, 200 or 250 dp, and an animation moves the
 * displayed size toward that target. The button for the size already chosen is disabled.
 */
package com.neusoft.niox.ui.widget.dialog

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.google.zxing.BarcodeFormat
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.qrcode.rememberQrCodeBitmapPainter

@Composable
fun QrCodeDialog(
    show: Boolean,
    name: String,
    cardNo: String,
    onDismissRequest: () -> Unit
) {
    NioxDialog(
        show = show,
        onDismissRequest = onDismissRequest,
        properties = NioxDialogDefaults.dialogProperties(
            dismissOnClickOutside = true
        )
    ) {
        QrCodeContent(name, cardNo)
    }
}


@Composable
private fun QrCodeContent(
    name: String,
    cardNo: String
) {
    // Starts at 200 dp, so the "中" button is disabled on first display. The choice survives
    // recomposition but is lost once the content leaves composition.
    var btnState by remember {
        mutableStateOf(200.dp)
    }
    // Animates from the current value toward btnState rather than jumping. For example, pressing
    // "大" from the default grows the QR code from 200 dp to 250 dp over several frames.
    val logoSize by animateDpAsState(targetValue = btnState, label = "size")

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = MaterialTheme.colorScheme.background,
                shape = RoundedCornerShape(10.dp)
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = name,
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onBackground
        )
        Spacer(Modifier.height(20.dp))
        // Width follows the dialog while height stays at 120 dp, and FillBounds stretches the
        // barcode bitmap to that box whatever its own aspect ratio.
        Image(
            painter = rememberQrCodeBitmapPainter(cardNo, BarcodeFormat.CODABAR),
            contentDescription = "BarCode",
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp),
            contentScale = ContentScale.FillBounds
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Only this image uses the animated size, so the size buttons resize the QR code but never
        // the barcode above it.
        Image(
            painter = rememberQrCodeBitmapPainter(cardNo),
            contentDescription = "Qrcode",
            modifier = Modifier.size(logoSize),
            contentScale = ContentScale.FillBounds
        )
        Spacer(modifier = Modifier.height(20.dp))
        Text(
            text = "就诊码：$cardNo",
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onBackground
        )
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center
        ) {
            // Each button gets its own fixed size and the current state, so only the one matching
            // btnState is greyed out.
            ChangeSizeBtn("小", 150.dp, btnState) { btnState = 150.dp }
            ChangeSizeBtn("中", 200.dp, btnState) { btnState = 200.dp }
            ChangeSizeBtn("大", 250.dp, btnState) { btnState = 250.dp }
        }
    }
}

@Composable
private fun ChangeSizeBtn(
    title: String,
    size: Dp,
    currentSize: Dp,
    onClick: () -> Unit
) {
    // Exact Dp equality works here because btnState is only ever assigned one of the same three
    // literals.
    TextButton(
        enabled = size != currentSize,
        onClick = onClick
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Preview
@Composable
fun QrCodeDialogPreview() {
    NIOXTheme {
        // Renders the content without the dialog wrapper, so no show flag or dismiss callback is
        // needed.
        QrCodeContent("张三", "999921")
    }
}
