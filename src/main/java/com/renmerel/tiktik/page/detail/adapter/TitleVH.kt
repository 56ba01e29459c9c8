/*
 * Binds the title row of the detail list: the name, the score, up to five tag chips and the
 * reminder button. Tapping the reminder sends a reservation request that flips the current
 * reserved state. When it returns, the handler flips `data.detail.reserved`, shows a toast and
 * sets `isManTap`, then asks the adapter to rebind this row. That rebind plays the bell animation
 * once and clears `isManTap` again. Because of this, later rebinds show the static icon.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.view.LayoutInflater
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.databinding.ItemDetailTitleBinding
import com.renmerel.tiktik.databinding.ViewDetailInfoTagBinding
import com.renmerel.tiktik.api.request.ReservationRequest
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.plugin.OptionalPluginProvider
import com.renmerel.tiktik.flutter.PageNavigator
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.analytics.PageType
import com.renmerel.tiktik.util.analytics2.ModularLogContext
import com.renmerel.tiktik.viewmodels.ReservationViewModel
import com.isicristob.solana.R

class TitleVH(private val titleBinding: ItemDetailTitleBinding) : DetailViewHolder(titleBinding) {

    override fun bind(data: DetailItem, item: VideoItem?) {
        // The chip texts start with the year, followed by the non-empty tag names.
        val dataList = mutableListOf<String>()
        dataList.add(data.detail.year.toString())
        data.detail.tagNameList?.let { list ->
            list.forEach {
                // The size is checked before each add, so at most four tags join the year. For
                // example, with six tags the adds happen at sizes 1, 2, 3 and 4, and the list
                // stops at five entries.
                if (dataList.size <= 4 && !it.isNullOrEmpty()) {
                    dataList.add(it)
                }
            }
        }
        ViewUtils.setText(titleBinding.detailInfoName, data.detail.name)
        ViewUtils.setText(titleBinding.detailInfoScore, data.detail.score.toString())
        // The holder is reused across binds, so old chips are cleared before the new ones are
        // inflated.
        titleBinding.detailInfoTag.removeAllViews()
        dataList.forEach {
            ViewDetailInfoTagBinding.inflate(
                LayoutInflater.from(titleBinding.detailInfoTag.context),
                titleBinding.detailInfoTag,
                false
            ).let { box->
                ViewUtils.setText(box.root, it)
                titleBinding.detailInfoTag.addView(box.root)
            }
        }

        titleBinding.detailIconRemindIcon.setTextColor(
            if (data.detail.reserved) {
                ViewUtils.getColor(R.color.disabled_text_color)
            } else {
                ViewUtils.getColor(R.color.main_text_color)
            })

        // The animated bell is shown only right after a tap that turned the reminder on. Otherwise
        // the static icon is shown, greyed out when already reserved.
        if (data.detail.isManTap && data.detail.reserved) {
            titleBinding.detailIconRemindImg.cancelAnimation()
            titleBinding.detailIconRemindImg.setAnimation(R.raw.bell)
            ViewUtils.show(titleBinding.detailIconRemindImg)
            ViewUtils.hide(titleBinding.detailIconRemindIcon)
            titleBinding.detailIconRemindImg.playAnimation()
        } else {
            titleBinding.detailIconRemindImg.cancelAnimation()
            ViewUtils.hide(titleBinding.detailIconRemindImg)
            ViewUtils.show(titleBinding.detailIconRemindIcon)
        }
        // Cleared on every bind, so the animation plays on the first rebind after a tap and not on
        // any later one.
        data.detail.isManTap = false
        titleBinding.detailIconRemind.setOnClickListener {
            // A logged-out user goes to the login page, and nothing is sent or logged.
            if (!UserSession.isLoggedIn()) {
                PageNavigator.openMobileLoginPage()
                return@setOnClickListener
            }
            // Disabled until the request returns, so repeated taps cannot queue several toggles.
            titleBinding.detailIconRemind.isEnabled = false
            // Request values are taken at click time
            val category = data.detail.category
            val id = data.detail.id
            val reserve = !data.detail.reserved
            ReservationViewModel.callAsync({
                reservation(
                    ReservationRequest(
                        category,
                        id,
                        ServerClock.currentTime(),
                        reserve
                    )
                )
                // The lines after `reservation(...)` run once it returns. They flip the local flag
                // rather than reading any state back from the server.
                titleBinding.detailIconRemind.isEnabled = true
                data.detail.reserved = !data.detail.reserved
                if (data.detail.reserved) {
                    ToastUtil.show(ViewUtils.getString(R.string.open_remind), true)
                } else {
                    ToastUtil.show(ViewUtils.getString(R.string.close_remind), true)
                }
                data.detail.isManTap = true
                // Rebinding this row with `isManTap` true takes the bell-animation branch above.
                bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
                OptionalPluginProvider.getInstance()?.onReservationChanged(data.detail.id, data.detail.reserved)

            }, {
                // The second lambda only re-enables the button, so the reserved state and the
                // toast stay unchanged on that path.
                titleBinding.detailIconRemind.isEnabled = true
            })
            // A click event is logged on every logged-in tap, whatever the request's outcome. The
            // page type is the drama detail page when the category equals
            // `VideoType.DRAMA.ordinal`, and the plain detail page otherwise.
            ModularLogContext(
                "订阅",
                if (data.detail.category == VideoType.DRAMA.ordinal) {
                    PageType.dramaDetail
                } else {
                    PageType.detail
                },
                null, null, null, data.detail.id
            ).trackClick()
        }

    }
}
