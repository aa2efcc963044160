/*
 * A horizontal carousel view that shows either cheat sheet images or YouTube videos, with left and
 * right arrow buttons and a call-to-action button below a title. Each constructor inflates the
 * same layout, wires the three click targets to onClick, and sets up a snapping horizontal
 * RecyclerView whose idle-scroll events refresh the arrows. Callers supply content through
 * setImages or setYoutubes; each one stores one list and clears the other, rewrites the title,
 * adjusts constraints for the content kind, updates the arrows and hands both lists to the
 * adapter. The layoutType field written by checkLayout is read both by the arrow logic and by the
 * button callback, so it must be set before either runs.
 */
package com.fendarex.android.shared.ui.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.fendarex.android.shared.R
import com.fendarex.android.shared.application.BaseApplication
import com.fendarex.android.shared.common.CommonUtils
import com.fendarex.android.shared.model.CheatSheetImage
import com.fendarex.android.shared.model.CheatSheetYoutubeVideo
import com.fendarex.android.shared.util.getTextWithFormat
import kotlin.math.roundToInt

/**
 * Implements View.OnClickListener itself, so the arrows and the cheat sheet button share a single
 * dispatcher in onClick.
 */
class CheatSheetAdView : LinearLayout, View.OnClickListener {
    /**
     * ConstraintLayout dimension-ratio strings in width:height form, where the H prefix makes
     * height follow width; for example, with 19:20, a recycler 380px wide gets 400px tall (380 ×
     * 20 / 19).
     */
    private val youtubeVideoAspectRatio = "h,19:20"
    private val youtubeVideoAspectRatioTablet = "H,38:20"
    private val imageAspectRatio = "H,161:228"
    private val imageAspectRatioTablet = "H,483:228"
    /**
     * Created once and reused for every content change; reloadData pushes new lists into it rather
     * than replacing it.
     */
    private val adapter = CheatSheetAdRecyclerAdapter()
    private val constraintLayout: ConstraintLayout
    private val titleView: TextView
    private val recyclerView: RecyclerView
    private val leftArrow: View
    private val rightArrow: View
    private val cheatSheetButton: View
    private val layoutManager: LinearLayoutManager

    /**
     * Gets the current layoutType when the cheat sheet button is tapped; while null, taps on that
     * button do nothing.
     */
    var listener: CheatSheetAdViewListener? = null

    /**
     * After either setter runs, only one of images and youtubeVideos is non-null. Before any
     * setter runs both are null, and every length calculation then gives 0.
     */
    private var images: List<CheatSheetImage>? = null
    private var youtubeVideos: List<CheatSheetYoutubeVideo>? = null

    /**
     * Stays IMAGE_LIST until checkLayout changes it. It picks how many items are treated as
     * fitting on screen and is passed to the listener.
     */
    private var layoutType = CheatSheetAdViewType.IMAGE_LIST

