package com.mirora.ui.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.model.Comment;

import java.util.List;

/**
 * Shows Comment items as rows. Clicks on a row's title go to the owning fragment's shared row
 * listener.
 */
final class ReviewAdapter extends ArrayAdapter {

    final UserCommentsFragment owner;

    public ReviewAdapter(UserCommentsFragment fragment, Context context, List list) {
        super(context, 2130903224, list);
        this.owner = fragment;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View result;
        result = view;
        // A recycled row is reused when one is given. Otherwise the layout id already passed to
        // the superclass is inflated.
        if (result == null) {
            result = owner.inflater.inflate(2130903224, parent, false);
        }
        try {
            TextView titleView = (TextView) result.findViewById(2131100399);
            RatingBar ratingBar = (RatingBar) result.findViewById(2131100144);
            TextView numberView = (TextView) result.findViewById(2131100140);
            TextView dateView = (TextView) result.findViewById(2131099839);
            TextView typeView = (TextView) result.findViewById(2131100146);
            TextView evaluationView = (TextView) result.findViewById(2131100147);
            Comment comment = (Comment) getItem(position);
            titleView.setText(comment.createDetail().getName());
            // The position is stored as the tag so the shared click listener can tell which row
            // was clicked.
            titleView.setTag(Integer.valueOf(position));
            titleView.setOnClickListener(owner.rowClickListener);
            // getType() is halved for the stars, so 7 shows 3.5.
            ratingBar.setRating(comment.getType() / 2F);
            numberView.setVisibility(8);
            String date = comment.getPhone();
            // Only the first 10 characters are shown. Empty or shorter values clear the field
            // instead.
            if(TextUtils.isEmpty(date) || date.length() < 10)
                dateView.setText(null);
            else
                dateView.setText(date.subSequence(0, 10));
            typeView.setText(comment.getName());
            evaluationView.setVisibility(8);
        } catch(Exception e) { }
        return result;
    }
}
