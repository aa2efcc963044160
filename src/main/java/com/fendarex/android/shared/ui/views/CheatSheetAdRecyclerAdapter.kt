/*
 * Holds a list of images or a list of videos and shows one picture per entry, loaded by Glide from
 * the image URL or the video's thumbnail URL. The images list wins in both the count and the
 * binding, so the videos are used only while images is null.
 */
package com.fendarex.android.shared.ui.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fendarex.android.shared.R
import com.fendarex.android.shared.model.CheatSheetImage
import com.fendarex.android.shared.model.CheatSheetYoutubeVideo

/**
 * The pictures of CheatSheetAdView: the images, or else the videos' thumbnails.
 */
class CheatSheetAdRecyclerAdapter : RecyclerView.Adapter<CheatSheetAdRecyclerAdapter.ViewHolder>() {
    private var images: List<CheatSheetImage>? = null
    private var youtubeVideos: List<CheatSheetYoutubeVideo>? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val picture: ImageView = view.findViewById(R.id.cheat_sheet_item_picture)
    }

    fun setImages(images: List<CheatSheetImage>?) {
        this.images = images
    }

    fun setYoutubeVideos(youtubeVideos: List<CheatSheetYoutubeVideo>?) {
        this.youtubeVideos = youtubeVideos
    }

    override fun getItemCount(): Int {
        // Example: images set to an empty list with three videos gives 0 items, because the size
        // of a non-null list stops the fallback.
        return images?.size ?: youtubeVideos?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cheat_sheet_ad, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Same precedence as getItemCount, so each position indexes the list that was counted.
        val url = images?.get(position)?.image ?: youtubeVideos?.get(position)?.thumbnail
        Glide.with(holder.picture).load(url).into(holder.picture)
    }
}
