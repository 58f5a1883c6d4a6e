package com.mirora.ui.traffic;

import android.text.TextUtils;

import com.mirora.R;
import com.mirora.android.widget.TKEditText;
import com.mirora.model.Poi;

/**
 * Encapsulates a single point field in the route form. Manages the
 * underlying {@link Poi} and keeps the UI in sync.
 */
public final class RoutePointField {

    protected TKEditText editText;

    /**
     * Starts as an empty POI. It may be null after setPointValue(null), which getPoint replaces
     * with an empty POI.
     */
    protected Poi point;

    final RouteSearchFragment owner;

    public RoutePointField(final RouteSearchFragment owner,
            final TKEditText editText) {
        this.owner = owner;
        this.point = new Poi();
        this.editText = editText;
    }

    /**
     * Setting the text also drops focus from the field.
     */
    private void setTextAndClear(final String text) {
        editText
                .setText(text);
        editText.clearFocus();
    }

    /** @return the edit text of this field */
    public final TKEditText getEditText() {
        return editText;
    }

    /**
     * A null point empties the text.
     */
    public final void setPointValue(final Poi newPoint) {
        this.point = newPoint;

        if (this.point == null) {
            setTextAndClear("");
        } else {
            setTextAndClear(newPoint.getName());
        }
    }

    public final void setHint(final String hint) {
        editText.setHint(hint);
    }

    /** @return whether the text is empty */
    public final boolean isEmpty() {
        return TextUtils
                .isEmpty(editText.getText().toString());
    }

    /**
     * Resolves the point from the current text. A new point is made when
     * the text changed; if the text matches the "my location" label, the
     * location point's position is used, or null is returned when there
     * is none.
     *
     * @return the resolved point, or null
     */
    public final Poi getPoint() {
        if (point == null || TextUtils.isEmpty(editText.getText())) {
            this.point = new Poi();
        }

        // A text that differs from the held point's name starts a new name-only POI, dropping any
        // position. The my_location label is excluded so that its point is kept and filled below.
        if (!TextUtils.isEmpty(editText.getText())
                && !editText.getText().toString()
                        .equals(point.getName())) {
            if (!editText.getText().toString().equals(
                    owner.context
                            .getString(R.string.my_location))) {
                point = new Poi();
                point.setName(editText.getText()
                        .toString().trim());
            }
        }

        // This renames and repositions the held POI in place.
        if (editText.getText().toString().equals(
                owner.context
                        .getString(R.string.my_location))) {
            final Poi cityCenter = owner.cityHelper.buildLocationItem();

            if (cityCenter == null) {
                owner.activity.showToast(
                        R.string.cant_find_current_city_hint, 0);
                return null;
            }

            point.setName(editText.getText().toString());
            point.setLocation(cityCenter.getLocation());
        }

        return point;
    }

    public final void clear() {
        setTextAndClear("");
        point = new Poi();
    }
}
