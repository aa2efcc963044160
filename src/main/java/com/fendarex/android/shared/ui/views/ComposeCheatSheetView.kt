/*
 * Wraps a classic Android view in Compose. The factory builds the legacy view or a
 * CheatSheetAdView, hands it a listener, and fills the ad view with the state name and the data's
 * images or videos. The listener turns the reported type into a utm source and passes it to
 * clickHandler.
 */
package com.fendarex.android.shared.ui.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.model.ProcessedData

/**
 * Hosts the cheat sheet view of viewType: the legacy view, or CheatSheetAdView with the data's
 * images or videos. A click calls clickHandler with a utm source that names the view type.
 */
@Composable
fun ComposeCheatSheetView(
    modifier: Modifier,
    viewType: CheatSheetAdViewType,
    processedData: ProcessedData,
    clickHandler: (String) -> Unit,
) {
    // AndroidView calls factory once for the view it creates, so later changes to viewType or
    // processedData neither rebuild nor refill it.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            val listener = object : CheatSheetAdViewListener {
                override fun onOpenCheatSheetLink(type: CheatSheetAdViewType) {
                    // The source uses the type the view reports, e.g. IMAGE_LIST gives
                    // "test_results_image_list".
                    clickHandler("test_results_" + type.name.lowercase())
                }
            }
            val stateName = BaseApplication.instance.getStateName()
            when (viewType) {
                CheatSheetAdViewType.LEGACY -> CheatSheetLegacyView(context).also { it.listener = listener }
                CheatSheetAdViewType.IMAGE_LIST -> CheatSheetAdView(context).also {
                    it.listener = listener
                    // A null list is passed on as an empty one.
                    it.setImages(stateName, processedData.data.cheatSheetImages ?: emptyList())
                }
                CheatSheetAdViewType.YOUTUBE_VIDEO -> CheatSheetAdView(context).also {
                    it.listener = listener
                    it.setYoutubes(stateName, processedData.data.cheatSheetYoutubeVideos ?: emptyList())
                }
            }
        },
    )
}
