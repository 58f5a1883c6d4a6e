package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.app.map.projection.Projection;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.Dianying;
import com.mirora.model.DianyingResponse;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.PullMessage.Message.PulledDynamicPOI;
import com.mirora.model.FilterData;
import com.mirora.model.ResponseData;
import com.mirora.model.StoreItem;
import com.mirora.model.TKDrawable;
import com.mirora.model.Yingxun;
import com.mirora.model.YingxunResponse;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One film page. It fills text rows from a Dianying, fetches a missing description, loads the
 * poster, and toggles the show-list filter through the option buttons.
 */
public final class DianyingItemView extends DiscoverItemView2 implements OnClickListener {
    private LinearLayout actionContainer;
    private View changciEmptyView;
    private TextView commentCountView;
    private View clickableArea;
    private RatingBar ratingBar;
    Dianying film;
    private String filmSubtitle;
    private View infoBlock1;
    private View infoBlock2;
    private TextView infoView1;
    private TextView infoView2;
    private TextView infoView3;
    private TextView infoView4;
    private TextView statusView;
    private Button option1Button;
    private Button option2Button;
    private Button option4Button;
    ImageView posterView;
    private ImageView shareIcon;
    private ViewGroup shareContainer;
    private TextView actorView;
    private TextView directorView;
    private TextView genreView;
    private TextView languageView;
    private TextView lengthView;
    private TextView scoreView;
    private View divider;
    private TextView titleView;
    private Yingxun yingxun;

    // Rebuilds the show list and the option buttons for the current selection
    private void updateChangciViews() {
        DiscoverListFragment.fillChangciGrid(this.yingxun, this.activity, this.activity.getLayoutInflater(), this.actionContainer);
        DiscoverListFragment.updateButtonStates(this.yingxun, this.option1Button, this.option2Button, this.option4Button, this.shareIcon, this.changciEmptyView);
    }

    public DianyingItemView(Sphinx sphinx, DianyingDiscoverFragment dianyingDiscoverFragment) {
        // findViews runs in the constructor so every field is set before setData or bindListeners
        // use it.
        super(sphinx, dianyingDiscoverFragment, 2130903055);
        findViews();
        this.tag = "DS";
        this.postRunnable = new DianyingImageTask(this);
    }

