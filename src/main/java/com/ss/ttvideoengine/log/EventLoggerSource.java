/*
 * Defines a pull interface for reading player state. Typed getters look up a metric by an int
 * value ID, the map and list methods return grouped data, and onInfo pushes a message map in. The
 * constants below are those value IDs plus a separate set of event keys. Implementers answer each
 * call from their own state, and this interface fixes no call order.
 */
package com.ss.ttvideoengine.log;

import java.util.ArrayList;
import java.util.Map;

public interface EventLoggerSource {
    /**
     * Interface methods are implicitly public and abstract, so an implementer must supply all ten.
     */
    Map<String, Object> batteryInfo();
    /**
     * The raw Map leaves keys and values unchecked at compile time, so this signature does not
     * type the message's layout.
     */
    void onInfo(int infoId, Map message);
    /**
     * The four typed getters share one ID space, the LOGGER_VALUE_* constants. The interface does
     * not say which getter an ID belongs to, so a caller must use the type the implementer returns
     * for that ID.
     */
    float getLogValueFloat(int valueID);
    int getLogValueInt(int valueID);
    long getLogValueLong(int valueID);
    String getLogValueStr(int valueID);
    String getMediaLoaderInfo();
    Map<String, Long> bytesInfo();
    /**
     * This is a raw ArrayList, so element types aren't checked and callers cast each element
     * themselves.
     */
    ArrayList forebackSwitchList();
    Map<String, String> versionInfo();

    /**
     * Value IDs are implicitly public static final ints. Numbering has gaps at 6, 8, 9, 28, 50,
     * 93, 97 and 98, and no two value IDs are equal, so a new ID must be checked against the whole
     * list.
     */
    int LOGGER_VALUE_CODEC_TYPE = 0;
    int LOGGER_VALUE_RENDER_TYPE = 1;
    int LOGGER_VALUE_PLAYER_INFO = 2;
    int LOGGER_VALUE_API_STRING = 3;
    int LOGGER_VALUE_NET_CLIENT = 4;
    int LOGGER_VALUE_INTERNAL_IP = 5;
    int LOGGER_VALUE_DNS_TIME = 7;
    int LOGGER_VALUE_TRANS_CONNECT_TIME = 10;
    int LOGGER_VALUE_TRANS_FIRST_PACKET_TIME = 11;
    int LOGGER_VALUE_RECEIVE_FIRST_VIDEO_FRAME_TIME = 12;
    int LOGGER_VALUE_RECEIVE_FIRST_AUDIO_FRAME_TIME = 13;
    int LOGGER_VALUE_DECODE_FIRST_VIDEO_FRAME_TIME = 14;
    int LOGGER_VALUE_DECODE_FIRST_AUDIO_FRAME_TIME = 15;
    int LOGGER_VALUE_AUDIO_DEVICE_OPEN_TIME = 16;
    int LOGGER_VALUE_VIDEO_DEVICE_OPEN_TIME = 17;
    int LOGGER_VALUE_AUDIO_DEVICE_OPENED_TIME = 18;
    int LOGGER_VALUE_VIDEO_DEVICE_OPENED_TIME = 19;
    int LOGGER_VALUE_P2P_LOAD_INFO = 20;
    int LOGGER_VALUE_PLAYBACK_STATE = 21;
    int LOGGER_VALUE_LOAD_STATE = 22;
    int LOGGER_VALUE_ENGINE_STATE = 23;
    int LOGGER_VALUE_VIDEO_CODEC_NAME = 24;
    int LOGGER_VALUE_AUDIO_CODEC_NAME = 25;
    int LOGGER_VALUE_CURRENT_VOLUME = 26;
    int LOGGER_VALUE_IS_MUTE = 27;
    int LOGGER_VALUE_AUTH = 29;
    int LOGGER_VALUE_API_VERSION = 30;
    int LOGGER_VALUE_CHIP_BOARD = 31;
    int LOGGER_VALUE_CHIP_HARDWARE = 32;
    int LOGGER_VALUE_LOADER_TYPE = 33;
    int LOGGER_VALUE_PLAY_PREPARED_TIME = 38;
    int LOGGER_VALUE_PLAY_STARTED_TIME = 39;
    int LOGGER_VALUE_PLAY_TIME = 40;
    int LOGGER_VALUE_VV_TIME = 41;
    int LOGGER_VALUE_CLOCK_DIFF = 45;
    int LOGGER_VALUE_EXTRA_INFO = 46;
    int LOGGER_VALUE_SOURCE_TYPE = 47;
    int LOGGER_VALUE_LEAVE_TIME = 48;
    int LOGGER_VALUE_FORMAT_TYPE = 49;
    int LOGGER_VALUE_AUDIO_DNS_TIME = 51;
    int LOGGER_VALUE_AUDIO_TRANS_CONNECT_TIME = 52;
    int LOGGER_VALUE_AUDIO_TRANS_FIRST_PACKET_TIME = 53;
    /**
     * From here on, entries are not in numeric order; for example, 102 is listed before 94.
     */
    int LOGGER_VALUE_ABRV = 102;
    int LOGGER_VALUE_IS_BACKGROUND = 94;
    int LOGGER_VALUE_AUDIO_EFFECT_TYPE = 81;
    int LOGGER_VALUE_PLAYER_SESSION_ID = 86;

