// Stand-in for the app's server: the data queries ("s", DataQuery) by data type "dty": POI and hotel search, comments, discover lists, merchants, radar messages, dishes, filters, discover home.
package com.mirora.server;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Answers each data type the way DataQuery.translateResponse reads it. Lists are paged by "i"
 * (first index) and "s" (count) and, where the request has a point, sorted nearest first.
 */
final class QueryHandler implements StubServer.Handler {

    /** The discover data version handed out with the discover lists ("dbv"). */
    static final String DISCOVER_VERSION = "1";

    /**
     * The distance filter: its options after "all", and their radii in meters. They come twice:
     * ids 1 to 5 around the point of the search, ids 6 to 10 around the user (those the hotel
     * page offers when the user is in the city).
     */
    private static final String[] RADIUS_NAMES = {"500米", "1公里", "2公里", "3公里", "5公里"};
    private static final int[] RADII = {500, 1000, 2000, 3000, 5000};

    private final StubData data;
    private final Records records;

    QueryHandler(StubData data) {
        this.data = data;
        this.records = new Records(data);
    }

    @Override
    public Bundle2 answer(StubServer.Call call) throws IOException {
        String dty = call.get("dty", "");
        if ("1".equals(dty)) {
            return search(call);
        } else if ("5".equals(dty)) {
            return hotelsByName(call);
        } else if ("11".equals(dty)) {
            return comments(call);
        } else if ("2".equals(dty) || "4".equals(dty) || "13".equals(dty) || "14".equals(dty)) {
            Bundle2 answer = Reply.ok();
            answer.put((byte) 2, discoverList(dty, call, answer));
            answer.put((byte) 3, DISCOVER_VERSION);
            return answer;
        } else if ("3".equals(dty)) {
            return Reply.okWith(Reply.page(call, records.showtimes(call.get("mvuid", ""), call.city(), call)));
        } else if ("15".equals(dty)) {
            return merchants(call);
        } else if ("16".equals(dty)) {
            return branches(call);
        } else if ("18".equals(dty)) {
            return radar(call);
        } else if ("22".equals(dty)) {
            return products(call);
        } else if ("23".equals(dty)) {
            Bundle2 answer = Reply.ok();
            addFilters(answer, call, places(call.city(), "1".equals(call.get("subty"))));
            return answer;
        } else if ("24".equals(dty)) {
            return dishes(call);
        } else if ("100".equals(dty)) {
            return discoverHome(call);
        }
        return Reply.code(400, "unknown dty: " + dty);
    }

    // ==================== POI search ====================

    /**
     * POIs (subty 0) or hotels (subty 1) of the city that match keyword "k" in their name or
     * categories (all of them without a keyword), around the POI "poiid" (itself left out);
     * narrowed by the filters "flt" (distance, category, district), sorted by distance from
     * "x"/"y" and paged as the list's rows (key 3). With ext=busline the bus lines named like the
     * keyword come too (key 4). appendaction=nosearch asks for the filters alone.
     */
    private Bundle2 search(StubServer.Call call) {
        int city = call.city();
        boolean hotels = "1".equals(call.get("subty"));
        String keyword = call.get("k", "").trim();
        List<StubData.Place> all = places(city, hotels);
        Bundle2 answer = Reply.ok();
        int[] selected = addFilters(answer, call, all);
        if ("nosearch".equals(call.get("appendaction"))) {
            return answer;
        }
        List<String> categories = categories(all);
        List<String> districts = districts(all);
        double[] origin = Records.origin(call);
        List<StubData.Place> found = new ArrayList<StubData.Place>();
        String poiId = call.get("poiid");
        for (StubData.Place p : all) {
            if (!p.uuid.equals(poiId) && matches(p, keyword) && passes(p, selected, origin, categories, districts)) {
                found.add(p);
            }
        }
        List<Bundle2> items = new ArrayList<Bundle2>();
        for (Integer i : byDistance(found, origin)) {
            items.add(records.poi(found.get(i.intValue()), call, false));
        }
        Bundle2 group = Reply.page(call, items);
        group.put((byte) 4, keyword.length() > 0 ? keyword : data.cities.get(Integer.valueOf(city)));
        answer.put((byte) 3, group);
        if ("busline".equals(call.get("ext")) && keyword.length() > 0) {
            List<Bundle2> lines = new ArrayList<Bundle2>();
            for (StubData.Line line : data.buslines) {
                if (line.city == city && line.name.contains(keyword)) {
                    lines.add(records.busline(line));
                }
            }
            if (!lines.isEmpty()) {
                answer.put((byte) 4, TrafficHandler.buslineResult(1, lines, new ArrayList<Bundle2>()));
            }
        }
        return answer;
    }

