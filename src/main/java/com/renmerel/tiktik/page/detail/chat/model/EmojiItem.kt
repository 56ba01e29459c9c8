package com.renmerel.tiktik.page.detail.chat.model

import com.google.gson.annotations.SerializedName

/** One emoji of the chat's emoji panel, as the emoji list request returns it. */
data class EmojiItem(
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("name") val name: String? = null
)
