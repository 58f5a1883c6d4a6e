// Stand-in for the app's server: the data it answers from (data.txt) and what the app writes to it (accounts, comments, bookings), kept in memory.
package com.mirora.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data: read once from data.txt (a class path resource, else the file under stubs/
 * of the working directory), then changed by the app's requests. Every record type is a plain
 * holder of its data.txt fields.
 */
final class StubData {

    static final String RESOURCE = "com/mirora/server/data.txt";
    static final String FILE = "stubs/" + RESOURCE;

    final Map<Integer, String> cities = new LinkedHashMap<Integer, String>();
    final List<Place> places = new ArrayList<Place>();
    final List<Note> comments = new ArrayList<Note>();
    final List<Room> rooms = new ArrayList<Room>();
    final List<String[]> vendors = new ArrayList<String[]>();
    final List<Stop> stops = new ArrayList<Stop>();
    final List<Line> buslines = new ArrayList<Line>();
    final List<Line> subways = new ArrayList<Line>();
    final List<String[]> merchants = new ArrayList<String[]>();
    final List<Item> groupbuys = new ArrayList<Item>();
    final List<Item> films = new ArrayList<Item>();
    final List<String[]> showtimes = new ArrayList<String[]>();
    final List<Item> shows = new ArrayList<Item>();
    final List<Item> exhibitions = new ArrayList<Item>();
    final List<Item> dishes = new ArrayList<Item>();
    final List<String[]> notices = new ArrayList<String[]>();

    /** Accounts by phone number. */
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /** The phone number of each signed-in session. */
    final Map<String, String> sessions = new LinkedHashMap<String, String>();
    /** The last verification code sent to each phone number. */
    final Map<String, String> codes = new LinkedHashMap<String, String>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    /** Reports, feedback and uploads, in arrival order: what the app sent under which name. */
    final List<String> reports = new ArrayList<String>();
    final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();

    private long nextId = 1000;

    /** A POI; a hotel has its brand, stars and rooms too. */
    static final class Place {
        String uuid;
        int city;
        String name;
        double lat;
        double lon;
        String[] categories;
        String address;
        String phone;
        String district;
        long kind;
        String description;
        long brand;
        String stars;
        long pictures;
    }

    /** A comment on a POI. */
    static final class Note {
        String id;
        String poi;
        String nickname;
        long userId = -1;
        String session;
        long rating;
        String time;
        long likes;
        long price;
        String text;
    }

    static final class Room {
        String hotel;
        String typeId;
        String name;
        String price;
        String area;
        String bed;
        String breakfast;
        long vendor;
        long left;
    }

    static final class Stop {
        int city;
        String name;
        double lat;
        double lon;
    }

    /** A bus or subway line: its stops in order. */
    static final class Line {
        int city;
        String name;
        String hours;
        String[] stops;
    }

    /** A discover item or a dish: its id, city (0 for none) and the other fields in file order. */
    static final class Item {
        String id;
        int city;
        String[] fields;
        long likes;
    }

    static final class Account {
        String phone;
        String password;
        String nickname;
        long userId;
    }

    static final class Order {
        String id;
        String hotel;
        String roomType;
        long rooms;
        long state;
    }

