/*
 * Renders an eight-question insurance form in Jetpack Compose and reports each edit as a whole new
 * InsuranceOptions value. InsuranceOptionsView keeps no form state of its own: it reads each field
 * from the passed InsuranceOptions, hands it to a question widget, and on change calls onUpdate
 * with a copy that replaces just that field. The caller must store that copy and pass it back in
 * for the answer to appear. BooleanOption builds each yes/no question from two YesNoInput rows,
 * AgeOption keeps only its menu's open flag locally, ZipCodeOption strips typing down to at most
 * five digits and decides when to flag an error, and NameOption edits first and last name as a
 * pair.
 */
package com.fendarex.android.shared.ui.insurance

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.InsuranceAgeBuckets
import com.fendarex.android.shared.model.InsuranceOptions
import com.fendarex.android.shared.ui.views.DashedDivider

/**
 * Matches any single character that is not an ASCII digit; ZipCodeOption replaces every match with
 * nothing, so typing "12-34a" yields "1234".
 */
val removeCharactersRegex = "[^0-9]".toRegex()

/**
 * One answer row for a yes/no question. Tapping anywhere in the row calls onClick with isYes, not
 * with a toggled state, so tapping an already checked row sends the same answer again and an
 * answer can never be cleared back to null from here.
 */
@Composable
fun YesNoInput(
    isYes: Boolean,
    isChecked: Boolean,
    onClick: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(isYes) }
            .padding(horizontal = 16.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Bottom,
    ) {
        Text(
            text = stringResource(if (isYes) R.string.yes else R.string.no),
            modifier = Modifier.width(32.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
            textAlign = TextAlign.Left,
        )
        Spacer(modifier = Modifier.size(16.dp))
        // The divider takes whatever width is left after the 32dp label, the two 16dp spacers and
        // the 24dp icon; the 5dp bottom padding raises it off the bottom edge that the row aligns
        // its children to.
        DashedDivider(modifier = Modifier.weight(1f).padding(bottom = 5.dp))
        Spacer(modifier = Modifier.size(16.dp))
        // The check or uncheck drawable is the only visual sign of which answer is selected.
        Image(
            painter = painterResource(
                if (isChecked) R.drawable.icon_q_check else R.drawable.icon_q_uncheck,
            ),
            contentDescription = "",
            modifier = Modifier.requiredSize(24.dp),
        )
    }
}

/**
 * A null value means the question is unanswered, so both rows show unchecked. Both rows share
 * onSet, and the yes row always sends true while the no row always sends false.
 */
@Composable
fun BooleanOption(
    title: String,
    value: Boolean?,
    onSet: (Boolean) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = title,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.size(16.dp))
        YesNoInput(
            isYes = true,
            isChecked = value == true,
            onClick = onSet,
        )
        Spacer(modifier = Modifier.size(16.dp))
        YesNoInput(
            isYes = false,
            isChecked = value == false,
            onClick = onSet,
        )
    }
}

@Composable
fun AgeOption(
    value: InsuranceAgeBuckets?,
    onSet: (InsuranceAgeBuckets) -> Unit,
) {
    // The open flag lives only in this widget via remember, so opening or closing the menu never
    // reaches the caller.
    var expanded by remember { mutableStateOf(false) }
    // With no bucket chosen the button shows the AGE_16_20 name, but onSet is not called, so the
    // model's ageBucket stays null until the user actually picks an entry.
    val label = value?.getDisplayName() ?: InsuranceAgeBuckets.AGE_16_20.getDisplayName()
    Column {
        Text(
            text = "6. " + stringResource(R.string.insurance_option_age),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.size(16.dp))
        Box(modifier = Modifier.padding(horizontal = 16.dp)) {
            // Each press toggles the menu, so pressing while it is open closes it.
            Button(
                onClick = { expanded = !expanded },
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, colorResource(R.color.gray_background), RoundedCornerShape(8.dp)),
                colors = ButtonDefaults.buttonColors().copy(containerColor = Color.White),
                contentPadding = PaddingValues(0.dp),
            ) {
                Row(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        text = label,
                        color = colorResource(R.color.text_dark),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.down),
                        contentDescription = "",
                        modifier = Modifier.size(24.dp),
                        tint = colorResource(R.color.text_gray),
                    )
                }
            }
            // The menu is placed by the surrounding Box, which holds only the button, so it opens
            // under the button. Dismissing it closes it without changing the value.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                containerColor = Color.White,
            ) {
                // Entries appear in orderedArray order; picking one reports it to onSet and closes
                // the menu in the same click.
                InsuranceAgeBuckets.orderedArray.forEach { option ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = option.getDisplayName(),
                                color = colorResource(R.color.text_dark),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal,
                            )
                        },
                        onClick = {
                            onSet(option)
                            expanded = false
                        },
                    )
                }
            }
        }
    }
}

