package com.renmerel.tiktik.widget

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.solana.R
import com.renmerel.tiktik.DartSide
import com.renmerel.tiktik.api.RequestInterceptor
import com.renmerel.tiktik.widget.sheet.ActionSheetClickListener
import com.renmerel.tiktik.widget.sheet.ActionSheetData
import com.renmerel.tiktik.widget.sheet.ActionSheetDialog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    @get:Rule
    val dart = DartSide()
    private lateinit var page: FragmentActivity

    @Before
    fun showPage() {
        page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The server answers a request with the business error [code]. */
    private fun serverAnswers(code: String) {
        OkHttpClient.Builder().addInterceptor(RequestInterceptor).addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("""{"code":"$code","message":"m"}""".toResponseBody("application/json".toMediaType())).build()
        }.build().newCall(Request.Builder().url("http://127.0.0.1/api/video/detail").build()).execute().close()
        idle()
    }

    private fun shown(tag: String) = page.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).let {
        if (it.visibility == View.VISIBLE) it.text.toString() else null
    }

    private fun DialogFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun loginExpiredAlertLeadsToLogin() {
        serverAnswers("A0230")
        val alert = shown("A0230")!!
        assertEquals(
            listOf(page.getString(R.string.loginExpiredTips), null, page.getString(R.string.cancel), page.getString(R.string.loginOrRegister)),
            listOf(R.id.title, R.id.content, R.id.cancel, R.id.confirm).map { alert.text(it) }
        )
        alert.click(R.id.confirm)
        assertNull(shown("A0230"))
        assertEquals("/mobileLogin", shadowOf(page).nextStartedActivityForResult.intent.getStringExtra("url"))
    }

    @Test
    fun alertCancelOnlyCloses() {
        serverAnswers("A0200")
        shown("A0200")!!.click(R.id.cancel)
        assertNull(shown("A0200"))
        assertNull(shadowOf(page).nextStartedActivityForResult)
    }

    @Test
    fun multipleAlertAnswersEachButton() {
        val answers = mutableListOf<String>()
        fun show() = MultipleAlertManager(
            "Leave the room?", null, "Stay", "Leave", "Close the room",
            { answers += "first" }, { answers += "second" }, { answers += "cancel" }
        ).also { it.show(page.supportFragmentManager, "leave"); idle() }

        val alert = show()
        assertEquals(listOf("Leave the room?", null, "Stay", "Leave", "Close the room"),
            listOf(R.id.title, R.id.content, R.id.cancel, R.id.first_btn, R.id.second_btn).map { alert.text(it) })
        alert.click(R.id.first_btn)
        show().click(R.id.second_btn)
        show().click(R.id.cancel)
        assertEquals(listOf("first", "second", "cancel"), answers)
        assertNull(shown("leave"))
    }

    @Test
    fun actionSheetAnswersRowsButNotTheActiveOne() {
        val picked = mutableListOf<Int>()
        val sheet = ActionSheetDialog(
            listOf(ActionSheetData("1080P", true), ActionSheetData("720P", false)), true,
            object : ActionSheetClickListener {
                override fun onclick(position: Int) { picked += position }
            }
        )
        sheet.show(page.supportFragmentManager, "definition")
        idle()
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.list)
        assertEquals(listOf("1080P", "720P"), (0..1).map {
            rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.name).text.toString()
        })
        // the row in use is not picked again and the sheet stays
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertTrue(sheet.dialog!!.isShowing)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(listOf(1), picked)
        assertFalse(sheet.dialog?.isShowing ?: false)
    }
}
