package com.mirora.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;

/**
 * The title bar that Sphinx's pages share, at the top of the screen: a left button, the title, an
 * extra and a right button, and a line under them. Each page sets them up in its attachToBar,
 * after BaseContentView.attachToBar has put back the defaults. A page may drop a list from the
 * title (showListPopup).
 */
public class TitleBar extends LinearLayout {

    final Sphinx sphinx;

    public TextView titleView;

    public Button leftButton;

    public Button rightButton;

    public Button extraButton;

    /** The line under the bar. */
    public View bottomView;

    private PopupWindow popupWindow;

    private ListView popupList;

    /** The stats tag of the page whose list is showing. */
    String popupTag;

    public TitleBar(Sphinx sphinx) {
        super(sphinx);
        this.sphinx = sphinx;
        setOrientation(VERTICAL);
    }

    /**
     * Inflates R.layout.title into the bar. Sphinx calls it once, before adding the bar to its top
     * container.
     */
    public void initialize(Bundle savedInstanceState) {
        sphinx.layoutInflater.inflate(R.layout.title, this, true);
        titleView = (TextView) findViewById(R.id.title_view);
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        extraButton = (Button) findViewById(R.id.extra_btn);
        bottomView = findViewById(R.id.title_bottom_view);
    }

    /** Shows the bar; a page that draws its own header hides it with collapse. */
    public void expand() {
        setVisibility(View.VISIBLE);
    }

    public void collapse() {
        hidePopup();
        setVisibility(View.GONE);
    }

    /**
     * Drops a list under the bar, as wide as the screen. A row click goes to listener, which
     * hides the list with hidePopup. Showing logs statsTag + "ZD", closing statsTag + "ZDZE".
     */
    public void showListPopup(ListAdapter adapter, AdapterView.OnItemClickListener listener, String statsTag) {
        if (popupWindow == null) {
            View view = sphinx.layoutInflater.inflate(R.layout.title_popup_list, null, false);
            popupList = (ListView) view.findViewById(R.id.popup_list_view);
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_title_popup_window));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new TitlePopupDismissListener(this));
        }
        popupTag = statsTag;
        popupList.setAdapter(adapter);
        popupList.setOnItemClickListener(listener);
        sphinx.statsManager.logArgs(statsTag + "ZD");
        popupWindow.showAsDropDown(this);
    }

    public void hidePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Sphinx pauses: an open list is closed. */
    public void pause() {
        hidePopup();
    }
}
