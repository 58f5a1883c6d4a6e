/*
 * Feeds the panel's step list. Each row shows the entry of owner.names at its position, with an
 * icon chosen from owner.iconTypes at the same position. Rows are recycled through RouteItemHolder
 * tags. The icon set depends on owner.mode: mode 2 uses walk and bus markers, and any other mode
 * uses driving-direction markers. Both sets map 6 and 7 to the start and end markers.
 */
package com.mirora.ui.traffic;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;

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
        // The count comes from names alone. iconTypes needs at least as many entries, because
        // getView reads it at every position below this count.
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
        
        // A new row is inflated without attaching it to the parent, because the ListView adds it
        // itself. Its views are cached in a holder tag that recycled rows reuse.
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
        // Every entry is unboxed from an Integer, so none may be null.
        int iconType = ((Integer)owner.iconTypes.get(position)).intValue();
        // The same code maps differently by mode. Code 2 gives the bus marker in mode 2, but in
        // other modes it falls to the default forward arrow.
        if(owner.mode == 2)
        {
            int iconRes;
            
            switch(iconType)
            {
            case 1:
                iconRes = R.drawable.icon_marker_walk;
                break;
            case 2:
                iconRes = R.drawable.icon_marker_bus;
                break;
            case 6:
                iconRes = R.drawable.icon_marker_start;
                break;
            case 7:
                iconRes = R.drawable.icon_marker_end;
                break;
            // Unknown codes fall back to the bus marker.
            default:
                iconRes = R.drawable.icon_marker_bus;
                break;
            }
            drawable = owner.context.getResources().getDrawable(iconRes);
        } else
        {
            int iconRes;
            
            switch(iconType)
            {
            case 6:
                iconRes = R.drawable.icon_marker_start;
                break;
            case 7:
                iconRes = R.drawable.icon_marker_end;
                break;
            case 11:
                iconRes = R.drawable.icon_marker_drive_forward;
                break;
            case 12:
                iconRes = R.drawable.icon_marker_drive_back;
                break;
            case 13:
                iconRes = R.drawable.icon_marker_drive_left;
                break;
            case 14:
                iconRes = R.drawable.icon_marker_drive_round_left;
                break;
            case 15:
                iconRes = R.drawable.icon_marker_drive_right;
                break;
            case 16:
                iconRes = R.drawable.icon_marker_drive_round_right;
                break;
            // Unknown codes fall back to the forward-driving marker.
            default:
                iconRes = R.drawable.icon_marker_drive_forward;
                break;
            }
            drawable = owner.context.getResources().getDrawable(iconRes);
        }
        // The icon is set as the background on every bind, which replaces the icon a recycled row
        // showed before.
        holder.icon.setBackgroundDrawable(drawable);
        holder.text.setText((CharSequence)owner.names.get(position));
        holder.text.setTextColor(Color.parseColor("#000000"));
        return view;
    }
}
