package com.mirora.ui.traffic;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;

/**
 * Draws each step row from the panel's names and iconTypes at the same index. Rows are not looked
 * up through getItem, because the click handlers index the panel's lists by position.
 */
final class RouteListAdapter extends BaseAdapter
{
    final TrafficResultPanel owner;
    
    public RouteListAdapter(TrafficResultPanel routeResultPanel)
    {
        super();
        owner = routeResultPanel;
    }

    public final int getCount()
    {
        // The count comes from names, so iconTypes must be at least as long or reading an icon
        // code fails.
        return owner.names.size();
    }

    public final Object getItem(int i)
    {
        return null;
    }

    public final long getItemId(int i)
    {
        return 0L;
    }

    public final View getView(int position, View view, ViewGroup viewgroup)
    {
        RouteItemHolder holder;
        Drawable drawable;
        
        // A recycled row reuses its holder. Icon, text and colour are all set on every bind, so
        // nothing from an older row stays visible.
        if(view == null)
        {
            view = owner.inflater.inflate(owner.itemLayoutId, viewgroup, false);
            holder = new RouteItemHolder();
            holder.icon = (ImageView)view.findViewById(R.id.icon);
            holder.text = (TextView)view.findViewById(R.id.text);
            view.setTag(holder);
        } else
        {
            holder = (RouteItemHolder)view.getTag();
        }
        int iconType = ((Integer)owner.iconTypes.get(position)).intValue();
        // Mode 2 uses its own icon set. Codes 6 and 7 are the start and end rows added by showAt
        // and map to the same drawables in both sets. An unknown code falls back to a default icon
        // instead of failing.
        if(owner.mode == 2)
        {
            int iconRes;
            
            switch(iconType)
            {
            case 1:
                iconRes = 2130838114;
                break;
            case 2:
                iconRes = 2130838105;
                break;
            case 6:
                iconRes = 2130838113;
                break;
            case 7:
                iconRes = 2130838112;
                break;
            default:
                iconRes = 2130838105;
                break;
            }
            drawable = owner.context.getResources().getDrawable(iconRes);
        } else
        {
            int iconRes;
            
            switch(iconType)
            {
            case 6:
                iconRes = 2130838113;
                break;
            case 7:
                iconRes = 2130838112;
                break;
            case 11:
                iconRes = 2130838107;
                break;
            case 12:
                iconRes = 2130838106;
                break;
            case 13:
                iconRes = 2130838108;
                break;
            case 14:
                iconRes = 2130838110;
                break;
            case 15:
                iconRes = 2130838109;
                break;
            case 16:
                iconRes = 2130838111;
                break;
            default:
                iconRes = 2130838107;
                break;
            }
            drawable = owner.context.getResources().getDrawable(iconRes);
        }
        holder.icon.setBackgroundDrawable(drawable);
        holder.text.setText((CharSequence)owner.names.get(position));
        holder.text.setTextColor(Color.parseColor("#000000"));
        return view;
    }
}
