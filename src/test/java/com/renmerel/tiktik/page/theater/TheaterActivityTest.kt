/*
 * Drives the watch-together room activity end to end. It covers creating, joining and closing
 * rooms, sync and season messages from a host, the chat tab, the voice room's seats and the member
 * sheets. Results are checked against both the views and the requests the backend recorded. Other
 * users are RoomMember objects, each with its own backend session and IM client; the app's own
 * user is 1001. Routes are opened through open(), which pushes them via FlutterRouter from a
 * launcher activity and builds the activity from the intent it started.
 */
package com.renmerel.tiktik.page.theater

import android.Manifest
import android.content.ClipboardManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMCustomMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.isicristob.solana.R
import com.renmerel.tiktik.AppHost
import com.renmerel.tiktik.FlutterActivity
import com.renmerel.tiktik.backend.BackendServer
import com.renmerel.tiktik.base.BaseDialogFragment
import com.renmerel.tiktik.base.BaseFragment
import com.renmerel.tiktik.flutter.FlutterRouter
import com.renmerel.tiktik.page.detail.DetailActivity
import com.renmerel.tiktik.page.detail.chat.ChatRoleIds
import com.renmerel.tiktik.page.detail.chat.ImChatSdk
import com.renmerel.tiktik.page.detail.im.adapter.IMMessageAdapter
import com.renmerel.tiktik.page.theater.options.MessageType
import com.renmerel.tiktik.util.AgoraManager
import com.renmerel.tiktik.util.RoomRole
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.renmerel.tiktik.AppHost.waitUntil
import com.renmerel.tiktik.page.detail.DetailPage
import com.renmerel.tiktik.page.detail.DetailPage.Companion.texts
import com.renmerel.tiktik.page.detail.DetailPage.Companion.withText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The watch-together room opened through its route, on the backend, IM and voice stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TheaterActivityTest {
    /**
     * The activity routes are started from. Its next started intent becomes the activity under
     * test, and it is replaced when a test opens a second route.
     */
    private lateinit var launcher: FlutterActivity
    /**
     * The room's controller, kept so stop() can tear it down. It is null before open() and after a
     * test destroys the room itself.
     */
    private var room: ActivityController<TheaterActivity>? = null
    /**
     * Every RoomMember made through member(), so each one leaves in stop().
     */
    private val members = mutableListOf<RoomMember>()

    @Before
    fun start() {
        BackendServer.start()
        AppHost.serveMedia()
        AppHost.logIn(1001)
        launcher = Robolectric.buildActivity(FlutterActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        // Safe calls skip the teardown when no room was opened or a test already cleared it. The
        // members leave before the app's own IM logout, and the backend stops last.
        room?.pause()?.stop()?.destroy()
        members.forEach { it.leave() }
        ImChatSdk.instance.logout()
        AppHost.logOut()
        BackendServer.stop()
    }

    /** Opens the route as Flutter does, through FlutterRouter, and starts the activity it asks for. */
    private fun open(route: String): TheaterActivity {
        // The route push makes the launcher start an activity. The test takes that intent and
        // builds TheaterActivity from it, running it through create, start and resume.
        FlutterRouter.INSTANCE.pushNativeRoute(FlutterBoostRouteOptions.Builder().pageName(route).build())
        val intent = shadowOf(launcher).nextStartedActivity
        room = Robolectric.buildActivity(TheaterActivity::class.java, intent).setup()
        return room!!.get()
    }

    /** Shows the tab, letting the pager's scroll run. */
    private fun tab(tab: View) {
        tab.performClick()
        // One second of looper time lets the ViewPager's scroll finish before the tab's views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun member(userId: Int) = RoomMember(userId).also { members += it }

    /**
     * The detail tab's list, or null while the fragment or its view does not exist yet.
     */
    private fun detailList(activity: TheaterActivity): RecyclerView? =
        activity.supportFragmentManager.fragments.filterIsInstance<TheaterDetailFragment>().firstOrNull()?.view?.findViewById(R.id.list)

    /**
     * Requests the backend recorded, filtered by their path under cms/app/.
     */
    private fun requests(path: String) = BackendServer.requests().filter { it.path == "cms/app/$path" }

    @Test
    fun aNewUserCreatesARoomForTheEpisodeAndPlaysIt() {
        val activity = open("/together?type=1&seasonId=1101&episodeId=110101")
        // With no roomId in the route a room is created for the episode, and this user becomes its
        // host.
        waitUntil { activity.binding.videoPlayer.isVideoPlaying }
        val create = requests("room/create").single()
        // The create request's body names the title as contentId and the episode.
        assertEquals("""{"contentId":"1101","episodeId":"110101"}""", create.body)
        assertTrue(activity.isHost)
        assertTrue(requests("media/playInfo").single().query["episodeId"] == "110101")

        // the detail tab: the title, each episode's own name, then the rooms, 20 a page
        tab(activity.binding.tvTabDetail)
        // Waits for both the list to show and at least one recommend request to have gone out.
        waitUntil { detailList(activity)?.isShown == true && requests("room/recommend").isNotEmpty() }
        val shown = texts(detailList(activity)!!)
        assertTrue(shown.toString(), shown.containsAll(listOf("Harbour Lights", "The Lamp", "The Logbook", "Low Tide", "The Keeper")))
        // However many recommend requests were made, all asked for page 0 with size 20.
        assertEquals(listOf("0" to "20"), requests("room/recommend").map { it.query["page"] to it.query["size"] }.distinct())

        // a movie's room plays its one play
        room?.pause()?.stop()?.destroy()
        launcher = Robolectric.buildActivity(FlutterActivity::class.java).setup().get()
        val movie = open("/together?type=0&seasonId=2101&episodeId=210101")
        waitUntil { movie.binding.videoPlayer.isVideoPlaying }
        // type=0 is a movie. Its play info is asked for its one episode.
        assertEquals("210101", requests("media/playInfo").last().query["episodeId"])
    }

    /**
     * Returns -1 while no state inquirer exists, so a wait comparing positions stays false.
     */
    private fun position(activity: TheaterActivity) = activity.binding.videoPlayer.videoStateInquirer?.currentPosition ?: -1L

    private fun playing(activity: TheaterActivity) = activity.binding.videoPlayer.videoItem?.currentEpisode?.id

    @Test
    fun aGuestFollowsTheHostsSyncAndSeasonChange() {
        val host = member(1002)
        val roomId = host.createRoom("1101", "110101")
        host.joinChat(roomId, "Ben Okafor")
        val activity = open("/together?roomId=$roomId&type=1&seasonId=1101&episodeId=110101")
        // The first lambda gives the message shown if the wait times out: media URL, state flags,
        // duration and position.
        waitUntil({ activity.binding.videoPlayer.videoStateInquirer.let { "${activity.binding.videoPlayer.videoItem?.mediaUrl} $it c=${it?.isCompleted} l=${it?.isLoading} ${it?.duration} ${it?.currentPosition}" } }) { activity.binding.videoPlayer.isVideoPlaying }
        assertFalse(activity.isHost)
        // With roomId in the route the room is fetched once by id rather than created, and this
        // user is a guest.
        assertEquals(roomId, requests("room/get").single().query["roomId"])

        // the host paused at 3 s
        val sync = mapOf("roomId" to roomId, "uploadTime" to System.currentTimeMillis().toString())
        // process is the position in milliseconds, and playing "false" means paused.
        host.send(MessageType.VIDEO_SYNC, sync + mapOf("episodeId" to "110101", "playing" to "false", "process" to "3000"))
        waitUntil({ "${activity.binding.videoPlayer.isVideoPlaying} ${position(activity)}" }) {
            // The guest must stop exactly at 3000 ms and stay paused.
            !activity.binding.videoPlayer.isVideoPlaying && position(activity) == 3000L
        }

        // the host went on to the next episode, playing from 1 s
        host.send(MessageType.VIDEO_SYNC, sync + mapOf("episodeId" to "110102", "playing" to "true", "process" to "1000"))
        waitUntil({ "${playing(activity)} ${activity.binding.videoPlayer.isVideoPlaying} ${position(activity)}" }) {
            playing(activity) == 110102L && activity.binding.videoPlayer.isVideoPlaying && position(activity) >= 1000L
        }

        // the host changed to the next season
        host.call("POST", "room/changeEpisode", """{"seasonId":"1102","episodeId":"110201"}""")
        host.send(MessageType.CHANGE_SEASON, mapOf("roomId" to roomId))
        waitUntil { playing(activity) == 110201L && activity.binding.videoPlayer.isVideoPlaying }
        // The pager then shows a now-playing line for the title.
        assertTrue(texts(activity.binding.viewPager).any { it.startsWith("Now playing: Harbour Lights") })
    }

    @Test
    fun theHostLeadsTheRoomAndMakesItPublic() {
        val activity = open("/together?type=1&seasonId=1101&episodeId=110101")
        waitUntil { activity.binding.videoPlayer.isVideoPlaying }
        // CurrentRoom holds the id of the room this user created.
        val roomId = CurrentRoom.roomId()!!
        val guest = member(1002)
        // The guest fetches the room over the backend before joining its chat.
        guest.call("GET", "room/get?roomId=$roomId")
        guest.joinChat(roomId, "Ben Okafor")

        activity.binding.videoPlayer.pause()
        // Pausing the host's player sends a VIDEO_SYNC with playing false for the current episode.
        waitUntil { guest.roomMessages(MessageType.VIDEO_SYNC).any { it["playing"] == "false" && it["episodeId"] == "110101" } }
        // the host's player starts the episode over: the guests start it over, playing
        activity.binding.videoPlayer.resetPlayer()
        // Resetting sends playing true with process 0.
        waitUntil { guest.roomMessages(MessageType.VIDEO_SYNC).any { it["playing"] == "true" && it["process"] == "0" } }

        // the host picks another episode in the detail tab: the server and the guests are told
        tab(activity.binding.tvTabDetail)
        waitUntil { detailList(activity)?.let { texts(it).contains("Low Tide") } == true }
        // The row named for episode 110103 is clicked in the detail tab.
        click(detailList(activity)!!, "Low Tide")
        waitUntil { playing(activity) == 110103L && guest.roomMessages(MessageType.CHANGE_SEASON).isNotEmpty() }
        // Exactly one changeEpisode request, naming the season and the new episode.
        assertEquals("""{"seasonId":"1101","episodeId":"110103"}""", requests("room/changeEpisode").single().body)

        // the private room's card in the chat makes it public, once the host confirms
        tab(activity.binding.tvTabChat)
        // The chat list shows the private-room card for the newly created room.
        waitUntil { chatList(activity)?.let { texts(it).contains(activity.getString(R.string.im_private_room_msg)) } == true }
        click(chatList(activity)!!, activity.getString(R.string.im_private_room_msg))
        // The tap asks for confirmation in the dialog tagged publicRoom.
        confirm(activity, "publicRoom")
        waitUntil { requests("room/settingSwitch").isNotEmpty() }
        // privacy 1 is sent for the room. Once the IM no longer reports it private, the guest's
        // recommend list for 110103 holds only this room.
        assertEquals("""{"privacy":1,"roomId":"$roomId"}""", requests("room/settingSwitch").single().body)
        waitUntil { !ImChatSdk.instance.isPrivateRoom() }
        val rooms = guest.call("GET", "room/recommend?episodeId=110103&page=0&size=20")!!.asJsonObject["roomList"].asJsonArray
        assertEquals(roomId, rooms.single().asJsonObject["roomId"].asString)
    }

    /**
     * The chat tab's message list, or null until the fragment and its view exist.
     */
    private fun chatList(activity: TheaterActivity): RecyclerView? =
        activity.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull()?.view?.findViewById(R.id.recycler_view)

    /** Clicks the view showing text, or the nearest of its parents that takes clicks. */
    private fun click(root: View, text: String) {
        // Idles the main looper after the click so the work it posted runs before the test goes
        // on.
        DetailPage.click(root, text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Confirms the dialog shown under tag. */
    private fun confirm(activity: TheaterActivity, tag: String, button: Int = R.id.confirm) {
        // Idles first so a dialog shown by the last click is attached and can be found by its tag.
        // The cast fails if none is.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        dialog.requireView().findViewById<View>(button).performClick()
        // Idles again so the button's work, such as a request or a dismiss, is posted before the
        // test continues.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theDetailPageOpensTheRoomAndShowsWhyItCouldNotBeJoined() {
        // Opens the detail page for title 1101 through the router, from the launcher.
        FlutterRouter.INSTANCE.pushNativeRoute(FlutterBoostRouteOptions.Builder().pageName("/detail?id=1101&type=1").build())
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        var entry: View? = null
        // Waits for the together icon to be shown and keeps it.
        waitUntil { detail.findViewById<View>(R.id.detail_icon_together)?.takeIf { it.isShown }?.also { entry = it } != null }
        entry!!.performClick()
        // The room is started for a result with request code 2001. Its extras carry no roomId, so
        // a new room would be made.
        val started = shadowOf(detail).nextStartedActivityForResult
        assertEquals(2001, started.requestCode)
        assertEquals(TheaterActivity::class.java.name, started.intent.component!!.className)
        val extras = started.intent.extras!!
        assertEquals(listOf(null, "1", "1101", "110101"), listOf("roomId", "type", "seasonId", "episodeId").map { extras.getString(it) })

        // a room that has closed: the room finishes with 103 and the server's reason, which the detail page shows
        val activity = open("/together?roomId=1&type=1")
        waitUntil { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(103, result.resultCode)
        assertEquals("The room 1 has closed", result.resultIntent.getStringExtra("theaterRoomErrorMsg"))
        // Hands that result back to the detail page, which shows the reason as a toast.
        shadowOf(detail).receiveResult(started.intent, result.resultCode, result.resultIntent)
        assertEquals("The room 1 has closed", ShadowToast.getTextOfLatestToast())
    }

    /** A room of user 1002's (who holds seat 1 and speaks) that the app's user joins as a guest. */
    private fun joinHostsRoom(): Pair<RoomMember, TheaterActivity> {
        // User 1002 creates the room and joins its chat first, which makes them its IM owner. They
        // take seat 1 on the server and join the voice channel named by the room id, all before
        // the app's user opens the room by id.
        val host = member(1002)
        val roomId = host.createRoom("1101", "110101")
        host.joinChat(roomId, "Ben Okafor")
        host.call("POST", "voiceRoom/micUp", """{"roomId":"$roomId","seatNo":1,"userId":1002}""")
        host.speak(roomId)
        val activity = open("/together?roomId=$roomId&type=1")
        // Waits for the chat tab's list, the point from which the tests read the chat and its
        // members.
        waitUntil { chatList(activity)?.isShown == true }
        return host to activity
    }

    /**
     * single() fails if the chat fragment is missing or appears twice.
     */
    private fun chat(activity: TheaterActivity): View =
        activity.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single().requireView()

    @Test
    fun theChatTabShowsTheMembersAndTheirMessages() {
        val (host, activity) = joinHostsRoom()
        val chat = chat(activity)

        // the member strip: the host first, on a seat; then this user
        waitUntil { texts(chat).contains("2 online") }
        val strip = chat.findViewById<RecyclerView>(R.id.recycler)
        // Each strip row's host and on-mic badges. The host's row shows both and this user's row
        // shows neither.
        val badges = (0 until strip.childCount).map { strip.getChildAt(it) }
            .map { row -> listOf(R.id.ic_host, R.id.ic_on_mic).map { row.findViewById<View>(it).isShown } }
        assertEquals(listOf(listOf(true, true), listOf(false, false)), badges)

        // text both ways
        host.say("Evening all")
        waitUntil { texts(chatList(activity)!!).containsAll(listOf("Ben Okafor", "Evening all")) }
        // The padded text reaches the host and the list trimmed, and the input is cleared after
        // sending.
        chat.findViewById<EditText>(R.id.et_msg).setText("  Hi Ben  ")
        chat.findViewById<View>(R.id.tv_send).performClick()
        waitUntil { host.texts().contains("Hi Ben") && texts(chatList(activity)!!).contains("Hi Ben") }
        assertEquals("", chat.findViewById<EditText>(R.id.et_msg).text.toString())

        // an emoji from the room's set
        chat.findViewById<View>(R.id.tv_emoji).performClick()
        val emojis = chat.findViewById<ViewGroup>(R.id.im_emoji).getChildAt(0) as RecyclerView
        // The emoji panel's list fills with eight items.
        waitUntil { emojis.childCount == 8 }
        emojis.getChildAt(0).performClick()
        waitUntil { host.received.any { it.body is EMCustomMessageBody } }
        // The emoji goes out as an EMOJI room message whose url is the image on the backend.
        assertEquals(BackendServer.baseUrl() + "/image/emoji/smile.png", host.roomMessages(MessageType.EMOJI).single()["url"])

        // a picture from the gallery (the gallery hands back the one picked)
        val picture = File(activity.cacheDir, "kite.png").apply { writeBytes(ByteArray(64)) }
        // Granting storage and media permissions lets the picture button open the gallery without
        // a prompt.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the gallery takes no click within 0.8 s of start-up
        chat.findViewById<View>(R.id.tv_picture).performClick()
        // Answers the gallery's result listener directly with the written file as the picked
        // picture.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { realPath = picture.path }))
        // The host receives an image message whose local URL is that file.
        waitUntil { host.received.any { (it.body as? EMImageMessageBody)?.localUrl == picture.path } }

        // and one from the host: all shown in the chat, each as its kind
        host.showPicture(picture)
        // Reads the adapter's row roles rather than texts, since picture rows need not show text.
        val rows = { (chatList(activity)!!.adapter as IMMessageAdapter).data.map { it.role } }
        waitUntil(rows) { rows().contains(ChatRoleIds.otherPicture) }
        // Keeping only the six text, emoji and picture roles, the rows appear in send order: the
        // host's text, this user's text, emoji and picture, then the host's picture.
        assertEquals(
            listOf(ChatRoleIds.otherText, ChatRoleIds.selfText, ChatRoleIds.selfEmoji, ChatRoleIds.selfPicture, ChatRoleIds.otherPicture),
            rows().filter { it in ChatRoleIds.run { listOf(selfText, selfEmoji, selfPicture, otherText, otherEmoji, otherPicture) } }
        )
    }

    @Test
    fun aReceivedMessageIsTranslatedAndCopiedAndAMutedUserCanNotType() {
        val (host, activity) = joinHostsRoom()
        val chat = chat(activity)
        host.say("Where is the lamp?")
        // The host's text must be in this user's chat list before it can be translated or copied.
        waitUntil { texts(chatList(activity)!!).contains("Where is the lamp?") }

        // translate asks the IM for the app's language (its stand-in has no translation service)
        click(chatList(activity)!!, activity.getString(R.string.im_recive_translation))
        // The row only has to show the translating state; no translated text is expected.
        waitUntil { texts(chatList(activity)!!).contains(activity.getString(R.string.im_recive_translationing)) }

        // a long press offers to copy it
        withText(chatList(activity)!!, "Where is the lamp?")!!.performLongClick()
        // The long press opens a popup whose content view is the copy action. The copied text
        // lands on the clipboard.
        shadowOf(activity.application).latestPopupWindow.contentView.performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("Where is the lamp?", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // the host mutes this user, then lets them chat again
        val input = chat.findViewById<EditText>(R.id.et_msg)
        // Muting 1001 disables the input, switches its hint and posts a banned notice. Unmuting
        // enables it, restores the hint and posts the unbanned notice.
        host.mute("1001")
        waitUntil { !input.isEnabled && texts(chatList(activity)!!).contains(activity.getString(R.string.im_chat_list_banned_speak)) }
        assertEquals(activity.getString(R.string.block_chat), input.hint.toString())
        host.mute("1001", muted = false)
        waitUntil { input.isEnabled && texts(chatList(activity)!!).contains(activity.getString(R.string.im_chat_list_unbanned_speak)) }
        assertEquals(activity.getString(R.string.im_chart_hit_text), input.hint.toString())

        // invite and share open the share sheet with the room's link
        chat.findViewById<View>(R.id.tv_invite).performClick()
        // Invite starts the share sheet route. Its extras, once URL-decoded, hold the
        // togetherShare link with the current room id.
        val share = shadowOf(activity).nextStartedActivity
        assertTrue(share.extras.toString(), share.extras.toString().contains("/sheet/share"))
        assertTrue(share.extras.toString(), Uri.decode(share.extras.toString()).contains("togetherShare?roomId=${CurrentRoom.roomId()}"))
    }

    @Test
    fun aUserAloneInTheirRoomIsOfferedTheRoomsOnTheEpisodeAndJoinsOne() {
        val other = member(1002)
        val otherRoom = other.createRoom("1101", "110101")
        // User 1002 makes their room public and joins its chat before this user opens a new room
        // on the same episode.
        other.call("POST", "room/settingSwitch", """{"privacy":1,"roomId":"$otherRoom"}""")
        other.joinChat(otherRoom, "Ben Okafor")

        val activity = open("/together?type=1&seasonId=1101&episodeId=110101")
        // The search panel inside the chat tab, counted only while it is shown.
        val search = { chatSearch(activity)?.view?.takeIf { it.isShown } }
        waitUntil { search()?.let { texts(it).contains("Ben Okafor") } == true }
        // The last recommend request asked for rooms on this user's episode.
        assertEquals("110101", requests("room/recommend").last().query["episodeId"])

        // the room picked is joined a moment later; with company the search closes
        click(search()!!, "Ben Okafor")
        // Right after the click the panel shows the changing text. The move itself comes after one
        // second of looper time.
        assertTrue(texts(search()!!).contains(activity.getString(R.string.room_search_changing)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The join is done once the current room is the other's and the IM lists two members. Then
        // the search panel is removed.
        waitUntil { CurrentRoom.roomId() == otherRoom && ImChatSdk.instance.memberInfo.size == 2 }
        waitUntil { chatSearch(activity) == null }
        // Joining another's room leaves this user a guest.
        assertFalse(activity.isHost)
    }

    /**
     * The SearchFragment in the chat fragment's child manager, or null.
     */
    private fun chatSearch(activity: TheaterActivity): SearchFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<SearchFragment>()?.firstOrNull()

    /** Opens the voice room from the chat tab's mic button (the microphone allowed). */
    private fun openVoiceRoom(activity: TheaterActivity): AudioChatRoomFragment {
        // RECORD_AUDIO is granted first, so the mic button opens the voice room without asking for
        // the permission.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        chat(activity).findViewById<View>(R.id.iv_mick).performClick()
        var voice: AudioChatRoomFragment? = null
        // Waits until the fragment tagged ChatRoomFragment is resumed and has a view.
        waitUntil { voiceRoom(activity)?.takeIf { it.isResumed && it.view != null }?.also { voice = it } != null }
        return voice!!
    }

    private fun voiceRoom(activity: TheaterActivity) =
        activity.supportFragmentManager.findFragmentByTag("ChatRoomFragment") as? AudioChatRoomFragment

    /**
     * Seat views in order, so index n - 1 is seat n.
     */
    private val seatIds = listOf(R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4, R.id.seat5, R.id.seat6, R.id.seat7, R.id.seat8)

    /** Each seat's state and label, as the voice room shows them. */
    private fun seats(voice: AudioChatRoomFragment): List<String> = seatIds.map { id ->
        val seat = voice.requireView().findViewById<ChatRoomSeatView>(id)
        "${seat.status} ${texts(seat).joinToString()}"
    }

    /** The seats the server holds: each used seat's user, locked seats as "lock". */
    private fun serverSeats(member: RoomMember, roomId: String): List<String> {
        // paced: a wait polls this in a loop, and the server takes at most 20 requests a second from a device
        Thread.sleep(60)
        // A used seat gives its userId even if it is also locked. A locked free seat gives "lock"
        // and any other seat gives "-".
        return member.call("GET", "voiceRoom/seats?roomId=$roomId")!!.asJsonObject["roomSeats"].asJsonArray.map {
            val seat = it.asJsonObject
            when {
                seat["used"].asBoolean -> seat["userId"].asString
                seat["lock"].asBoolean -> "lock"
                else -> "-"
            }
        }
    }

    /** Clicks the row showing text in the sheet shown under tag. */
    private fun pick(activity: TheaterActivity, tag: String, text: String) {
        // Idles so the sheet from the last click is attached, then waits until its row has loaded
        // before clicking it.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        waitUntil { withText(sheet.requireView(), text) != null }
        click(sheet.requireView(), text)
    }

    /** A room the app's user creates and hosts, which user 1002 then joins. */
    private fun roomWithGuest(): Triple<TheaterActivity, String, RoomMember> {
        // This user creates the room. The wait needs both the room id and the chat list.
        val activity = open("/together?type=1&seasonId=1101&episodeId=110101")
        waitUntil { CurrentRoom.roomId() != null && chatList(activity)?.isShown == true }
        val roomId = CurrentRoom.roomId()!!
        val guest = member(1002)
        guest.call("GET", "room/get?roomId=$roomId")
        guest.joinChat(roomId, "Ben Okafor")
        // Two IM members means the guest has joined the chat.
        waitUntil { ImChatSdk.instance.memberInfo.size == 2 }
        return Triple(activity, roomId, guest)
    }

    @Test
    fun theHostRunsTheVoiceRoom() {
        val (activity, roomId, guest) = roomWithGuest()
        // The guest takes seat 2 on the server before the voice room is opened.
        guest.call("POST", "voiceRoom/micUp", """{"roomId":"$roomId","seatNo":2,"userId":1002}""")

        val voice = openVoiceRoom(activity)
        // The label of a free seat: status EMPTY and its number.
        val empty = { n: Int -> "EMPTY No.$n" }
        // Seat 2 shows the guest once the seats have loaded, and the audio switch starts on.
        waitUntil({ seats(voice) }) { seats(voice)[1] == "HOLD Ben Okafor" }
        assertTrue(voice.requireView().findViewById<CompoundButton>(R.id.audio_switch).isChecked)

        // remove the guest from their seat, lock one seat and unlock it
        voice.requireView().findViewById<View>(R.id.seat2).performClick()
        // The sheet's tag follows the seat's state: "hold" for an occupied seat, "empty" for a
        // free one and "lock" for a locked one.
        pick(activity, "hold", activity.getString(R.string.remove))
        voice.requireView().findViewById<View>(R.id.seat3).performClick()
        pick(activity, "empty", activity.getString(R.string.lock))
        // The server must agree first, with seats 1 and 2 free and seat 3 locked. Then the view
        // must show the same three seats.
        waitUntil({ serverSeats(guest, roomId) }) { serverSeats(guest, roomId).take(3) == listOf("-", "-", "lock") }
        assertEquals(listOf(empty(1), empty(2), "LOCK No.3"), seats(voice).take(3))
        voice.requireView().findViewById<View>(R.id.seat3).performClick()
        pick(activity, "lock", activity.getString(R.string.unlock))
        waitUntil { serverSeats(guest, roomId)[2] == "-" }
        assertEquals(empty(3), seats(voice)[2])

        // invite the guest to seat 4
        voice.requireView().findViewById<View>(R.id.seat4).performClick()
        // Invite from an empty seat opens a sheet of members. The guest's VOICE_INVITE names them,
        // seat 4 and this user's name.
        pick(activity, "empty", activity.getString(R.string.invite))
        pick(activity, "invite", "Ben Okafor")
        waitUntil { guest.roomMessages(MessageType.VOICE_INVITE).isNotEmpty() }
        assertEquals(mapOf("userId" to "1002", "seatNo" to "4", "username" to "Ann Lee"), guest.roomMessages(MessageType.VOICE_INVITE).single())

        // close the voice room: the server is told, and a guest finds it closed; then open it again
        voice.requireView().findViewById<CompoundButton>(R.id.audio_switch).isChecked = false
        confirm(activity, "closeAudioRoom")
        waitUntil { requests("voiceRoom/leave").isNotEmpty() }
        assertFalse(guest.call("GET", "voiceRoom/seats?roomId=$roomId")!!.asJsonObject["enable"].asBoolean)
        // Reopened, the room shows the turn-on text. Checking the switch calls voiceRoom/join, and
        // the server reports the room enabled again.
        val reopened = openVoiceRoom(activity)
        assertEquals(activity.getString(R.string.turn_on_voice_chat_room), texts(reopened.requireView().findViewById(R.id.tv_switch)).single())
        reopened.requireView().findViewById<CompoundButton>(R.id.audio_switch).isChecked = true
        waitUntil { requests("voiceRoom/join").isNotEmpty() }
        assertTrue(guest.call("GET", "voiceRoom/seats?roomId=$roomId")!!.asJsonObject["enable"].asBoolean)
    }

    @Test
    fun aGuestTakesSwitchesAndLeavesASeatAndFollowsTheRoomsMessages() {
        val (host, activity) = joinHostsRoom()
        val roomId = CurrentRoom.roomId()!!
        val voice = openVoiceRoom(activity)
        val view = { id: Int -> voice.requireView().findViewById<View>(id) }
        // The take-seat button, whose status follows this user's seat state.
        val takeSeat = view(R.id.take_seat) as TakeSeatView
        waitUntil({ seats(voice) }) { seats(voice)[0] == "HOLD Ben Okafor" }

        // take the first free seat, move to seat 5, mute both ways, leave
        takeSeat.performClick()
        waitUntil({ serverSeats(host, roomId) }) { serverSeats(host, roomId).take(2) == listOf("1002", "1001") }
        assertEquals("HOLD Ann Lee", seats(voice)[1])
        assertEquals(TakeSeatStatus.HOLD, takeSeat.takeSeatStatus)
        assertEquals(RoomRole.BROADCASTER, AgoraManager.instance.role)
        // Tapping a free seat while seated moves this user there and frees seat 2.
        view(R.id.seat5).performClick()
        waitUntil({ serverSeats(host, roomId) }) { serverSeats(host, roomId)[4] == "1001" && serverSeats(host, roomId)[1] == "-" }
        assertEquals(listOf("EMPTY No.2", "HOLD Ann Lee"), listOf(seats(voice)[1], seats(voice)[4]))
        // The mute and close_sound seats act as toggles. Checked, they mute local audio and
        // playback.
        view(R.id.mute).performClick()
        view(R.id.close_sound).performClick()
        assertEquals(listOf(SeatStatus.MUTE_CHECK, SeatStatus.NO_MIC_CHECK), listOf(R.id.mute, R.id.close_sound).map { (view(it) as ChatRoomSeatView).status })
        assertTrue(AgoraManager.instance.playbackMuted && AgoraManager.instance.localAudioMuted)
        // A tap on the button while seated leaves the seat and turns this user back into audience.
        takeSeat.performClick()
        waitUntil { serverSeats(host, roomId)[4] == "-" }
        assertEquals("EMPTY No.5", seats(voice)[4])
        assertEquals(RoomRole.AUDIENCE, AgoraManager.instance.role)

        // the room's messages: the host moves, a seat is locked and unlocked
        host.send(MessageType.VOICE_SEAT_SWITCH, mapOf("userId" to "1002", "fromSeat" to "1", "toSeat" to "4"))
        host.send(MessageType.VOICE_SEAT_LOCK, mapOf("seatNo" to "7"))
        waitUntil({ seats(voice) }) { seats(voice)[3] == "HOLD Ben Okafor" && seats(voice)[6] == "LOCK No.7" }
        assertEquals("EMPTY No.1", seats(voice)[0])
        host.send(MessageType.VOICE_SEAT_UNLOCK, mapOf("seatNo" to "7"))
        waitUntil { seats(voice)[6] == "EMPTY No.7" }

        // the host forbids this user to speak, then allows it again
        host.send(MessageType.VOICE_USER_FORBID, mapOf("forbidUserId" to "1001"))
        waitUntil { takeSeat.takeSeatStatus == TakeSeatStatus.FORBIDDEN }
        takeSeat.performClick()
        assertEquals(activity.getString(R.string.you_are_banned), ShadowToast.getTextOfLatestToast())
        host.send(MessageType.VOICE_USER_ENABLE, mapOf("userId" to "1001"))
        waitUntil { takeSeat.takeSeatStatus == TakeSeatStatus.EMPTY }

        // the host invites this user to seat 6, who accepts
        host.send(MessageType.VOICE_INVITE, mapOf("userId" to "1001", "username" to "Ben Okafor", "seatNo" to "6"))
        waitUntil { activity.supportFragmentManager.findFragmentByTag("voice_invite") != null }
        confirm(activity, "voice_invite")
        waitUntil({ serverSeats(host, roomId) }) { serverSeats(host, roomId)[5] == "1001" }
        assertEquals("HOLD Ann Lee", seats(voice)[5])
    }

    /** Opens the member sheet of userId from the chat tab's member strip. */
    private fun memberSheet(activity: TheaterActivity, userId: String): View {
        val chat = activity.supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        val strip = chat.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Waits until the member is listed and the strip has one row per member, so the row index
        // matches memberList.
        waitUntil({ chat.memberList.map { it.userId } }) { chat.memberList.any { it.userId == userId } && strip.childCount == chat.memberList.size }
        strip.getChildAt(chat.memberList.indexOfFirst { it.userId == userId }).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tap opens the member sheet tagged ChatRoomInfo, whose view is returned.
        return (activity.supportFragmentManager.findFragmentByTag("ChatRoomInfo") as DialogFragment).requireView()
    }

    /** The rows of the sheet shown under tag. */
    private fun rows(activity: TheaterActivity, tag: String): List<String> {
        // The texts of every attached row of the sheet's list, flattened in order.
        val list = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<RecyclerView>(R.id.list)
        return (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    @Test
    fun theHostsMemberSheetLinksTheProfileAndModeratesTheMember() {
        val (activity, roomId, guest) = roomWithGuest()
        // Reopens the guest's member sheet and taps more, which opens the Operate sheet.
        val more = { memberSheet(activity, "1002").findViewById<View>(R.id.more).performClick(); shadowOf(Looper.getMainLooper()).idle() }

        // the profile link
        val sheet = memberSheet(activity, "1002")
        assertTrue(texts(sheet).contains("Ben Okafor"))
        sheet.findViewById<View>(R.id.personal).performClick()
        // The personal button starts the profile route with the member's id.
        val profile = Uri.decode(shadowOf(activity).nextStartedActivity.extras.toString())
        assertTrue(profile, profile.contains("/upInfo?id=1002"))

        // block chat, then forbid voice: each confirmed first
        more()
        // Row labels follow the current bans: each Mute turns to Unmute once that ban applies, and
        // Report turns to Reported once sent.
        assertEquals(listOf("Remove from room", "Mute chat", "Mute voice", "Report"), rows(activity, "Operate"))
        // A chat mute goes through the IM and is read back from its muted list. A voice mute calls
        // voiceRoom/forbidVoice and shows on the server as ownerForbidden.
        pick(activity, "Operate", "Mute chat")
        confirm(activity, "IMRoomPermissionDialog")
        waitUntil { ImChatSdk.instance.getMutedUserIds() == listOf("1002") }
        more()
        pick(activity, "Operate", "Mute voice")
        confirm(activity, "IMRoomPermissionDialog")
        waitUntil { requests("voiceRoom/forbidVoice").isNotEmpty() }
        waitUntil { guest.call("GET", "voiceRoom/seats?roomId=$roomId")!!.asJsonObject["ownerForbidden"].asBoolean }

        // report
        more()
        assertEquals(listOf("Remove from room", "Unmute chat", "Unmute voice", "Report"), rows(activity, "Operate"))
        pick(activity, "Operate", "Report")
        // Report starts the report sheet route with the member's id, name and the room id.
        val report = Uri.decode(shadowOf(activity).nextStartedActivity.extras.toString())
        assertTrue(report, report.contains("/sheet/userReport?id=1002&name=Ben Okafor&roomId=$roomId"))

        // both bans lifted, without asking
        more()
        assertEquals("Reported", rows(activity, "Operate").last())
        pick(activity, "Operate", "Unmute chat")
        waitUntil { ImChatSdk.instance.getMutedUserIds().isEmpty() }
        more()
        pick(activity, "Operate", "Unmute voice")
        waitUntil { !guest.call("GET", "voiceRoom/seats?roomId=$roomId")!!.asJsonObject["ownerForbidden"].asBoolean }

        // kick
        more()
        assertEquals(listOf("Remove from room", "Mute chat", "Mute voice", "Reported"), rows(activity, "Operate"))
        // Removal is confirmed, leaves only 1001 in the IM member list and toasts success.
        pick(activity, "Operate", "Remove from room")
        confirm(activity, "IMRoomPermissionDialog")
        waitUntil { ImChatSdk.instance.memberInfo.keys == setOf("1001") }
        assertEquals(activity.getString(R.string.im_kicked_out_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aGuestsMemberSheetOnlyReports() {
        val (_, activity) = joinHostsRoom()
        waitUntil { ImChatSdk.instance.memberInfo.size == 2 }
        memberSheet(activity, "1002").findViewById<View>(R.id.more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A guest's Operate sheet for another member offers only Report, and their own sheet has
        // no more button.
        assertEquals(listOf("Report"), rows(activity, "Operate"))
        assertFalse(memberSheet(activity, "1001").findViewById<View>(R.id.more).isShown)
    }

    // ---- the rules the room rests on

    @Test
    fun aGuestMayTakeOnlyAFreeUnlockedSeatAndTheBackendsBanTakesItAway() {
        val (host, activity) = joinHostsRoom()
        val roomId = CurrentRoom.roomId()!!
        val voice = openVoiceRoom(activity)
        val seat = { n: Int -> voice.requireView().findViewById<View>(seatIds[n - 1]).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        val takeSeat = voice.requireView().findViewById<TakeSeatView>(R.id.take_seat)
        waitUntil({ seats(voice) }) { seats(voice)[0] == "HOLD Ben Okafor" }

        // another's seat only shows who sits there; a locked one is refused
        seat(1)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("hold"))
        assertTrue(texts((activity.supportFragmentManager.findFragmentByTag("info") as DialogFragment).requireView()).contains("Ben Okafor"))
        // Seat 2 is locked on the server and announced by message. A tap on it then only toasts.
        host.call("POST", "voiceRoom/seatOperation", """{"roomId":"$roomId","seatNo":2,"type":"LOCK"}""")
        host.send(MessageType.VOICE_SEAT_LOCK, mapOf("seatNo" to "2"))
        waitUntil { seats(voice)[1] == "LOCK No.2" }
        seat(2)
        assertEquals(activity.getString(R.string.seat_is_locked), ShadowToast.getTextOfLatestToast())

        // seats outside 1..8 in a message change nothing
        val before = seats(voice)
        host.send(MessageType.VOICE_SEAT_LOCK, mapOf("seatNo" to "9"))
        host.send(MessageType.VOICE_SEAT_SWITCH, mapOf("userId" to "1002", "fromSeat" to "1", "toSeat" to "0"))
        host.send(MessageType.VOICE_SEAT_LOCK, mapOf("seatNo" to "8"))
        waitUntil { seats(voice)[7] == "LOCK No.8" }
        assertEquals(before.dropLast(1), seats(voice).dropLast(1))

        // the take-seat button takes the first free, unlocked seat
        takeSeat.performClick()
        // Seat 2 is locked, so the button takes seat 3.
        waitUntil({ serverSeats(host, roomId) }) { serverSeats(host, roomId).take(3) == listOf("1002", "lock", "1001") }

        // the backend's ban takes this user off the seat and stops them taking one, until lifted
        host.send(MessageType.VOICE_BACKEND_FORBID, mapOf("forbidUserId" to "1001"))
        waitUntil { takeSeat.takeSeatStatus == TakeSeatStatus.FORBIDDEN && seats(voice)[2] == "EMPTY No.3" }
        assertEquals(RoomRole.AUDIENCE, AgoraManager.instance.role)
        seat(4)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("backendForbidden") != null)
        host.send(MessageType.VOICE_BACKEND_ENABLE, mapOf("userId" to "1001"))
        waitUntil { takeSeat.takeSeatStatus == TakeSeatStatus.EMPTY }
    }

    @Test
    fun theHostsRightsGoWithTheRoomsOwner() {
        val (host, activity) = joinHostsRoom()
        waitUntil { ImChatSdk.instance.memberInfo.size == 2 }
        // OWNER_CHANGE naming 1001 makes this user the host, and their Operate sheet then leads
        // with removal.
        host.send(MessageType.OWNER_CHANGE, mapOf("userId" to "1001"))
        waitUntil { activity.isHost }
        memberSheet(activity, "1002").findViewById<View>(R.id.more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Remove from room", rows(activity, "Operate").first())

        // the new host's own seat opens only their profile; another's, the host's menu
        val voice = openVoiceRoom(activity)
        waitUntil({ seats(voice) }) { seats(voice)[0] == "HOLD Ben Okafor" }
        // The new host takes seat 2. Tapping their own seat opens no hold sheet, while the old
        // host's seat 1 does.
        voice.requireView().findViewById<View>(R.id.take_seat).performClick()
        waitUntil { seats(voice)[1] == "HOLD Ann Lee" }
        voice.requireView().findViewById<View>(R.id.seat2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("hold"))
        voice.requireView().findViewById<View>(R.id.seat1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("hold") != null)
    }

    @Test
    fun aGuestSwitchesAgainFromASeatTheyHadSwitchedAwayFrom() {
        val (host, activity) = joinHostsRoom()
        val voice = openVoiceRoom(activity).requireView()
        // The first six server seats joined into one string, which the wait compares and reports.
        val held = { serverSeats(host, CurrentRoom.roomId()!!).take(6).joinToString(" ") }
        waitUntil { texts(voice).contains("Ben Okafor") }
        // seat 2, moved to 5, left; seat 2 again, moved to 6
        val steps = listOf(R.id.take_seat to "1002 1001 - - - -", R.id.seat5 to "1002 - - - 1001 -", R.id.take_seat to "1002 - - - - -",
            R.id.take_seat to "1002 1001 - - - -", R.id.seat6 to "1002 - - - - 1001")
        // Each tap must reach its server state before the next. The steps are: take seat 2, move
        // to 5, leave, take seat 2 again, move to 6.
        for ((tap, seats) in steps) {
            voice.findViewById<View>(tap).performClick()
            waitUntil(held) { held() == seats }
        }
    }

    @Test
    fun aClosedSheetOrRoomEndsTheWorkItStarted() {
        val (activity, _, _) = roomWithGuest()
        memberSheet(activity, "1002")
        val sheet = activity.supportFragmentManager.findFragmentByTag("ChatRoomInfo") as BaseDialogFragment<*>
        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // The tab fragments are collected before the room is destroyed, while the manager still
        // holds them.
        val tabs = activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment<*>>()
        room?.pause()?.stop()?.destroy()
        room = null
        // Each tab and the closed sheet is cast to CoroutineScope, and none of them may still be
        // active.
        assertTrue((tabs + sheet).none { (it as CoroutineScope).isActive })
    }

    @Test
    fun aDraftOutlivesTheEmojiPanelAndOnlyTheUsersOwnMuteIsNoticed() {
        val (host, activity) = joinHostsRoom()
        val chat = chat(activity)
        val input = chat.findViewById<EditText>(R.id.et_msg)
        input.setText("Half a thought")
        chat.findViewById<View>(R.id.tv_emoji).performClick() // the panel
        // Toggling the emoji panel on and off, plus a second of looper time, must keep the typed
        // draft.
        chat.findViewById<View>(R.id.tv_emoji).performClick() // back to the keyboard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Half a thought", input.text.toString())

        // while muted, another member's mute and unmute give this user no notice
        val notices = listOf(R.string.im_chat_list_banned_speak, R.string.im_chat_list_unbanned_speak).map { activity.getString(it) }
        // Reads the notices from the adapter's data, keeping only the banned and unbanned texts.
        val shown = { list: RecyclerView -> (list.adapter as IMMessageAdapter).data.mapNotNull { it.content }.filter { it in notices } }
        // Only the mute and unmute of 1001 may give notices, so exactly those two show, in order,
        // in both the chat tab and the activity's imChatView.
        host.mute("1001")
        host.mute("1003")
        host.mute("1003", muted = false)
        host.mute("1001", muted = false)
        waitUntil({ shown(chatList(activity)!!) }) { input.isEnabled && shown(chatList(activity)!!).lastOrNull() == notices[1] }
        assertEquals(notices, shown(chatList(activity)!!))
        assertEquals(notices, shown(activity.binding.imChatView.findViewById(R.id.recycler_view)))
    }
}