    public final void setData(StoreItem storeItem, int position) {
        super.setData(storeItem, position);
        // Does nothing when the same film instance is set again. onRecycle clears film so a reused
        // view refills.
        if (storeItem != null && (storeItem instanceof Dianying) && this.film != storeItem) {
            this.film = (Dianying) storeItem;
            this.filmSubtitle = this.film.getSubtitle();
            this.titleView.setText(this.film.getName());
            this.ratingBar.setProgress((int) this.film.getRating());
            if (TextUtils.isEmpty(this.film.getScore())) {
                this.scoreView.setVisibility(8);
            } else {
                this.scoreView.setVisibility(0);
                String string = this.activity.getString(2131296928, new Object[]{this.film.getScore()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                // Colours from index 3 to the end, so the formatted string needs at least three
                // characters. A 7-character string colours indices 3 to 6. 33 is
                // SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.scoreView.setText(spannableStringBuilder);
            }
            if (TextUtils.isEmpty(this.film.getGenre())) {
                this.genreView.setVisibility(8);
            } else {
                this.genreView.setVisibility(0);
                // Same pattern as the score row. Each row is hidden with 8 (View.GONE) when its
                // field is empty.
                String string = this.activity.getString(2131296929, new Object[]{this.film.getGenre()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.genreView.setText(spannableStringBuilder);
            }
            if (TextUtils.isEmpty(this.film.getLength())) {
                this.lengthView.setVisibility(8);
            } else {
                this.lengthView.setVisibility(0);
                String string = this.activity.getString(2131296930, new Object[]{this.film.getLength()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.lengthView.setText(spannableStringBuilder);
            }
            if (TextUtils.isEmpty(this.film.getLanguage())) {
                this.languageView.setVisibility(8);
            } else {
                this.languageView.setVisibility(0);
                String string = this.activity.getString(2131296931, new Object[]{this.film.getLanguage()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.languageView.setText(spannableStringBuilder);
            }
            if (TextUtils.isEmpty(this.film.getDirector())) {
                this.directorView.setVisibility(8);
            } else {
                this.directorView.setVisibility(0);
                String string = this.activity.getString(2131296932, new Object[]{this.film.getDirector()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.directorView.setText(spannableStringBuilder);
            }
            if (TextUtils.isEmpty(this.film.getActor())) {
                this.actorView.setVisibility(8);
            } else {
                this.actorView.setVisibility(0);
                String string = this.activity.getString(2131296933, new Object[]{this.film.getActor()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.actorView.setText(spannableStringBuilder);
            }
            // The comment row needs a subtitle and at least two comments. Otherwise the tap area
            // also stops taking clicks, so onClick never opens the comment page.
            if (TextUtils.isEmpty(this.filmSubtitle) || this.film.getCommentCount() < 2) {
                this.commentCountView.setVisibility(8);
                this.clickableArea.setClickable(false);
            } else {
                this.commentCountView.setText(this.activity.getString(2131296925, new Object[]{this.filmSubtitle, Long.valueOf(this.film.getCommentCount())}));
                this.commentCountView.setVisibility(0);
                this.clickableArea.setClickable(true);
            }
            // With an empty description and the view not already loading, this starts the detail
            // request.
            onShown(true);
            // getYingxun must not be null here, because its cinema details feed the info rows below.
            this.yingxun = this.film.getYingxun();
            DiscoverListFragment.bindItemViews(this.activity, this.yingxun.getName(), this.yingxun.getDescription(), this.yingxun.getAddress(), this.yingxun.getTelephone(), this.infoView1, this.infoView2, this.infoBlock1, this.infoBlock2, this.infoView3, this.infoView4, 2130838132, 2130838132);
            // Hidden first because updateButtonStates receives this view and may show it again.
            this.changciEmptyView.setVisibility(8);
            updateChangciViews();
            onImageUpdate();
        }
    }

    /**
     * Shows the description when it is present. Otherwise a request goes out only when the view is
     * visible and not already loading, and emptyView is shown meanwhile.
     */
    protected final void onShown(boolean isVisible) {
        super.onShown(isVisible);
        if (this.film != null) {
            String description = this.film.getDescription();
            if (TextUtils.isEmpty(description)) {
                // Request the full details once when they are missing
                if (isVisible && !this.loading) {
                    this.statusView.setVisibility(8);
                    this.emptyView.setVisibility(0);
                    DiscoverRequest discoverRequest = new DiscoverRequest(this.activity);
                    // These are the same "dty" and "op" values showPoiMessage uses for a film
                    // read.
                    discoverRequest.addParameter("dty", "4");
                    discoverRequest.addParameter("op", "r");
                    discoverRequest.addParameter("dataid", this.film.getUid());
                    discoverRequest.addParameter("nf", Projection.toHexString((byte) 5));
                    discoverRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), null, true);
                    this.task = this.activity.executeRequest(discoverRequest);
                    // While loading is true, further calls skip the request, so one film never has
                    // two in flight from here.
                    this.loading = true;
                    this.pendingResult = this.task.getItems();
                    return;
                }
                return;
            }
            this.statusView.setText(description);
            this.statusView.setVisibility(0);
            this.emptyView.setVisibility(8);
        }
    }

    /**
     * Shows null when the film has no poster drawable or loadDrawable returns nothing yet.
     */
    protected final void onImageUpdate() {
        super.onImageUpdate();
        if (this.film != null) {
            TKDrawable posterDrawable = this.film.getPosterDrawable();
            if (posterDrawable != null) {
                Drawable drawable = posterDrawable.loadDrawable(this.activity, this.refreshRunnable, this.host.toString());
                if (drawable != null) {
                    this.posterView.setImageDrawable(drawable);
                    return;
                } else {
                    this.posterView.setImageDrawable(null);
                    return;
                }
            }
            this.posterView.setImageDrawable(null);
        }
    }

    /**
     * Clearing film lets the next setData refill the view even with the same film instance.
     */
    public final void onRecycle() {
        super.onRecycle();
        this.film = null;
        this.posterView.setImageDrawable(null);
    }

    protected final void findViews() {
        super.findViews();
        this.posterView = (ImageView) findViewById(2131099811);
        this.titleView = (TextView) findViewById(2131099816);
        this.ratingBar = (RatingBar) findViewById(2131099817);
        this.scoreView = (TextView) findViewById(2131099818);
        this.genreView = (TextView) findViewById(2131099819);
        this.lengthView = (TextView) findViewById(2131099820);
        this.languageView = (TextView) findViewById(2131099821);
        this.directorView = (TextView) findViewById(2131099822);
        this.actorView = (TextView) findViewById(2131099823);
        // Most rows are looked up inside this container. infoView1 shares titleView's id, but its
        // search is limited to the container while titleView's covers the whole view.
        View findViewById = findViewById(2131099827);
        this.actionContainer = (LinearLayout) findViewById.findViewById(2131099836);
        this.option1Button = (Button) findViewById.findViewById(2131099835);
        this.option2Button = (Button) findViewById.findViewById(2131099834);
        this.option4Button = (Button) findViewById.findViewById(2131099833);
        this.shareIcon = (ImageView) findViewById.findViewById(2131099831);
        this.shareContainer = (ViewGroup) findViewById.findViewById(2131099832);
        DiscoverListFragment.alignMarginToGroup(this.shareContainer, this.shareIcon);
        this.changciEmptyView = findViewById.findViewById(2131099837);
        this.infoBlock1 = findViewById.findViewById(2131099878);
        this.infoBlock2 = findViewById.findViewById(2131099880);
        this.divider = findViewById.findViewById(2131099877);
        this.divider.setBackgroundResource(2130838132);
        findViewById.setPadding(0, 0, 0, 0);
        findViewById.findViewById(2131099830).setPadding(0, 0, 0, 0);
        this.infoView1 = (TextView) findViewById.findViewById(2131099816);
        this.infoView2 = (TextView) findViewById.findViewById(2131099838);
        this.infoView3 = (TextView) findViewById.findViewById(2131099879);
        this.infoView4 = (TextView) findViewById.findViewById(2131099881);
        this.clickableArea = findViewById(2131099824);
        this.commentCountView = (TextView) findViewById(2131099826);
        this.statusView = (TextView) findViewById(2131099828);
    }

    /**
     * All of these route to onClick, which dispatches on the view id.
     */
    protected final void bindListeners() {
        super.bindListeners();
        this.clickableArea.setOnClickListener(this);
        this.actionContainer.setOnClickListener(this);
        this.option1Button.setOnClickListener(this);
        this.option2Button.setOnClickListener(this);
        this.option4Button.setOnClickListener(this);
        this.infoBlock1.setOnClickListener(this);
        this.infoBlock2.setOnClickListener(this);
    }

    /**
     * Returns false untouched when super.onTaskResult returns false. Otherwise it handles either
     * the single detail request or the two-request batch from showPoiMessage.
     */
    public final boolean onTaskResult(ShareTask task) {
        if (super.onTaskResult(task)) {
            DiscoverRequest discoverRequest = (DiscoverRequest) task.getFirstItem();
            boolean isBatch = discoverRequest.isPulledRequest();
            List items = task.getItems();
            // The first response a handler consumes ends processing, and the films are left
            // unchanged.
            for (ResponseData responseData : (List<ResponseData>) items) {
                // The last argument is true only when viewPager.getCurrentItem() equals this view's
                // position.
                if (BaseActivity.handleResponseErrorWithFlag(responseData, this.activity, this.activity.isPageInStack(2131099716), this.host.getId(), this.host.getId(), this.host.getId(), this.host.negativeListener, this.host.viewPager.getCurrentItem() == this.position)) {
                    this.host.dirty = true;
                    return true;
                } else if (isBatch) {
                    if (BaseActivity.handleResultCode(responseData, this.activity, null, 2, this.host, true)) {
                        return true;
                    }
                } else if (BaseActivity.handleResultByMode(responseData, this.activity, null, false, this.host, false)) {
                    return true;
                }
            }
            FilterData response = discoverRequest.getResponse();
            if (isBatch) {
                // A film response is followed by the cinema response that belongs to it
                Dianying dianying = null;
                for (ResponseData responseData2 : (List<ResponseData>) items) {
                    if ("4".equals(responseData2.getParameter("dty"))) {
                        dianying = ((DianyingResponse) responseData2.getResponse()).getDianying();
                    } else {
                        dianying.setYingxun(((YingxunResponse) responseData2.getResponse()).getYingxun());
                        List filmList = new ArrayList();
                        filmList.add(dianying);
                        // Replaces the whole film list with this one film and keeps
                        // host.currentPage as the page index.
                        this.activity.getDianyingDiscoverFragment().setFilms(filmList, this.host.currentPage, null);
                    }
                }
            } else {
                Dianying dianying = ((DianyingResponse) response).getDianying();
                // Ignores a response whose dataid no longer matches the shown film, as after the
                // view got another film.
                if (dianying != null && discoverRequest.getParameter("dataid").equals(this.film.getUid())) {
                    // setResponse merges the answer into this film in place. onShown(false) then
                    // shows the new description and cannot start another request.
                    this.film.setResponse(dianying.getResponse(), false);
                    onShown(false);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Needs a non-null film id and a non-zero message id, otherwise it does nothing. It hides
     * every page, then sends the film read and the cinema read as one batch in that order, which
     * onTaskResult relies on.
     */
    public final void showPoiMessage(PulledDynamicPOI pulledDynamicPOI) {
        if (!(pulledDynamicPOI == null || pulledDynamicPOI.getMainData() == null || pulledDynamicPOI.getId() == 0)) {
            this.host.setAllItemsVisibility(4);
            DiscoverRequest dianyingRequest = new DiscoverRequest(this.activity);
            dianyingRequest.addParameter("dsrc", "dpmsg");
            dianyingRequest.addParameter("dty", "4");
            dianyingRequest.addParameter("op", "r");
            dianyingRequest.addParameter("dataid", pulledDynamicPOI.getMainData());
            dianyingRequest.addParameter("nf", "000102030414060708090a0b0c0d" + Projection.toHexString((byte) 5));
            dianyingRequest.addParameter("pic", new StringBuilder(String.valueOf(Projection.toHexString((byte) 4))).append(":").append(AppState.getTileSizeKey(3)).append("_[0];").append(Projection.toHexString((byte) 20)).append(":").append(AppState.getTileSizeKey(6)).append("_[0]").toString());
            dianyingRequest.addLocalParameter("resp_code_err_msg410", "2131297046");
            dianyingRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), this.activity.getString(2131296355));
            List requests = new ArrayList();
            requests.add(dianyingRequest);
            DiscoverRequest yingxunRequest = new DiscoverRequest(this.activity);
            yingxunRequest.addParameter("dsrc", "dpmsg");
            yingxunRequest.addParameter("op", "r");
            yingxunRequest.addParameter("dty", "3");
            yingxunRequest.addParameter("dataid", pulledDynamicPOI.getSubData());
            yingxunRequest.addParameter("nf", "20262728292a2b2c");
            yingxunRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), this.activity.getString(2131296355));
            requests.add(yingxunRequest);
            this.task = this.activity.executeTasks(requests);
            this.loading = true;
            this.pendingResult = this.task.getItems();
        }
    }

    /**
     * Each option button toggles its own value against 0. Pressing the active option clears it,
     * and pressing another selects it: with 2 active, option 1 gives 1 and option 2 gives 0. The
     * lists are then rebuilt.
     */
    public final void onClick(View v) {
        switch (v.getId()) {
            case 2131099835:
                taskManager.logArgs(tag + "AB");
                if (1 == yingxun.getChangciOption()) {
                    yingxun.setChangciOption(0);
                } else {
                    yingxun.setChangciOption(1);
                }
                updateChangciViews();
                return;
            case 2131099824:
                taskManager.logArgs(tag + "AA");
                // Passes the comment row's current text, so it matches the last filled film.
                activity.getDiscoverListFragment().showData(film, commentCountView.getText().toString(), "DU");
                activity.openPage(2131099702);
                return;
            case 2131099834:
                taskManager.logArgs(tag + "AC");
                if (2 == yingxun.getChangciOption()) {
                    yingxun.setChangciOption(0);
                } else {
                    yingxun.setChangciOption(2);
                }
                updateChangciViews();
                return;
            case 2131099833:
                taskManager.logArgs(tag + "AD");
                if (4 == yingxun.getChangciOption()) {
                    yingxun.setChangciOption(0);
                } else {
                    yingxun.setChangciOption(4);
                }
                updateChangciViews();
                return;
            case 2131099878:
                taskManager.logArgs(tag + "ZX");
                DialogUtil.showPoiActions(activity, yingxun.getDetailAt(8), tag);
                return;
            case 2131099880:
                taskManager.logArgs(tag + "ZY");
                DialogUtil.showTextDialog(activity, infoView4);
                return;
            default:
                return;
        }
    }
}
