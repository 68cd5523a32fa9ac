/*
 * Renders a string as a barcode image for Compose. ZXing encodes the string into a bit matrix,
 * which is copied into a bitmap painter and remembered for each content and format pair.
 */
package com.neusoft.niox.ui.widget.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

/**
 * The barcode of [content] in [format], drawn black on white; content the format cannot encode
 * gives an empty painter.
 */
@Composable
fun rememberQrCodeBitmapPainter(content: String, format: BarcodeFormat = BarcodeFormat.QR_CODE): Painter =
    remember(content, format) {
        try {
            // QR codes are requested at 512×512, other formats at 512×128, a wide strip.
            val square = format == BarcodeFormat.QR_CODE
            val matrix = MultiFormatWriter().encode(content, format, 512, if (square) 512 else 128)
            // Pixels are row-major: index i maps to x = i % width, y = i / width; with width 512,
            // index 1030 is x 6, y 2.
            val pixels = IntArray(matrix.width * matrix.height) {
                if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
            }
            val bitmap = Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            BitmapPainter(bitmap.asImageBitmap())
        } catch (e: IllegalArgumentException) {
            // Draws nothing, at whatever size the caller gives it.
            ColorPainter(androidx.compose.ui.graphics.Color.Transparent)
        }
    }
