// Stand-in for the app's server: turns its data records into the Bundle2 layouts of the app's model classes (Poi, Comment, Dianying, Yingxun, ...).
package com.mirora.server;

import com.mirora.model.DishData;
import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

import java.util.ArrayList;
import java.util.List;

/**
 * One builder per model class; the keys are those its parser reads. A distance is measured from
 * the request's point ("x"/"y", else the client's location "lx"/"ly") when it has one.
 */
final class Records {

    private final StubData data;

    Records(StubData data) {
        this.data = data;
    }

    /** The point distances are measured from, {lat, lon}, or null. */
    static double[] origin(StubServer.Call call) {
        double x = call.getDouble("x");
        double y = call.getDouble("y");
        if (Double.isNaN(x) || Double.isNaN(y)) {
            x = call.getDouble("lx");
            y = call.getDouble("ly");
        }
        return Double.isNaN(x) || Double.isNaN(y) ? null : new double[] {y, x};
    }

    static int distance(double[] origin, double lat, double lon) {
        return origin != null ? StubData.distance(origin[0], origin[1], lat, lon) : -1;
    }

    private static String distanceText(int meters) {
        return meters < 0 ? null : meters < 1000 ? meters + "米" : String.format("%.1f公里", meters / 1000.0);
    }

    // ==================== POI ====================

    /**
     * A Poi; a hotel is marked 1 under key 20 and carries its rooms and pictures too (Hotel's
     * keys). A detail (DiscoverHandler) carries the signed-in user's own comment on it under key
     * 22 as well.
     */
    Bundle2 poi(StubData.Place p, StubServer.Call call, boolean detail) {
        Bundle2 b = new Bundle2();
        b.put((byte) 1, p.uuid);
        Reply.position(b, 3, 4, p.lat, p.lon);
        b.put((byte) 5, p.name);
        Bundle2 attrs = new Bundle2();
        attrs.put((byte) 1, data.score(p.uuid));
        attrs.put((byte) 5, Reply.strings(p.categories));
        attrs.put((byte) 11, p.description);
        attrs.put((byte) 26, p.phone);
        int meters = distance(origin(call), p.lat, p.lon);
        if (meters >= 0) {
            attrs.put((byte) 13, (long) meters);
        }
        DataList services = services(p);
        if (services.size() > 0) {
            attrs.put((byte) 59, services);
        }
        b.put((byte) 6, attrs);
        b.put((byte) 7, p.address);
        b.put((byte) 23, p.address);
        b.put((byte) 8, p.phone);
        b.put((byte) 9, data.cities.get(Integer.valueOf(p.city)));
        b.put((byte) 10, p.district);
        b.put((byte) 18, p.kind);
        StubData.Account account = detail ? data.account(call.get("sessionid")) : null;
        for (StubData.Note n : data.comments(p.uuid)) {
            if (account != null && n.userId == account.userId) {
                b.put((byte) 22, comment(n));
            }
        }
        DataList deals = new DataList();
        for (StubData.Item gb : data.groupbuys) {
            if (contains(gb.fields[1].split(";"), p.uuid)) {
                Bundle2 deal = new Bundle2();
                deal.put((byte) 0, gb.fields[0]);
                deal.put((byte) 1, gb.fields[2] + "元");
                deals.add(deal);
            }
        }
        if (deals.size() > 0) {
            b.put((byte) 21, deals);
        }
        if (p.stars != null) {
            b.put((byte) 20, 1L); // a hotel
            b.put((byte) 83, p.brand);
            b.put((byte) 89, p.stars);
            DataList rooms = new DataList();
            for (StubData.Room r : data.rooms(p.uuid)) {
                rooms.add(room(r));
            }
            b.put((byte) 85, rooms.size() > 0 ? 1L : 0L);
            b.put((byte) 84, rooms);
            b.put((byte) 90, Reply.drawable(call.url("/img/" + p.uuid + ".png")));
            Bundle2 pictures = new Bundle2();
            pictures.put((byte) 0, p.pictures);
            DataList list = new DataList();
            for (int i = 1; i <= p.pictures; i++) {
                Bundle2 picture = new Bundle2();
                picture.put((byte) 0, p.name + " " + i);
                picture.put((byte) 1, call.url("/img/" + p.uuid + "_" + i + ".png"));
                list.add(picture);
            }
            pictures.put((byte) 1, list);
            b.put((byte) 82, pictures);
        }
        return b;
    }

