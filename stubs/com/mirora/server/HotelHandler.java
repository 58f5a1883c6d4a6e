// Stand-in for the app's server: hotel rate plans ("vendor", VendorRequest) and orders ("hotelOrder", BookingRequest: book, order states, cancel).
package com.mirora.server;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Orders live in StubData. A booking takes rooms from the room type, a cancellation gives them
 * back. Order states as the app shows them: 1 booked, 3 cancelled.
 */
final class HotelHandler implements StubServer.Handler {

    static final long BOOKED = 1;
    static final long CANCELLED = 3;

    /** From this many rooms on a booking must be guaranteed (the packages of key 2). */
    private static final long GUARANTEE_FROM = 3;

    private final StubData data;

    HotelHandler(StubData data) {
        this.data = data;
    }

    @Override
    public Bundle2 answer(StubServer.Call call) {
        if ("vendor".equals(call.get("at"))) {
            return "1".equals(call.get("task")) ? ratePlan(call) : Reply.code(400, "unknown task");
        }
        String op = call.get("op", "");
        synchronized (data) {
            if ("c".equals(op)) {
                return book(call);
            } else if ("r".equals(op)) {
                List<Long> states = new ArrayList<Long>();
                for (String id : call.get("orderids", "").split(",")) {
                    StubData.Order order = data.orders.get(id.trim());
                    states.add(Long.valueOf(order != null ? order.state : -1));
                }
                Bundle2 answer = Reply.ok();
                answer.put((byte) 2, Reply.longs(states));
                return answer;
            } else if ("u".equals(op) && "1".equals(call.get("action"))) {
                StubData.Order order = data.orders.get(call.get("orderid", ""));
                if (order == null) {
                    return Reply.code(404, "no such order");
                }
                if (order.state != CANCELLED) {
                    order.state = CANCELLED;
                    room(order.hotel, order.roomType).left += order.rooms;
                }
                return Reply.ok();
            }
        }
        return Reply.code(400, "unknown op: " + op);
    }

    private StubData.Room room(String hotel, String typeId) {
        for (StubData.Room r : data.rooms(hotel)) {
            if (r.typeId.equals(typeId)) {
                return r;
            }
        }
        return null;
    }

    private static int nights(StubServer.Call call) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long millis = format.parse(call.get("checkoutdate", "")).getTime() - format.parse(call.get("checkindate", "")).getTime();
            return (int) Math.max(1, Math.round(millis / 86400000.0));
        } catch (ParseException e) {
            return 1;
        }
    }

    /**
     * The rate plan of a room type over the stay (RoomRatePlan): rooms left, at least 1 and at most
     * 5 of them, the price of the stay per room, and the packages below and from GUARANTEE_FROM
     * rooms.
     */
    private Bundle2 ratePlan(StubServer.Call call) {
        StubData.Room r = room(call.get("hotelid", ""), call.get("roomid", ""));
        if (r == null) {
            return Reply.code(404, "no such room");
        }
        Bundle2 answer = Reply.ok();
        answer.put((byte) 2, r.left);
        answer.put((byte) 3, 1L);
        answer.put((byte) 4, Math.min(5, r.left));
        answer.put((byte) 5, Double.parseDouble(r.price) * nights(call));
        answer.put((byte) 6, 0.0);
        answer.put((byte) 7, "1");
        Bundle2 packages = new Bundle2();
        packages.put((byte) 1, GUARANTEE_FROM);
        String day = call.get("checkindate", "");
        packages.put((byte) 2, packages(new String[] {"信用卡担保"}, 1, day));
        packages.put((byte) 3, packages(new String[] {"18:00前到店", "20:00前到店"}, 0, day));
        answer.put((byte) 8, packages);
        return answer;
    }

    // each with its arrival deadline on the day of arrival, "yyyy-MM-dd HH:mm:ss" as the app reads it
    private static DataList packages(String[] names, long guarantee, String day) {
        DataList list = new DataList();
        for (int i = 0; i < names.length; i++) {
            Bundle2 item = new Bundle2();
            item.put((byte) 1, names[i]);
            item.put((byte) 2, guarantee * 10 + i + 1);
            item.put((byte) 3, guarantee);
            item.put((byte) 4, day + " " + (guarantee > 0 ? "23:59" : names[i].substring(0, 5)) + ":00");
            list.add(item);
        }
        return list;
    }

    /**
     * Books "numrooms" rooms, from GUARANTEE_FROM on only with a credit card ("creditcardno");
     * the answer has the order id under key 2 and the hotel's phone under 3.
     */
    private Bundle2 book(StubServer.Call call) {
        StubData.Place hotel = data.place(call.get("hotelid", ""));
        StubData.Room r = room(call.get("hotelid", ""), call.get("roomtype", ""));
        int count = call.getInt("numrooms", 1);
        if (hotel == null || r == null) {
            return Reply.code(404, "no such room");
        }
        if (r.left < count) {
            return Reply.code(410, "no rooms left");
        }
        if (count >= GUARANTEE_FROM && call.get("creditcardno") == null) {
            // 825 asks for the card; its text is the day of arrival it holds the rooms for
            return Reply.code(825, call.get("checkindate", ""));
        }
        r.left -= count;
        StubData.Order order = new StubData.Order();
        order.id = data.newId("");
        order.hotel = hotel.uuid;
        order.roomType = r.typeId;
        order.rooms = count;
        order.state = BOOKED;
        data.orders.put(order.id, order);
        Bundle2 answer = Reply.ok();
        answer.put((byte) 2, order.id);
        answer.put((byte) 3, hotel.phone);
        return answer;
    }
}
