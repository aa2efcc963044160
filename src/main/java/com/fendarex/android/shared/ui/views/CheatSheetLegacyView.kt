/*
 * Shows a clickable card, inflated from the cheat_sheet_legacy layout, whose title is built from
 * the ace_your format string and the name that CommonUtils.getTypeName returns. Each of the four
 * constructors repeats the same inflation and wiring, so creating the view in code or from XML
 * gives the same result. Taps on the card or on its btn_take child both reach onClick, which
 * forwards a LEGACY event to the optional listener.
 */
package com.fendarex.android.shared.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fendarex.android.shared.R
import com.fendarex.android.shared.common.CommonUtils

class CheatSheetLegacyView : LinearLayout, View.OnClickListener {

    /**
     * The four constructor bodies are copies of each other, so any change to setup must be made in
     * all of them, or the view will behave differently depending on how it was created.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.cheat_sheet_legacy, this)
        val title: TextView = findViewById(R.id.ace_test_cheat_sheet)
        val btnTake: TextView = findViewById(R.id.btn_take)
        // The card and btn_take share this one handler, so onClick does not need to check which
        // view was tapped.
        setOnClickListener(this)
        btnTake.setOnClickListener(this)
        val titleFormat = context.getString(R.string.ace_your)
        val typeName = CommonUtils.getTypeName(context, true)
        // String.format puts the type name into the placeholder of the ace_your string.
        title.text = String.format(titleFormat, typeName)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.cheat_sheet_legacy, this)
        val title: TextView = findViewById(R.id.ace_test_cheat_sheet)
        val btnTake: TextView = findViewById(R.id.btn_take)
        setOnClickListener(this)
        btnTake.setOnClickListener(this)
        val titleFormat = context.getString(R.string.ace_your)
        val typeName = CommonUtils.getTypeName(context, true)
        title.text = String.format(titleFormat, typeName)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.cheat_sheet_legacy, this)
        val title: TextView = findViewById(R.id.ace_test_cheat_sheet)
        val btnTake: TextView = findViewById(R.id.btn_take)
        setOnClickListener(this)
        btnTake.setOnClickListener(this)
        val titleFormat = context.getString(R.string.ace_your)
        val typeName = CommonUtils.getTypeName(context, true)
        title.text = String.format(titleFormat, typeName)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.cheat_sheet_legacy, this)
        val title: TextView = findViewById(R.id.ace_test_cheat_sheet)
        val btnTake: TextView = findViewById(R.id.btn_take)
        setOnClickListener(this)
        btnTake.setOnClickListener(this)
        val titleFormat = context.getString(R.string.ace_your)
        val typeName = CommonUtils.getTypeName(context, true)
        title.text = String.format(titleFormat, typeName)
    }

    /**
     * Set after construction; while it is null, clicks do nothing.
     */
    var listener: CheatSheetAdViewListener? = null

    override fun onClick(view: View?) {
        // Always reports CheatSheetAdViewType.LEGACY, whichever of the two registered views was
        // tapped.
        listener?.onOpenCheatSheetLink(CheatSheetAdViewType.LEGACY)
    }
}
