/*
 * Binds Comment items to rows in CommentListActivity's list. Each row shows a praise counter; its
 * tap goes to the activity's shared click handler, which reads the comment, icon, counter view and
 * position from view tags. A row whose comment belongs to the current user gets a highlighted
 * background and opens ReplyClickListener. A non-empty category adds a reply line whose trailing
 * name is a CommentLinkSpan. Rows are recycled, so every branch resets what the opposite branch
 * sets.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.Comment;
import com.mirora.model.UserAccount;

import java.util.List;

final class CommentListAdapter extends ArrayAdapter {
    
    final CommentListActivity activity;
    
    public CommentListAdapter(CommentListActivity activity, Context context, List objects) {
        super(context, R.layout.list_comment_item, objects);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list supplies one, so every view state below is set on
        // each call, not only after inflation.
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.list_comment_item, parent, false);
        }
        
        // Any exception while binding is swallowed; the row is still returned, possibly only
        // partly filled or still showing a previous item's values.
        try {
            final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.grade_rtb);
            final TextView noteView = (TextView) convertView.findViewById(R.id.note);
            TextView timeView = (TextView) convertView.findViewById(R.id.time);
            final TextView nameView = (TextView) convertView.findViewById(R.id.desc_top);
            final TextView replyDescView = (TextView) convertView.findViewById(R.id.reply_tips);

            View praiseContainer = convertView.findViewById(R.id.praise_container);
            TextView praiseView = (TextView) convertView.findViewById(R.id.praise_text);
            final ImageView praiseIcon = (ImageView) convertView.findViewById(R.id.praise_icon);
            TextView addressView = (TextView) convertView.findViewById(R.id.address);
            
            praiseIcon.setVisibility(View.VISIBLE);
            praiseContainer.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.VISIBLE);
            Comment item = (Comment) this.getItem(position);
            
            // The activity is the click listener for all rows, so these id-keyed tags are how it
            // learns which comment, icon, counter view and position were tapped.
            praiseContainer.setTag(R.id.praise_container, item);
            praiseContainer.setTag(R.id.praise_icon, praiseIcon);
            praiseContainer.setTag(R.id.praise_text, praiseView);
            praiseContainer.setTag(R.id.comment_listview, position);
            praiseContainer.setOnClickListener(activity);

            String counter = String.valueOf(item.getCounter());
           
            praiseView.setText(counter);
            // Checked comments get the pressed background, orange text and selected icon. The else
            // branch restores the normal look so a recycled row does not keep it.
            if (item.isChecked()) {
                praiseContainer.setBackgroundResource(R.drawable.press_praise);
                praiseView.setTextColor(0xFFFF6C00);
                praiseIcon.setImageResource(R.drawable.praise_icon_s);
            } else {
                praiseContainer.setBackgroundResource(R.drawable.list_item_bg_s);
                praiseView.setTextColor(0xFF969696);
                praiseIcon.setImageResource(R.drawable.praise_icon_n);
            }
            
            // Reserves about 8 dp per counter digit plus 12 dp as the icon's right margin, so the
            // icon clears the number. For a counter of 125 at density 2 that is 3 × 2 × 8 = 48,
            // plus 24, a 72 px margin.
            float textWidth = counter.length() * AppState.displayMetrics.density * 8;
            float margin = textWidth + (12 * AppState.displayMetrics.density);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)praiseIcon.getLayoutParams();
            layoutParams.rightMargin = (int)margin;
            
            
            long weight = item.getWeight();
            // Only a positive weight is formatted through distance_m; zero or negative leaves the
            // address view empty but visible.
            String distance = weight > 0 ? activity.getString(R.string.distance_m, weight) : "";
            addressView.setText(distance);
            
            // Type is halved for the rating bar, so a type of 7 shows 3.5 stars.
            ratingBar.setRating(item.getType() / 2.0f);
            
            noteView.setText(item.getAddress());
            
            // A positive ownerMatch marks the comment as the current user's. The note then shows
            // the account nickname when there is one, the comment is stored on the activity's poi,
            // and the whole row becomes clickable for a reply.
            if (Comment.ownerMatch(item) > 0) {
                UserAccount userAccount = AppState.userSettings;
                if (userAccount != null) {
                    noteView.setText(userAccount.getNickname());
                }
                convertView.setBackgroundResource(R.drawable.reply_list_item_bg);
                noteView.setTextColor(0xFF009CFF);
                
                activity.poi.setLinkedItem(item);
                convertView.setOnClickListener(new ReplyClickListener(this));
                
            } else {
                convertView.setBackgroundResource(R.drawable.list_item_bg_n);
                noteView.setTextColor(0xFF969696);
                // Clearing the listener stops a recycled owner row from staying clickable.
                convertView.setOnClickListener(null);
            }
            
            // 时间
            String timeText = item.getPhone();
            // Only the first 10 characters of the phone field are shown as the time. A shorter or
            // empty value clears the view rather than showing a partial string.
            if (! TextUtils.isEmpty(timeText) && timeText.length() >= 10) {
                timeView.setText(timeText.subSequence(0, 10));
            } else {
                timeView.setText(null);
            }
            
            nameView.setText(item.getName());
            
            String ownerName = item.getCategory();
            int visibility = View.GONE;
            if (TextUtils.isEmpty(ownerName)) {
                visibility = View.GONE;
            } else {
                // 回复文本
                visibility = View.VISIBLE;
                String formatString = activity.activity.getString(R.string.comment_reply);
                String replyText = String.format(formatString, ownerName);
                SpannableString spannableString = new SpannableString(replyText);
                // The span gets the category text as its url, so confirming the dialog opens that
                // text.
                CommentLinkSpan linkSpan =
                        new CommentLinkSpan(this, position, ownerName);
                // The span runs from where the format with an empty argument ends to the end of
                // the text, so it covers exactly the inserted name only when the placeholder ends
                // the format. For example, "Reply %s" with "" gives length 6, so the span starts
                // at 6.
                int begin = String.format(formatString, "").length();
                int end = replyText.length();
                int flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
                
                spannableString.setSpan(linkSpan, begin, end, flags);
                replyDescView.setText(spannableString);
                // LinkMovementMethod routes taps inside the text to the span's onClick; without it
                // the span is drawn but never receives clicks.
                replyDescView.setMovementMethod(LinkMovementMethod.getInstance()); 
            }
            replyDescView.setVisibility(visibility);
        } catch (Exception e) {
        }
        
        return convertView;
    }
}
