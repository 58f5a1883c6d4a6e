/*
 * Fills one movie row in the movie section. The row shows the movie's name, rating, description
 * and score, and its poster is loaded through the TKDrawable. The Dianying is stored as the row's
 * tag, and clicks go to the section's itemClickListener, which reads that tag to request the
 * movie's details.
 */
package com.mirora.ui.poi;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.Dianying;
import com.mirora.model.ImageLoadCallback;
import com.mirora.model.TKDrawable;

final class DianyingItemBinder extends com.mirora.widget.ViewListContainer
{
    DianyingItemBinder(DianyingSectionView dianyingsectionview, Sphinx sphinx, LinearLayout linearlayout)
    {
        super(sphinx, linearlayout, R.layout.dianying_item);
        owner = dianyingsectionview;
    }

    @Override
    public final View getItemView(Object obj, View view, int i)
    {
        Dianying dianying = (Dianying)obj;
        ImageView imageview = (ImageView)view.findViewById(R.id.poster_image);
        TextView nameText = (TextView)view.findViewById(R.id.name_txv);
        RatingBar ratingbar = (RatingBar)view.findViewById(R.id.rating_bar);
        TextView enterDateText = (TextView)view.findViewById(R.id.enter_date_text);
        TextView movieInfoText = (TextView)view.findViewById(R.id.movie_info_text);
        TextView scoreText = (TextView)view.findViewById(R.id.score_text);

        // Clears any background left on the log_stats view by an earlier bind.
        view.findViewById(R.id.log_stats).setBackgroundDrawable(null);

        view.setTag(obj);
        view.setOnClickListener(owner.itemClickListener);
        TKDrawable tkdrawable = dianying.getPicture();
        ImageLoadCallback loader = new ImageLoadCallback(owner.activity, tkdrawable, imageview, R.drawable.bg_pic_218, owner.parent.toString());
        // When loadDrawable returns null, the bg_pic_218 placeholder is shown. The callback is
        // built with the same placeholder and with the parent's string as its key.
        Drawable drawable = tkdrawable.loadDrawable(owner.activity, loader, owner.parent.toString());
        if (drawable != null)
        {
            Rect bounds = drawable.getBounds();
            // When the drawable's bounds differ from the image view's current size, the background
            // is cleared before the drawable is set.
            if (bounds != null && (bounds.width() != imageview.getWidth() || bounds.height() != imageview.getHeight()))
                imageview.setBackgroundDrawable(null);
            imageview.setBackgroundDrawable(drawable);
        } else
        {
            imageview.setBackgroundResource(R.drawable.bg_pic_218);
        }
        
        nameText.setText(dianying.getName());
        // The cast to int drops any fractional part of the rating, so 7.8 gives progress 7.
        ratingbar.setProgress((int) dianying.getRating());
        // The enter date is always hidden in this section.
        enterDateText.setVisibility(View.GONE);
        movieInfoText.setText(dianying.getDescription());
        // A null or empty score shows the no_score text instead of a number.
        if(TextUtils.isEmpty(dianying.getScore())){
        	scoreText.setText(R.string.no_score);
        }else{
        	scoreText.setText(String.valueOf(dianying.getScore()));
        }
        
        return null;
    }

    final DianyingSectionView owner;
}