    /**
     * Event keys 0 to 6 reuse numbers already taken by value IDs 0 to 5, so a number alone can't
     * tell a key from a value ID.
     */
    int LOGGER_KEY_BUFFERING_START = 0;
    /**
     * START and END keys come in pairs, with each END one above its START: buffering 0/1, outsync
     * 3/4, no render 5/6.
     */
    int LOGGER_KEY_BUFFERING_END = 1;
    int LOGGER_KEY_FIRST_FRAME_CALLBACK = 2;
    int LOGGER_KEY_OUTSYNC_START = 3;
    int LOGGER_KEY_OUTSYNC_END = 4;
    int LOGGER_KEY_NO_RENDER_START = 5;
    int LOGGER_KEY_NO_RENDER_END = 6;

    /**
     * 99 sits between the key block and the later value IDs, but it belongs to the value ID space.
     */
    int LOGGER_VALUE_RTT_MS = 99;


    /**
     * IDs 34 to 37 are listed here, after 38 to 41 appeared above.
     */
    int LOGGER_VALUE_DISABLE_SHORT_SEEK = 36;
    int LOGGER_VALUE_MDL_VERSION_INFO = 37;
    int LOGGER_VALUE_VIDEO_DECODER_ERROR = 42;
    int LOGGER_VALUE_VIDEO_RENDER_ERROR = 44;
    int LOGGER_VALUE_PREFER_NEAREST_SAMPLE = 34;
    int LOGGER_VALUE_PREFER_NETWORK_TIMEOUT = 35;
    /**
     * Audio and video pairs follow no fixed order: audio buffer length is 104 and video is 105,
     * but video codec profile is 63 and audio is 64.
     */
    int LOGGER_VALUE_VIDEO_BUFFER_LEN = 105;
    int LOGGER_VALUE_AUDIO_BUFFER_LEN = 104;
    int LOGGER_VALUE_BUFS_WHEN_BUFFER_START = 55;
    int LOGGER_VALUE_VIDEO_AUDIO_POSITION_GAP = 54;
    int LOGGER_VALUE_DOWNLOAD_BYTES = 56;
    int LOGGER_VALUE_MOOV_POS = 57;
    int LOGGER_VALUE_MDAT_POS = 58;
    int LOGGER_VALUE_FIRST_RANGE_SIZE = 59;
    int LOGGER_VALUE_NET_SPEED_LEVEL = 60;
    int LOGGER_VALUE_CORE_VOLUME = 61;
    int LOGGER_VALUE_AUDIO_DECODER_ERROR = 43;
    int LOGGER_VALUE_MODEL_VERSION = 62;
    int LOGGER_VALUE_AUDIO_CODEC_PROFILE = 64;
    int LOGGER_VALUE_VIDEO_CODEC_PROFILE = 63;
    int LOGGER_VALUE_FILE_FORMAT = 65;
    int LOGGER_VALUE_FILE_SIZE = 66;
    int LOGGER_VALUE_CURRENT_POSITION = 67;
    int LOGGER_VALUE_MAX_BUFFER_LEN = 103;

