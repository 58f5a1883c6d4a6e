/*
 * Presents the activity's selected download cities as an expandable list, turning each
 * DownloadCity into a section header row, a province row with a plus/minus icon, or a city row
 * showing name, size and download status. Group rows and child rows both draw city data through
 * bindCityView. The adapter keeps no copy of the data: every call reads activity.selectedCities
 * directly, so it shows whatever that list holds when the list view asks.
 */
package com.mirora.ui.more;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.service.MapStatsService;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

/**
 * Expandable list over activity.selectedCities. A group is a section header (id 1000, 2000 or
 * 3000), a province, or a single city. The children come from the group's own children list.
 */
final class DownloadCityExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Owning activity; supplies the data list, context, layout inflater and the click listeners
     * wired onto header buttons.
     */
    final MapDownloadActivity activity;
    
    /**
     * Fills a city row from one DownloadCity. A city whose updated flag is false starts
     * MapStatsService with itself as the extra on every bind, so scrolling the same row back into
     * view sends the request again for as long as the flag stays false.
     */
    private void bindCityView(DownloadCity city, View convertView) {
        if (city.updated == false) {
            Intent intent = new Intent("action.com.mirora.stats.download.city");
            intent.setClass(activity.context, MapStatsService.class);
            intent.putExtra("extra_download_city", city);
            activity.startService(intent);
        }
        CityInfo cityInfo = city.cityInfo;
        TextView city_et = (TextView) convertView.findViewById(R.id.city_tv);
        TextView status_tv = (TextView) convertView.findViewById(R.id.status_tv);
        ProgressBar progress_bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        String size = "";
        // The size suffix is added only when a positive total size is known; zero or negative
        // sizes leave the name bare, and the suffix is appended directly after the name.
        if (city.totalSize > 0) {
            size = activity.context.getString(R.string.download_size,
                    activity.context.getString(R.string.size, city.getSizeText()));
        }
        String cityName = cityInfo.getName();
        // The overview map (MapEngine.NATIONWIDE_ID) shows the show_offline string in place of its name.
        city_et.setText((cityInfo.getId() == MapEngine.NATIONWIDE_ID ? activity.getString(R.string.show_offline): cityName) + size);
        
        // Cities not yet updated show the not-updated text and an empty bar, whatever their
        // status.
        if (city.updated == false) {
            status_tv.setText(activity.context.getString(R.string.city_not_update));
            progress_bar.setProgress(0);
        } else {
            // Status codes map to labels: 4 complete, 1 downloading with percent, 0 paused with
            // percent, 3 failed; any other value, such as 2, falls through to the init label with
            // percent.
            if (city.status == 4) {
                status_tv.setText(activity.context.getString(R.string.city_complete));
            } else if (city.status == 1) {
                status_tv.setText(activity.context.getString(R.string.city_downloading, String.valueOf(city.getPercentText())));
            } else if (city.status == 0) {
                status_tv.setText(activity.context.getString(R.string.city_pause, String.valueOf(city.getPercentText())));
            }  else if (city.status == 3) {
                status_tv.setText(activity.context.getString(R.string.city_failed));
            }  else {
                status_tv.setText(activity.context.getString(R.string.city_init, String.valueOf(city.getPercentText())));
            }
            // The percent text is parsed as a float and truncated, so "42.7" gives progress 42;
            // this runs for every updated city, failed and complete included.
            progress_bar.setProgress((int) Float.parseFloat(city.getPercentText()));
        }
    }
    
    public DownloadCityExpandableAdapter(MapDownloadActivity mapDownloadActivity) {
        super();
        activity = mapDownloadActivity;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Children come from the group's own children list, so a child position must be below that
        // list's size.
        return ((DownloadCity)getGroup(groupPosition)).children.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Child ids are the city ids, the same scheme getGroupId uses.
        return ((DownloadCity) getChild(groupPosition, childPosition)).cityInfo.getId();
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.download_city_item, parent, false);
        }
        
        DownloadCity downloadCity = (DownloadCity) getChild(groupPosition, childPosition);
        
        bindCityView(downloadCity, convertView);
        
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // The children size is read before the leaf check, but a city id that MapEngine reports as
        // a leaf state always gets zero children, so that group never expands even if its children
        // list is filled.
        DownloadCity downloadCity = (DownloadCity) getGroup(groupPosition);
        CityInfo cityInfo = downloadCity.cityInfo;
        int size = activity.selectedCities.get(groupPosition).children.size();
        if (MapEngine.isLeafState(cityInfo.getId())) {
            return 0;
        }
        return size;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return activity.selectedCities.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return activity.selectedCities.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return ((DownloadCity) getGroup(groupPosition)).cityInfo.getId();
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.layoutInflater.inflate(R.layout.download_city_group, parent, false);
            }
        
        DownloadCity cityWrapper = (DownloadCity) getGroup(groupPosition);
        CityInfo city = cityWrapper.cityInfo;
        
        View root_group_item = convertView.findViewById(R.id.root_group_item);
        View city_item = convertView.findViewById(R.id.city_item);
        TextView title_tv = (TextView) root_group_item.findViewById(R.id.title_tv);
        ImageView icon_iv = (ImageView) root_group_item.findViewById(R.id.gruop_icon);
        Button action1_btn = (Button) root_group_item.findViewById(R.id.action1_btn);
        Button action2_btn = (Button) root_group_item.findViewById(R.id.action2_btn);

        // Ids 1000, 2000 and 3000 mark section headers rather than cities
        if (city.getId() == 1000) {
            // Header 1000 shows only its title and the delete-styled second button, wired to the
            // activity's expandClickListener.
            root_group_item.setBackgroundResource(R.drawable.imagebackground);
            root_group_item.setVisibility(View.VISIBLE);
            city_item.setVisibility(View.GONE);
            TextView city_tv = (TextView) root_group_item.findViewById(R.id.city_tv);
            title_tv.setText(city.getName());
            city_tv.setVisibility(View.GONE);
            title_tv.setVisibility(View.VISIBLE);
            icon_iv.setVisibility(View.GONE);
            action1_btn.setVisibility(View.GONE);
            action2_btn.setVisibility(View.VISIBLE);
            action2_btn.setBackgroundResource(R.drawable.delete_button);
            action2_btn.setOnClickListener(activity.expandClickListener);
        } else if (city.getId() == 2000) {
            root_group_item.setBackgroundResource(R.drawable.imagebackground);
            root_group_item.setVisibility(View.VISIBLE);
            city_item.setVisibility(View.GONE);
            TextView city_tv = (TextView) root_group_item.findViewById(R.id.city_tv);
            title_tv.setText(city.getName());
            city_tv.setVisibility(View.GONE);
            title_tv.setVisibility(View.VISIBLE);
            icon_iv.setVisibility(View.GONE);
            action1_btn.setVisibility(View.VISIBLE);
            action2_btn.setVisibility(View.VISIBLE);
            
            
            // The header buttons are enabled by the states of the cities listed before the 3000 header
            boolean existUpdate = false;
            boolean existComplete = false;
            for (int i = 0; i < activity.selectedCities.size(); i++) {
                DownloadCity _cityWrapper = activity.selectedCities.get(i);
                if (_cityWrapper.cityInfo.getId() == 1000 || _cityWrapper.cityInfo.getId() == 2000) {
                    continue;
                } else if (_cityWrapper.cityInfo.getId() == 3000) {
                    break;
                } else {
                    // Status 2 enables the first button; status 0 or 1 enables the second;
                    // statuses 3, 4 and any others enable neither.
                    if (_cityWrapper.status == 2) {
                        existComplete = true;
                    } else if (_cityWrapper.status == 0 || _cityWrapper.status == 1) {
                        existUpdate = true;
                    }
                }
            }
            // When no city qualifies, the button gets the pressed drawable and a null listener, so
            // taps do nothing; setEnabled is never called on it.
            if (existComplete) {
                action1_btn.setBackgroundResource(R.drawable.update_button);
                action1_btn.setOnClickListener(activity.addClickListener);
            } else {
                action1_btn.setBackgroundResource(R.drawable.update_button_pressed);
                action1_btn.setOnClickListener(null);
            }
            if (existUpdate) {
                action2_btn.setBackgroundResource(R.drawable.cached_button);
                action2_btn.setOnClickListener(activity.removeClickListener);
            } else {
                action2_btn.setBackgroundResource(R.drawable.cached_button_pressed);
                action2_btn.setOnClickListener(null);
            }
        } else if (city.getId() == 3000) {
            // Header 3000 shows only its title; both buttons are hidden.
            root_group_item.setBackgroundResource(R.drawable.imagebackground);
            root_group_item.setVisibility(View.VISIBLE);
            city_item.setVisibility(View.GONE);
            TextView city_tv = (TextView) root_group_item.findViewById(R.id.city_tv);
            title_tv.setText(city.getName());
            city_tv.setVisibility(View.GONE);
            title_tv.setVisibility(View.VISIBLE);
            icon_iv.setVisibility(View.GONE);
            action1_btn.setVisibility(View.GONE);
            action2_btn.setVisibility(View.GONE);
        } else if (city.getType() == CityInfo.TYPE_PROVINCE) {
            root_group_item.setBackgroundResource(R.drawable.city_item_normal);
            root_group_item.setVisibility(View.VISIBLE);
            city_item.setVisibility(View.GONE);
            TextView city_et = (TextView) root_group_item.findViewById(R.id.city_tv);
            String groupName = city.getName();
            city_et.setText(groupName);
            city_et.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            icon_iv.setVisibility(View.VISIBLE);
            if (isExpanded) {
                icon_iv.setBackgroundResource(R.drawable.minus_button);
            } else {
                icon_iv.setBackgroundResource(R.drawable.plus_button);
            }
            action1_btn.setVisibility(View.GONE);
            action2_btn.setVisibility(View.GONE);
        } else {
            // Any other group is a single city, drawn in the city part through the same
            // bindCityView as child rows.
            root_group_item.setVisibility(View.GONE);
            city_item.setVisibility(View.VISIBLE);
            bindCityView(cityWrapper, city_item);
        }

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids come from city ids, so they stay stable only while each city appears once in the
        // list.
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
