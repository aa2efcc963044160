package com.fendarex.android.shared.ui.select

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.TestAndStatus
import com.fendarex.android.shared.util.getDpTextUnit

// Content of a single test's selection card: title with optional icon, question count,
// subtitle and, when there are answers, the test's status indicator.
@Composable
private fun singleTestSelectContent(
	showStatus: Boolean,
	status: TestAndStatus,
	@DrawableRes iconRes: Int,
	@ColorRes iconColorRes: Int,
	title: String,
	subtitle: String,
	cardScope: ColumnScope
){
	Column(Modifier.padding(16.dp)) {
		Row(verticalAlignment = Alignment.CenterVertically) {
			// 0 is never a valid resource id, so it means no icon and no gap before the title.
			if(iconRes!=0){
				Icon(painterResource(iconRes), contentDescription = null, tint = colorResource(iconColorRes))
				Spacer(Modifier.size(8.dp))
			}
			Text(title, fontSize = getDpTextUnit(18) , fontWeight =  FontWeight(600), textAlign = TextAlign.Left)
			// Takes all leftover width, pushing the question-count badge to the row's right end.
			Spacer(Modifier.weight(1F))
			Row(modifier = Modifier
				.background(colorResource(R.color.gray_background), shape = RoundedCornerShape(8.dp))
				.padding(horizontal = 6.dp)
				.height(26.dp), verticalAlignment = Alignment.CenterVertically ) {
				// Counts the test's full question list, e.g. 40 questions reads "40 Qs".
				Text("${status.test.questions.size} Qs", color = colorResource(R.color.logo_color), fontSize = getDpTextUnit(16) , fontWeight =  FontWeight(600), textAlign = TextAlign.Left)
			}

		}
		Spacer(Modifier.size(8.dp))
		Row(verticalAlignment = Alignment.Top){
				// Weight lets a long subtitle wrap instead of pushing the arrow off the card.
				Text(subtitle, color = colorResource(R.color.text_gray), fontSize = getDpTextUnit(14) , fontWeight =  FontWeight(400), textAlign = TextAlign.Left, modifier = Modifier.weight(1F))
				Icon(painterResource(R.drawable.right), contentDescription = null)
		}
		// && binds tighter than ||, so any correct answer shows the indicator even when showStatus
		// is false; wrong answers alone show it only with showStatus.
		if((showStatus && status.status.wrongAnswers.isNotEmpty() || status.status.correctAnswers.isNotEmpty())){
			Spacer(Modifier.size(16.dp))
			TestStatusIndicator(status)
		}
	}
}