    /**
     * All four constructors repeat the same setup. With no primary constructor, each secondary
     * constructor must assign every non-initialised val itself.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_cheat_sheet_ad, this)

        constraintLayout = findViewById(R.id.cheat_sheet_base_layout)
        titleView = constraintLayout.findViewById(R.id.title_view)
        recyclerView = constraintLayout.findViewById(R.id.cheat_sheet_recycler)
        leftArrow = constraintLayout.findViewById(R.id.left_arrow)
        rightArrow = constraintLayout.findViewById(R.id.right_arrow)
        cheatSheetButton = constraintLayout.findViewById(R.id.cheat_sheet_button)
        // Looked up from this view instead of from constraintLayout, and kept only as a local
        // because its text is set once here.
        val cheatSheetButtonText = findViewById<TextView>(R.id.cheat_sheet_button_text)

        leftArrow.setOnClickListener(this)
        rightArrow.setOnClickListener(this)
        cheatSheetButton.setOnClickListener(this)

        // Fills the string's format placeholder with the upper-cased id of the selected state, or
        // with an empty string when no state is selected. The text is set only at construction, so
        // a later state change does not update it.
        cheatSheetButtonText.text = context.getString(R.string.cheat_sheet_dmv_state)
            .format(BaseApplication.instance.getDataService().selectedState.value?.id?.uppercase() ?: "")

        // LinearSnapHelper settles the list with the item nearest the centre aligned after a
        // fling, so the visible positions used by the arrows land on whole items.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val snapHelper: SnapHelper = LinearSnapHelper()
        recyclerView.layoutManager = layoutManager
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(HorizontalMarginItemDecoration(8))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Arrows are re-evaluated only when scrolling stops. During a drag or a smooth
                // scroll started by an arrow, they keep their previous state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkArrowVisibility()
                }
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_cheat_sheet_ad, this)

        constraintLayout = findViewById(R.id.cheat_sheet_base_layout)
        titleView = constraintLayout.findViewById(R.id.title_view)
        recyclerView = constraintLayout.findViewById(R.id.cheat_sheet_recycler)
        leftArrow = constraintLayout.findViewById(R.id.left_arrow)
        rightArrow = constraintLayout.findViewById(R.id.right_arrow)
        cheatSheetButton = constraintLayout.findViewById(R.id.cheat_sheet_button)
        val cheatSheetButtonText = findViewById<TextView>(R.id.cheat_sheet_button_text)

        leftArrow.setOnClickListener(this)
        rightArrow.setOnClickListener(this)
        cheatSheetButton.setOnClickListener(this)

        cheatSheetButtonText.text = context.getString(R.string.cheat_sheet_dmv_state)
            .format(BaseApplication.instance.getDataService().selectedState.value?.id?.uppercase() ?: "")

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val snapHelper: SnapHelper = LinearSnapHelper()
        recyclerView.layoutManager = layoutManager
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(HorizontalMarginItemDecoration(8))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkArrowVisibility()
                }
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.view_cheat_sheet_ad, this)

        constraintLayout = findViewById(R.id.cheat_sheet_base_layout)
        titleView = constraintLayout.findViewById(R.id.title_view)
        recyclerView = constraintLayout.findViewById(R.id.cheat_sheet_recycler)
        leftArrow = constraintLayout.findViewById(R.id.left_arrow)
        rightArrow = constraintLayout.findViewById(R.id.right_arrow)
        cheatSheetButton = constraintLayout.findViewById(R.id.cheat_sheet_button)
        val cheatSheetButtonText = findViewById<TextView>(R.id.cheat_sheet_button_text)

        leftArrow.setOnClickListener(this)
        rightArrow.setOnClickListener(this)
        cheatSheetButton.setOnClickListener(this)

        cheatSheetButtonText.text = context.getString(R.string.cheat_sheet_dmv_state)
            .format(BaseApplication.instance.getDataService().selectedState.value?.id?.uppercase() ?: "")

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val snapHelper: SnapHelper = LinearSnapHelper()
        recyclerView.layoutManager = layoutManager
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(HorizontalMarginItemDecoration(8))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkArrowVisibility()
                }
            }
        })
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.view_cheat_sheet_ad, this)

        constraintLayout = findViewById(R.id.cheat_sheet_base_layout)
        titleView = constraintLayout.findViewById(R.id.title_view)
        recyclerView = constraintLayout.findViewById(R.id.cheat_sheet_recycler)
        leftArrow = constraintLayout.findViewById(R.id.left_arrow)
        rightArrow = constraintLayout.findViewById(R.id.right_arrow)
        cheatSheetButton = constraintLayout.findViewById(R.id.cheat_sheet_button)
        val cheatSheetButtonText = findViewById<TextView>(R.id.cheat_sheet_button_text)

        leftArrow.setOnClickListener(this)
        rightArrow.setOnClickListener(this)
        cheatSheetButton.setOnClickListener(this)

        cheatSheetButtonText.text = context.getString(R.string.cheat_sheet_dmv_state)
            .format(BaseApplication.instance.getDataService().selectedState.value?.id?.uppercase() ?: "")

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val snapHelper: SnapHelper = LinearSnapHelper()
        recyclerView.layoutManager = layoutManager
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(HorizontalMarginItemDecoration(8))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkArrowVisibility()
                }
            }
        })
    }

    /**
     * Compares by reference against the stored views, and any other view is ignored. The left
     * arrow steps backward and the right arrow steps forward.
     */
    override fun onClick(view: View?) {
        if (view == leftArrow) {
            didPressArrow(true)
        } else if (view == rightArrow) {
            didPressArrow(false)
        } else if (view == cheatSheetButton) {
            didPressCheatSheetButton()
        }
    }

