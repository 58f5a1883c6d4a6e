/*
 * Builds each row of a place list from a recycled or newly inflated list_item layout, styles it by
 * the item's type, and sends clicks on the row's button to one ItemActionListener. The listener
 * and the highlight keyword are read again on every getView, so a change shows once rows are
 * redrawn.
 */
package com.mirora.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.PlaceItem;
import com.mirora.util.DialogUtil;

import java.util.List;

public final class ListItemAdapter extends ArrayAdapter
{

	/**
	 * ItemButtonClickListener reads this field when the click happens, so replacing it also
	 * affects buttons that are already bound.
	 */
	ItemActionListener itemClickListener;
	private Context context;
	/**
	 * Passed to DialogUtil.setColoredText for rows of type 1 and 2; rows of type 0 ignore it.
	 */
	public String keyword;
	
	public ListItemAdapter(Context context, List itemList) {
        super(context, R.layout.list_item, itemList);
        this.context = context;
    }
    
    public final void setItemClickListener(ItemActionListener listener) {
    	itemClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public final View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;

        // Only a null convertView is inflated. A recycled row keeps the visibility, gravity and
        // text the previous item left, and each type branch below overwrites them.
        if (listItem == null) {
                LayoutInflater layoutInflater = (LayoutInflater)context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                listItem = layoutInflater.inflate(R.layout.list_item, parent, false);
        }
        
        ImageView image = (ImageView)listItem.findViewById(R.id.arrow);
        TextView txView = (TextView)listItem.findViewById(R.id.text_view);
        Button button = (Button)listItem.findViewById(R.id.shownopic);
        
    	PlaceItem placeItem = (PlaceItem)getItem(position);
    	// Type 0 hides the image and button with INVISIBLE, so they still take up space, and
    	// centers plain text. Types 1 and 2 differ only in the image drawable. Any other type
    	// leaves the recycled row as it was.
    	if (placeItem.type == 0) {
    		image.setVisibility(View.INVISIBLE);
    		button.setVisibility(View.INVISIBLE);
    		txView.setGravity(Gravity.CENTER);
    		txView.setText(placeItem.text);
    	} else if (placeItem.type == 1) {
    		image.setVisibility(View.VISIBLE);
    		button.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.button_time_bg);
    		txView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        	DialogUtil.setColoredText(txView, placeItem.text, keyword, 0xFF969696);
    	} else if (placeItem.type == 2) {
    		image.setVisibility(View.VISIBLE);
    		button.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.button_poi_bg);
    		txView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        	DialogUtil.setColoredText(txView, placeItem.text, keyword, 0xFF969696);
    	}
		
        if (itemClickListener != null) {
            button.setOnClickListener(new ItemButtonClickListener(this, placeItem, position));
        }
        
        return listItem;
    }
    
}
