/*
 * Draws a full-width rounded button that runs onClick when tapped, with a fixed label on the left
 * and a tinted tag on the right. The tag reads the cheat-sheet string, with the state's id in
 * front of it when a state is given.
 */
package com.fendarex.android.shared.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.State
import com.fendarex.android.shared.util.getDpTextUnit

@Composable
fun CheatSheetAdBanner(
    state: State?,
    onClick: () -> Unit
) {
    // A null state leaves the bare resource text. An id "TX" gives "TX " followed by that text.
    var cheatSheet = stringResource(R.string.cheat_sheet)
    if (state != null) {
        cheatSheet = state.id + " " + cheatSheet
    }

    // The height is fixed at 42dp. The end padding is only 4dp, so the tag sits close to the right
    // edge, while 16dp at the start gives the left label room.
    Button(
        modifier = Modifier
            .fillMaxWidth()
            .height(42.dp),
        shape = RoundedCornerShape(8.dp),
        onClick = onClick,
        colors = ButtonDefaults.buttonColors().copy(
            containerColor = colorResource(R.color.logo_color),
        ),
        contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
    ) {
        // SpaceBetween pins the label to the left edge and the tag to the right, whatever the
        // width of the button.
        Row(
            Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                stringResource(R.string.cheat_sheet_ace),
                fontWeight = FontWeight.W500,
                fontSize = getDpTextUnit(13),
                textAlign = TextAlign.Center
            )

            // fillMaxHeight takes the height left inside the button after its 4dp top and bottom
            // padding, 34dp. The background is applied before the padding, so the tinted area also
            // covers the 24dp side padding.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(
                        colorResource(R.color.cheat_sheet),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // It uses the same 13 size as the left label, with a heavier weight and a dark
                // colour to stand out on the tint.
                Text(
                    cheatSheet,
                    fontSize = getDpTextUnit(13),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                    color = colorResource(R.color.text_dark)
                )
            }
        }
    }
}
