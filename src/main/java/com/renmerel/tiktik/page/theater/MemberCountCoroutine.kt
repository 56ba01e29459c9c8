/*
 * Writes the size of the member map into the landscape head-count label. A null or empty map
 * leaves the label unchanged.
 */
package com.renmerel.tiktik.page.theater

import com.hyphenate.chat.EMUserInfo
import com.isicristob.solana.R

/**
 * 更新房间人数
 */
suspend fun TheaterActivity.updateMemberCount(members: MutableMap<String, EMUserInfo>?, act: TheaterActivity) {
    if (members.isNullOrEmpty()) return
    act.binding.tvPeopleCountLand.text = act.resources.getString(R.string.chat_room_count).format(members.size)
}
