package com.mirora;

import android.view.MotionEvent;
import android.view.View;

import com.mirora.model.Poi;
import com.mirora.util.DialogUtil;

final class SharedItemTouchListener implements android.view.View.OnTouchListener {

    String label;
    Poi item;

    final Sphinx sphinx;

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // Every event is consumed so the release reaches here, where it logs the
        // label and opens the POI actions.
        if (motionevent.getAction() == MotionEvent.ACTION_UP)
        {
            sphinx.statsManager.logArgs(label);
            DialogUtil.showPoiActions(sphinx, item, "FB");
        }
        return true;
    }

    SharedItemTouchListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