    /**
     * The detail sections the POI has (CommentTag: data type, data id, label): booking for a
     * hotel (65537), its dishes (24), the films of a cinema (4), the shows (13) and exhibitions
     * (14) held there.
     */
    private DataList services(StubData.Place p) {
        DataList services = new DataList();
        if (p.stars != null) {
            services.add(service("65537", null, null));
        }
        for (StubData.Item dish : data.dishes) {
            if (dish.fields[0].equals(p.uuid)) {
                services.add(service("24", null, null));
                break;
            }
        }
        for (String[] row : data.showtimes) {
            if (row[1].equals(p.uuid)) {
                services.add(service("4", null, null));
                break;
            }
        }
        for (int type = 13; type <= 14; type++) {
            for (StubData.Item event : type == 13 ? data.shows : data.exhibitions) {
                if (event.fields[1].equals(p.uuid)) {
                    services.add(service(String.valueOf(type), event.id, event.fields[0]));
                }
            }
        }
        return services;
    }

    private static Bundle2 service(String type, String id, String label) {
        Bundle2 b = new Bundle2();
        b.put((byte) 0, type);
        if (id != null) {
            b.put((byte) 1, id);
            b.put((byte) 3, label);
        }
        return b;
    }

    /** A HotelRoom: one package ("p1") per room type. */
    Bundle2 room(StubData.Room r) {
        Bundle2 b = new Bundle2();
        b.put((byte) 0, r.typeId);
        b.put((byte) 1, r.typeId);
        b.put((byte) 2, r.hotel);
        b.put((byte) 3, "p1");
        b.put((byte) 4, r.vendor);
        b.put((byte) 5, vendorName(r.vendor));
        b.put((byte) 6, r.name);
        b.put((byte) 7, r.area + " " + r.bed);
        b.put((byte) 8, r.price);
        b.put((byte) 9, r.area);
        b.put((byte) 10, r.bed);
        b.put((byte) 11, "双床".equals(r.bed) ? 2L : 1L);
        b.put((byte) 12, r.breakfast);
        b.put((byte) 13, "入住当天18点前可免费取消");
        b.put((byte) 14, r.left);
        return b;
    }

    String vendorName(long id) {
        for (String[] v : data.vendors) {
            if (Long.parseLong(v[0]) == id) {
                return v[1];
            }
        }
        return null;
    }

    /** A Comment: the text under key 1, the writer under 2, the time under 3, stars times 2 under 4. */
    static Bundle2 comment(StubData.Note n) {
        Bundle2 b = new Bundle2();
        b.put((byte) 0, n.id);
        b.put((byte) 1, n.text);
        b.put((byte) 2, n.nickname);
        b.put((byte) 3, n.time);
        b.put((byte) 4, n.rating);
        b.put((byte) 6, n.poi);
        b.put((byte) 7, n.price);
        b.put((byte) 18, n.userId);
        if (n.session != null) {
            b.put((byte) 21, n.session);
        }
        b.put((byte) 32, n.likes);
        return b;
    }

    // ==================== Traffic ====================

    /** A Stop: its name, longitude under key 2, latitude under key 3. */
    static Bundle2 stop(StubData.Stop s) {
        Bundle2 b = new Bundle2();
        b.put((byte) 1, s.name);
        Reply.position(b, 2, 3, s.lat, s.lon);
        return b;
    }

    /** A Busline: name, length in meters, its stops, and its hours as the remark. */
    Bundle2 busline(StubData.Line line) {
        Bundle2 b = new Bundle2();
        b.put((byte) 1, line.name);
        DataList stops = new DataList();
        long length = 0;
        StubData.Stop last = null;
        for (String name : line.stops) {
            StubData.Stop s = data.stop(line.city, name);
            if (s != null) {
                stops.add(stop(s));
                if (last != null) {
                    length += StubData.distance(last.lat, last.lon, s.lat, s.lon);
                }
                last = s;
            }
        }
        b.put((byte) 2, length);
        b.put((byte) 3, stops);
        b.put((byte) 4, line.hours);
        return b;
    }

    // ==================== Discover ====================

