package com.mirora.ui.poi;

import static com.mirora.AppHost.idle;
import static com.mirora.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.AppHost;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.Comment;
import com.mirora.model.PlaceItem;
import com.mirora.model.Poi;
import com.mirora.ui.user.UserLoginRegistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The POI jobs as a user does them, from the POI home page over the map, the stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class PoiJobsTest {
    private Sphinx sphinx;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        AppState.clearSession(RuntimeEnvironment.getApplication()); // the app's statics outlive a test
        AppHost.startServer();
        sphinx = AppHost.startSphinx();
        idle();
        assertEquals(R.id.page_poi_category, sphinx.getCurrentPageId());
    }

    @After
    public void tearDown() {
        AppHost.close();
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
        assertEquals("[首都电影院(西单店), UME国际影城(双井店)]", resultTitles().toString());
    }

    @Test
    public void theFooterAddsTheNextPage() throws InterruptedException {
        tapCategory(0); // food: 12 places, 10 a page
        waitFor(() -> resultTitles().size() == 10);
        listPage().listView.getFooterView().performClick();
        waitFor(() -> resultTitles().size() == 12);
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

    /** A search from the search page that finds one place, that place's detail opened. */
    private void openTheOneResult(String keyword) throws InterruptedException {
        sphinx.openPage(R.id.page_poi_search);
        idle();
        search(keyword);
        waitFor(() -> resultTitles().size() == 1);
        tapResult(0);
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void theDetailShowsThePoiAndTheFavouriteButtonSavesIt() throws InterruptedException {
        searchCoffee();
        tapResult(0);
        PoiDetailFragment detail = sphinx.getPoiDetailFragment();
        TextView title = (TextView) detail.findViewById(R.id.titleView4);
        assertTrue(title.isShown());
        assertEquals("星巴克咖啡(王府井店)", title.getText().toString());

        // the row's labels, Favourite's under its icon, read whole: at most two lines, each ending at a space or the label's end
        for (int id : new int[] {R.id.route_button, R.id.map_share_button, R.id.collect_button, R.id.nav_button}) {
            Layout label = ((TextView) detail.findViewById(id)).getLayout();
            assertTrue(label.getLineCount() <= 2);
            for (int line = 0; line < label.getLineCount(); line++) {
                int end = label.getLineEnd(line);
                assertTrue(end == label.getText().length() || label.getText().charAt(end - 1) == ' ');
            }
        }
        TextView favourite = (TextView) detail.findViewById(R.id.collect_button);
        AppHost.tap(favourite);
        assertEquals(sphinx.getString(2131296433), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.poi.exists(sphinx));
    }

    @Test
    public void theDetailShowsTheAddressTheDishesAndOtherPlacesNearby() throws Exception {
        openTheOneResult("烤鸭");
        PoiDetailFragment detail = sphinx.getPoiDetailFragment();
        TextView address = (TextView) detail.findViewById(R.id.address_text);
        waitFor(() -> address.isShown());
        assertEquals("前门大街30号", address.getText().toString());
        waitFor(() -> detail.dishSection.comments.size() == 3);
        for (Object place : detail.dishSection.comments) {
            assertNotEquals("bj003", ((Poi) place).getUuid());
        }

        DishInfoPanel dishes = detail.relatedSection;
        waitFor(() -> dishes.introView.getText().toString().equals("挂炉烤鸭  芥末鸭掌  "));
        assertTrue(dishes.introView.isShown());
        idle();
        // the page scrolled down to the dishes, as a finger does
        View dishRow = dishes.itemContainer;
        dishRow.requestRectangleOnScreen(new Rect(0, 0, dishRow.getWidth(), dishRow.getHeight()), true);
        AppHost.tap(dishRow);
        DishActivity screen = open(sphinx, DishActivity.class, started(sphinx, DishActivity.class));
        assertEquals(2, screen.listView.getAdapter().getCount());
        View first = screen.listView.getChildAt(0);
        TextView name = (TextView) first.findViewById(R.id.summary_name);
        assertTrue(name.isShown());
        assertEquals("挂炉烤鸭", name.getText().toString());
        assertEquals("120", ((TextView) first.findViewById(R.id.like_count)).getText().toString());
    }

    @Test
    public void aPlacesDealsShowUnderTheirOwnTitle() throws InterruptedException {
        openTheOneResult("海底捞火锅(王府井店)");
        PoiInfoSection section = sphinx.getPoiDetailFragment().nearbySection;
        waitFor(() -> section.tagLayout.getChildCount() == 1);
        assertTrue(section.tagTitle.isShown());
        assertFalse(section.dealTitle.isShown());
        // a place without deals shows none of the one before
        openTheOneResult("北京饭店");
        waitFor(() -> "北京饭店".equals(sphinx.getPoiDetailFragment().poi.getName()));
        idle();
        assertFalse(section.tagTitle.isShown());
        assertEquals(0, section.tagLayout.getChildCount());
    }

    @Test
    public void aCinemaShowsItsFilms() throws InterruptedException {
        openTheOneResult("电影院");
        DianyingSectionView films = sphinx.getPoiDetailFragment().reviewSection;
        waitFor(() -> films.allItems.size() == 2);
    }

    /** The next activity the caller started of the type; others started meanwhile (hints) are passed over. */
    private static Intent started(Activity caller, Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent intent; found[0] == null && (intent = shadowOf(caller).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends Activity> T open(Activity caller, Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    private static final String COMMENT = "靠窗的位置很安静，拿铁的奶泡细腻，周末上午人也不算多，适合看书。";

    private EditCommentActivity writeComment(String text) throws InterruptedException {
        return writeComment(text, null);
    }

    // the detail's comment button, its editor, the form filled (a restaurant's price too, when given) and sent
    private EditCommentActivity writeComment(String text, String price) throws InterruptedException {
        sphinx.getPoiDetailFragment().findViewById(R.id.comment_button).performClick();
        idle();
        EditCommentActivity editor = open(sphinx, EditCommentActivity.class, started(sphinx, EditCommentActivity.class));
        editor.overallRatingBar.setRating(4);
        editor.contentEdit.setText(text);
        if (price != null) {
            ((EditText) editor.findViewById(R.id.comment_tags_panel).findViewById(R.id.avg_price_edt)).setText(price);
        }
        editor.findViewById(R.id.right_btn).performClick();
        idle();
        return editor;
    }

    /** Logs in with the stand-in's account on the login screen that the caller opened. */
    private Intent logInFrom(Activity caller) throws InterruptedException {
        Intent toLogin = started(caller, UserLoginRegistActivity.class);
        UserLoginRegistActivity login = open(caller, UserLoginRegistActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> login.isFinishing());
        return toLogin;
    }

    @Test
    public void aCommentWrittenAfterLoginCanBeEditedAfterAReload() throws Exception {
        searchCoffee();
        tapResult(0);
        EditCommentActivity editor = writeComment(COMMENT);
        // not logged in: the login screen first, then the comment goes out
        shadowOf(editor).receiveResult(logInFrom(editor), Activity.RESULT_CANCELED, null);
        started(editor, Sphinx.class);
        assertEquals(editor.getString(2131296877), ShadowToast.getTextOfLatestToast());

        // a new search loads the POI again; its comment is the user's to edit
        searchCoffee();
        tapResult(0);
        waitFor(() -> sphinx.getPoiDetailFragment().poi.getLinkedItem() != null);
        editor = writeComment(COMMENT + "再来一次。");
        assertEquals(COMMENT, editor.currentComment.getName());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_btn).performClick();
        started(editor, Sphinx.class);
        assertEquals(editor.getString(2131296878), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCommentsListTheCommentsWrittenNewestFirst() throws Exception {
        sphinx.findViewById(R.id.nav_more_btn).performClick();
        idle();
        sphinx.findViewById(R.id.more_user_btn).performClick();
        idle();
        logInFrom(sphinx);
        openTheOneResult("烤鸭");
        started(writeComment("鸭皮酥脆，肉嫩多汁，配荷叶饼和甜面酱一起吃，排队一个小时也值得。", "20"), Sphinx.class);
        Thread.sleep(1100); // the stand-in's times are in seconds
        searchCoffee();
        tapResult(0);
        started(writeComment(COMMENT, "100"), Sphinx.class);

        sphinx.findViewById(R.id.nav_more_btn).performClick();
        idle();
        sphinx.findViewById(R.id.more_user_btn).performClick();
        idle();
        sphinx.findViewById(R.id.help_btn).performClick();
        idle();
        assertEquals(R.id.page_user_comments, sphinx.getCurrentPageId());
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) sphinx.findViewById(R.id.result_lv)).getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 2);
        assertEquals(COMMENT, ((Comment) rows.getItem(0)).getName());
        assertEquals(R.id.page_user_comments, sphinx.getCurrentPageId());

        // back from a row's place, the newest stays first, as the next page's time needs
        ListView list = (ListView) sphinx.findViewById(R.id.result_lv);
        idle();
        AppHost.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.comment_title_txv));
        waitFor(() -> sphinx.getCurrentPageId() == R.id.page_poi_detail);
        sphinx.getTitleBar().leftButton.performClick();
        idle();
        assertEquals(R.id.page_user_comments, sphinx.getCurrentPageId());
        assertEquals(COMMENT, ((Comment) rows.getItem(0)).getName());
    }

    @Test
    public void aWrongAddressIsReportedOnTheForm() throws Exception {
        searchCoffee();
        tapResult(0);
        sphinx.getPoiDetailFragment().findViewById(R.id.nav_button).performClick();
        idle();
        POIReportErrorActivity report = open(sphinx, POIReportErrorActivity.class, started(sphinx, POIReportErrorActivity.class));
        report.findViewById(R.id.btn_option4).performClick();
        report.findViewById(R.id.btn_next).performClick();
        idle();
        EditText address = (EditText) report.findViewById(R.id.et_address_name);
        assertEquals("王府井大街138号", address.getText().toString());
        address.setText("王府井大街140号");
        // Back over the edited form asks first and keeps the form
        report.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        report.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(report.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        report.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> report.isFinishing());
        assertEquals(report.getString(R.string.reported_success), ShadowToast.getTextOfLatestToast());
    }
}
