/*
 * Feeds ChangeCityActivity's static cityGroups to an ExpandableListView, where each group is a
 * CityInfo whose children are its cities. Groups with sortOrder 1, 10 or 100 render as section
 * headers. Other groups render as plain rows with an up or down arrow when they report at least
 * two children. Group and child rows share one layout and switch between its name and header text
 * views. getChildrenCount reports zero for a one-city group, so such a group shows no child rows.
 */
package com.mirora.ui.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.map.MapEngine.CityInfo;

public final class CityExpandableAdapter extends BaseExpandableListAdapter {

    ChangeCityActivity activity;
    
    public CityExpandableAdapter(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return ChangeCityActivity.cityGroups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, 
            boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.more_change_city_list_item, parent, false);
        }
        // Child rows set their dark selector background on every bind, because a recycled view may
        // still carry a group's background.
        convertView.setBackgroundResource(R.drawable.list_selector_background_gray_dark);

        CityInfo child = (CityInfo) getChild(groupPosition, childPosition);
        String childText = child.getName();
        TextView textView = (TextView) convertView.findViewById(R.id.city_name_txv);
        // Four leading spaces indent the city name beneath its group row.
        childText = "    " + childText;
        textView.setText(childText);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_imv);
        // Clearing the icon background keeps a recycled group row's arrow from appearing on a
        // child.
        imageView.setBackgroundDrawable(null);

        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // A single child counts as none, so a group with one city reports 0; two or more are
        // returned unchanged.
        int size = ChangeCityActivity.cityGroups.get(groupPosition).getChildren().size();
        if (size <= 1) {
            size = 0;
        }
        return size;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return ChangeCityActivity.cityGroups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return ChangeCityActivity.cityGroups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.more_change_city_list_item, parent, false);
        }
        CityInfo group = (CityInfo) getGroup(groupPosition);
        String groupText = group.getName();
        TextView textView = (TextView) convertView.findViewById(R.id.city_name_txv);
        TextView specialView = (TextView) convertView.findViewById(R.id.header_txv);
        // Headers and groups with fewer than two reported children both set this flag, which hides
        // the arrow below.
        boolean notExpandable = false;
        
        ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_imv);
        // Groups of type 1, 10 or 100 are drawn as section headers
        if (group.sortOrder == 1 ||
                group.sortOrder == 10 || 
                group.sortOrder == 100) {
            convertView.setBackgroundResource(R.drawable.bg_expandablelistview_group);
            notExpandable = true;
            specialView.setText(groupText);
            textView.setVisibility(View.GONE);
            specialView.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundResource(R.drawable.list_selector_background_gray_light);
            textView.setText(groupText);
            textView.setVisibility(View.VISIBLE);
            specialView.setVisibility(View.GONE);
            // Cases 0 and 1 share a branch, and getChildrenCount never returns 1, so an arrow
            // appears only from two children upward.
            switch(getChildrenCount(groupPosition)) {
                case 0:
                case 1:
                    notExpandable = true;
                    break;
                default:
                    // The arrow is made visible here because a recycled row may have been left
                    // INVISIBLE by a header or a small group.
                    imageView.setVisibility(View.VISIBLE);
                    if (isExpanded) {
                        imageView.setBackgroundResource(R.drawable.icon_arrow_up);
                    } else {
                        imageView.setBackgroundResource(R.drawable.icon_arrow_down);
                    }
                    break;
            }
        }
        if (notExpandable) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            imageView.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
        
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