    /**
     * A group buy (PoiInfo2): its id under key 0, its title under key 32, the price and the
     * original price under keys 11 and 12 (numbers: the app adds the unit), the city code under
     * 34, the count of branches under 35, 1 under 36 when it is new, and its nearest branch as a
     * place (keys 80 to 92).
     */
    Bundle2 groupbuy(StubData.Item gb, StubServer.Call call) {
        String[] f = gb.fields;
        String[] branches = f[1].split(";");
        StubData.Place branch = nearest(branches, origin(call));
        Bundle2 b = new Bundle2();
        b.put((byte) 0, gb.id);
        b.put((byte) 32, f[0]);
        b.put((byte) 4, Reply.drawable(call.url("/img/" + gb.id + ".png")));
        b.put((byte) 20, Reply.drawable(call.url("/img/" + gb.id + "_s.png")));
        b.put((byte) 10, f[2] + "元");
        b.put((byte) 11, f[2]);
        b.put((byte) 12, f[3]);
        b.put((byte) 31, Long.parseLong(f[4]));
        b.put((byte) 29, f[5]);
        b.put((byte) 33, data.cities.get(Integer.valueOf(gb.city)));
        b.put((byte) 34, String.valueOf(gb.city));
        b.put((byte) 35, (long) branches.length);
        b.put((byte) 36, "new".equals(f[6]) ? 1L : 0L);
        if (branch != null) {
            place(b, branch);
            b.put((byte) 1, branch.address);
            b.put((byte) 2, branch.phone);
            b.put((byte) 5, branch.categories[0]);
            int meters = distance(origin(call), branch.lat, branch.lon);
            if (meters >= 0) {
                b.put((byte) 16, (long) meters);
            }
        }
        b.put((byte) 37, call.url("/order/" + gb.id));
        return b;
    }

    /**
     * A branch of a group buy (PlaceInfo, keys 80 to 92: the name under 88, the address under
     * 89, the phone under 91, the district under 92, as the app shows them).
     */
    Bundle2 branch(StubData.Place p) {
        return place(new Bundle2(), p);
    }

    private static Bundle2 place(Bundle2 b, StubData.Place p) {
        b.put((byte) 80, p.uuid);
        b.put((byte) 82, p.name);
        b.put((byte) 83, p.name);
        b.put((byte) 84, p.description);
        Reply.position(b, 86, 87, p.lat, p.lon);
        b.put((byte) 88, p.name);
        b.put((byte) 89, p.address);
        b.put((byte) 91, p.phone);
        b.put((byte) 92, p.district);
        return b;
    }

    /** A film (Dianying) with the nearest cinema of the city that shows it under key 32. */
    Bundle2 film(StubData.Item film, StubServer.Call call, int city) {
        String[] f = film.fields;
        Bundle2 b = new Bundle2();
        b.put((byte) 0, film.id);
        b.put((byte) 1, f[0]);
        b.put((byte) 2, f[3]);
        b.put((byte) 3, f[1].split(";")[0]);
        b.put((byte) 4, Reply.drawable(call.url("/img/" + film.id + ".png")));
        b.put((byte) 5, f[7]);
        b.put((byte) 6, f[1].replace(';', '/'));
        b.put((byte) 7, Math.round(Double.parseDouble(f[6])));
        b.put((byte) 8, f[2] + "分钟");
        b.put((byte) 9, f[6]);
        b.put((byte) 10, f[3]);
        b.put((byte) 11, f[4]);
        b.put((byte) 12, f[5].replace(';', '/'));
        List<Bundle2> cinemas = showtimes(film.id, city, call);
        b.put((byte) 13, (long) cinemas.size());
        b.put((byte) 20, Reply.drawable(call.url("/img/" + film.id + "_poster.png")));
        if (!cinemas.isEmpty()) {
            b.put((byte) 32, cinemas.get(0));
            // today's showings at that cinema
            StringBuilder today = new StringBuilder();
            DataList times = cinemas.get(0).getList((byte) 0x2c);
            for (int i = 0; i < times.size(); i++) {
                Bundle2 changci = (Bundle2) times.get(i);
                if ((changci.getLong((byte) 2) & 1) != 0) {
                    today.append(today.length() > 0 ? " " : "").append(changci.getString((byte) 0));
                }
            }
            b.put((byte) 14, today.length() > 0 ? today.toString() : null);
        }
        return b;
    }

    /** The cinemas of the city (or the one cinema "poiid") that show the film (Yingxun), nearest first. */
    List<Bundle2> showtimes(String filmId, int city, StubServer.Call call) {
        List<StubData.Place> cinemas = new ArrayList<StubData.Place>();
        List<String[]> rows = new ArrayList<String[]>();
        String poiId = call.get("poiid");
        for (String[] row : data.showtimes) {
            StubData.Place cinema = data.place(row[1]);
            if (row[0].equals(filmId) && cinema != null && (city == 0 || cinema.city == city)
                    && (poiId == null || row[1].equals(poiId))) {
                cinemas.add(cinema);
                rows.add(row);
            }
        }
        List<Integer> order = QueryHandler.byDistance(cinemas, origin(call));
        List<Bundle2> list = new ArrayList<Bundle2>();
        for (Integer i : order) {
            list.add(yingxun(rows.get(i.intValue()), cinemas.get(i.intValue()), call));
        }
        return list;
    }

