/*
 * Binds the icon row of a video detail page (download, favorite, share and watch-together) to a
 * DetailItem and the optional playing VideoItem. Each click handler reads the DetailItem captured
 * at bind time. The favorite toggle sends an add or remove request through
 * FavoriteViewModel.callAsync, whose success callback flips detail.collect and asks the adapter to
 * rebind this row, so the icon is redrawn from the new value. Because downloadClick is read during
 * bind but theaterClick only on click, downloadClick must be assigned before bind to take effect.
 */
package com.renmerel.tiktik.page.detail.adapter

import android.annotation.SuppressLint
import android.view.View
import com.renmerel.tiktik.api.AppConfig
import com.renmerel.tiktik.api.request.AddFavoriteRequest
import com.renmerel.tiktik.api.request.RemoveFavoriteRequest
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.databinding.ItemDetailIconsBinding
import com.renmerel.tiktik.flutter.PageNavigator
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoItem
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.ViewUtils.hide
import com.renmerel.tiktik.util.ViewUtils.show
import com.renmerel.tiktik.util.analytics.AnalyticsTracker
import com.renmerel.tiktik.util.analytics.ContentType
import com.renmerel.tiktik.util.analytics.PageType
import com.renmerel.tiktik.util.analytics2.ModularLogContext
import com.renmerel.tiktik.viewmodels.FavoriteViewModel
import com.isicristob.solana.R

