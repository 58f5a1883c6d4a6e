package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.AppHost;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.PlaceItem;
import com.mirora.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The POI jobs as a user does them, from the POI home page over the map, the stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class PoiJobsTest {
    private StubServer server;
    private Sphinx sphinx;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        server = AppHost.startServer();
        sphinx = AppHost.startSphinx();
        idle();
        assertEquals(R.id.page_poi_category, sphinx.getCurrentPageId());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Lets the main looper run until the request on its worker thread has come back and shows. */
    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(shown.getAsBoolean());
    }

    // the result list on top (two list pages take turns)
    private PoiListFragment listPage() {
        return (PoiListFragment) sphinx.getPageById(sphinx.getCurrentPageId());
    }

    private ListView resultList() {
        return (ListView) listPage().findViewById(R.id.poi_item_listview);
    }

    private List<String> resultTitles() {
        ListView list = resultList();
        HotelListAdapter adapter = listPage().adapter;
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    // the POI home's category row, its search word sent
    private void tapCategory(int row) {
        ListView categories = (ListView) sphinx.getPoiPage().findViewById(R.id.list_category);
        categories.getAdapter().getView(row, null, categories).findViewById(0x7f0601df).performClick();
        idle();
        assertEquals(R.id.page_poi_list, sphinx.getCurrentPageId());
    }

    @Test
    public void aCategoryGivesItsPlaces() throws InterruptedException {
        tapCategory(3); // cinemas
        waitFor(() -> !resultTitles().isEmpty());
        assertEquals("[首都电影院(西单店)]", resultTitles().toString());
    }

    @Test
    public void theFooterAddsTheNextPage() throws InterruptedException {
        tapCategory(0); // food: 11 places, 10 a page
        waitFor(() -> resultTitles().size() == 10);
        listPage().listView.getFooterView().performClick();
        waitFor(() -> resultTitles().size() == 11);
        assertEquals("护国寺小吃(护国寺店)", resultTitles().get(10));
    }

    @Test
    public void aKeywordSearchGivesTheResultListAndStaysInTheHistory() throws InterruptedException {
        searchCoffee();
        assertEquals(R.id.page_poi_list, sphinx.getCurrentPageId());
        assertEquals("[星巴克咖啡(王府井店), 漫咖啡(三里屯店)]", resultTitles().toString());

        PoiSearchFragment search = sphinx.getPoiSearchFragment();
        sphinx.openPage(R.id.page_poi_search);
        idle();
        search.searchEditText.setText("咖");
        idle();
        ListView suggestions = search.suggestionList;
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < suggestions.getAdapter().getCount(); i++) {
            words.add(((PlaceItem) suggestions.getAdapter().getItem(i)).text);
        }
        assertTrue(words.toString(), words.contains("咖啡"));
    }

    // the search page, "咖啡" submitted, its two POIs in the result list
    private void searchCoffee() throws InterruptedException {
        sphinx.openPage(R.id.page_poi_search);
        idle();
        search("咖啡");
        waitFor(() -> resultTitles().size() == 2);
    }

    private void search(String keyword) {
        PoiSearchFragment search = sphinx.getPoiSearchFragment();
        search.searchEditText.setText(keyword);
        search.searchButton.performClick();
        idle();
    }

    @Test
    public void theBarBackToSearchServesSearchAfterSearch() throws InterruptedException {
        tapCategory(0);
        waitFor(() -> resultTitles().size() == 10);
        listPage().findViewById(R.id.bottom_bar).performClick();
        idle();
        assertEquals(R.id.page_poi_search, sphinx.getCurrentPageId());
        search("咖啡");
        waitFor(() -> resultTitles().size() == 2);

        listPage().findViewById(R.id.bottom_bar).performClick();
        idle();
        assertEquals(R.id.page_poi_search, sphinx.getCurrentPageId());
        assertEquals("咖啡", sphinx.getPoiSearchFragment().searchEditText.getText().toString());
        search("烤鸭");
        waitFor(() -> resultTitles().size() == 1);
        assertEquals("[全聚德烤鸭店(前门店)]", resultTitles().toString());
    }

    private void tapResult(int index) {
        ListView list = resultList();
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    @Test
    public void aResultOpensItsDetailAndTheMapButtonTheResultMap() throws InterruptedException {
        searchCoffee();
        sphinx.getTitleBar().rightButton.performClick();
        idle();
        assertEquals(R.id.page_select_list, sphinx.getCurrentPageId());

        sphinx.getTitleBar().leftButton.performClick();
        idle();
        assertEquals(R.id.page_poi_list, sphinx.getCurrentPageId());
        tapResult(1);
        assertEquals(R.id.page_poi_detail, sphinx.getCurrentPageId());
        assertEquals("漫咖啡(三里屯店)", ((TextView) sphinx.getPoiDetailFragment().findViewById(R.id.titleView4)).getText().toString());
    }

    @Test
    public void theDetailShowsThePoiAndTheFavouriteButtonSavesIt() throws InterruptedException {
        searchCoffee();
        tapResult(0);
        PoiDetailFragment detail = sphinx.getPoiDetailFragment();
        assertEquals("星巴克咖啡(王府井店)", ((TextView) detail.findViewById(R.id.titleView4)).getText().toString());

        detail.findViewById(R.id.collect_button).performClick();
        idle();
        assertEquals(sphinx.getString(2131296433), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.poi.exists(sphinx));
    }
}
