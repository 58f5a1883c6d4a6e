/*
 * Shows the static MapDownloadActivity.cityList as an expandable list of cities grouped under
 * parents. A group with no children is either a section header (ids 1000, 2000, 3000) or a plain
 * city; a group with exactly one child is drawn as that child and cannot expand; a group with two
 * or more children is a province row with a plus/minus icon. City rows are drawn by the activity's
 * bindCityView, with the flag false for group rows and true for child rows. Every call reads the
 * static list directly, so the adapter holds no copy of it.
 */
package com.mirora.ui.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.map.MapEngine;

import java.util.List;

public final class MapCityExpandableAdapter extends BaseExpandableListAdapter {
    final MapDownloadActivity activity;
    
    public MapCityExpandableAdapter(MapDownloadActivity context) {
        activity = context;
    }
    
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Only reached for groups with more than one child, because getChildrenCount reports zero
        // for the rest.
        return MapDownloadActivity.cityList.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, and getGroupId does the same for groups.
        return 0;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.city_item, parent, false);
        }
        MapEngine.CityInfo cityInfo = (MapEngine.CityInfo)getChild(groupPosition, childPosition);
        activity.bindCityView(convertView, cityInfo, true);
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        int size = MapDownloadActivity.cityList.get(groupPosition).getChildren().size();
        // Example: a group with one child returns 0, so it never expands and getGroupView draws
        // that child in its place; a group with three children returns 3.
        if (size > 1) {
            return size;
        } else {
            return 0;
        }
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return MapDownloadActivity.cityList.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return MapDownloadActivity.cityList.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MapEngine.CityInfo cityInfo = (MapEngine.CityInfo)getGroup(groupPosition);
        
        List<MapEngine.CityInfo> children = cityInfo.getChildren();
        
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.city_expandable_group, parent, false);
        }
        
        // Recycled rows may come from any of the three cases, so each branch resets the visibility
        // of both parts and of the text and icon views it uses.
        View root_group_item = convertView.findViewById(R.id.root_group_item);
        View city_item = convertView.findViewById(R.id.city_item);
        // No children: a header id gets a title-only row, and any other id is drawn as a city row.
        if (children.size() == 0) {
            String cityName = cityInfo.getName();
            int status = cityInfo.getId();
            // Ids 1000, 2000 and 3000 mark section headers rather than cities
            if (status == 1000 ||
                    status == 2000 ||
                    status == 3000) {
                root_group_item.setBackgroundResource(R.drawable.imagebackground);
                root_group_item.setVisibility(View.VISIBLE);
                city_item.setVisibility(View.GONE);
                TextView city_et = (TextView) root_group_item.findViewById(R.id.city_tv);
                TextView title_tv = (TextView) root_group_item.findViewById(R.id.title_tv);
                ImageView provinceImgView = (ImageView)root_group_item.findViewById(R.id.gruop_icon);
                title_tv.setText(cityName);
                city_et.setVisibility(View.GONE);
                title_tv.setVisibility(View.VISIBLE);
                provinceImgView.setVisibility(View.GONE);
            } else {
                root_group_item.setVisibility(View.GONE);
                city_item.setVisibility(View.VISIBLE);
                // Group-level city rows are bound with the flag false, while child rows use true.
                activity.bindCityView(city_item, cityInfo, false);
            }
        } else if (children.size() == 1) {
            // Single child: the group row shows the child's data instead of its own, so the
            // parent's name never appears.
            root_group_item.setVisibility(View.GONE);
            city_item.setVisibility(View.VISIBLE);
            MapEngine.CityInfo childCityInfo = children.get(0);
            activity.bindCityView(city_item, childCityInfo, false);
        } else {
            // Two or more children: province-style row with the group name and an icon that tracks
            // expansion, minus when expanded and plus when collapsed.
            root_group_item.setBackgroundResource(R.drawable.city_item_normal);
            root_group_item.setVisibility(View.VISIBLE);
            city_item.setVisibility(View.GONE);
            String groupName = cityInfo.getName();
            
            TextView city_et = (TextView) root_group_item.findViewById(R.id.city_tv);
            TextView title_tv = (TextView) root_group_item.findViewById(R.id.title_tv);
            ImageView provinceImgView = (ImageView)root_group_item.findViewById(R.id.gruop_icon);
            city_et.setText(groupName);
            city_et.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            provinceImgView.setVisibility(View.VISIBLE);
            if (isExpanded) {
                provinceImgView.setBackgroundResource(R.drawable.minus_button);
            } else {
                provinceImgView.setBackgroundResource(R.drawable.plus_button);
            }
        }

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        // The ids here are all 0, so this adapter's rows cannot be told apart by id.
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable.
        return true;
    }

}
