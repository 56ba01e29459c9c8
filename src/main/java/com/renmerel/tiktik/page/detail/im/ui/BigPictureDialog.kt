package com.renmerel.tiktik.page.detail.im.ui

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentActivity
import com.renmerel.tiktik.util.ImageLoader

/**
 * A chat picture shown large over the screen: as wide as the screen and height px tall (the whole
 * screen when height is 0 or less), centred. A tap anywhere closes it.
 */
class BigPictureDialog(
    activity: FragmentActivity,
    @StyleRes theme: Int,
    private val height: Int,
    private val url: String?
) : Dialog(activity, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(context)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        // A height above 0 is used as it is: 600 gives a 600 px tall picture centred on the
        // screen, while 0 or less makes it fill the screen.
        val imageHeight = if (height > 0) height else ViewGroup.LayoutParams.MATCH_PARENT
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight, android.view.Gravity.CENTER))
        root.setOnClickListener { dismiss() }
        // Both the picture and the space around it close the dialog, so a tap anywhere dismisses
        // it.
        image.setOnClickListener { dismiss() }
        setContentView(root)
        // The window is made full screen after the content is set, so the root, and with it the
        // tap that closes, covers the whole screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ImageLoader.load(image, url)
    }
}