    /**
     * Order matters: checkLayout must set layoutType before checkArrowVisibility reads it. The
     * title comes from setState, which does not use the stateName argument.
     */
    fun setImages(stateName: String, images: List<CheatSheetImage>) {
        this.images = images
        this.youtubeVideos = null
        setState()
        checkLayout(CheatSheetAdViewType.IMAGE_LIST)
        checkArrowVisibility()
        reloadData()
    }

    fun setYoutubes(stateName: String, youtubeVideos: List<CheatSheetYoutubeVideo>) {
        this.images = null
        this.youtubeVideos = youtubeVideos
        setState()
        checkLayout(CheatSheetAdViewType.YOUTUBE_VIDEO)
        checkArrowVisibility()
        reloadData()
    }

    /**
     * The image branch changes only the recycler's ratio, and only on tablets; phones keep the XML
     * constraints. The video branch moves the button below subtitle_view and places the recycler
     * between the button and the parent bottom. Each ConstraintSet is cloned from the live layout,
     * and the image branch does not revert any video changes already applied.
     */
    private fun checkLayout(layoutType: CheatSheetAdViewType) {
        val isTablet = context.resources.getBoolean(R.bool.isTablet)
        this.layoutType = layoutType
        if (layoutType == CheatSheetAdViewType.IMAGE_LIST) {
            if (isTablet) {
                ConstraintSet().run {
                    clone(constraintLayout)
                    setDimensionRatio(R.id.cheat_sheet_recycler, imageAspectRatioTablet)
                    applyTo(constraintLayout)
                }
            }
        } else {
            ConstraintSet().run {
                clone(constraintLayout)
                // Existing vertical anchors are cleared first so the new top connection is the
                // only one pulling the button. On tablets its right anchor is also cleared,
                // leaving its horizontal position to its remaining constraints.
                clear(R.id.cheat_sheet_button, ConstraintSet.TOP)
                clear(R.id.cheat_sheet_button, ConstraintSet.BOTTOM)
                if (isTablet) {
                    clear(R.id.cheat_sheet_button, ConstraintSet.RIGHT)
                }
                clear(R.id.cheat_sheet_recycler, ConstraintSet.TOP)
                connect(
                    R.id.cheat_sheet_button,
                    ConstraintSet.TOP,
                    R.id.subtitle_view,
                    ConstraintSet.BOTTOM
                )
                // applyDimension turns dp into pixels for the current density. For example, 28dp
                // at density 2.0 becomes 56px.
                setMargin(
                    R.id.cheat_sheet_button, ConstraintSet.TOP, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        28f,
                        resources.displayMetrics
                    ).roundToInt()
                )
                if (isTablet) {
                    // Fixed button width on tablets; 345dp at density 3.0 is 1035px.
                    constrainWidth(
                        R.id.cheat_sheet_button,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            345f,
                            resources.displayMetrics
                        ).roundToInt()
                    )
                }
                // With its old top constraint cleared, the recycler now hangs below the button and
                // is pinned to the parent bottom, with 32dp above and 16dp below.
                connect(
                    R.id.cheat_sheet_recycler,
                    ConstraintSet.TOP,
                    R.id.cheat_sheet_button,
                    ConstraintSet.BOTTOM
                )
                connect(R.id.cheat_sheet_recycler, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                setMargin(
                    R.id.cheat_sheet_recycler, ConstraintSet.TOP, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        32f,
                        resources.displayMetrics
                    ).roundToInt()
                )
                setMargin(
                    R.id.cheat_sheet_recycler, ConstraintSet.BOTTOM, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        resources.displayMetrics
                    ).roundToInt()
                )
                // The ratio is applied after the new top and bottom connections, so the height
                // derived from width must fit between the button and the parent bottom.
                setDimensionRatio(
                    R.id.cheat_sheet_recycler,
                    if (isTablet) youtubeVideoAspectRatioTablet else youtubeVideoAspectRatio
                )
                applyTo(constraintLayout)
            }
        }
    }

    /**
     * The title uses the state name from BaseApplication.instance plus a type name from
     * CommonUtils, placed into the see_the_exact_red format string.
     */
    private fun setState() {
        titleView.text = context.getTextWithFormat(
            R.string.see_the_exact_red,
            BaseApplication.instance.getStateName(),
            CommonUtils.getTypeName(context, true, true)
        )
    }

    /**
     * Tablets treat 4 images or 3 videos as fitting on screen, and phones treat 2 of either. With
     * fewer items than that, both arrows are hidden. Otherwise each arrow shows only if items lie
     * beyond its edge. For example, on a phone with 5 images showing positions 0 and 1, the left
     * arrow is hidden and the right one is shown.
     */
    private fun checkArrowVisibility() {
        val visibleItems = if (context.resources.getBoolean(R.bool.isTablet)) {
            if (layoutType == CheatSheetAdViewType.IMAGE_LIST) {
                4
            } else {
                3
            }
        } else {
            2
        }
        // images takes precedence; when it is null, the video count is used, and 0 when both are
        // null.
        val displayLength = if (images != null) {
            images!!.size
        } else {
            youtubeVideos?.size ?: 0
        }

        if (displayLength < visibleItems) {
            leftArrow.visibility = View.GONE
            rightArrow.visibility = View.GONE
            return
        }

        // These return RecyclerView.NO_POSITION (-1) when nothing is laid out yet. The left arrow
        // then stays hidden, and the right arrow shows for any non-empty list.
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()

        leftArrow.visibility = if (firstPos > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        rightArrow.visibility = if (lastPos >= displayLength - 1) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Both lists are passed on every reload, one of them null, and notifyDataSetChanged rebinds
     * every row rather than animating changes.
     */
    private fun reloadData() {
        adapter.setImages(images)
        adapter.setYoutubeVideos(youtubeVideos)
        adapter.notifyDataSetChanged()
    }

    /**
     * The target is the item just past the visible window on the pressed side. The range check
     * drops out-of-bounds targets. For example, a phone with 3 items showing positions 1 and 2:
     * the right arrow gives 3, which lies outside 0..2, so nothing happens. After a scroll, the
     * arrows update once the scroll goes idle.
     */
    private fun didPressArrow(isLeft: Boolean) {
        val displayLength = if (images != null) {
            images!!.size
        } else {
            youtubeVideos?.size ?: 0
        }
        val toPosition = if (isLeft) {
            layoutManager.findFirstVisibleItemPosition() - 1
        } else {
            layoutManager.findLastVisibleItemPosition() + 1
        }

        if (toPosition in 0..displayLength - 1) {
            recyclerView.smoothScrollToPosition(toPosition)
        }
    }

    /**
     * Passes layoutType so the receiver can tell whether the image or video layout was showing
     * when the button was tapped.
     */
    private fun didPressCheatSheetButton() {
        listener?.onOpenCheatSheetLink(layoutType)
    }
}