    static StubData load() throws IOException {
        InputStream in = StubData.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            in = new FileInputStream(new File(FILE));
        }
        StubData data = new StubData();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    data.add(line.split("\\|", -1));
                }
            }
        } finally {
            reader.close();
        }
        return data;
    }

    private void add(String[] f) {
        String kind = f[0];
        if ("city".equals(kind)) {
            cities.put(Integer.valueOf(f[1]), f[2]);
        } else if ("poi".equals(kind)) {
            Place p = new Place();
            p.uuid = f[1];
            p.city = Integer.parseInt(f[2]);
            p.name = f[3];
            p.lat = Double.parseDouble(f[4]);
            p.lon = Double.parseDouble(f[5]);
            p.categories = f[6].split(";");
            p.address = f[7];
            p.phone = f[8];
            p.district = f[9];
            p.kind = Long.parseLong(f[10]);
            p.description = f[11];
            places.add(p);
        } else if ("comment".equals(kind)) {
            Note n = new Note();
            n.id = f[1];
            n.poi = f[2];
            n.nickname = f[3];
            n.rating = Long.parseLong(f[4]) * 2;
            n.time = f[5];
            n.likes = Long.parseLong(f[6]);
            n.price = Long.parseLong(f[7]);
            n.text = f[8];
            comments.add(n);
        } else if ("hotel".equals(kind)) {
            Place p = place(f[1]);
            p.brand = Long.parseLong(f[2]);
            p.stars = f[3];
            p.pictures = Long.parseLong(f[4]);
        } else if ("vendor".equals(kind)) {
            vendors.add(tail(f));
        } else if ("room".equals(kind)) {
            Room r = new Room();
            r.hotel = f[1];
            r.typeId = f[2];
            r.name = f[3];
            r.price = f[4];
            r.area = f[5];
            r.bed = f[6];
            r.breakfast = f[7];
            r.vendor = Long.parseLong(f[8]);
            r.left = Long.parseLong(f[9]);
            rooms.add(r);
        } else if ("stop".equals(kind)) {
            Stop s = new Stop();
            s.city = Integer.parseInt(f[1]);
            s.name = f[2];
            s.lat = Double.parseDouble(f[3]);
            s.lon = Double.parseDouble(f[4]);
            stops.add(s);
        } else if ("busline".equals(kind) || "subway".equals(kind)) {
            Line l = new Line();
            l.city = Integer.parseInt(f[1]);
            l.name = f[2];
            l.hours = "busline".equals(kind) ? f[3] : null;
            l.stops = f[f.length - 1].split(";");
            ("busline".equals(kind) ? buslines : subways).add(l);
        } else if ("merchant".equals(kind)) {
            merchants.add(tail(f));
        } else if ("groupbuy".equals(kind)) {
            groupbuys.add(item(f, true));
        } else if ("film".equals(kind)) {
            films.add(item(f, false));
        } else if ("showtime".equals(kind)) {
            showtimes.add(tail(f));
        } else if ("show".equals(kind)) {
            shows.add(item(f, true));
        } else if ("exhibition".equals(kind)) {
            exhibitions.add(item(f, true));
        } else if ("dish".equals(kind)) {
            Item dish = item(f, false);
            dish.likes = Long.parseLong(f[f.length - 1]);
            dishes.add(dish);
        } else if ("notice".equals(kind)) {
            notices.add(tail(f));
        } else if ("user".equals(kind)) {
            addAccount(f[1], md5(f[2]), f[3]);
        }
    }

    private static String[] tail(String[] f) {
        return Arrays.copyOfRange(f, 1, f.length);
    }

    // id, then the city when the record has one, then the rest
    private static Item item(String[] f, boolean hasCity) {
        Item item = new Item();
        item.id = f[1];
        item.city = hasCity ? Integer.parseInt(f[2]) : 0;
        item.fields = Arrays.copyOfRange(f, hasCity ? 3 : 2, f.length);
        return item;
    }

    // ==================== Look-ups ====================

    Place place(String uuid) {
        for (Place p : places) {
            if (p.uuid.equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    static Item find(List<Item> items, String id) {
        for (Item item : items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    Stop stop(int city, String name) {
        for (Stop s : stops) {
            if (s.city == city && s.name.equals(name)) {
                return s;
            }
        }
        return null;
    }

    List<Room> rooms(String hotel) {
        List<Room> list = new ArrayList<Room>();
        for (Room r : rooms) {
            if (r.hotel.equals(hotel)) {
                list.add(r);
            }
        }
        return list;
    }

    synchronized List<Note> comments(String poi) {
        List<Note> list = new ArrayList<Note>();
        for (Note n : comments) {
            if (n.poi.equals(poi)) {
                list.add(n);
            }
        }
        return list;
    }

    synchronized Note comment(String id) {
        for (Note n : comments) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    /**
     * The POI's score as the app shows it (0 to 10, half of it in stars): the mean of its comments'
     * ratings, 0 without comments.
     */
    synchronized long score(String poi) {
        long sum = 0;
        int count = 0;
        for (Note n : comments) {
            if (n.poi.equals(poi)) {
                sum += n.rating;
                count++;
            }
        }
        return count > 0 ? Math.round((double) sum / count) : 0;
    }

    /** Meters between two points on a sphere of the earth's mean radius. */
    static int distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) (2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    // ==================== Writes ====================

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    synchronized Account addAccount(String phone, String password, String nickname) {
        Account a = new Account();
        a.phone = phone;
        a.password = password;
        a.nickname = nickname;
        a.userId = nextId++;
        accounts.put(phone, a);
        return a;
    }

    /** The account signed in under the session, or null. */
    synchronized Account account(String session) {
        String phone = session != null ? sessions.get(session) : null;
        return phone != null ? accounts.get(phone) : null;
    }

    /**
     * Passwords arrive as the client makes them: the lower-case hex MD5 of the UTF-8 text.
     */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Integer.toHexString(0x100 | (b & 0xff)).substring(1));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
