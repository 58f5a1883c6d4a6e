/*
 * Fills one row of the show section from a CommentTag. The icon depends on the data type 13, 14 or
 * 22, the label becomes the text, and the tag and click listener let YanchuSectionView's
 * itemClickListener act on the row.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;

final class ShowItemBinder extends com.mirora.widget.ViewListContainer
{

    ShowItemBinder(YanchuSectionView yanchusectionview, Sphinx sphinx, LinearLayout linearlayout)
    {
        super(sphinx, linearlayout, R.layout.show_item);
        owner = yanchusectionview;
    }

    @Override
    public final View getItemView(Object obj, View view, int i)
    {
        com.mirora.model.CommentTag commentTag = (com.mirora.model.CommentTag)obj;
        ImageView imageview = (ImageView)view.findViewById(R.id.icon_image);
        TextView textview = (TextView)view.findViewById(R.id.city_name_txv);
        // For any other type, the icon is left as it is. ShowSectionUpdater passes only these
        // three types.
        if("13".equals(commentTag.getDataType())){
        	imageview.setImageResource(R.drawable.icon_list_yanchu);
        }else if("14".equals(commentTag.getDataType())){
        	imageview.setImageResource(R.drawable.icon_list_zhanlan);
        }else if("22".equals(commentTag.getDataType())){
       	 	imageview.setImageResource(R.drawable.icon_list_chanpin);
        }
        
        textview.setText(commentTag.getLabel());
        view.setTag(commentTag);
        view.setOnClickListener(owner.itemClickListener);
        // Every row gets style h here; ShowSectionUpdater then sets the last row to f.
        view.setBackgroundResource(R.drawable.selector_white_style_h);
        return null;
    }

    final YanchuSectionView owner;
}
