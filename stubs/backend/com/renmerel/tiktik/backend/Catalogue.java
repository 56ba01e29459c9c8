// Part of the backend stand-in (see BackendServer): the catalogue file catalogue.json (titles with
// their episodes, cast and subtitles, the users, the play qualities, the emojis and the server's
// rules), and a title rendered as the app's VideoDetail JSON.
package com.renmerel.tiktik.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Catalogue {
    static final int MOVIE = 0;
    static final int DRAMA = 1;

    static final class App {
        int deviceLimit;
        int requestsPerSecond;
        int previewSeconds;
        long versionUnderReview;
        String agoraAppId;
        int seats;
        int maxRoomMembers;
    }

    static final class User {
        int userId;
        String nickName;
        String mobile;
        boolean frozen;
    }

    static final class Definition {
        String code;
        String description;
        int sampleRate;
    }

    static final class Named {
        int id;
        String name;
    }

    static final class Up {
        int upId;
        String upName;
    }

    static final class UpdateInfo {
        String updatePeriod;
        int updateStatus;
    }

    static final class Star {
        int starId;
        String localName;
        String role;
        String roleName;
    }

    static final class Subtitle {
        String languageAbbr;
        String language;
        String format;
        int translateType;
        List<String> lines;
    }

    static final class Episode {
        long id;
        int seriesNo;
        String name;
        int seconds;
        int openingSeconds;
        int endingSeconds;
    }

    static final class Title {
        String id;
        /** Seasons (dramas) or films (movies) of one series share this key. */
        String series;
        int seriesNo;
        int category;
        String name;
        String aliasName;
        int year;
        double score;
        String introduction;
        List<Named> areas;
        List<Named> tags;
        Map<String, String> drameType;
        Up up;
        UpdateInfo updateInfo;
        List<Star> cast;
        List<Subtitle> subtitles;
        List<Episode> episodes;

        Episode episode(long episodeId) {
            for (Episode episode : episodes) {
                if (episode.id == episodeId) return episode;
            }
            return null;
        }

        Subtitle subtitle(String languageAbbr) {
            for (Subtitle subtitle : subtitles) {
                if (subtitle.languageAbbr.equals(languageAbbr)) return subtitle;
            }
            return null;
        }
    }

    App app;
    List<User> users;
    List<Definition> definitions;
    List<String> emojis;
    List<Title> titles;

    static Catalogue load() {
        try (Reader reader = new InputStreamReader(
                Catalogue.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Catalogue.class);
        } catch (IOException e) {
            throw new IllegalStateException("catalogue.json", e);
        }
    }

    Title title(String id) {
        for (Title title : titles) {
            if (title.id.equals(id)) return title;
        }
        return null;
    }

    /** The title an episode belongs to. */
    Title titleOfEpisode(long episodeId) {
        for (Title title : titles) {
            if (title.episode(episodeId) != null) return title;
        }
        return null;
    }

    User user(int userId) {
        for (User user : users) {
            if (user.userId == userId) return user;
        }
        return null;
    }

    Definition definition(String code) {
        for (Definition definition : definitions) {
            if (definition.code.equals(code)) return definition;
        }
        return null;
    }

    boolean hasStar(int starId) {
        return titles.stream().anyMatch(t -> t.cast.stream().anyMatch(s -> s.starId == starId));
    }

    boolean hasUp(int upId) {
        return titles.stream().anyMatch(t -> t.up.upId == upId);
    }

    /**
     * The title as the detail call returns it to a user: collect and reserved are that user's
     * favourite and reminder, and room is the public room watching it (null for none).
     */
    Map<String, Object> detail(String base, Title t, boolean collect, boolean reserved, Map<String, Object> room) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", t.id);
        d.put("name", t.name);
        d.put("aliasName", t.aliasName);
        d.put("category", t.category);
        d.put("year", t.year);
        d.put("score", t.score);
        d.put("introduction", t.introduction);
        d.put("areaName", t.areas.stream().map(a -> a.name).collect(Collectors.joining(" · ")));
        d.put("areaNameList", t.areas.stream().map(a -> a.name).collect(Collectors.toList()));
        d.put("areaList", t.areas);
        d.put("tagNameList", t.tags.stream().map(a -> a.name).collect(Collectors.toList()));
        d.put("tagList", t.tags);
        d.put("coverVerticalUrl", base + "/image/cover-v/" + t.id + ".png");
        d.put("coverHorizontalUrl", base + "/image/cover-h/" + t.id + ".png");
        d.put("upInfo", up(base, t.up));
        List<Map<String, Object>> stars = new ArrayList<>();
        for (Star s : t.cast) {
            stars.add(map("image", base + "/image/star/" + s.starId + ".png", "localName", s.localName,
                    "role", s.role, "roleName", s.roleName, "starId", s.starId));
        }
        d.put("starList", stars);
        List<Map<String, Object>> episodes = new ArrayList<>();
        for (Episode e : t.episodes) episodes.add(episode(base, t, e));
        // a movie is one play, sent as its mediaInfo; a drama lists its episodes
        if (t.category == DRAMA) d.put("episodeVo", episodes);
        else d.put("mediaInfo", episodes.get(0));
        d.put("seriesNo", t.seriesNo);
        d.put("episodeCount", t.episodes.size());
        d.put("drameTypeVo", t.drameType);
        d.put("translateType", t.subtitles.stream().anyMatch(s -> s.translateType == 1) ? 1 : 0);
        d.put("collect", collect);
        d.put("reserved", reserved);
        d.put("showSetName", t.category == DRAMA);
        d.put("updateInfo", t.updateInfo);
        d.put("likeList", likes(base, t));
        d.put("refList", titles.stream().filter(o -> o.series.equals(t.series))
                .sorted(Comparator.comparingInt(o -> o.seriesNo))
                .map(o -> map("id", o.id, "name", o.name, "category", o.category, "seriesNo", o.seriesNo,
                        "coverHorizontalUrl", base + "/image/cover-h/" + o.id + ".png"))
                .collect(Collectors.toList()));
        if (room != null) d.put("episodeRoomListVo", room);
        return d;
    }

    Map<String, Object> episode(String base, Title t, Episode e) {
        List<Map<String, Object>> definitionList = new ArrayList<>();
        for (Definition definition : definitions) {
            definitionList.add(map("code", definition.code, "description", definition.description));
        }
        List<Map<String, Object>> subtitlingList = new ArrayList<>();
        for (Subtitle s : t.subtitles) {
            subtitlingList.add(map("subtitlingUrl", base + "/subtitle/" + e.id + "/" + s.languageAbbr + "." + s.format,
                    "language", s.language, "languageAbbr", s.languageAbbr, "vid", "v" + e.id,
                    "resourceType", 0, "translateType", s.translateType));
        }
        return map("id", e.id, "name", e.name, "vid", "v" + e.id, "definitionList", definitionList,
                "subtitlingList", subtitlingList, "resourceType", 0, "seriesNo", e.seriesNo);
    }

    /** Titles of other series, those sharing the most tags with t first, then the best scored. */
    private List<Map<String, Object>> likes(String base, Title t) {
        Set<Integer> tags = t.tags.stream().map(a -> a.id).collect(Collectors.toSet());
        Comparator<Title> order = Comparator.comparingLong(o -> -o.tags.stream().filter(a -> tags.contains(a.id)).count());
        return titles.stream().filter(o -> !o.series.equals(t.series))
                .sorted(order.thenComparingDouble(o -> -o.score))
                .limit(6)
                .map(o -> map("id", o.id, "name", o.name, "category", o.category,
                        "coverHorizontalUrl", base + "/image/cover-h/" + o.id + ".png",
                        "upName", o.up.upName, "upImgUrl", base + "/image/up/" + o.up.upId + ".png",
                        "score", String.valueOf(o.score), "year", o.year,
                        "areaNameList", o.areas.stream().map(a -> a.name).collect(Collectors.toList()),
                        "drameTypeVo", o.drameType))
                .collect(Collectors.toList());
    }

    private static Map<String, Object> up(String base, Up up) {
        return map("upId", up.upId, "upName", up.upName, "upImgUrl", base + "/image/up/" + up.upId + ".png");
    }

    /** A JSON object from key, value, key, value ... */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
