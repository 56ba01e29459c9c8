package com.renmerel.tiktik.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * Glide loads into image views; radii are in dp. A null URL clears the view.
 */
object ImageLoader {

    @JvmStatic
    fun load(view: ImageView, url: String?) {
        Glide.with(view).load(url).into(view)
    }

    /** Cropped to a circle. */
    @JvmStatic
    fun loadAvatar(view: ImageView, url: String?) {
        Glide.with(view).load(url).transform(CircleCrop()).into(view)
    }

    /** Center-cropped with rounded corners. */
    @JvmStatic
    fun loadRounded(view: ImageView, url: String?, radius: Float) {
        Glide.with(view).load(url)
            .transform(CenterCrop(), RoundedCorners(ViewUtils.dp(radius).toInt().coerceAtLeast(1)))
            .into(view)
    }
}