@Composable
fun ZipCodeOption(
    value: String?,
    canShowError: Boolean,
    onSet: (String) -> Unit,
) {
    // With canShowError false, error is always false. With it true, a null value counts as an
    // error, "123" is an error because 3 < 5, and "12345" is not, because 5 is not below 5.
    val error = value?.length?.let { it < 5 && canShowError } ?: canShowError
    // The same color is used focused and unfocused, so the error border shows whether or not the
    // field has focus.
    val borderColor = colorResource(if (error) R.color.wrong else R.color.blue_border)
    Column {
        Text(
            text = "7. " + stringResource(R.string.insurance_option_zip_code) + "*",
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.size(16.dp))
        OutlinedTextField(
            value = value ?: "",
            onValueChange = { input ->
                // Keep digits only, at most five of them
                var onlyNumbers = input.replace(removeCharactersRegex, "")
                if (onlyNumbers.length > 5) {
                    // Pasting "98765-4321" first becomes "987654321" and is then cut to "98765",
                    // so onSet never receives more than five digits.
                    onlyNumbers = onlyNumbers.substring(0, 5)
                }
                onSet(onlyNumbers)
            },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(text = "Zip code") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = borderColor,
                unfocusedBorderColor = borderColor,
            ),
        )
        // The message appears under the field only while the border shows the error color, since
        // both come from the same flag.
        if (error) {
            Text(
                text = stringResource(R.string.insurance_zip_code_error),
                modifier = Modifier.padding(top = 4.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
            )
        }
    }
}

/**
 * Each field passes the other field's current value through unchanged, so onSet always receives
 * both names. Typing "A" into an empty first name with a null last name sends ("A", null).
 * Clearing a field sends an empty string, not null.
 */
@Composable
fun NameOption(
    firstName: String?,
    lastName: String?,
    onSet: (String?, String?) -> Unit,
) {
    Column {
        Text(
            text = "8. " + stringResource(R.string.insurance_option_name),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.size(16.dp))
        OutlinedTextField(
            value = firstName ?: "",
            onValueChange = { onSet(it, lastName) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(text = "First name") },
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = colorResource(R.color.blue_border),
                unfocusedBorderColor = colorResource(R.color.blue_border),
            ),
        )
        Spacer(modifier = Modifier.size(16.dp))
        OutlinedTextField(
            value = lastName ?: "",
            onValueChange = { onSet(firstName, it) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(text = "Last name") },
            singleLine = true,
            shape = RoundedCornerShape(8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = colorResource(R.color.blue_border),
                unfocusedBorderColor = colorResource(R.color.blue_border),
            ),
        )
    }
}

/**
 * Every onSet lambda copies from the insuranceOptions of the current composition. The caller must
 * pass the updated copy back in before the next edit, or that edit is built on the older value.
 */
@Composable
fun InsuranceOptionsView(
    insuranceOptions: InsuranceOptions,
    showZipCodeError: Boolean,
    onUpdate: (InsuranceOptions) -> Unit,
) {
    // The 16dp spacing also applies around the 1dp separator lines, so each line sits 16dp from
    // the questions on either side.
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        BooleanOption(
            title = "1. " + stringResource(R.string.insurance_option_insured),
            value = insuranceOptions.insured,
            onSet = { onUpdate(insuranceOptions.copy(insured = it)) },
        )
        // A full-width 1dp strip filled with the background color acts as the separator between
        // questions.
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(colorResource(R.color.background)))
        BooleanOption(
            title = "2. " + stringResource(R.string.insurance_option_married),
            value = insuranceOptions.married,
            onSet = { onUpdate(insuranceOptions.copy(married = it)) },
        )
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(colorResource(R.color.background)))
        BooleanOption(
            title = "3. " + stringResource(R.string.insurance_option_own_home),
            value = insuranceOptions.ownHome,
            onSet = { onUpdate(insuranceOptions.copy(ownHome = it)) },
        )
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(colorResource(R.color.background)))
        BooleanOption(
            title = "4. " + stringResource(R.string.insurance_option_more_one_car),
            value = insuranceOptions.ownMoreThanOneCar,
            onSet = { onUpdate(insuranceOptions.copy(ownMoreThanOneCar = it)) },
        )
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(colorResource(R.color.background)))
        BooleanOption(
            title = "5. " + stringResource(R.string.insurance_option_military),
            value = insuranceOptions.military,
            onSet = { onUpdate(insuranceOptions.copy(military = it)) },
        )
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(colorResource(R.color.background)))
        // Questions 1 to 5 get their numbered titles here, but numbers 6 to 8 are built into the
        // AgeOption, ZipCodeOption and NameOption titles.
        AgeOption(
            value = insuranceOptions.ageBucket,
            onSet = { onUpdate(insuranceOptions.copy(ageBucket = it)) },
        )
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(colorResource(R.color.background)))
        // The zip error is only shown when the caller sets showZipCodeError, so an empty or short
        // zip code passes silently until then.
        ZipCodeOption(
            value = insuranceOptions.zipCode,
            canShowError = showZipCodeError,
            onSet = { onUpdate(insuranceOptions.copy(zipCode = it)) },
        )
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(colorResource(R.color.background)))
        // Both names are written in one copy, because NameOption always reports the pair even when
        // only one field changed.
        NameOption(
            firstName = insuranceOptions.firstName,
            lastName = insuranceOptions.lastName,
            onSet = { first, last -> onUpdate(insuranceOptions.copy(firstName = first, lastName = last)) },
        )
    }
}
