/*
 * Binds one film onto a reusable pager page: poster, rating, labelled detail rows, a comment link,
 * the description, and its cinema's info and show list. setData rebinds only when the film object
 * changes. onShown requests full details when the description is missing, and onTaskResult merges
 * that answer. showPoiMessage sends a two-request batch for a pushed message, and onTaskResult
 * turns the batch into a one-film list on the fragment. The show-list buttons in onClick switch a
 * filter option on the cinema and rebuild the list.
 */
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
import com.mirora.R;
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

public final class DianyingItemView extends BaseDiscoverItemView implements OnClickListener {
    private LinearLayout actionContainer;
    private View changciEmptyView;
    private TextView commentCountView;
    private View clickableArea;
    private RatingBar ratingBar;
    /**
     * The film now bound. It is null after onRecycle, and DianyingImageTask reads it when it runs.
     */
    Dianying film;
    /**
     * Cached at bind time and used as the first argument of the comment count text.
     */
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
    /**
     * Cinema of the bound film, set in setData. updateChangciViews and every onClick case except
     * the comment area work on it.
     */
    private Yingxun yingxun;

    // Rebuilds the show list and the option buttons for the current selection
    private void updateChangciViews() {
        // Rebuilds the grid from the cinema's current option, then sets the buttons and empty view
        // to match it.
        DiscoverListFragment.fillChangciGrid(this.yingxun, this.activity, this.activity.getLayoutInflater(), this.actionContainer);
        DiscoverListFragment.updateButtonStates(this.yingxun, this.option1Button, this.option2Button, this.option4Button, this.shareIcon, this.changciEmptyView);
    }

    public DianyingItemView(Sphinx sphinx, DianyingDiscoverFragment dianyingDiscoverFragment) {
        super(sphinx, dianyingDiscoverFragment, R.layout.discover_dianying_detail);
        findViews();
        this.tag = "DS";
        // The poster retry task reads this view's film and posterView.
        this.postRunnable = new DianyingImageTask(this);
    }

