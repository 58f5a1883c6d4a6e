package com.mirora.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.app.map.exception.MapException;
import com.mirora.AppHost;
import com.mirora.android.location.Position;
import com.mirora.util.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The requests' parameter checks, and one answer of each response family as the server stand-in
 * sends it, read by the request's own parser.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppHost.close();
    }

    // ==================== Parameter checks ====================

    // a POI detail (op r, dty 1, subty 0): dty op nf dataid subty required, pic optional
    private DiscoverRequest poiDetail() {
        DiscoverRequest request = new DiscoverRequest(context);
        request.addParameter("dty", "1");
        request.addParameter("op", "r");
        request.addParameter("subty", "0");
        request.addParameter("dataid", "bj001");
        request.addParameter("nf", "0102");
        return request;
    }

    @Test
    public void aCompleteParameterSetIsAccepted() throws MapException {
        DiscoverRequest request = poiDetail();
        request.checkRequestParameters();
        request.addParameter("pic", "1");
        request.checkRequestParameters();
    }

    @Test
    public void aMissingOrUnknownParameterIsRefused() {
        DiscoverRequest missing = poiDetail();
        missing.removeParameter("dataid");
        assertRefused(missing);

        DiscoverRequest extra = poiDetail();
        extra.addParameter("k", "咖啡");
        assertRefused(extra);

        ApiRequest login = new ApiRequest(context);
        login.addParameter("op", "li");
        login.addParameter("tel", "13800000000");
        assertRefused(login);
    }

    private static void assertRefused(ResponseData request) {
        try {
            request.checkRequestParameters();
            fail("accepted " + request.getType() + " without a required or with an unknown parameter");
        } catch (MapException expected) {
        }
    }

    // ==================== Answers ====================

    @Test
    public void aFilmDetailGivesTheDianying() {
        DiscoverRequest request = new DiscoverRequest(context);
        request.addParameter("dty", "4");
        request.addParameter("op", "r");
        request.addParameter("dataid", "mv002");
        request.setup(1, -1, -1);
        request.query();

        DianyingResponse response = (DianyingResponse) request.getResponse();
        assertEquals(200, response.getResponseCode());
        Dianying film = response.getDianying();
        assertEquals("mv002", film.getUid());
        assertEquals("流浪地球3", film.getName());
        assertEquals("郭帆", film.getDirector());
        assertEquals(9, film.getRating());
        assertEquals("首都电影院(西单店)", film.getYingxun().getName());
        assertEquals(3, film.getYingxun().getChangciList().size());
    }

    @Test
    public void aBusRouteGivesAnItineraryWithItsRide() {
        Poi start = new Poi();
        start.setName("公主坟");
        start.setLocation(new Position(39.90750, 116.32100));
        Poi end = new Poi();
        end.setName("国贸");
        end.setLocation(new Position(39.90900, 116.46100));
        RouteRequest request = new RouteRequest(context);
        request.setup(1, start, end, 2, -1, null); // 2: by bus
        request.query();

        Itinerary route = request.getRoute();
        assertEquals(1, route.getMode());
        List<RouteSegment> segments = route.getSegments();
        assertEquals(1, segments.size());
        RouteStep ride = segments.get(0).getSteps().get(0);
        assertEquals("1路", ride.getName());
        assertEquals("公主坟", ride.getStartStation());
        assertEquals("国贸", ride.getEndStation());
        assertEquals(9, ride.getStationOffset()); // ten stops: RouteTextBuilder adds one
        assertEquals(11, ride.getPositions().size());
    }

    @Test
    public void aBuslineSearchGivesTheLineWithItsStops() {
        BuslineRequest request = new BuslineRequest(context);
        request.setup(1, "52路", 0, false, -1, null);
        request.query();

        assertEquals(200, request.getResponse().getResponseCode());
        BuslineResult result = request.getResult();
        assertEquals(1, result.getType());
        assertEquals(1, result.getTotalCount());
        Busline line = (Busline) result.getBuslines().get(0);
        assertEquals("52路", line.getName());
        List<Stop> stops = line.getStops();
        assertEquals(6, stops.size());
        assertEquals("复兴门", stops.get(0).getName());
        assertEquals("北京站", stops.get(5).getName());
        assertTrue(line.getTotalLength() > 0);
    }

    @Test
    public void aLoginGivesTheSession() {
        ApiRequest request = new ApiRequest(context);
        request.addParameter("op", "li");
        request.addParameter("tel", "13800000000");
        request.addParameter("pwd", DialogUtil.encodePassword("123456"));
        request.query();

        SessionInfo session = (SessionInfo) request.getResponse();
        assertEquals(200, session.getResponseCode());
        assertNotNull(session.getSessionId());
        assertEquals("地图用户", session.getNickname());
        assertTrue(session.getTimeout() > System.currentTimeMillis());
    }

    @Test
    public void aHotelBookingGivesTheOrder() {
        BookingRequest request = new BookingRequest(context);
        request.addParameter("op", "c");
        request.addParameter("hotelid", "bj005");
        request.addParameter("roomtype", "r1");
        request.addParameter("checkindate", "2026-12-01");
        request.addParameter("checkoutdate", "2026-12-02");
        request.addParameter("numrooms", "1");
        request.addParameter("totalprice", "1280");
        request.addParameter("vendorid", "1");
        request.query();

        OrderResponse order = (OrderResponse) request.getResponse();
        assertEquals(200, order.getResponseCode());
        assertNotNull(order.getOrderId());
        assertEquals("010-65137766", order.getOrderInfo()); // the hotel's phone, as the order keeps it
    }

    @Test
    public void theNoticesGiveTheMoreItems() {
        NoticeQuery request = new NoticeQuery(context);
        request.query();

        List<MoreItem> items = ((NoticeResponse) request.getResponse()).getItems();
        assertEquals(2, items.size());
        assertEquals("新版上线", items.get(0).getTitle());
        assertEquals("离线地图下载更快了", items.get(0).getSubtitle());
        assertEquals("http://help.mapservice.example/news/2", items.get(1).getUrl());
    }

    @Test
    public void aKeywordSearchThroughDataQueryGivesTheMatchingPois() {
        List<Poi> coffee = search("咖啡");
        assertEquals(2, coffee.size());
        Poi first = coffee.get(0);
        assertEquals("bj001", first.getUuid());
        assertEquals("星巴克咖啡(王府井店)", first.getName());
        assertEquals("王府井大街138号", first.getAddress());
        assertEquals(39.9139, first.getLocation().getLatitude(), 1e-5);
        assertEquals(116.4103, first.getLocation().getLongitude(), 1e-5);
        assertEquals("漫咖啡(三里屯店)", coffee.get(1).getName());

        assertTrue(search("不存在的地方").isEmpty());
    }

    // as the search page sends it: POIs (dty 1, subty 0) of Beijing (city 1) named like the keyword
    private List<Poi> search(String keyword) {
        DataQuery query = new DataQuery(context);
        query.addParameter("dty", "1");
        query.addParameter("subty", "0");
        query.addParameter("k", keyword);
        query.setup(1, -1, -1, null);
        query.query();
        FilterDetailResponse response = (FilterDetailResponse) query.getResponse();
        assertEquals(200, response.getResponseCode());
        return response.getSecondaryOptions().getOptions();
    }
}