class IconsVH(private val iconsBinding: ItemDetailIconsBinding, private val logPageName: String?) :
    DetailViewHolder(iconsBinding) {

    /**
     * Read only when bind runs, so assigning it later does not reach an already bound download
     * icon.
     */
    var downloadClick: View.OnClickListener? = null

    /**
     * Read when the together icon is tapped, so it can be assigned or replaced after bind.
     */
    var theaterClick: TheaterClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun bind(data: DetailItem, item: VideoItem?) {

        // The download icon appears only when the detail has at least one episode, and only in
        // that case is the listener attached.
        if (data.detail.episodeVo.isNullOrEmpty()) {
            iconsBinding.detailIconDownload.hide()
        } else {
            iconsBinding.detailIconDownload.show()
            iconsBinding.detailIconDownload.setOnClickListener(downloadClick)
        }

        iconsBinding.collectIcon.apply {
            // The glyph and color both follow collect, where a null value counts as not collected.
            text = if (data.detail.collect == true) "\ue682" else "\ue686"
        }
        iconsBinding.collectIcon.setTextColor(
            ViewUtils.getColor(
                if (data.detail.collect == true) R.color.accent_color else R.color.main_text_color
            )
        )
        iconsBinding.detailIconCollect.setOnClickListener {
            if (UserSession.isLoggedIn()) {
                // The button stays disabled until the success or the failure callback re-enables
                // it, which blocks repeated requests while one is pending.
                iconsBinding.detailIconCollect.isEnabled = false
                if (data.detail.collect == true) {
                    // A removal takes a list of id and category maps, so this sends a one-element
                    // list for the current item.
                    val favorites = listOf(
                        mapOf(
                            "contentId" to data.detail.id,
                            "type" to data.detail.category)
                    )
                    FavoriteViewModel.callAsync({
                        removeFavorite(RemoveFavoriteRequest(favorites))
                        this@IconsVH.iconsBinding.detailIconCollect.isEnabled = true
                        ToastUtil.show(ViewUtils.getString(R.string.deleteFavoriteToast), true)
                        data.detail.collect = false
                        // Rebinding this position re-runs bind, which redraws the icon from the
                        // collect value just set.
                        bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
                    }, {
                        this@IconsVH.iconsBinding.detailIconCollect.isEnabled = true
                    })
                } else {
                    val contentId = data.detail.id
                    val category = data.detail.category
                    FavoriteViewModel.callAsync({
                        addFavorite(AddFavoriteRequest(contentId, category))
                        this@IconsVH.iconsBinding.detailIconCollect.isEnabled = true
                        ToastUtil.show(ViewUtils.getString(R.string.addFavoriteToast), true)
                        data.detail.collect = true
                        bindingAdapter?.notifyItemChanged(bindingAdapterPosition)
                    }, {
                        this@IconsVH.iconsBinding.detailIconCollect.isEnabled = true
                    })
                }
                // Category is compared with the ordinal of VideoType.DRAMA, so a category number
                // equal to that ordinal selects the drama label and any other value selects the
                // short-video label.
                val contentType = if (data.detail.category==VideoType.DRAMA.ordinal) "剧集" else "短视频"
                // A null id is logged as "0".
                val contentId = (data.detail.id ?: 0).toString()
                val contentName = item?.currentPlayTitle
                val seriesName = if (data.detail.category==VideoType.DRAMA.ordinal) data.detail.drameTypeVo?.drameType else "Movie"
                val genre = data.detail.tagNameList?.joinToString("/")
                // favor is the negation of collect as it is read here, so it names the requested
                // action only while the success callback that flips collect has not yet run.
                AnalyticsTracker.logFavorite(
                    contentType = contentType,
                    contentId = contentId,//内容id
                    contentName =  contentName,
                    seriesName,//短剧为短剧类型，短视频为Movie
                    genre,// tag标签以/连接
                    logPageName,
                    favor = !(data.detail.collect == true)
                )

                val pageType = if (data.detail.category == VideoType.DRAMA.ordinal) PageType.dramaDetail else PageType.detail
                val clickEvent = ModularLogContext(
                    "收藏",
                    pageType,
                    null, null, null, data.detail.id
                )
                clickEvent.trackClick()
            } else {
                // Without a session no request or analytics event is made, and the login page is
                // opened instead.
                PageNavigator.openMobileLoginPage()
            }
        }
        iconsBinding.detailIconShare.setOnClickListener {
            // Tags are gathered in a fixed order: score, then the first tag name, then year, then
            // area, each skipped when null or empty; for example score 8.5 and tags ["Comedy"]
            // with no year or area give the title "《Name》 8.5/Comedy".
            val tags = arrayListOf<String>()
            data.detail.score?.run { tags.add(toString()) }
            data.detail.tagNameList?.apply {
                if (!isNullOrEmpty() && !get(0).isNullOrEmpty()) {
                    tags.add(get(0))
                }
            }
            data.detail.year?.run { tags.add(toString()) }
            data.detail.areaName?.run { if (!isNullOrEmpty()) tags.add(toString()) }
            // Items without episodes share a plain query on the base URL, and items with episodes
            // share a detail path that also carries an episode id.
            val sharePath = when {
                data.detail.episodeVo.isNullOrEmpty() -> {
                    "${AppConfig.baseUrl()}?id=${data.detail.id}&category=${data.detail.category}"
                }
                else -> {
                    // Uses the episode now playing, otherwise the first listed episode, otherwise
                    // an empty string, so the episodeId parameter is always present even if its
                    // value is blank.
                    val episodeId: Any = item?.currentEpisode?.id ?: (data.detail.episodeVo?.firstOrNull()?.id ?: "")
                    "${AppConfig.baseUrl()}/cms/web/share/detail?id=${data.detail.id}&category=${data.detail.category}&episodeId=${episodeId}"
                }
            }
            val title = "《${data.detail.name}》 ${tags.joinToString("/")}"
            val description = data.detail.introduction
            val coverUrl = data.detail.coverHorizontalUrl
            // The share call receives the ordinal of the ContentType value, not the enum itself.
            val contentType = if (data.detail.category==VideoType.DRAMA.ordinal) ContentType.drama else ContentType.movie
            PageNavigator.share(
                title,
                sharePath,
                description,
                coverUrl,
                logPageName,
                contentType.ordinal,
                data.detail.id
            )
            //分享
            val pageType = if (data.detail.category == VideoType.DRAMA.ordinal) PageType.dramaDetail else PageType.detail
            val clickEvent = ModularLogContext(
                "分享",
                pageType,
                null, null, null, data.detail.id
            )
            clickEvent.trackClick()
        }
        // The watch-together button is hidden while watch-together is switched off. It is shown
        // only when it is not hidden and the item has episodes.
        if (ServerClock.isTogetherHidden()) {
            iconsBinding.detailIconTogether.hide()
        } else if (data.detail.episodeVo.isNullOrEmpty()) {
            iconsBinding.detailIconTogether.hide()
        } else {
            iconsBinding.detailIconTogether.show()
        }
        // The listener is attached even while the icon is hidden, and a click logs the event
        // whether or not theaterClick is set.
        iconsBinding.detailIconTogether.setOnClickListener {
            theaterClick?.onTheaterClick()
            val pageType = if (data.detail.category == VideoType.DRAMA.ordinal) PageType.dramaDetail else PageType.detail
            val clickEvent = ModularLogContext(
                "一起看",
                pageType,
                null, null, null, data.detail.id
            )
            clickEvent.trackClick()
        }
    }

}
