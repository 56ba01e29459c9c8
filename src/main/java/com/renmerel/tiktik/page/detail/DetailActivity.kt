/*
 * Runs the detail and playback screen for one video. It reads the video id, category, source
 * fields and optional episode id from the launching intent, then asks DetailViewModel for the
 * detail. When detailItem arrives, its observer rebuilds the list adapter, may load a banner and
 * calls refreshPlay; a moviePlayInfo update then configures the player controller. Episode and
 * definition picks from the player, the list adapter and the more-episodes sheet all go through
 * onCurrentEpisodeChange or onCurrentDefinitionChange, which update videoItem and call refreshPlay
 * again. Per-video analytics (clickMore, isScroll, recommendsShowCount) build up from list
 * listeners and are sent and reset by logDetail.
 */
package com.renmerel.tiktik.page.detail

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import com.renmerel.tiktik.ad.AdManager
import com.renmerel.tiktik.ad.AdPosition
import com.renmerel.tiktik.base.BaseActivity
import com.renmerel.tiktik.databinding.ActivityDetailBinding
import com.renmerel.tiktik.databinding.ViewAdPlaceHolderBinding
import com.renmerel.tiktik.models.DetailItem
import com.renmerel.tiktik.models.VideoType
import com.renmerel.tiktik.models.video.EpisodeVo
import com.renmerel.tiktik.models.video.VideoDefinition
import com.renmerel.tiktik.models.video.VideoRefInfo
import com.renmerel.tiktik.page.detail.adapter.DetailAdapter
import com.renmerel.tiktik.page.detail.adapter.DetailItemType
import com.renmerel.tiktik.page.detail.adapter.EpisodeListBinder
import com.renmerel.tiktik.page.detail.adapter.RecommendsVH
import com.renmerel.tiktik.page.detail.adapter.SeriesAdapter
import com.renmerel.tiktik.page.detail.adapter.TheaterClickListener
import com.renmerel.tiktik.page.detail.adapter.TogetherCloseListener
import com.renmerel.tiktik.util.LogoutEvent
import com.renmerel.tiktik.util.RefreshEvent
import com.renmerel.tiktik.util.ToastUtil
import com.renmerel.tiktik.util.ViewUtils
import com.renmerel.tiktik.util.resolveStartPosition
import com.renmerel.tiktik.util.analytics.AnalyticsTracker
import com.renmerel.tiktik.util.analytics.PageType
import com.renmerel.tiktik.util.analytics.PageTypeNames
import com.renmerel.tiktik.util.analytics2.ContentLogContext
import com.renmerel.tiktik.util.analytics2.GrootLogVideoPlayContext
import com.renmerel.tiktik.util.analytics2.ModularLogContext
import com.renmerel.tiktik.video.event.DefaultVideoEvent
import com.renmerel.tiktik.video.event.VideoLayerEventType
import com.renmerel.tiktik.video.layers.LayerFactoryProvider
import com.renmerel.tiktik.video.listener.DefinitionChangeListener
import com.renmerel.tiktik.video.listener.EpisodeChangeListener
import com.renmerel.tiktik.video.listener.RetryListener
import com.renmerel.tiktik.video.playback.PlayRequest
import com.renmerel.tiktik.video.util.TimeFormatter
import com.renmerel.tiktik.viewmodels.DetailViewModel
import com.renmerel.tiktik.widget.placeholder.ViewState
import com.renmerel.tiktik.widget.sheet.ActionSheetClickListener
import com.renmerel.tiktik.widget.sheet.ActionSheetData
import com.renmerel.tiktik.widget.sheet.ActionSheetDialog
import com.renmerel.tiktik.config.UserSession
import com.renmerel.tiktik.flutter.FlutterRouter
import com.renmerel.tiktik.flutter.PageNavigator
import com.renmerel.tiktik.common.ServerClock
import com.renmerel.tiktik.plugin.OptionalPluginProvider
import com.isicristob.solana.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Implements both player listener interfaces, so the player view, the detail adapter and the
 * more-episodes sheet can all report selection changes back to this activity.
 */