    /**
     * Video and audio download bytes, 70 and 71, are separate IDs from the overall download bytes
     * ID, 56.
     */
    int LOGGER_VALUE_VIDEO_DOWNLOAD_BYTES = 70;
    int LOGGER_VALUE_AUDIO_DOWNLOAD_BYTES = 71;

    int LOGGER_VALUE_VIDEO_TOTAL_CACHED_LEN = 72;
    int LOGGER_VALUE_AUDIO_TOTAL_CACHED_LEN = 73;
    int LOGGER_VALUE_RTT_LEVEL = 74;
    int LOGGER_VALUE_BITRATE = 75;
    int LOGGER_VALUE_DEFINITION_STR = 76;

    int LOGGER_VALUE_VIDEO_BUF_LENGTH = 68;
    int LOGGER_VALUE_VIDEO_HW_ERR_REASON = 77;
    int LOGGER_VALUE_AV_PTS_DIFF_LIST = 78;

    /**
     * 110 and 111 are the highest IDs in use, so the next free number above the top is 112.
     */
    int LOGGER_VALUE_RENDER_ERROR_NO_VIDEO = 110;
    int LOGGER_VALUE_CHIP_HARDWARE_NEW = 111;

    int LOGGER_VALUE_NNSR = 101;
    int LOGGER_VALUE_VIDEO_DEC_OUTPUT_FPS_LIST = 80;

    int LOGGER_VALUE_TEXTURE_RENDER_ERROR = 100;
    int LOGGER_VALUE_ABR_VIDEO_DOWNLOAD_BITRATE = 69;
    /**
     * The ABR switch IDs form one consecutive run, 106 to 109.
     */
    int LOGGER_VALUE_ABR_SWITCH_2NEW = 106;
    int LOGGER_VALUE_ABR_SWITCH_DELAY_TIME = 107;
    int LOGGER_VALUE_ABR_SWITCH_WASTE_BYTE = 108;
    int LOGGER_VALUE_ABR_SWITCH_REASON = 109;

    int LOGGER_VALUE_CONTAINER_FPS = 82;
    int LOGGER_VALUE_VIDEO_OUTPUT_FPS = 83;
    int LOGGER_VALUE_VIDEO_DECODER_FPS = 84;
    int LOGGER_VALUE_VIDEO_OUTLET_DROP_COUNT_ONCE = 79;
    int LOGGER_VALUE_DNS_CUSTOM_TYPE = 85;

    /**
     * 89 and 90 form a wired/wireless pair.
     */
    int LOGGER_VALUE_HEADSET_WIRED = 89;
    int LOGGER_VALUE_HEADSET_WIRELESS = 90;

    int LOGGER_VALUE_LAST_AV_SWITCH_TIME = 91;
    int LOGGER_VALUE_LAST_RESOLUTION_SWITCH_TIME = 92;
    int LOGGER_VALUE_LAST_FOREBACK_SWITCH_TIME = 95;
    int LOGGER_VALUE_OUTSYNC_MAX_DIFF = 96;

    /**
     * 87 and 88 fill the gap between 86 and 89; they are the last entries listed but not the
     * highest values.
     */
    int LOGGER_VALUE_IS_VIEW_HIDDEN = 87;
    int LOGGER_VALUE_RADIO_MODE = 88;
}
