// Part of the backend stand-in (see BackendServer): the watch-together rooms kept in memory (who
// is in them, what they watch, public or private) and their voice rooms (seats, locks, mutes),
// with the rules the room calls are checked against.
package com.renmerel.tiktik.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntConsumer;
import java.util.stream.Collectors;

final class Rooms {
    static final int PRIVATE = 0;
    static final int PUBLIC = 1;

    static final class Room {
        final String id;
        final int owner;
        Catalogue.Title title;
        Catalogue.Episode episode;
        String definition;
        int privacy = PRIVATE;
        /** The voice room is open; the host closes it by leaving it and opens it again by joining. */
        boolean voiceEnabled = true;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> inVoice = new LinkedHashSet<>();
        /** The user on each seat (1-based, index 0 unused), or null. */
        final Integer[] seatUser;
        final boolean[] seatLock;
        /** Members the host has muted. */
        final Set<Integer> muted = new HashSet<>();
        /** When the current episode started playing for the room. */
        long uploadTime;

        Room(String id, int owner, int seats) {
            this.id = id;
            this.owner = owner;
            seatUser = new Integer[seats + 1];
            seatLock = new boolean[seats + 1];
        }

        int seatOf(int userId) {
            for (int seat = 1; seat < seatUser.length; seat++) {
                if (seatUser[seat] != null && seatUser[seat] == userId) return seat;
            }
            return 0;
        }

        List<Integer> speakers() {
            List<Integer> users = new ArrayList<>();
            for (int seat = 1; seat < seatUser.length; seat++) {
                if (seatUser[seat] != null) users.add(seatUser[seat]);
            }
            return users;
        }
    }

    private final Catalogue catalogue;
    /** Tells a user of something another user did to them (an unread notice). */
    private final IntConsumer notice;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private int nextId = 700001;

    Rooms(Catalogue catalogue, IntConsumer notice) {
        this.catalogue = catalogue;
        this.notice = notice;
    }

    /** A new room of the user's for the title's episode (the first one without); an older room of theirs closes. */
    Room create(int user, Catalogue.Title title, Catalogue.Episode episode, String definition) {
        rooms.values().removeIf(r -> r.owner == user);
        Room room = new Room(String.valueOf(nextId++), user, catalogue.app.seats);
        room.members.add(user);
        play(room, title, episode, definition);
        rooms.put(room.id, room);
        return room;
    }

    /** The room, which the user enters if not in it yet. */
    Room enter(int user, String roomId) {
        Room room = room(roomId);
        if (!room.members.contains(user)) {
            if (room.members.size() >= catalogue.app.maxRoomMembers) {
                throw new ApiError(ApiError.BUSINESS, "The room is full");
            }
            room.members.add(user);
            notice.accept(room.owner);
        }
        return room;
    }

    /** The host's room changes to another episode, of this season or another. */
    void changeEpisode(int user, Catalogue.Title title, Catalogue.Episode episode, String definition) {
        Room room = rooms.values().stream().filter(r -> r.owner == user).findFirst()
                .orElseThrow(() -> new ApiError(ApiError.BUSINESS, "You are not hosting a room"));
        play(room, title, episode, definition);
    }

    private void play(Room room, Catalogue.Title title, Catalogue.Episode episode, String definition) {
        room.title = title;
        room.episode = episode;
        room.definition = definition;
        room.uploadTime = System.currentTimeMillis();
    }

    void setPrivacy(int user, String roomId, int privacy) {
        Room room = hosted(user, roomId);
        if (privacy != PRIVATE && privacy != PUBLIC) {
            throw new ApiError(ApiError.INVALID, "Unknown privacy " + privacy);
        }
        room.privacy = privacy;
    }

