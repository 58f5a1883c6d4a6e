package com.mirora.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirora.Preferences;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterDetailResponse;
import com.mirora.model.Poi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        int port = server.start(0);
        // the app's own server setting points at the stand-in
        context = RuntimeEnvironment.getApplication();
        Preferences.putString(context, Preferences.KEY_SERVER_PORT, String.valueOf(port));
        Preferences.init(context);
    }

    @After
    public void tearDown() {
        server.stop();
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
        return response.getPrimaryOptions().getOptions();
    }
}
