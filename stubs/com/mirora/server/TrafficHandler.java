// Stand-in for the app's server: routes between two points ("t", RouteRequest) and bus lines and stops by name ("b", BuslineRequest).
package com.mirora.server;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Routes: "type" 1 by bus, 2 by car, 3 on foot, from "sx"/"sy" (or the place named "sn") to
 * "ex"/"ey" (or "en"), at most "s" of them. A bus route walks to a stop, rides one line (or two,
 * changing at a stop they share) and walks on. A car or foot route goes along the two sides of
 * the right angle between the points.
 * <p>
 * A route answer is read whole by Itinerary: the mode under key 0 (1 routes, 2 a name stands
 * for several places, listed under keys 32 and 33, 0 nothing found), the start and end names
 * under keys 1 and 2, the routes under key 16. It carries no result code of its own.
 */
final class TrafficHandler implements StubServer.Handler {

    /** A walk to or from a stop may be at most this long. */
    private static final int MAX_WALK = 2000;

    private final StubData data;
    private final Records records;

    TrafficHandler(StubData data) {
        this.data = data;
        this.records = new Records(data);
    }

    @Override
    public Bundle2 answer(StubServer.Call call) {
        return "b".equals(call.get("at")) ? buslines(call) : route(call);
    }

    // ==================== Bus lines and stops ====================

    /**
     * The lines of the city whose name holds "k", else the lines through the stop named exactly
     * "k"; when there are none, the stops whose name holds it, each with the names of its lines
     * (BuslineResult under key 2).
     */
    private Bundle2 buslines(StubServer.Call call) {
        int city = call.city();
        String keyword = call.get("k", "").trim();
        List<Bundle2> lines = new ArrayList<Bundle2>();
        for (StubData.Line line : data.buslines) {
            if (line.city == city && line.name.contains(keyword)) {
                lines.add(records.busline(line));
            }
        }
        boolean atStop = lines.isEmpty() && data.stop(city, keyword) != null;
        for (StubData.Line line : data.buslines) {
            if (atStop && line.city == city && Records.contains(line.stops, keyword)) {
                lines.add(records.busline(line));
            }
        }
        List<Bundle2> stops = new ArrayList<Bundle2>();
        if (lines.isEmpty()) {
            for (StubData.Stop s : data.stops) {
                if (s.city == city && s.name.contains(keyword)) {
                    Bundle2 stop = Records.stop(s);
                    DataList names = new DataList();
                    for (StubData.Line line : data.buslines) {
                        if (line.city == city && Records.contains(line.stops, s.name)) {
                            names.add(line.name);
                        }
                    }
                    stop.put((byte) 4, names);
                    stops.add(stop);
                }
            }
        }
        Bundle2 answer = Reply.ok();
        answer.put((byte) 2, lines.isEmpty() ? buslineResult(2, new ArrayList<Bundle2>(), page(call, stops))
                : buslineResult(1, page(call, lines), new ArrayList<Bundle2>()));
        return answer;
    }

    private static List<Bundle2> page(StubServer.Call call, List<Bundle2> items) {
        int from = Math.max(0, Math.min(call.getInt("i", 0), items.size()));
        return new ArrayList<Bundle2>(items.subList(from, Math.min(items.size(), from + Math.max(1, call.getInt("s", 10)))));
    }

    /** A BuslineResult: type 1 lines or 2 stops, the total, the lines, the stops. */
    static Bundle2 buslineResult(int type, List<Bundle2> lines, List<Bundle2> stops) {
        Bundle2 result = new Bundle2();
        result.put((byte) 0, (long) type);
        result.put((byte) 1, (long) (type == 1 ? lines.size() : stops.size()));
        DataList lineList = new DataList();
        for (Bundle2 line : lines) {
            lineList.add(line);
        }
        DataList stopList = new DataList();
        for (Bundle2 stop : stops) {
            stopList.add(stop);
        }
        result.put((byte) 2, lineList);
        result.put((byte) 3, stopList);
        return result;
    }

    // ==================== Routes ====================

    /** A point of a route: its name and where it is. */
    private static final class Point {
        String name;
        double lat;
        double lon;