    public final void setData(StoreItem storeItem, int position) {
        // The base class receives every item, but the fields below are rebound only for a
        // different Dianying object. A neighbour refresh with the same film does no rebinding.
        super.setData(storeItem, position);
        if (storeItem != null && (storeItem instanceof Dianying) && this.film != storeItem) {
            this.film = (Dianying) storeItem;
            this.filmSubtitle = this.film.getSubtitle();
            this.titleView.setText(this.film.getName());
            // The cast truncates: a rating of 3.7 gives progress 3.
            this.ratingBar.setProgress((int) this.film.getRating());
            if (TextUtils.isEmpty(this.film.getScore())) {
                this.scoreView.setVisibility(View.GONE);
            } else {
                this.scoreView.setVisibility(View.VISIBLE);
                // Each detail row formats its value into a label string, then colours from index 3
                // to the end. For a 10-character string, characters 3 to 9 take the colour. The
                // string must be at least 3 characters long, or setSpan throws.
                String string = this.activity.getString(R.string.dianying_score_format, new Object[]{this.film.getScore()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the int is an ARGB colour.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.scoreView.setText(spannableStringBuilder);
            }
            if (TextUtils.isEmpty(this.film.getGenre())) {
                this.genreView.setVisibility(View.GONE);
            } else {
                this.genreView.setVisibility(View.VISIBLE);
                // Same pattern as the score row. Each row is hidden with View.GONE when its
                // field is empty.
                String string = this.activity.getString(R.string.dianying_genre_format, new Object[]{this.film.getGenre()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.genreView.setText(spannableStringBuilder);
            }
            if (TextUtils.isEmpty(this.film.getLength())) {
                this.lengthView.setVisibility(View.GONE);
            } else {
                this.lengthView.setVisibility(View.VISIBLE);
                String string = this.activity.getString(R.string.dianying_length_format, new Object[]{this.film.getLength()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.lengthView.setText(spannableStringBuilder);
            }
            if (TextUtils.isEmpty(this.film.getLanguage())) {
                this.languageView.setVisibility(View.GONE);
            } else {
                this.languageView.setVisibility(View.VISIBLE);
                String string = this.activity.getString(R.string.dianying_language_format, new Object[]{this.film.getLanguage()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.languageView.setText(spannableStringBuilder);
            }
            if (TextUtils.isEmpty(this.film.getDirector())) {
                this.directorView.setVisibility(View.GONE);
            } else {
                this.directorView.setVisibility(View.VISIBLE);
                String string = this.activity.getString(R.string.dianying_director_format, new Object[]{this.film.getDirector()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.directorView.setText(spannableStringBuilder);
            }
            if (TextUtils.isEmpty(this.film.getActor())) {
                this.actorView.setVisibility(View.GONE);
            } else {
                this.actorView.setVisibility(View.VISIBLE);
                String string = this.activity.getString(R.string.dianying_actor_format, new Object[]{this.film.getActor()});
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(-13487566), 3, string.length(), 33);
                this.actorView.setText(spannableStringBuilder);
            }
            // The comment line needs a subtitle and at least two comments. With one comment it is
            // hidden, and the area is made unclickable, so the comment case of onClick cannot
            // fire.
            if (TextUtils.isEmpty(this.filmSubtitle) || this.film.getCommentCount() < 2) {
                this.commentCountView.setVisibility(View.GONE);
                this.clickableArea.setClickable(false);
            } else {
                // This text is later passed on as the list page's title when the area is tapped.
                this.commentCountView.setText(this.activity.getString(R.string.dianying_comment_count, new Object[]{this.filmSubtitle, Long.valueOf(this.film.getCommentCount())}));
                this.commentCountView.setVisibility(View.VISIBLE);
                this.clickableArea.setClickable(true);
            }
            // This either shows the stored description or starts the detail request.
            onShown(true);
            // getYingxun must not be null here, because its cinema details feed the info rows below.
            this.yingxun = this.film.getYingxun();
            // Passes the cinema's name, description, address and phone to the four info views and
            // two blocks.
            DiscoverListFragment.bindItemViews(this.activity, this.yingxun.getName(), this.yingxun.getDescription(), this.yingxun.getAddress(), this.yingxun.getTelephone(), this.infoView1, this.infoView2, this.infoBlock1, this.infoBlock2, this.infoView3, this.infoView4, R.drawable.list_middle, R.drawable.list_middle);
            // Hidden first because updateButtonStates receives this view and may show it again.
            this.changciEmptyView.setVisibility(View.GONE);
            updateChangciViews();
            // Comes last, so the poster load uses the newly bound film.
            onImageUpdate();
        }
    }

    /**
     * With no description, a request is sent only if the page is visible and none is in flight, so
     * calls with false never fetch. With a description, it is shown and the empty view is hidden.
     */
    protected final void onShown(boolean isVisible) {
        super.onShown(isVisible);
        if (this.film != null) {
            String description = this.film.getDescription();
            if (TextUtils.isEmpty(description)) {
                // Request the full details once when they are missing
                if (isVisible && !this.loading) {
                    this.statusView.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);
                    DiscoverRequest discoverRequest = new DiscoverRequest(this.activity);
                    discoverRequest.addParameter("dty", "4");
                    discoverRequest.addParameter("op", "r");
                    // onTaskResult compares this value with the bound film's uid to drop answers
                    // for a film the view no longer shows.
                    discoverRequest.addParameter("dataid", this.film.getUid());
                    discoverRequest.addParameter("nf", Projection.toHexString((byte) 5));
                    discoverRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), null, true);
                    this.task = this.activity.executeRequest(discoverRequest);
                    // The flag is set right after sending, so a second visible call does not send
                    // a duplicate request.
                    this.loading = true;
                    this.pendingResult = this.task.getItems();
                    return;
                }
                return;
            }
            this.statusView.setText(description);
            this.statusView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The poster is cleared when the film has no poster or the image is not ready. This keeps a
     * previous film's poster from showing. The loader calls refreshRunnable when a pending image
     * arrives.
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

    public final void onRecycle() {
        super.onRecycle();
        // Clearing the film means a later setData with the same object rebinds fully, and a
        // pending DianyingImageTask sets nothing.
        this.film = null;
        this.posterView.setImageDrawable(null);
    }

    protected final void findViews() {
        super.findViews();
        this.posterView = (ImageView) findViewById(R.id.picture_imv);
        this.titleView = (TextView) findViewById(R.id.name_txv);
        this.ratingBar = (RatingBar) findViewById(R.id.rating_rtb);
        this.scoreView = (TextView) findViewById(R.id.score_txv);
        this.genreView = (TextView) findViewById(R.id.genre_txv);
        this.lengthView = (TextView) findViewById(R.id.length_txv);
        this.languageView = (TextView) findViewById(R.id.language_txv);
        this.directorView = (TextView) findViewById(R.id.director_txv);
        this.actorView = (TextView) findViewById(R.id.actor_txv);
        View findViewById = findViewById(R.id.yingxun_layout);
        // The cinema widgets are looked up inside yingxun_layout. Ids such as name_txv also exist
        // at the top level, and the scoped lookup picks this layout's own children.
        this.actionContainer = (LinearLayout) findViewById.findViewById(R.id.changci_list_layout);
        this.option1Button = (Button) findViewById.findViewById(R.id.changci_option1_btn);
        this.option2Button = (Button) findViewById.findViewById(R.id.changci_option2_btn);
        this.option4Button = (Button) findViewById.findViewById(R.id.changci_option4_btn);
        this.shareIcon = (ImageView) findViewById.findViewById(R.id.share_imv);
        this.shareContainer = (ViewGroup) findViewById.findViewById(R.id.share_layout);
        DiscoverListFragment.alignMarginToGroup(this.shareContainer, this.shareIcon);
        this.changciEmptyView = findViewById.findViewById(R.id.changci_empty_view);
        this.infoBlock1 = findViewById.findViewById(R.id.info_block1_view);
        this.infoBlock2 = findViewById.findViewById(R.id.info_block2_view);
        this.divider = findViewById.findViewById(R.id.info_divider_view);
        this.divider.setBackgroundResource(R.drawable.list_middle);
        // The padding of both the cinema layout and its inner layout is zeroed.
        findViewById.setPadding(0, 0, 0, 0);
        findViewById.findViewById(R.id.yingxun_inner_layout).setPadding(0, 0, 0, 0);
        this.infoView1 = (TextView) findViewById.findViewById(R.id.name_txv);
        this.infoView2 = (TextView) findViewById.findViewById(R.id.distance_txv);
        this.infoView3 = (TextView) findViewById.findViewById(R.id.address_txv);
        this.infoView4 = (TextView) findViewById.findViewById(R.id.info4_txv);
        this.clickableArea = findViewById(R.id.comment_area_view);
        this.commentCountView = (TextView) findViewById(R.id.comment_count_txv);
        this.statusView = (TextView) findViewById(R.id.description_txv);
    }

    protected final void bindListeners() {
        super.bindListeners();
        this.clickableArea.setOnClickListener(this);
        // The container has no case in onClick, so its taps reach the default branch and do
        // nothing.
        this.actionContainer.setOnClickListener(this);
        this.option1Button.setOnClickListener(this);
        this.option2Button.setOnClickListener(this);
        this.option4Button.setOnClickListener(this);
        this.infoBlock1.setOnClickListener(this);
        this.infoBlock2.setOnClickListener(this);
    }

    /**
     * Runs only when the base class accepts the task. First, each response is checked for errors,
     * and any handled error ends processing with true. Then a batch from showPoiMessage becomes a
     * one-film list, while a single detail answer is merged into the bound film. It returns true
     * even when nothing was applied.
     */
    public final boolean onTaskResult(ShareTask task) {
        if (super.onTaskResult(task)) {
            DiscoverRequest discoverRequest = (DiscoverRequest) task.getFirstItem();
            // This tells the showPoiMessage batch apart from the single request sent by onShown.
            boolean isBatch = discoverRequest.isPulledRequest();
            List items = task.getItems();
            for (ResponseData responseData : (List<ResponseData>) items) {
                // The last argument is true only when viewPager.getCurrentItem() equals this view's
                // position.
                if (BaseActivity.handleResponseErrorWithFlag(responseData, this.activity, this.activity.isPageInStack(R.id.page_user_center), this.host.getId(), this.host.getId(), this.host.getId(), this.host.negativeListener, this.host.viewPager.getCurrentItem() == this.position)) {
                    // The host is marked dirty before handling stops.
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
                // Relies on each film response coming before its cinema response, as
                // showPoiMessage queues them. A cinema response seen first would have no film to
                // attach to.
                for (ResponseData responseData2 : (List<ResponseData>) items) {
                    if ("4".equals(responseData2.getParameter("dty"))) {
                        dianying = ((DianyingResponse) responseData2.getResponse()).getDianying();
                    } else {
                        dianying.setYingxun(((YingxunResponse) responseData2.getResponse()).getYingxun());
                        List filmList = new ArrayList();
                        filmList.add(dianying);
                        // setFilms also makes the pages visible again after showPoiMessage hid
                        // them.
                        this.activity.getDianyingDiscoverFragment().setFilms(filmList, this.host.currentPage, null);
                    }
                }
            } else {
                Dianying dianying = ((DianyingResponse) response).getDianying();
                // The film's uid must still match the requested dataid. This view's film must also
                // be non-null here.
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
     * Ignores a null message, one without main data, or one with id 0. Otherwise it hides every
     * page (4 is View.INVISIBLE) and runs a film request and a cinema request as one task. Later
     * setFilms shows the pages again.
     */
    public final void showPoiMessage(PulledDynamicPOI pulledDynamicPOI) {
        if (!(pulledDynamicPOI == null || pulledDynamicPOI.getMainData() == null || pulledDynamicPOI.getId() == 0)) {
            this.host.setAllItemsVisibility(4);
            DiscoverRequest dianyingRequest = new DiscoverRequest(this.activity);
            dianyingRequest.addParameter("dsrc", "dpmsg");
            dianyingRequest.addParameter("dty", "4");
            dianyingRequest.addParameter("op", "r");
            // The film is looked up by the message's main data, and the cinema by its sub data.
            dianyingRequest.addParameter("dataid", pulledDynamicPOI.getMainData());
            dianyingRequest.addParameter("nf", "000102030414060708090a0b0c0d" + Projection.toHexString((byte) 5));
            dianyingRequest.addParameter("pic", new StringBuilder(String.valueOf(Projection.toHexString((byte) 4))).append(":").append(AppState.getTileSizeKey(3)).append("_[0];").append(Projection.toHexString((byte) 20)).append(":").append(AppState.getTileSizeKey(6)).append("_[0]").toString());
            dianyingRequest.addLocalParameter("resp_code_err_msg410", "R.string.discover_item_gone");
            // A waiting message is passed, unlike the silent setup in onShown.
            dianyingRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), this.activity.getString(R.string.please_wait));
            List requests = new ArrayList();
            requests.add(dianyingRequest);
            DiscoverRequest yingxunRequest = new DiscoverRequest(this.activity);
            yingxunRequest.addParameter("dsrc", "dpmsg");
            yingxunRequest.addParameter("op", "r");
            yingxunRequest.addParameter("dty", "3");
            yingxunRequest.addParameter("dataid", pulledDynamicPOI.getSubData());
            yingxunRequest.addParameter("nf", "20262728292a2b2c");
            yingxunRequest.setup(AppState.getCity().getId(), this.host.getId(), this.host.getId(), this.activity.getString(R.string.please_wait));
            requests.add(yingxunRequest);
            // Both requests go out as one task, and onTaskResult sees them as a pulled batch.
            this.task = this.activity.executeTasks(requests);
            this.loading = true;
            this.pendingResult = this.task.getItems();
        }
    }

    /**
     * Each option button toggles its own value. Pressing the active option resets it to 0, and any
     * other press selects it. For example, with option 2 active, tapping option1 gives 1, and
     * tapping option1 again gives 0. Every case logs the tag plus its own code first.
     */
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.changci_option1_btn:
                taskManager.logArgs(tag + "AB");
                if (1 == yingxun.getChangciOption()) {
                    yingxun.setChangciOption(0);
                } else {
                    yingxun.setChangciOption(1);
                }
                updateChangciViews();
                return;
            case R.id.comment_area_view:
                taskManager.logArgs(tag + "AA");
                // The list page gets the film and the shown comment count text, then that page is
                // opened.
                activity.getDiscoverListFragment().showData(film, commentCountView.getText().toString(), "DU");
                activity.openPage(R.id.page_discover_list);
                return;
            case R.id.changci_option2_btn:
                taskManager.logArgs(tag + "AC");
                if (2 == yingxun.getChangciOption()) {
                    yingxun.setChangciOption(0);
                } else {
                    yingxun.setChangciOption(2);
                }
                updateChangciViews();
                return;
            case R.id.changci_option4_btn:
                taskManager.logArgs(tag + "AD");
                if (4 == yingxun.getChangciOption()) {
                    yingxun.setChangciOption(0);
                } else {
                    yingxun.setChangciOption(4);
                }
                updateChangciViews();
                return;
            case R.id.info_block1_view:
                taskManager.logArgs(tag + "ZX");
                DialogUtil.showPoiActions(activity, yingxun.getDetailAt(8), tag);
                return;
            case R.id.info_block2_view:
                taskManager.logArgs(tag + "ZY");
                DialogUtil.showTextDialog(activity, infoView4);
                return;
            default:
                return;
        }
    }
}
