/*
 * List adapter that binds Comment items to user_my_comment_list_item rows for
 * UserCommentsFragment. getView reuses a recycled row when one is passed in, otherwise inflates
 * one through the fragment's inflater, then fills the title, rating, time and content views. Every
 * title view shares the fragment's rowClickListener and carries its row position as a tag, so one
 * listener serves all rows.
 */
package com.mirora.ui.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Comment;

import java.util.List;

final class ReviewAdapter extends ArrayAdapter {

    final UserCommentsFragment owner;

    public ReviewAdapter(UserCommentsFragment fragment, Context context, List list) {
        super(context, R.layout.user_my_comment_list_item, list);
        this.owner = fragment;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View result;
        result = view;
        if (result == null) {
            result = owner.inflater.inflate(R.layout.user_my_comment_list_item, parent, false);
        }
        // An exception while binding stops any further filling, and the row is still returned.
        try {
            TextView titleView = (TextView) result.findViewById(R.id.comment_title_txv);
            RatingBar ratingBar = (RatingBar) result.findViewById(R.id.grade_rtb);
            TextView numberView = (TextView) result.findViewById(R.id.number_txv);
            TextView dateView = (TextView) result.findViewById(R.id.time_txv);
            TextView typeView = (TextView) result.findViewById(R.id.content_txv);
            TextView evaluationView = (TextView) result.findViewById(R.id.evaluation_txv);
            Comment comment = (Comment) getItem(position);
            titleView.setText(comment.createDetail().getName());
            titleView.setTag(Integer.valueOf(position));
            titleView.setOnClickListener(owner.rowClickListener);
            // getType is halved for the rating bar: a type of 7 shows 3.5.
            ratingBar.setRating(comment.getType() / 2F);
            // The number and evaluation views are hidden on every row.
            numberView.setVisibility(View.GONE);
            String date = comment.getPhone();
            // A null or empty value, or one shorter than 10 characters, clears the time view;
            // otherwise only the first 10 characters are shown.
            if(TextUtils.isEmpty(date) || date.length() < 10)
                dateView.setText(null);
            else
                dateView.setText(date.subSequence(0, 10));
            typeView.setText(comment.getName());
            evaluationView.setVisibility(View.GONE);
        } catch(Exception e) { }
        return result;
    }
}
