/*
 * Maps each kind of room message to the string code it travels with. The 1xx codes cover season
 * change, video sync and member exit, the 2xx codes the voice-seat actions, 300 and 301 an invite
 * and an owner change, and the 5xx codes system and emoji messages.
 */
package com.renmerel.tiktik.page.theater.options;

public enum MessageType {

    CHANGE_SEASON("100"),
    VIDEO_SYNC("102"),
    MEMBER_EXIT("103"),

    //语音
    VOICE_ENABLE("200"),
    VOICE_MIKE_OFF("201"),
    VOICE_MIKE_ON("202"),
    VOICE_SEAT_SWITCH("203"),
    VOICE_USER_FORBID("204"),
    VOICE_SEAT_LOCK("205"),
    VOICE_SEAT_UNLOCK("206"),
    VOICE_SEAT_REMOVE("207"),
    VOICE_SEAT_REMOVE_AND_LOCK("208"),
    VOICE_USER_ENABLE("209"),
    VOICE_BACKEND_FORBID("210"),
    VOICE_BACKEND_ENABLE("211"),
    VOICE_INVITE("300"),

    //群主
    OWNER_CHANGE("301"),

    SYSTEM("500"),
    EMOJI("501");


    private final String code;

    MessageType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return this.code;
    }
}