class DetailActivity : BaseActivity<ActivityDetailBinding>(),
    DefinitionChangeListener, EpisodeChangeListener {

    // 唯一标识
    private var currentMovieId: String? = null

    /**
     * Holds the category ordinal as a string. initView and the click handlers turn it, or a
     * category Int, into an index into VideoType.values(), so it is expected to be numeric and
     * within that range.
     */
    private var category: String? = null
    /**
     * Replaced with a new instance on every detail load in refreshList. Callbacks reach it through
     * this field rather than a captured reference, so they see the current adapter.
     */
    private var adapter: DetailAdapter? = null
    /**
     * Scoped to this activity's ViewModelStore. It is internal, so code elsewhere in the module
     * can reach the same instance.
     */
    internal val detailViewModel by ViewModelLazy(
        DetailViewModel::class,
        ViewModelStoreProvider(this),
        DefaultFactoryProvider(this)
    )

    // 是否点击过简介的"更多"
    private var clickMore = false
    /**
     * Becomes true on the first downward scroll of the list. logDetail reports it and resets it.
     */
    private var isScroll = false
    /**
     * Holds the highest adapter position attached so far, not a count. logDetail converts it to a
     * number of recommendation rows.
     */
    private var recommendsShowCount = 0

    // 是否进入后台之前在播放
    private var wasPlaying = false
    /**
     * These source fields are copied into every GrootLogVideoPlayContext in refreshPlay.
     * sourcePage and sourceSection are also overwritten by refreshDetail, and sourceSection by
     * onCurrentEpisodeChange.
     */
    private var sourcePage: String? = null
    private var sourceID: String? = null
    private var sourceSection: String? = null
    private var sourcePosition: String? = null
    private var sourceShortVideoID: String? = null
    private var tabId:  String? = null
    private var contentId:  String? = null
    /**
     * Holds the last more-episodes sheet created. Other code reads it only through
     * attachedMoreEpisodeFragment.
     */
    private var moreEpisodeFragment: MoreEpisodeFragment? = null
    /**
     * Returns the sheet only while its isAttach flag is true, otherwise null. Every update in
     * onCurrentEpisodeChange therefore skips a sheet that is not attached.
     */
    private fun attachedMoreEpisodeFragment(): MoreEpisodeFragment? {
        return moreEpisodeFragment?.run {
            if (this.isAttach) {
                moreEpisodeFragment
            } else null
        }
    }
    /**
     * Gives the zero-based index of detailItem among the list items of the same type, by counting
     * same-type items before the first equal one. Example: [EPISODE, RECOMMENDS a, RECOMMENDS b]
     * with b gives 1. If no item is equal it returns the total count of that type, and with no
     * list it returns 0.
     */
    private fun getPositionFromDetailList(detailItem: DetailItem): Int {
        detailViewModel.detailItem.value?.let { list ->
            var detailPosition = 0
            list.forEach {
                if (detailItem == it) {
                    return detailPosition
                }
                if (detailItem.type == it.type) detailPosition++
            }

            return detailPosition
        } ?: run {
            return 0
        }
    }
    /**
     * Counts the items of detailItemType from index 0 up to and including index position. Example:
     * [EPISODE, RECOMMENDS, RECOMMENDS, RECOMMENDS] with position 2 gives 2. A position past the
     * end yields the type's total, and a missing list yields 0.
     */
    private fun getPositionFromDetailList(detailItemType: DetailItemType, position: Int): Int {
        detailViewModel.detailItem.value?.let { list ->
            var typeCount = 0
            var currentPosition = 0
            for (item in list) {
                if (item.type == detailItemType) typeCount++
                if (position == currentPosition) break
                currentPosition++
            }

            return typeCount
        } ?: run {
            return 0
        }
    }
    /**
     * The list and player listeners are installed before observe() and refreshDetail, so they
     * already exist when the first detail result arrives.
     */
    override suspend fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        OptionalPluginProvider.getInstance()?.setActive(true)
        currentMovieId = intent.getStringExtra("id")
        category = intent.getStringExtra("type")
        sourcePage = intent.getStringExtra("sourcePage")
        sourceID = intent.getStringExtra("sourceID")
        sourcePosition = intent.getStringExtra("sourcePosition")
        sourceShortVideoID = intent.getStringExtra("sourceShortVideoID")
        tabId = intent.getStringExtra("tabId")
        contentId = intent.getStringExtra("contentId")
        sourceSection = intent.getStringExtra("sourceSection")
        // The episode id from the intent is used only for this first load. Later refreshDetail
        // calls leave episodeId at its null default.
        targetEpisodeId = intent.getStringExtra("episodeId")

        initList()
        initPlayer()
        observe()
        // The sourceSection argument is the VideoType constant name for the category. For example,
        // category "0" gives VideoType.values()[0].toString(), and a null category also falls back
        // to index 0.
        refreshDetail(currentMovieId, category, sourcePage, VideoType.values()[category?.toInt() ?: 0].toString(), episodeId = targetEpisodeId)
        FlutterRouter.getLoadingIndicator()?.show()
    }

    /**
     * Runs each time detail data arrives and the banner position is enabled. The banner is given
     * the full screen width and a 375:65 aspect ratio: a width of 1080 gives 1080 / 375.0 * 65 =
     * 187.2, which is truncated to 187.
     */
    private fun initAd() {
        val layoutParams = binding.ad.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = ViewUtils.screenWidth(activity)
        layoutParams.height = (ViewUtils.screenWidth(activity) / 375.0 * 65).toInt()

        binding.ad.setAdListener(AdCloseListener())
        binding.ad.setPlaceHolder(ViewAdPlaceHolderBinding.inflate(LayoutInflater.from(activity)).root)
        binding.ad.loadAd("YOUR_AD_UNIT_ID")
    }

    private fun initList() {
        // Turns off item animations, so submitted lists and the removal in onClose appear without
        // animation.
        binding.detailList.itemAnimator = null

        // Each attached row raises recommendsShowCount to the highest position seen and may log an
        // exposure. A view with no adapter position yields -1, and getOrNull(-1) returns null, so
        // nothing is logged for it.
        binding.detailList.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val position = binding.detailList.getChildAdapterPosition(view)

                if (recommendsShowCount < position) recommendsShowCount = position
                makeExposureLog(detailViewModel.detailItem.value?.getOrNull(position))
            }
            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
        binding.detailList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // A positive dy means the user scrolled toward later rows. Only the first such
                // scroll matters, because the flag is reset only in logDetail.
                if (dy > 0 && !isScroll) isScroll = true
            }
        })
    }

    /**
     * Installs the default layers and registers this activity for episode and definition changes.
     * A retry from the player's error state calls refreshPlay(false), which requests playback info
     * again and logs it as a manual play.
     */
    private fun initPlayer() {
        val videoPlayer = binding.videoPlayer

        videoPlayer.setVideoLayers(LayerFactoryProvider.createDefaultFactory())

        videoPlayer.setCurrentDefinitionChangeListener(this)
        videoPlayer.setCurrentEpisodeChangeListener(this)
        videoPlayer.setOnBackPressListener(BackButtonListener(videoPlayer, this))
        videoPlayer.setErrorRetryListener(object : RetryListener {
            override fun retry() {
                refreshPlay(false)
            }

        })
    }

    /**
     * Sends the per-video engagement stats: whether the description's more button was clicked,
     * whether the list was scrolled, and how many recommendation rows were reached. It then resets
     * them, so the next video loaded by refreshDetail(isLogDetail = true) starts from zero.
     * onDestroy also calls it.
     */
    private fun logDetail() {
        AnalyticsTracker.logCheckPlayDetail(clickMore)
        AnalyticsTracker.logSimilarRecommend(isScroll, getPositionFromDetailList(DetailItemType.RECOMMENDS, recommendsShowCount))
        clickMore = false
        isScroll = false
        recommendsShowCount = 0
    }
    /**
     * Logs an exposure only for recommendation rows that have a like entry. The logContext is
     * assigned before trackExposure and checked for null first, so re-attaching the same item
     * object while scrolling does not log it twice.
     */
    private fun makeExposureLog(detailItem: DetailItem?) {
        detailItem?.also { detail ->
            if (detail.type == DetailItemType.RECOMMENDS) {
                detail.like?.also { info ->
                    if (info.logContext == null) {
                        // The position argument is the item's zero-based index among the
                        // recommendation rows, as computed by the first getPositionFromDetailList.
                        detail.like?.logContext = ContentLogContext(
                            "${detail.like?.id}",
                            detail.like?.name,
                            if (detail.like?.category == VideoType.DRAMA.ordinal) "剧集" else "电影",
                            "详情播放页",
                            "相似推荐",
                            getPositionFromDetailList(detail), null, null
                        )
                        detail.like?.logContext?.trackExposure()
                    }
                }
            }
        }
    }

    /**
     * On each detail result, in order: show the player area hidden by loading(), rebuild the list,
     * end the loading state, check the banner in a coroutine, and then call refreshPlay(true), so
     * the first play of a load is logged as auto play.
     */
    private fun observe() {
        detailViewModel.detailItem.observe(this) {
            ViewUtils.show(binding.videoParent)
            refreshList(it)

            loadingFinish()
            launch {
                if (AdManager.isAdEnabled(AdPosition.adDetailPageBanner)) initAd()
            }
            refreshPlay(true)
        }

        // The observed value itself is not read. setupController takes the video item from the
        // ViewModel and a start position resolved from the current episode id.
        detailViewModel.moviePlayInfo.observe(this) {
            launch {
                binding.videoPlayer.setupController(
                    detailViewModel.videoItem,
                    PlayRequest(),
                    resolveStartPosition(detailViewModel.videoItem?.currentEpisode?.id)
                )
            }
        }
    }

    /**
     * Also counts a video that is still loading or not yet prepared as playing, so a video that
     * was starting when the app left the foreground is resumed in onRestart. With background play
     * on, the video is not paused.
     */
    private fun pauseVideoIfNeed() {
        // 前台/后台切换,记录播放状态,判断是否需要暂停
        wasPlaying =
            binding.videoPlayer.isVideoPlaying || binding.videoPlayer.isVideoLoading || !binding.videoPlayer.isVideoPrepared
        if (!binding.videoPlayer.isBackgroundPlay) binding.videoPlayer.pause()
    }

    /**
     * Besides the base loading state, hides the player area. The detailItem observer shows it
     * again.
     */
    override fun loading() {
        super.loading()
        ViewUtils.hide(binding.videoParent)
    }

    /**
     * Set from the intent in initView and passed only to the first refreshDetail call.
     */
    private var targetEpisodeId: String? = null

    /**
     * Loads any video into this screen: it closes open dialogs, sends the previous video's stats
     * if asked, stores the new id and source, hides the banner until the next load, shows loading,
     * clears the player's empty state and requests the detail. On failure the error page gets a
     * RefreshDetailAction built from the same arguments, so its action can repeat this request.
     */
    internal fun refreshDetail(
        id: String?,
        category: String?,
        sourcePage: String?,
        sourceSection: String?,
        isLogDetail: Boolean = false,
        episodeId: String? = null
    ) {
        ViewUtils.dismissAllDialogs(supportFragmentManager)
        if (isLogDetail) {
            logDetail()
        }
        currentMovieId = id
        this.category = category
        this.sourcePage = sourcePage
        this.sourceSection = sourceSection
        ViewUtils.hide(binding.ad)

        loading()

        binding.videoPlayer.endEmptyState()
        detailViewModel.getVideoDetail(id, category, sourcePage, episodeId) {
            setPageStatus(
                ViewState.ERROR,
                action = RefreshDetailAction(this@DetailActivity, id, category, sourcePage, sourceSection)
            )
        }
    }

    /**
     * Does nothing until the detail has loaded. Otherwise it builds a play log for the current
     * episode and definition from videoItem and asks the ViewModel for playback info. isAutoPlay
     * is true only when called from the detailItem observer.
     */
    private fun refreshPlay(isAutoPlay: Boolean = false) {
        detailViewModel.videoDetail?.also { videoRefInfo ->
            val currentEpisodeVo: EpisodeVo? = detailViewModel.videoItem?.currentEpisode
            val currentTitle: String? = detailViewModel.videoItem?.currentPlayTitle
            val currentDefinition: VideoDefinition? =
                detailViewModel.videoItem?.currentDefinition

            // If the video has no episodes, or the current episode has no definitions, the player
            // shows its empty state and no play request or play log is made.
            if (videoRefInfo.episodeVo?.size ?: 0 <= 0 || currentEpisodeVo?.definitionList == null || (currentEpisodeVo.definitionList?.size
                    ?: 0) <= 0
            ) {
                binding.videoPlayer.setEmptyVideo(detailViewModel.videoItem)
                return
            }

            binding.videoPlayer.endEmptyState()

            // Counts every play request that passes the check above, including retries and
            // definition changes, for the activity's whole life. refreshDetail does not reset it,
            // and the value goes into the continuePlay text.
            continuePlayNum++
            val contentID = currentEpisodeVo.id
            val drama = videoRefInfo.id
            val definition = currentDefinition?.description
            // For a drama this is the drama type from drameTypeVo, which may be null; for anything
            // else it is "Movie".
            val movieOrDrama =
                if (videoRefInfo.category == VideoType.DRAMA.ordinal) videoRefInfo.drameTypeVo?.drameType else "Movie"
            // Tag ids are joined with "/", for example tags 3 and 7 give "3/7". A null tag list
            // gives null. Country ids below are joined the same way.
            val parentContentGenre = videoRefInfo.tagList?.map { it.id }?.joinToString("/")
            val contentSource = getLogName()
            val continuePlay = "连续${continuePlayNum}集"
            val contentType = if (videoRefInfo.category == VideoType.DRAMA.ordinal) "剧集" else "电影"
            val releaseCountry = videoRefInfo.areaList?.map { it.id }?.joinToString("/")
            val releaseTime = videoRefInfo.year?.toString()
            // Only dramas get a release status: updateStatus 2 or 3 maps to the ongoing label, 4
            // to the finished label, and any other value, including null, to the not-yet-aired
            // label. Movies get null.
            val releaseType = if (videoRefInfo.category == VideoType.DRAMA.ordinal) {
                when (videoRefInfo.updateInfo?.updateStatus) {
                    2, 3 -> "连载"
                    4 -> "已完结"
                    else -> "未开播"
                }
            } else null
            // A drama uses the episode's seriesNo in the label; a movie is always labelled as
            // episode 1.
            val dramaNo = if (videoRefInfo.category == VideoType.DRAMA.ordinal) "第${currentEpisodeVo.seriesNo}集" else "第1集"

           // The positional arguments after videoName must stay in the constructor's parameter
           // order. Only the source fields are passed by name.
           val playLog = GrootLogVideoPlayContext(
                videoName = currentTitle,
                contentID,
                drama,
                movieOrDrama,
                parentContentGenre,
                contentType,
                contentSource,
                definition,
                releaseCountry,
                releaseTime,
                releaseType,
                dramaNo,
                isAutoPlay ,
                continuePlay,
                ServerClock.now(),
               sourcePage = sourcePage,
               sourceID = sourceID,
               sourceSection = sourceSection,
               sourcePosition = sourcePosition,
               sourceShortVideoID = sourceShortVideoID,
               tabId = tabId,
               contentId = contentId,
            )

            playLog.reportPlayClick()
            playLog.fullScreen = binding.videoPlayer.isFullScreen
            // Passes the category, video id, episode id and definition code together with the play
            // log. A failure sends a play-error event to the player layers, from which the
            // player's retry listener calls refreshPlay(false). The moviePlayInfo observer in
            // observe() configures the controller.
            detailViewModel.getMoviePlayInfo(
                videoRefInfo.category.toString(),
                videoRefInfo.id,
                currentEpisodeVo.id.toString(),
                currentDefinition?.code,
                playLog, binding.videoPlayer.isFullScreen
            ) {
                binding.videoPlayer.notifyEvent(
                    DefaultVideoEvent(VideoLayerEventType.VIDEO_LAYER_EVENT_PLAY_ERROR)
                )
            }
        }
    }

    /**
     * A new adapter is built for every detail result, so setClick must run again before submitList
     * to attach the handlers. onCurrentEpisodeChange reaches the episode row through this
     * adapter's episodeVH.
     */
    private fun refreshList(items: ArrayList<DetailItem>?) {
        adapter = DetailAdapter(detailViewModel, getLogName())
        binding.detailList.adapter = adapter

        setClick()

        adapter?.submitList(items)
    }

    private var continuePlayNum = 0
    private fun setClick() {
        adapter?.also { adapter ->
            adapter.setDescClick {
                // Recorded for logDetail's play-detail log until the next reset.
                clickMore = true
                val descFragment = DescFragment()
                descFragment.videoDetail = detailViewModel.videoDetail
                ViewUtils.showFragment(supportFragmentManager, descFragment, "DescFragment")
                ModularLogContext(
                    "更多",
                    if (detailViewModel.videoDetail?.category == VideoType.DRAMA.ordinal) PageType.dramaDetail else PageType.detail,
                    null, null, null, detailViewModel.videoDetail?.id
                ).trackClick()
            }
            adapter.setDownloadClick {
                // Downloading requires a logged-in user. Otherwise the login page opens and no
                // sheet is shown.
                if (!UserSession.isLoggedIn()) {
                    PageNavigator.openLoginPage()
                    return@setDownloadClick
                }
                // Dramas and movies open different download sheets. Both get the detail plus the
                // episode and definition currently selected in videoItem.
                val isDrama = detailViewModel.videoDetail?.category == VideoType.DRAMA.ordinal
                if (isDrama) {
                    val downloadDramaFragment = DownloadDramaFragment()
                    downloadDramaFragment.videoDetail = detailViewModel.videoDetail
                    downloadDramaFragment.currentEpisode =
                        detailViewModel.videoItem?.currentEpisode
                    downloadDramaFragment.currentDefinition =
                        detailViewModel.videoItem?.currentDefinition
                    ViewUtils.showFragment(
                        supportFragmentManager,
                        downloadDramaFragment,
                        "DownloadDramaFragment"
                    )
                } else {
                    val downloadMovieFragment = DownloadMovieFragment()
                    downloadMovieFragment.videoDetail = detailViewModel.videoDetail
                    downloadMovieFragment.currentEpisode =
                        detailViewModel.videoItem?.currentEpisode
                    downloadMovieFragment.currentDefinition =
                        detailViewModel.videoItem?.currentDefinition
                    ViewUtils.showFragment(
                        supportFragmentManager,
                        downloadMovieFragment,
                        "DownloadMovieFragment"
                    )
                }
                ModularLogContext(
                    "下载",
                    if (detailViewModel.videoDetail?.category == VideoType.DRAMA.ordinal) PageType.dramaDetail else PageType.detail,
                    null, null, null, detailViewModel.videoDetail?.id
                ).trackClick()
            }
            adapter.setEpisodeMoreClick {
                // A new sheet is created on every tap, replacing the reference used by
                // attachedMoreEpisodeFragment.
                moreEpisodeFragment = MoreEpisodeFragment()
                attachedMoreEpisodeFragment()?.videoItem = detailViewModel.videoItem
                attachedMoreEpisodeFragment()?.setCurrentEpisodeChangeListener(this@DetailActivity)
                ViewUtils.showFragment(supportFragmentManager, attachedMoreEpisodeFragment(), "MoreEpisodeFragment")
            }
            adapter.setSeasonChangeClick {
                // Builds one action-sheet row per entry in refList. The boolean marks the row
                // whose seriesNo equals the current video's, which is the season being shown.
                val listData = ArrayList<ActionSheetData>()
                detailViewModel.videoDetail?.refList?.forEach {
                    listData.add(ActionSheetData(ViewUtils.formatString(R.string.seasonNo, "number", "${it.seriesNo}"), detailViewModel.videoDetail?.seriesNo == it.seriesNo))
                }

                ActionSheetDialog(listData, true, object : ActionSheetClickListener {
                    override fun onclick(index: Int) {
                        // The tapped index maps back to the same refList entry. The season is then
                        // loaded as a new video, with isLogDetail true so the current video's
                        // stats are sent first.
                        refreshDetail(detailViewModel.videoDetail?.refList?.get(index)?.id, "${detailViewModel.videoDetail?.refList?.get(index)?.category}", sourcePage,
                            VideoType.values()[detailViewModel.videoDetail?.refList?.get(index)?.category ?: 0].toString(), true)
                    }
                }).show(activity.supportFragmentManager, "SC")
            }
            // Episode taps inside the inline episode row go to onCurrentEpisodeChange, like picks
            // from the player and the sheet.
            adapter.currentEpisodeChangeListener = this
            adapter.setRecommendsClick(object : RecommendsVH.RecommendsClickListener {
                override fun onItemClick(item: DetailItem) {
                    // A recommendation loads in place, sending the current video's stats first.
                    // Its click is logged with the logContext that makeExposureLog attached, if
                    // any.
                    refreshDetail(item.like?.id, "${item.like?.category}", sourcePage,
                        VideoType.values()[item.like?.category ?: 0].toString(), true)
                    item.like?.logContext?.trackClick()
                }
            })

            adapter.setSeriesItemClick(object : SeriesAdapter.SeriesItemClickListener {
                override fun onItemClick(item: VideoRefInfo) {
                    refreshDetail(item.id, "${item.category}", sourcePage,
                        VideoType.values()[item.category ?: 0].toString(), true)
                    item.logContext?.trackClick()
                }
            })

            adapter.setTheaterClick(object : TheaterClickListener {
                override fun onTheaterClick(id: String?) {
                    // The theater requires a logged-in user. Otherwise the login page opens and
                    // this page stays.
                    if (!UserSession.isLoggedIn()) {
                        PageNavigator.openLoginPage()
                        return
                    }
                    binding.videoPlayer.pause()
                    // With no room id, the theater opens from the current category, video and
                    // episode. With an id, it opens the room from episodeRoomListVo, which is read
                    // from the detail and not from the id argument. The activity finishes in both
                    // cases.
                    if (id == null) {
                        PageNavigator.openTheaterPage(
                            activity, null,
                            category,
                            "${detailViewModel.videoItem?.id}",
                            "${detailViewModel.videoItem?.currentEpisode?.id}",
                            PageTypeNames.getPageName(PageType.detail.ordinal.toString())
                        )
                    } else {
                        PageNavigator.openTheaterPage(
                            activity,
                            detailViewModel.videoDetail?.episodeRoomListVo?.roomId, null, null, null,
                            PageTypeNames.getPageName(PageType.detail.ordinal.toString())
                        )
                    }

                    finish()
                }
            })

            adapter.setTogetherCloseClick(object : TogetherCloseListener {
                override fun onClose(position: Int) {
                    // Removes the row from the ViewModel's list and tells the adapter the same
                    // position, so the list and the adapter stay aligned. position must be a valid
                    // index in that list.
                    detailViewModel.detailItem.value?.removeAt(position)
                    this@DetailActivity.adapter?.notifyItemRemoved(position)
                }
            })
        }
    }

    /**
     * The same page name is passed to DetailAdapter and used as the play log's content source.
     */
    override fun getLogName(): String {
        return "详情播放页"
    }

    /**
     * Handles an episode pick from any source. Picking the current episode again does nothing.
     * Otherwise it updates videoItem, recomputes the tab, rebinds the inline list and any attached
     * sheet, moves the highlight, marks the section and requests playback info.
     */
    override fun onCurrentEpisodeChange(current: EpisodeVo) {
        val videoItem = detailViewModel.videoItem
        // 剧集已改变
        if (videoItem?.currentEpisode != current) {
            // Captured before the assignment below, so updateCurrentEpisode can clear the old
            // highlight.
            val previousEpisode = videoItem?.currentEpisode
            videoItem?.currentEpisode = current
            videoItem?.setupCurrentEpisodeTab()
            adapter?.episodeVH?.episodeTabAdapter?.updateCurrentTab(videoItem?.currentTabIndex ?: 0)
            EpisodeListBinder.bind(
                videoItem?.episodeVo,
                videoItem?.currentTabIndex ?: 0,
                videoItem?.currentEpisode,
                adapter?.episodeVH?.episodeBinding?.detailEpisodesTab,
                adapter?.episodeVH?.episodeBinding?.detailEpisodesList,
                adapter?.episodeVH?.episodeTabAdapter,
                adapter?.episodeVH?.episodeAdapter
            )
            attachedMoreEpisodeFragment()?.episodeTabAdapter?.updateCurrentTab(videoItem?.currentTabIndex ?: 0)
            // The more-episodes sheet is updated in the same way as the inline row, but only while
            // attachedMoreEpisodeFragment returns it.
            EpisodeListBinder.bind(
                videoItem?.episodeVo,
                videoItem?.currentTabIndex ?: 0,
                videoItem?.currentEpisode,
                attachedMoreEpisodeFragment()?.binding?.tab,
                attachedMoreEpisodeFragment()?.binding?.list,
                attachedMoreEpisodeFragment()?.episodeTabAdapter,
                attachedMoreEpisodeFragment()?.episodeAdapter
            )
            adapter?.episodeVH?.episodeAdapter?.updateCurrentEpisode(
                previousEpisode, current
            )
            attachedMoreEpisodeFragment()?.episodeAdapter?.updateCurrentEpisode(
                previousEpisode, current
            )
            sourceSection = "专辑列表"
            refreshPlay(false)
        }
    }

    override fun onCurrentDefinitionChange(current: VideoDefinition) {
        // Only the stored definition changes; the episode stays the same, and refreshPlay requests
        // playback info with the new definition code.
        detailViewModel.videoItem?.currentDefinition = current
        refreshPlay(false)
    }

    override fun onBackPressed() {
        // When isFullScreen is true, back only turns off full screen and the page stays open.
        if (binding.videoPlayer.isFullScreen) {
            binding.videoPlayer.isFullScreen = false
            return
        }
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Returning to portrait moves the list back to its first row.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.detailList.scrollToPosition(0)
        }
    }
    override fun onStop() {
        super.onStop()
        // Matches the setActive(true) in initView. The plugin is marked inactive whenever the page
        // is stopped.
        OptionalPluginProvider.getInstance()?.setActive(false)
        pauseVideoIfNeed()
    }

    override fun onRestart() {
        super.onRestart()

        // 如果播放器不在播放中,并播放中途被切走过,将会进行"继续播放"
        if (!binding.videoPlayer.isBackgroundPlay && wasPlaying) binding.videoPlayer.play()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginEvent(event: RefreshEvent) {
        pauseVideoIfNeed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutEvent(event: LogoutEvent) {
        // 暂未使用
    }
    /**
     * Builds the screenshot log from the player's state at that moment. Subtitle "close" becomes
     * "None", and other abbreviations are uppercased, so "en" gives "EN". A missing subtitle stays
     * null, and a null title appears as the text "null" in the template.
     */
    override fun sendScreenShotEvent() {
        val subTitlesAbbr = detailViewModel.videoItem?.currentEpisode?.currentSubtitle?.languageAbbr
        val captionLanguage = if (subTitlesAbbr == "close") "None" else subTitlesAbbr?.uppercase(Locale.getDefault())
        val  takeScreenshotTitle = "${detailViewModel.videoItem?.currentPlayTitle}详情播放页"
        val timeAfterScreenshot = TimeFormatter.format(binding.videoPlayer.currentPosition)
        val playState = if (binding .videoPlayer.isVideoPlaying) "播放" else "暂停"
        val contentId = detailViewModel.videoItem?.currentEpisode?.id
        val videoScreenOrientation = if (binding .videoPlayer.isFullScreen) "横屏" else "竖屏"
        AnalyticsTracker.logUserCrop(captionLanguage, takeScreenshotTitle, timeAfterScreenshot, playState, contentId, videoScreenOrientation)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The controller is released before the final stats are sent. logDetail then reports the
        // last video shown.
        binding.videoPlayer.releaseController()

        logDetail()

        // Play time is reported only when the play log duration is greater than 15 * 60 = 900, in
        // that field's unit. A missing duration counts as 0.0, so nothing is reported.
        if ((detailViewModel.videoItem?.playLogContext?.duration?:0.0) > 15 * 60) {
            OptionalPluginProvider.getInstance()?.reportPlayTime()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2001 with result code 103 is handled. A message in the
        // "theaterRoomErrorMsg" extra is then shown as a toast, and without one nothing happens.
        if (requestCode == 2001 && resultCode == 103) {
            data?.getStringExtra("theaterRoomErrorMsg")?.let { message ->
                ToastUtil.show(message, true)
            }
        }
    }

}
