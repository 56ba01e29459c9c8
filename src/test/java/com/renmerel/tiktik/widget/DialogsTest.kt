/*
 * Exercises two dialog widgets shown into a bare FragmentActivity: a three-button alert and a
 * list-based action sheet. Small helpers find a dialog by its tag, read a TextView only when it is
 * visible, and click a view and then run the main looper so callbacks and dismissals finish before
 * the next check.
 */
package com.renmerel.tiktik.widget

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.isicristob.solana.R
import com.renmerel.tiktik.widget.sheet.ActionSheetClickListener
import com.renmerel.tiktik.widget.sheet.ActionSheetData
import com.renmerel.tiktik.widget.sheet.ActionSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private lateinit var page: FragmentActivity

    @Before
    fun showPage() {
        page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns null once the dialog has been dismissed and its fragment removed.
     */
    private fun shown(tag: String) = page.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).let {
        // A hidden text view reads as null, so a null content argument shows up as a missing
        // content line.
        if (it.visibility == View.VISIBLE) it.text.toString() else null
    }

    private fun DialogFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun multipleAlertAnswersEachButton() {
        val answers = mutableListOf<String>()
        // The arguments are the title, content, cancel, first and second button texts, then the
        // callbacks for first, second and cancel; each call shows a new alert under the tag
        // "leave" and idles.
        fun show() = MultipleAlertManager(
            "Leave the room?", null, "Stay", "Leave", "Close the room",
            { answers += "first" }, { answers += "second" }, { answers += "cancel" }
        ).also { it.show(page.supportFragmentManager, "leave"); idle() }

        val alert = show()
        // The view ids are listed in the same order as the constructor's strings, so the texts
        // line up one to one.
        assertEquals(listOf("Leave the room?", null, "Stay", "Leave", "Close the room"),
            listOf(R.id.title, R.id.content, R.id.cancel, R.id.first_btn, R.id.second_btn).map { alert.text(it) })
        alert.click(R.id.first_btn)
        // Each click answers with its own callback and closes that alert, so every button gets a
        // fresh alert.
        show().click(R.id.second_btn)
        show().click(R.id.cancel)
        assertEquals(listOf("first", "second", "cancel"), answers)
        // After the cancel click, no fragment tagged "leave" remains.
        assertNull(shown("leave"))
    }

    @Test
    fun actionSheetAnswersRowsButNotTheActiveOne() {
        val picked = mutableListOf<Int>()
        // The boolean in ActionSheetData marks the row in use, here 1080P.
        val sheet = ActionSheetDialog(
            listOf(ActionSheetData("1080P", true), ActionSheetData("720P", false)), true,
            object : ActionSheetClickListener {
                override fun onclick(position: Int) { picked += position }
            }
        )
        sheet.show(page.supportFragmentManager, "definition")
        idle()
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.list)
        // After idling, the rows at adapter positions 0 and 1 are bound, so
        // findViewHolderForAdapterPosition returns them.
        assertEquals(listOf("1080P", "720P"), (0..1).map {
            rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.name).text.toString()
        })
        // the row in use is not picked again and the sheet stays
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertTrue(sheet.dialog!!.isShowing)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        // Only position 1 reached the listener, and picking it closed the sheet.
        assertEquals(listOf(1), picked)
        assertFalse(sheet.dialog?.isShowing ?: false)
    }
}
