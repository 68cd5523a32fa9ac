/*
 * Shows a list of card types inside a NioxDialog and reports which one the user taps.
 * CardTypeDialog passes visibility and dismissal through to NioxDialog and uses CardTypeContent as
 * its body. Each row, when clicked, first hands its DictData to onTypeSelect and then calls
 * onDismissRequest, so the caller receives the choice before the dialog is asked to close.
 */
package com.neusoft.niox.ui.widget.dialog

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.neusoft.niox.model.resp.DictData
import com.neusoft.niox.ui.theme.NIOXTheme
import com.neusoft.niox.ui.widget.bottomBorder

@Composable
fun CardTypeDialog(
    show: Boolean,
    cardTypeList: List<DictData>,
    onDismissRequest: () -> Unit,
    onTypeSelect: (DictData) -> Unit,
) {

    // This function keeps no state of its own, so whether the dialog shows depends only on the
    // show value the caller passes in.
    NioxDialog(
        show = show,
        onDismissRequest = onDismissRequest,
    ) {
        CardTypeContent(cardTypeList, onDismissRequest, onTypeSelect)
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    NIOXTheme {
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CardTypeContent(
    cardTypeList: List<DictData>,
    onDismissRequest: () -> Unit,
    onTypeSelect: (DictData) -> Unit,
) {
    // The 400dp minimum keeps the panel that tall even when the list is short or empty. Because
    // padding comes after background, the 20dp bottom gap lies inside the rounded background.
    LazyColumn(
        modifier = Modifier
            .background(
                color = MaterialTheme.colorScheme.background,
                shape = RoundedCornerShape(size = 10.dp)
            )
            .padding(bottom = 20.dp)
            .heightIn(min = 400.dp)
    ) {
        stickyHeader {
        }
        // Rows are produced by index over the list size, so each row is tied to its position in
        // cardTypeList.
        items(
            cardTypeList.size,
        ) { index ->
            val cardType = cardTypeList[index]
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(45.dp)
                    .clickable {
                        // Selection is reported before dismissal, so the caller can handle the
                        // chosen type before the close request arrives.
                        onTypeSelect.invoke(cardType)
                        onDismissRequest.invoke()
                    }
                    .bottomBorder(
                        1.dp, MaterialTheme.colorScheme.surfaceVariant
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null name gives an empty row that can still be clicked and selected.
                Text(
                    text = cardType.name ?: "",
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