    /** Hotels whose name holds "k" (RecordWithId: the list holder under key 2, the city under 3). */
    private Bundle2 hotelsByName(StubServer.Call call) {
        String keyword = call.get("k", "").trim();
        List<Bundle2> items = new ArrayList<Bundle2>();
        for (StubData.Place p : places(call.city(), true)) {
            if (p.name.contains(keyword)) {
                items.add(records.poi(p, call, false));
            }
        }
        Bundle2 answer = Reply.okWith(Reply.page(call, items));
        answer.put((byte) 3, (long) call.city());
        return answer;
    }

    private List<StubData.Place> places(int city, boolean hotels) {
        List<StubData.Place> list = new ArrayList<StubData.Place>();
        for (StubData.Place p : data.places) {
            if (p.city == city && (!hotels || p.stars != null)) {
                list.add(p);
            }
        }
        return list;
    }

    private static boolean matches(StubData.Place p, String keyword) {
        if (keyword.length() == 0 || p.name.contains(keyword)) {
            return true;
        }
        for (String category : p.categories) {
            if (category.contains(keyword) || keyword.contains(category)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The filters of a search: the distance from "x"/"y" (type 17, its group under key 33), the
     * category and the district (types 18 and 19, their group pair under key 34). Option 0 of each
     * is "all"; an option's id is its index. Each id list starts with the option that "flt"
     * ("11:<id>,12:<id>,13:<id>", type as hex) selects. Returns the three selected ids, the
     * distance's as one of the first five radii; an id out of range counts as "all".
     */
    private int[] addFilters(Bundle2 answer, StubServer.Call call, List<StubData.Place> places) {
        List<String> categories = categories(places);
        List<String> districts = districts(places);
        int[] sizes = {2 * RADIUS_NAMES.length, categories.size(), districts.size()};
        int[] selected = new int[3];
        for (String part : call.get("flt", "").split(",")) {
            String[] pair = part.split(":");
            try {
                int type = Integer.parseInt(pair[0], 16) - 17;
                int id = Integer.parseInt(pair[1]);
                if (type >= 0 && type < 3 && id <= sizes[type]) {
                    selected[type] = id;
                }
            } catch (RuntimeException e) {
                // not a filter of this search
            }
        }
        answer.put((byte) 17, optionIds(selected[0], sizes[0] + 1));
        answer.put((byte) 18, optionIds(selected[1], sizes[1] + 1));
        answer.put((byte) 19, optionIds(selected[2], sizes[2] + 1));
        selected[0] = (selected[0] - 1) % RADIUS_NAMES.length + 1;
        Bundle2 group = new Bundle2();
        group.put((byte) 1, "距离");
        List<String> radii = new ArrayList<String>(Arrays.asList(RADIUS_NAMES));
        radii.addAll(Arrays.asList(RADIUS_NAMES));
        group.put((byte) 17, options(radii));
        answer.put((byte) 33, group);
        Bundle2 pair = new Bundle2();
        pair.put((byte) 1, "分类");
        pair.put((byte) 18, options(categories));
        pair.put((byte) 19, options(districts));
        answer.put((byte) 34, pair);
        return selected;
    }

    private static DataList optionIds(int selected, int count) {
        List<Long> ids = new ArrayList<Long>();
        ids.add(Long.valueOf(selected));
        for (int i = 0; i < count; i++) {
            ids.add(Long.valueOf(i));
        }
        return Reply.longs(ids);
    }

    // option 0 is "all", then the names
    private static DataList options(List<String> names) {
        DataList list = new DataList();
        List<String> all = new ArrayList<String>();
        all.add("全部");
        all.addAll(names);
        for (String name : all) {
            Bundle2 option = new Bundle2();
            option.put((byte) 1, name);
            option.put((byte) 2, 0L);
            list.add(option);
        }
        return list;
    }

    private static List<String> categories(List<StubData.Place> places) {
        Set<String> names = new LinkedHashSet<String>();
        for (StubData.Place p : places) {
            Collections.addAll(names, p.categories);
        }
        return new ArrayList<String>(names);
    }

    private static List<String> districts(List<StubData.Place> places) {
        Set<String> names = new LinkedHashSet<String>();
        for (StubData.Place p : places) {
            names.add(p.district);
        }
        return new ArrayList<String>(names);
    }

    /** Indexes of the places, nearest to the origin first; in their order without an origin. */
    static List<Integer> byDistance(final List<StubData.Place> places, final double[] origin) {
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < places.size(); i++) {
            order.add(Integer.valueOf(i));
        }
        if (origin != null) {
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    StubData.Place p = places.get(a.intValue());
                    StubData.Place q = places.get(b.intValue());
                    return Records.distance(origin, p.lat, p.lon) - Records.distance(origin, q.lat, q.lon);
                }
            });
        }
        return order;
    }

    // ==================== Comments ====================

    /**
     * The comments on POI "poiid" (ref=POI) or by the signed-in user (ref=USER, session in
     * "sessionid" or "session"), newest first, or most liked first with bias=hot. "time" with
     * "direction" after/before gives those newer/older than that time.
     */
    private Bundle2 comments(StubServer.Call call) {
        List<StubData.Note> notes;
        String title;
        if ("USER".equals(call.get("ref"))) {
            StubData.Account account = data.account(call.get("sessionid", call.get("session")));
            if (account == null) {
                return Reply.code(300, "sign in first");
            }
            notes = new ArrayList<StubData.Note>();
            synchronized (data) {
                for (StubData.Note n : data.comments) {
                    if (n.userId == account.userId) {
                        notes.add(n);
                    }
                }
            }
            title = account.nickname;
        } else {
            StubData.Place p = data.place(call.get("poiid", ""));
            if (p == null) {
                return Reply.code(404, "no such POI");
            }
            notes = data.comments(p.uuid);
            title = p.name;
        }
        Collections.sort(notes, new Comparator<StubData.Note>() {
            @Override
            public int compare(StubData.Note a, StubData.Note b) {
                return b.time.compareTo(a.time);
            }
        });
        if (call.get("bias") != null) {
            Collections.sort(notes, new Comparator<StubData.Note>() {
                @Override
                public int compare(StubData.Note a, StubData.Note b) {
                    return Long.compare(b.likes, a.likes);
                }
            });
        }
        String time = call.get("time");
        String direction = call.get("direction");
        List<Bundle2> items = new ArrayList<Bundle2>();
        for (StubData.Note n : notes) {
            if (time == null || ("after".equals(direction) ? n.time.compareTo(time) > 0 : n.time.compareTo(time) < 0)) {
                items.add(Records.comment(n));
            }
        }
        Bundle2 profile = Reply.page(call, items);
        profile.put((byte) 3, title);
        return Reply.okWith(profile);
    }

    /** Whether the place lies within the selected distance, category and district (0: all). */
    private static boolean passes(StubData.Place p, int[] selected, double[] origin, List<String> categories, List<String> districts) {
        return (selected[0] <= 0 || origin == null || Records.distance(origin, p.lat, p.lon) <= RADII[selected[0] - 1])
                && (selected[1] <= 0 || Records.contains(p.categories, categories.get(selected[1] - 1)))
                && (selected[2] <= 0 || p.district.equals(districts.get(selected[2] - 1)));
    }

    // ==================== Discover ====================

    /** The film filter's options after "all": the app's words for the showings of later days. */
    private static final String[] FILM_DAYS = {"Coming soon", "Pre-sale"};

    /**
     * Group buys (2), films (4; those of the cinema "poiid" when given), shows (13) or exhibitions
     * (14) of the city, nearest first, with their filters put in the answer. Films are filtered by
     * day ("all", tomorrow, the day after: type 18), the others as the POI search is, by their
     * places.
     */
    private Bundle2 discoverList(String dty, StubServer.Call call, Bundle2 answer) {
        int city = call.city();
        double[] origin = Records.origin(call);
        List<Bundle2> items = new ArrayList<Bundle2>();
        if ("4".equals(dty)) {
            int day = 0;
            for (String part : call.get("flt", "").split(",")) {
                day = part.startsWith("12:") && part.length() > 3 ? Integer.parseInt(part.substring(3)) : day;
            }
            day = day > 0 && day <= FILM_DAYS.length ? day : 0;
            Bundle2 pair = new Bundle2();
            pair.put((byte) 1, "场次");
            pair.put((byte) 18, options(Arrays.asList(FILM_DAYS)));
            answer.put((byte) 18, optionIds(day, FILM_DAYS.length + 1));
            answer.put((byte) 34, pair);
            for (StubData.Item film : data.films) {
                if (showsOn(film.id, city, call.get("poiid"), day > 0 ? 1 << day : 7)) {
                    items.add(records.film(film, call, city));
                }
            }
            return Reply.page(call, items);
        }
        List<StubData.Item> inCity = new ArrayList<StubData.Item>();
        List<StubData.Place> where = new ArrayList<StubData.Place>();
        for (StubData.Item item : items(dty)) {
            if (item.city == city) {
                inCity.add(item);
                where.add(records.nearest(item.fields[1].split(";"), origin));
            }
        }
        int[] selected = addFilters(answer, call, where);
        List<String> categories = categories(where);
        List<String> districts = districts(where);
        for (Integer i : byDistance(where, origin)) {
            StubData.Place p = where.get(i.intValue());
            if (passes(p, selected, origin, categories, districts)) {
                StubData.Item item = inCity.get(i.intValue());
                items.add("2".equals(dty) ? records.groupbuy(item, call) : records.event(item, call));
            }
        }
        return Reply.page(call, items);
    }

    // whether the film has showings in the city (at the cinema, when one is given) on one of the
    // days (bits 1 today, 2, 4)
    private boolean showsOn(String film, int city, String at, long days) {
        for (String[] row : data.showtimes) {
            StubData.Place cinema = data.place(row[1]);
            if (row[0].equals(film) && cinema != null && cinema.city == city && (at == null || row[1].equals(at))
                    && (Long.parseLong(row[4]) & days) != 0) {
                return true;
            }
        }
        return false;
    }

    /** The branches of the group buy "tguid" (FilterSection of PlaceInfo), nearest first. */
    private Bundle2 branches(StubServer.Call call) {
        StubData.Item gb = StubData.find(data.groupbuys, call.get("tguid", ""));
        if (gb == null) {
            return Reply.code(404, "no such group buy");
        }
        List<StubData.Place> places = new ArrayList<StubData.Place>();
        for (String uuid : gb.fields[1].split(";")) {
            if (data.place(uuid) != null) {
                places.add(data.place(uuid));
            }
        }
        List<Bundle2> items = new ArrayList<Bundle2>();
        for (Integer i : byDistance(places, Records.origin(call))) {
            items.add(records.branch(places.get(i.intValue())));
        }
        return Reply.okWith(Reply.page(call, items));
    }

    /** The merchants named in "ids" (all without it). */
    private Bundle2 merchants(StubServer.Call call) {
        String ids = call.get("ids");
        List<Bundle2> items = new ArrayList<Bundle2>();
        for (String[] m : data.merchants) {
            if (ids == null || Records.contains(ids.split(","), m[0])) {
                items.add(Records.merchant(m, call));
            }
        }
        return Reply.okWith(Reply.page(call, items));
    }

    /** The group buys on sale at POI "poiid" (WrapperResponse: PoiInfo under key 1 of key 2). */
    private Bundle2 products(StubServer.Call call) {
        String poi = call.get("poiid", "");
        DataList list = new DataList();
        for (StubData.Item gb : data.groupbuys) {
            if (Records.contains(gb.fields[1].split(";"), poi)) {
                Bundle2 info = new Bundle2();
                info.put((byte) 0, gb.id);
                info.put((byte) 1, gb.fields[0]);
                info.put((byte) 2, call.url("/img/" + gb.id + ".png"));
                info.put((byte) 4, gb.fields[5]);
                info.put((byte) 6, gb.fields[2] + "元");
                list.add(info);
            }
        }
        Bundle2 items = new Bundle2();
        items.put((byte) 1, list);
        return Reply.okWith(items);
    }

    /**
     * The dishes of POI "poiid", most recommended first (SiftSection): the dishes under key 1 and
     * their one category as JSON text under key 2.
     */
    private Bundle2 dishes(StubServer.Call call) {
        String poi = call.get("poiid", "");
        List<StubData.Item> found = new ArrayList<StubData.Item>();
        synchronized (data) {
            for (StubData.Item dish : data.dishes) {
                if (dish.fields[0].equals(poi)) {
                    found.add(dish);
                }
            }
        }
        Collections.sort(found, new Comparator<StubData.Item>() {
            @Override
            public int compare(StubData.Item a, StubData.Item b) {
                return Long.compare(b.likes, a.likes);
            }
        });
        DataList list = new DataList();
        StringBuilder ids = new StringBuilder();
        for (StubData.Item dish : found) {
            list.add(Records.dish(dish, call));
            ids.append(ids.length() > 0 ? "," : "").append(dish.id);
        }
        Bundle2 sift = new Bundle2();
        sift.put((byte) 1, list);
        sift.put((byte) 2, "[{\"sift_id\":1,\"sift_name\":\"推荐\",\"classsfication_list\":[{\"classfication_id\":1,"
                + "\"classfication_name\":\"招牌菜\",\"dishes_list\":[" + ids + "]}]}]");
        return Reply.okWith(sift);
    }

    /**
     * The discover home of the city: each category with its count (key 2), the new and the
     * recommended among them (keys 3 and 4), and which categories each city has (key 3).
     */
    private Bundle2 discoverHome(StubServer.Call call) {
        DataList categories = new DataList();
        int city = call.city();
        String[] types = {"2", "4", "13", "14"};
        for (String type : types) {
            Bundle2 category = new Bundle2();
            category.put((byte) 1, Long.parseLong(type));
            category.put((byte) 2, discoverList(type, call, new Bundle2()).getLong((byte) 1));
            category.put((byte) 3, marked(type, city, "new"));
            category.put((byte) 4, marked(type, city, "recommended"));
            category.put((byte) 5, Reply.drawable(call.url("/img/discover" + type + ".png")));
            categories.add(category);
        }
        Bundle2 home = new Bundle2();
        home.put((byte) 1, categories);
        Bundle2 answer = Reply.okWith(home);
        DataList config = new DataList();
        for (Integer id : data.cities.keySet()) {
            List<Long> ids = new ArrayList<Long>();
            for (String type : types) {
                if (hasDiscover(type, id.intValue())) {
                    ids.add(Long.valueOf(type));
                }
            }
            Bundle2 entry = new Bundle2();
            entry.put((byte) 1, id.longValue());
            entry.put((byte) 17, Reply.longs(ids));
            config.add(entry);
        }
        answer.put((byte) 3, config);
        return answer;
    }

    private boolean hasDiscover(String type, int city) {
        for (StubData.Item item : items(type)) {
            if ("4".equals(type) ? showsOn(item.id, city, null, 7) : item.city == city) {
                return true;
            }
        }
        return false;
    }

    // the items of the category in the city (films: those shown there) with the mark (last field)
    private long marked(String type, int city, String mark) {
        long count = 0;
        for (StubData.Item item : items(type)) {
            if (("4".equals(type) ? showsOn(item.id, city, null, 7) : item.city == city) && mark.equals(item.fields[item.fields.length - 1])) {
                count++;
            }
        }
        return count;
    }

    private List<StubData.Item> items(String type) {
        return "2".equals(type) ? data.groupbuys : "4".equals(type) ? data.films : "13".equals(type) ? data.shows : data.exhibitions;
    }

    // ==================== Radar ====================

    /**
     * A pull message for the client in city "lc": the nearest show or exhibition of the city that
     * is not among the messages it already had ("msgIds", ids joined by '_'). Show k has id
     * 1300+k and exhibition k 1400+k.
     */
    private Bundle2 radar(StubServer.Call call) {
        int city = call.getInt("lc", call.city());
        Set<String> had = new LinkedHashSet<String>();
        Collections.addAll(had, call.get("msgIds", "").split("[_,]"));
        double[] origin = Records.origin(call);
        Bundle2 best = null;
        int bestMeters = Integer.MAX_VALUE;
        for (int type = 13; type <= 14; type++) {
            List<StubData.Item> items = type == 13 ? data.shows : data.exhibitions;
            for (int k = 0; k < items.size(); k++) {
                StubData.Item item = items.get(k);
                StubData.Place venue = data.place(item.fields[1]);
                long id = type * 100 + k;
                if (item.city != city || venue == null || had.contains(String.valueOf(id))) {
                    continue;
                }
                int meters = origin != null ? Records.distance(origin, venue.lat, venue.lon) : 0;
                if (best == null || meters < bestMeters) {
                    Bundle2 poi = new Bundle2();
                    poi.put((byte) 0, id);
                    poi.put((byte) 1, item.fields[0]);
                    poi.put((byte) 2, (long) type);
                    poi.put((byte) 3, item.id);
                    best = new Bundle2();
                    best.put((byte) 0, id);
                    best.put((byte) 1, 30L);
                    best.put((byte) 3, poi);
                    bestMeters = meters;
                }
            }
        }
        Bundle2 answer = Reply.ok();
        answer.put((byte) 2, 5L);
        answer.put((byte) 3, 1L);
        DataList messages = new DataList();
        if (best != null) {
            messages.add(best);
        }
        answer.put((byte) 4, messages);
        return answer;
    }
}