    /** The showtimes of one film in one cinema (Yingxun); its id is "film@cinema". */
    Bundle2 yingxun(String[] row, StubData.Place cinema, StubServer.Call call) {
        Bundle2 b = new Bundle2();
        b.put((byte) 0x20, row[0] + "@" + row[1]);
        b.put((byte) 0x25, cinema.description);
        b.put((byte) 0x26, cinema.name);
        b.put((byte) 0x27, cinema.address);
        b.put((byte) 0x28, cinema.phone);
        Reply.position(b, 0x29, 0x2a, cinema.lat, cinema.lon);
        String meters = distanceText(distance(origin(call), cinema.lat, cinema.lon));
        if (meters != null) {
            b.put((byte) 0x2b, meters);
        }
        DataList times = new DataList();
        for (String time : row[2].split(";")) {
            Bundle2 changci = new Bundle2();
            changci.put((byte) 0, time);
            changci.put((byte) 1, row[3]);
            changci.put((byte) 2, Long.parseLong(row[4]));
            times.add(changci);
        }
        b.put((byte) 0x2c, times);
        return b;
    }

    /** A show (Yanchu) or an exhibition (Zhanlan): the same keys, at its venue. */
    Bundle2 event(StubData.Item item, StubServer.Call call) {
        String[] f = item.fields;
        StubData.Place venue = data.place(f[1]);
        Bundle2 b = new Bundle2();
        b.put((byte) 0, item.id);
        b.put((byte) 1, f[0]);
        b.put((byte) 4, Reply.drawable(call.url("/img/" + item.id + ".png")));
        b.put((byte) 5, f[4]);
        b.put((byte) 7, f[2]);
        b.put((byte) 8, f[3]);
        if (venue != null) {
            b.put((byte) 10, venue.name);
            b.put((byte) 11, venue.address);
            String meters = distanceText(distance(origin(call), venue.lat, venue.lon));
            if (meters != null) {
                b.put((byte) 12, meters);
            }
            Reply.position(b, 15, 16, venue.lat, venue.lon);
            b.put((byte) 18, data.score(venue.uuid));
        }
        return b;
    }

    /**
     * A dish (DishData): numeric id under key 1, its name under keys 2 and 4 (the one the app
     * shows), its summary under key 5, picture under key 7, likes under the popularity key.
     */
    static Bundle2 dish(StubData.Item dish, StubServer.Call call) {
        String[] f = dish.fields;
        Bundle2 b = new Bundle2();
        b.put((byte) 1, Long.parseLong(dish.id));
        b.put((byte) 2, f[1]);
        b.put((byte) 3, f[2]);
        b.put((byte) 4, f[1]);
        b.put((byte) 5, f[3]);
        b.put(DishData.typeCode, dish.likes);
        Bundle2 image = new Bundle2();
        image.put((byte) 0, f[1]);
        image.put((byte) 1, call.url("/img/dish" + dish.id + ".png"));
        b.put((byte) 7, image);
        return b;
    }

    /** A merchant (Shangjia, keys 0x70 to 0x77). */
    static Bundle2 merchant(String[] m, StubServer.Call call) {
        Bundle2 b = new Bundle2();
        b.put((byte) 0x70, Long.parseLong(m[0]));
        b.put((byte) 0x71, m[1]);
        b.put((byte) 0x72, Reply.drawable(call.url("/img/merchant" + m[0] + ".png")));
        b.put((byte) 0x73, m[2]);
        b.put((byte) 0x74, m[3]);
        b.put((byte) 0x75, 1L);
        b.put((byte) 0x76, m[4]);
        b.put((byte) 0x77, m[5]);
        return b;
    }

    // ==================== Helpers ====================

    StubData.Place nearest(String[] uuids, double[] origin) {
        StubData.Place best = null;
        int bestMeters = Integer.MAX_VALUE;
        for (String uuid : uuids) {
            StubData.Place p = data.place(uuid);
            if (p != null) {
                int meters = origin != null ? distance(origin, p.lat, p.lon) : 0;
                if (best == null || meters < bestMeters) {
                    best = p;
                    bestMeters = meters;
                }
            }
        }
        return best;
    }

    static boolean contains(String[] values, String value) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