        Point(String name, double lat, double lon) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
        }
    }

    private Bundle2 route(StubServer.Call call) {
        int city = call.city();
        List<Point> from = resolve(city, call.get("sn", ""), call.getDouble("sx"), call.getDouble("sy"));
        List<Point> to = resolve(city, call.get("en", ""), call.getDouble("ex"), call.getDouble("ey"));
        Bundle2 answer = new Bundle2();
        if (from.isEmpty() || to.isEmpty()) {
            answer.put((byte) 0, 0L);
            return answer;
        }
        if (from.size() > 1 || to.size() > 1) {
            // only the end that stands for several places has its list
            answer.put((byte) 0, 2L);
            answer.put((byte) 32, from.size() > 1 ? stops(from) : null);
            answer.put((byte) 33, to.size() > 1 ? stops(to) : null);
            return answer;
        }
        Point start = from.get(0);
        Point end = to.get(0);
        String type = call.get("type", "1");
        List<Bundle2> segments = "1".equals(type) ? busRoutes(city, start, end, call.getInt("s", 6))
                : Collections.singletonList(directRoute(start, end, "2".equals(type)));
        DataList list = new DataList();
        for (Bundle2 segment : segments) {
            list.add(segment);
        }
        answer.put((byte) 0, 1L);
        answer.put((byte) 1, start.name);
        answer.put((byte) 2, end.name);
        answer.put((byte) 16, list);
        return answer;
    }

    /**
     * The point a route end stands for: the given coordinates, else the stop or POI of the city
     * with exactly that name, else all those whose name holds it.
     */
    private List<Point> resolve(int city, String name, double x, double y) {
        List<Point> points = new ArrayList<Point>();
        if (!Double.isNaN(x) && !Double.isNaN(y)) {
            points.add(new Point(name.length() > 0 ? name : null, y, x));
            return points;
        }
        List<Point> near = new ArrayList<Point>();
        for (StubData.Stop s : data.stops) {
            if (s.city == city && s.name.contains(name)) {
                (s.name.equals(name) ? points : near).add(new Point(s.name, s.lat, s.lon));
            }
        }
        for (StubData.Place p : data.places) {
            if (p.city == city && p.name.contains(name)) {
                (p.name.equals(name) ? points : near).add(new Point(p.name, p.lat, p.lon));
            }
        }
        return name.length() == 0 ? near.subList(0, 0) : points.isEmpty() ? near : points.subList(0, 1);
    }

    private static DataList stops(List<Point> points) {
        DataList list = new DataList();
        for (Point p : points) {
            Bundle2 stop = new Bundle2();
            stop.put((byte) 1, p.name);
            Reply.position(stop, 2, 3, p.lat, p.lon);
            list.add(stop);
        }
        return list;
    }

    /**
     * Along the two sides of the right angle: east or west first, then north or south. The data
     * has no roads, so the steps are unnamed; the heading at the start is the segment's note, and
     * the first step ends with the turn (the words the app's texts compare with).
     */
    private static Bundle2 directRoute(Point start, Point end, boolean drive) {
        Point corner = new Point(null, start.lat, end.lon);
        List<Bundle2> steps = new ArrayList<Bundle2>();
        int across = StubData.distance(start.lat, start.lon, corner.lat, corner.lon);
        int along = StubData.distance(corner.lat, corner.lon, end.lat, end.lon);
        if (across > 0) {
            steps.add(step(drive ? 0 : 1, null, across, start, corner));
        }
        if (along > 0) {
            if (across > 0) {
                steps.get(0).put((byte) 5, (end.lat > start.lat) == (end.lon > start.lon) ? "left" : "right");
            }
            steps.add(step(drive ? 0 : 1, null, along, corner, end));
        }
        String heading = across > 0 ? (end.lon > start.lon ? "east" : "west") : end.lat > start.lat ? "north" : "south";
        return segment(drive ? "驾车" : "步行", across + along, steps, heading);
    }

    private static Bundle2 step(int type, String name, int distance, Point from, Point to) {
        Bundle2 step = new Bundle2();
        step.put((byte) 0, (long) type);
        step.put((byte) 1, name);
        step.put((byte) 4, (long) distance);
        DataList points = new DataList();
        points.add(point(from));
        points.add(point(to));
        step.put((byte) 15, points);
        return step;
    }

    private static Bundle2 point(Point p) {
        Bundle2 point = new Bundle2();
        Reply.position(point, 0, 1, p.lat, p.lon);
        return point;
    }

    private static Bundle2 segment(String name, int length, List<Bundle2> steps, String note) {
        Bundle2 segment = new Bundle2();
        segment.put((byte) 1, name);
        segment.put((byte) 2, (long) length);
        DataList list = new DataList();
        for (Bundle2 step : steps) {
            list.add(step);
        }
        segment.put((byte) 3, list);
        segment.put((byte) 16, note);
        return segment;
    }

    /** One way to go by bus: the walks and rides in order, the lines, the whole length. */
    private static final class Plan {
        final List<Bundle2> steps = new ArrayList<Bundle2>();
        final List<String> lines = new ArrayList<String>();
        int length;
    }

    /**
     * The bus routes, fewest changes and then shortest first: the lines that pass a stop near
     * the start and later a stop near the end, else two lines that meet at a stop. Without any,
     * one walk from start to end.
     */
    private List<Bundle2> busRoutes(int city, Point start, Point end, int count) {
        List<Plan> plans = new ArrayList<Plan>();
        List<StubData.Line> lines = new ArrayList<StubData.Line>();
        for (StubData.Line line : data.buslines) {
            if (line.city == city) {
                lines.add(line);
            }
        }
        for (StubData.Line line : lines) {
            int[] ride = ride(line, start, end);
            if (ride != null) {
                plans.add(plan(start, end, new StubData.Line[] {line}, new int[][] {ride}));
            }
        }
        if (plans.isEmpty()) {
            for (StubData.Line first : lines) {
                for (StubData.Line second : lines) {
                    for (int i = 0; first != second && i < first.stops.length; i++) {
                        StubData.Stop change = data.stop(city, first.stops[i]);
                        int j = indexOf(second.stops, first.stops[i]);
                        if (change == null || j < 0) {
                            continue;
                        }
                        Point at = new Point(change.name, change.lat, change.lon);
                        int[] ride1 = ride(first, start, at);
                        int[] ride2 = ride(second, at, end);
                        if (ride1 != null && ride2 != null && ride1[1] == i && ride2[0] == j
                                && !ridesBack(city, first.stops[ride1[0]], change, second.stops[ride2[1]])) {
                            plans.add(plan(start, end, new StubData.Line[] {first, second}, new int[][] {ride1, ride2}));
                        }
                    }
                }
            }
        }
        Collections.sort(plans, new Comparator<Plan>() {
            @Override
            public int compare(Plan a, Plan b) {
                return a.lines.size() != b.lines.size() ? a.lines.size() - b.lines.size() : a.length - b.length;
            }
        });
        List<Bundle2> segments = new ArrayList<Bundle2>();
        for (Plan plan : plans.subList(0, Math.min(count, plans.size()))) {
            StringBuilder name = new StringBuilder();
            for (String line : plan.lines) {
                name.append(name.length() > 0 ? "→" : "").append(line);
            }
            segments.add(segment(name.toString(), plan.length, plan.steps, null));
        }
        if (segments.isEmpty()) {
            segments.add(directRoute(start, end, false));
        }
        return segments;
    }

    /**
     * Whether the second ride of a change takes the rider back toward the stop boarded at: where
     * it ends lies nearer that stop than the change does. Such a round trip is no way to go.
     */
    private boolean ridesBack(int city, String boarded, StubData.Stop change, String last) {
        StubData.Stop on = data.stop(city, boarded);
        StubData.Stop off = data.stop(city, last);
        return StubData.distance(on.lat, on.lon, off.lat, off.lon) <= StubData.distance(on.lat, on.lon, change.lat, change.lon);
    }

    /**
     * The stops to get on and off the line, {on, off} indexes in travel order (a line runs both
     * ways): those nearest to from and to within MAX_WALK, on before off. Null when there are none.
     */
    private int[] ride(StubData.Line line, Point from, Point to) {
        int on = nearestStop(line, from);
        int off = nearestStop(line, to);
        return on < 0 || off < 0 || on == off ? null : new int[] {on, off};
    }

    private int nearestStop(StubData.Line line, Point p) {
        int best = -1;
        int bestMeters = MAX_WALK;
        for (int i = 0; i < line.stops.length; i++) {
            StubData.Stop s = data.stop(line.city, line.stops[i]);
            if (s != null) {
                int meters = StubData.distance(p.lat, p.lon, s.lat, s.lon);
                if (meters <= bestMeters) {
                    best = i;
                    bestMeters = meters;
                }
            }
        }
        return best;
    }

    // walk to the first stop, ride each line from its on to its off stop, walk to the end
    private Plan plan(Point start, Point end, StubData.Line[] lines, int[][] rides) {
        Plan plan = new Plan();
        Point at = start;
        for (int k = 0; k < lines.length; k++) {
            StubData.Line line = lines[k];
            int on = rides[k][0];
            int off = rides[k][1];
            int step = on < off ? 1 : -1;
            StubData.Stop first = data.stop(line.city, line.stops[on]);
            addWalk(plan, at, new Point(first.name, first.lat, first.lon));
            DataList points = new DataList();
            int length = 0;
            StubData.Stop last = null;
            for (int i = on; i != off + step; i += step) {
                StubData.Stop s = data.stop(line.city, line.stops[i]);
                if (s != null) {
                    points.add(point(new Point(s.name, s.lat, s.lon)));
                    length += last != null ? StubData.distance(last.lat, last.lon, s.lat, s.lon) : 0;
                    last = s;
                }
            }
            Bundle2 ride = new Bundle2();
            ride.put((byte) 0, 2L);
            ride.put((byte) 1, line.name);
            ride.put((byte) 2, "公交");
            ride.put((byte) 4, (long) length);
            ride.put((byte) 8, line.stops[on]);
            ride.put((byte) 9, line.stops[off]);
            ride.put((byte) 10, (long) Math.abs(off - on) - 1);
            ride.put((byte) 11, line.stops[step > 0 ? line.stops.length - 1 : 0]);
            ride.put((byte) 12, k > 0 ? 1L : 0L);
            ride.put((byte) 14, 1L);
            ride.put((byte) 15, points);
            plan.steps.add(ride);
            plan.lines.add(line.name);
            plan.length += length;
            at = new Point(last.name, last.lat, last.lon);
        }
        addWalk(plan, at, end);
        return plan;
    }

    private static void addWalk(Plan plan, Point from, Point to) {
        int meters = StubData.distance(from.lat, from.lon, to.lat, to.lon);
        if (meters > 0) {
            plan.steps.add(step(1, "步行", meters, from, to));
            plan.length += meters;
        }
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
