package com.renmerel.tiktik.models

import android.os.Parcel
import com.renmerel.tiktik.models.video.VideoSubtitling
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelTest {
    @Test
    fun subtitleSurvivesAParcel() {
        val subtitle = VideoSubtitling("http://127.0.0.1/sub/en.srt", "English", "en", "v1", 1, 1)
        val parcel = Parcel.obtain()
        parcel.writeParcelable(subtitle, 0)
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<VideoSubtitling>(VideoSubtitling::class.java.classLoader)
        parcel.recycle()
        assertEquals(subtitle, back)
        assertEquals(PlayMode.auto, back!!.translateType)
    }
}