    /** The public rooms: those on the episode, then the others of the category (all without one), a page of each. */
    List<List<Room>> recommend(String episodeId, Integer category, int page, int size) {
        List<Room> onEpisode = new ArrayList<>();
        List<Room> others = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.privacy != PUBLIC) continue;
            if (String.valueOf(room.episode.id).equals(episodeId)) onEpisode.add(room);
            else if (category == null || room.title.category == category) others.add(room);
        }
        return List.of(page(onEpisode, page, size), page(others, page, size));
    }

    private static List<Room> page(List<Room> rooms, int page, int size) {
        int from = Math.max(0, page) * Math.max(1, size);
        return from >= rooms.size() ? List.of() : rooms.subList(from, Math.min(rooms.size(), from + size));
    }

    /** The fullest public room watching the title, or null. */
    Room watching(Catalogue.Title title) {
        Room best = null;
        for (Room room : rooms.values()) {
            if (room.privacy == PUBLIC && room.title == title
                    && (best == null || room.members.size() > best.members.size())) best = room;
        }
        return best;
    }

    /** The room, for one of its members. */
    Room memberOf(int user, String roomId) {
        Room room = room(roomId);
        if (!room.members.contains(user)) throw new ApiError(ApiError.BUSINESS, "Join the room first");
        return room;
    }

    /**
     * Puts userId on the seat, or on the first free one when it is taken, and gives the seat. A
     * member takes a seat for themselves unless muted; force (the host putting a member, or an
     * invited member themselves) takes any seat, locked or not.
     */
    int micUp(int user, String roomId, int seatNo, int userId, boolean force) {
        Room room = force && userId != user ? hosted(user, roomId) : memberOf(user, roomId);
        checkSeat(room, seatNo);
        if (!room.voiceEnabled) throw new ApiError(ApiError.BUSINESS, "The voice room is closed");
        if (!force && userId != user) throw new ApiError(ApiError.BUSINESS, "You can only take a seat yourself");
        if (!room.members.contains(userId)) throw new ApiError(ApiError.INVALID, "User " + userId + " is not in the room");
        if (room.muted.contains(userId)) {
            throw new ApiError(ApiError.BUSINESS, force ? "Unmute this member first" : "The host has muted you");
        }
        int held = room.seatOf(userId);
        if (held > 0) return held;
        int seat = room.seatUser[seatNo] == null && (force || !room.seatLock[seatNo]) ? seatNo : 0;
        for (int s = 1; seat == 0 && s < room.seatUser.length; s++) {
            if (room.seatUser[s] == null && !room.seatLock[s]) seat = s;
        }
        if (seat == 0) throw new ApiError(ApiError.BUSINESS, "All seats are taken");
        room.seatLock[seat] = false;
        room.seatUser[seat] = userId;
        if (userId != user) notice.accept(userId);
        return seat;
    }

    void micSwitch(int user, String roomId, int from, int to, int userId) {
        Room room = memberOf(user, roomId);
        checkSeat(room, from);
        checkSeat(room, to);
        if (userId != user || room.seatOf(user) != from) {
            throw new ApiError(ApiError.BUSINESS, "You are not on seat " + from);
        }
        if (room.seatUser[to] != null || room.seatLock[to]) {
            throw new ApiError(ApiError.BUSINESS, "Seat " + to + " is not free");
        }
        room.seatUser[from] = null;
        room.seatUser[to] = user;
    }

    /** userId leaves the seat: themselves, or the host takes them off. */
    void micDown(int user, String roomId, int seatNo, int userId) {
        Room room = memberOf(user, roomId);
        checkSeat(room, seatNo);
        if (userId != user && room.owner != user) throw new ApiError(ApiError.BUSINESS, "Only the host can do this");
        Integer on = room.seatUser[seatNo];
        if (on == null || on != userId) throw new ApiError(ApiError.BUSINESS, "Nobody of that id is on seat " + seatNo);
        room.seatUser[seatNo] = null;
    }

    void seatOperation(int user, String roomId, int seatNo, String type) {
        Room room = hosted(user, roomId);
        checkSeat(room, seatNo);
        Integer on = room.seatUser[seatNo];
        switch (type == null ? "" : type) {
            case "LOCK":
                if (on != null) throw new ApiError(ApiError.BUSINESS, "Seat " + seatNo + " is taken");
                room.seatLock[seatNo] = true;
                break;
            case "UNLOCK":
                room.seatLock[seatNo] = false;
                break;
            case "REMOVE":
                if (on == null) throw new ApiError(ApiError.BUSINESS, "Seat " + seatNo + " is empty");
                room.seatUser[seatNo] = null;
                notice.accept(on);
                break;
            case "REMOVE_AND_LOCK":
                room.seatUser[seatNo] = null;
                room.seatLock[seatNo] = true;
                if (on != null) notice.accept(on);
                break;
            default:
                throw new ApiError(ApiError.INVALID, "Unknown seat operation " + type);
        }
    }

    /** The host mutes a member, who leaves their seat, or lets them speak again. */
    void forbidVoice(int user, String roomId, int userId, boolean forbid) {
        Room room = hosted(user, roomId);
        if (!room.members.contains(userId)) throw new ApiError(ApiError.INVALID, "User " + userId + " is not in the room");
        if (userId == room.owner) throw new ApiError(ApiError.BUSINESS, "The host can't be muted");
        if (forbid) {
            room.muted.add(userId);
            int seat = room.seatOf(userId);
            if (seat > 0) room.seatUser[seat] = null;
        } else {
            room.muted.remove(userId);
        }
        notice.accept(userId);
    }

    void joinVoice(int user, String roomId) {
        Room room = memberOf(user, roomId);
        room.inVoice.add(user);
        if (user == room.owner) room.voiceEnabled = true;
    }

    /** The user leaves the voice room, and their seat; the host leaving closes it, every seat emptied. */
    void leaveVoice(int user, String roomId) {
        Room room = memberOf(user, roomId);
        room.inVoice.remove(user);
        int seat = room.seatOf(user);
        if (seat > 0) room.seatUser[seat] = null;
        if (user == room.owner) {
            room.voiceEnabled = false;
            Arrays.fill(room.seatUser, null);
        }
    }

    Room room(String roomId) {
        Room room = roomId == null ? null : rooms.get(roomId);
        if (room == null) throw new ApiError(ApiError.INVALID, "The room " + roomId + " has closed");
        return room;
    }

    private Room hosted(int user, String roomId) {
        Room room = room(roomId);
        if (room.owner != user) throw new ApiError(ApiError.BUSINESS, "Only the host can do this");
        return room;
    }

    private static void checkSeat(Room room, int seatNo) {
        if (seatNo < 1 || seatNo >= room.seatUser.length) throw new ApiError(ApiError.INVALID, "No seat " + seatNo);
    }

    /** The room's members as the room lists show them, the host first. */
    List<Map<String, Object>> audience(String base, Room room) {
        return room.members.stream().sorted((a, b) -> Boolean.compare(b == room.owner, a == room.owner))
                .map(id -> {
                    Catalogue.User u = catalogue.user(id);
                    return Catalogue.map("headImag", base + "/image/user/" + id + ".png", "roomer", id == room.owner,
                            "userId", String.valueOf(id), "userNickName", u == null ? null : u.nickName);
                }).collect(Collectors.toList());
    }
}
