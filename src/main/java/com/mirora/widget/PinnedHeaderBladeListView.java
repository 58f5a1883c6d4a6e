/*
 * Wraps a pinned-header list, a side letter bar and a hint overlay, all inflated from one layout.
 * setData takes filter nodes, groups their names under the uppercase first letter of each option's
 * pinyin description, sorts the letters and works out where each section starts. It then builds a
 * new SectionedListAdapter, which serves as both the adapter and the scroll listener. The letter
 * bar reports letter changes to a PinnedHeaderTextListener built on this view, which can read
 * letterPositions.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.FilterNode;
import com.mirora.model.FilterOption;
import com.mirora.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinnedHeaderBladeListView extends LinearLayout
{
	/**pinned header ListView*/
	PinnedHeaderListView listView;
	/** the adapter*/
	private SectionedListAdapter adapter;
	/**pinned header View*/
	private View headerView;
	/**hint view to show overlays children's initials */
	private TextView hintView;
	private List sectionLetters;
	private List sectionPositions;
	private Map sectionItems;
	/**
	 * Maps each section letter to the index of its first item in grouped order; filled only when
	 * setData runs with useBlade true.
	 */
	Map letterPositions;
	private BladeView bladeView;
	private List dataList;
	private Context context;
	public PinnedHeaderBladeListView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    this.context = context;
    	LayoutInflater layoutInflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	layoutInflater.inflate(R.layout.pinned_header_blade_listview, this, true);
        listView = (PinnedHeaderListView)findViewById(R.id.pinned_header_listview);
        // The header is inflated with listView as parent only to get layout parameters and is not
        // attached; PinnedHeaderListView draws it itself.
        headerView = LayoutInflater.from(this.context).inflate(R.layout.pinned_header_listview_side_header, listView, false);
		
	
        bladeView = (BladeView)findViewById(R.id.blade_bar);
        hintView = (TextView)findViewById(R.id.hintView);
        bladeView.setHintView(hintView);
        bladeView.setOnLetterChangedListener(new PinnedHeaderTextListener(this));
	}
	
	public final ListView getListView()
	{
		return listView;
	}
	public final void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	public final void setData(List dataList, boolean useBlade, boolean addAllItem, int currentSelectedIndex)
	{
		this.dataList = dataList;
		bladeView.setVisibility(useBlade?VISIBLE:GONE);
        hintView.setVisibility(GONE);
        // When useBlade is false the section collections are not rebuilt, so the adapter gets
        // whatever an earlier call left, or null on the first call.
        if (useBlade) {
			String parent = "";
			sectionLetters = new ArrayList();
			sectionItems = new HashMap();
			sectionPositions = new ArrayList();
			letterPositions = new HashMap();
			int size = this.dataList.size();
	        int i = 0;
	        
	        // add all item first for filter list
        	List list;
	        // With addAllItem and a non-empty list, the first node becomes a "#" section of its
	        // own and the loop starts from the second node; "#" sorts ahead of letters, so that
	        // section comes first.
	        if (addAllItem && this.dataList.size() > 0) {
	        	parent = ((FilterNode)this.dataList.get(0)).getFilter().getName();
	        	list = new ArrayList();
		    	list.add(parent);
		    	sectionLetters.add("#");
	        	sectionItems.put("#", list);
	        	i++;
	        }
	        
	        for (; i < size; i++) {
	        	parent = ((FilterNode)this.dataList.get(i)).getFilter().getName();
	        	FilterOption filterOption = ((FilterNode)this.dataList.get(i)).getFilter();
	        	// A missing description is computed once and stored on the option itself, so later
	        	// calls reuse it; charAt(0) below needs the description to be non-empty.
	        	if (filterOption.description == null) {
	        		filterOption.description = PinyinHelper.toPinyin(filterOption.getName());
	        	}
	            String s1 = String.valueOf(Character.toUpperCase(filterOption.description.charAt(0)));
	            if (sectionLetters.contains(s1)) {
	                ((List)sectionItems.get(s1)).add(parent);
	            } else {
	                sectionLetters.add(s1);
	                List list1 = new ArrayList();
	                list1.add(parent);
	                sectionItems.put(s1, list1);
	            }
	        }
	        
	        // Example: sections "#" with 1 name, "A" with 3 and "B" with 2 give start positions 0,
	        // 1 and 4, stored in both sectionPositions and letterPositions.
	        Collections.sort(sectionLetters);
	        int j = 0;
	        for (int k = 0; k < sectionLetters.size(); k++) {
	        	letterPositions.put(sectionLetters.get(k), j);
	            sectionPositions.add(j);
	            j += ((List)sectionItems.get(sectionLetters.get(k))).size();
	        }
		}
                
        
		adapter = new SectionedListAdapter(this.context, this.dataList, sectionLetters, sectionPositions, useBlade, currentSelectedIndex);
        // The pinned header is set after the adapter because PinnedHeaderListView asks the adapter
        // for the header state whenever a header view is present.
        listView.setAdapter(adapter);
        //the adapter listens to the scrolling of the listview.
        listView.setOnScrollListener(adapter);
        //set pinned header view
        listView.setPinnedHeaderView(headerView);
	}
	
	public final SectionedListAdapter getAdapter()
	{
		return adapter;
	}
	
}
