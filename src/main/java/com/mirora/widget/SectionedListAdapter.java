/*
 * Backs a list of FilterNode rows split into titled sections, built from parallel lists of section
 * titles and section start positions. It draws an inline title on the first row of each section
 * and serves as the list's SectionIndexer. As scroll listener, it passes the first visible
 * position to a PinnedHeaderListView's updatePinnedHeader. getPinnedHeaderState and
 * configurePinnedHeader answer the PinnedHeaderProvider side. sectionPositions must be sorted in
 * ascending order and hold one entry per title, so the binary search and the index lookups agree.
 */
package com.mirora.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.FilterNode;

import java.util.Arrays;
import java.util.List;

/**
 * 带分组标题列表的Adapter
 *
 */
public final class SectionedListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderProvider {
    
    /**
     * 各section（分组）的标题列表
     */
    private List sectionTitles;
    /**
     * 各section（分组）中的第一项在整个列表中的位置列表
     */
    private List sectionPositions;
    /**
     * 各项数据
     */
    private List items;
    private LayoutInflater inflater;
    /**
     * 是否允许显示section（分组）标题
     */
    private boolean sectionsEnabled = true;
    /**
     * 为true时，第一个section不显示标题
     */
    private boolean firstSectionVisible = true;
    /**
     * 记录的位置，-1表示无效
     */
    private int lastPosition = AdapterView.INVALID_POSITION;
    /**
     * the position you want to highlight in the list, default value is -1
     */
    private int highlightPosition = -1;
    
    /**
     * The lists are stored by reference, not copied. firstSectionVisible is always set to true
     * here, so the first section's title stays hidden. redPosition becomes the highlighted row;
     * pass -1 for none.
     */
    public SectionedListAdapter(Context context, List items, List titles, List sectionPositions, boolean sectionsEnabled, int redPosition) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.sectionTitles = titles;
        this.sectionPositions = sectionPositions;
        this.sectionsEnabled = sectionsEnabled;
        this.firstSectionVisible = true;
        highlightPosition = redPosition;
    }

    @Override
    public final int getPinnedHeaderState(int position) {
        // With sections disabled, or a negative position, the state is 0 and no pinned header is
        // shown.
        if (! sectionsEnabled || position < 0) {
            return 0;
        }
        
        // A position equal to lastPosition yields state 0; any other position clears lastPosition
        // and computes the state below.
        if (lastPosition != AdapterView.INVALID_POSITION && lastPosition == position) {
        } else {
            lastPosition = AdapterView.INVALID_POSITION;
            int section = getSectionForPosition(position);
            // Example with sectionPositions [0, 4, 9]: position 8 is in section 1 and is the last
            // row before 9, so the state is 2; position 5 gives 1. In the last section the next
            // start is INVALID_POSITION, so the state is 1. Section 0 returns 0 while
            // firstSectionVisible is true.
            if (section != 0 || !firstSectionVisible) {
                int nextSectionPosition = getPositionForSection(section + 1);
                if (nextSectionPosition != AdapterView.INVALID_POSITION && position == (nextSectionPosition - 1)) {
                    return 2;
                }
                return 1;
            }
        }
        return 0;
    }

    @Override
    public final void configurePinnedHeader(View headerView, int adapterPosition) {
        // A position out of range gives section -1, and the header keeps its previous text.
        final int section = getSectionForPosition(adapterPosition);
        if(section != AdapterView.INVALID_POSITION) {
            String title = (String)getSections()[section];
            TextView textView = (TextView)headerView.findViewById(R.id.section_header_txv);
            textView.setText(title);
        }
    }
    
    /**
     * Takes effect on the next redraw, so callers follow it with notifyDataSetChanged; -1 clears
     * the highlight.
     */
    public final void setHighlightPosition(int position) {
        highlightPosition = position;
    }
    
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public final int getPositionForSection(int section) {
        // The bound is checked against the titles, but the value is read from sectionPositions, so
        // both lists must have the same length.
        if (section < 0 || section >= sectionTitles.size()) {
            return AdapterView.INVALID_POSITION;
        }

        return ((Integer)sectionPositions.get(section)).intValue();
    }

    @Override
    public final int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        
        // A miss returns -(insertion point) - 1, so -index - 2 gives the section whose start comes
        // before the position. Example with [0, 4, 9]: position 6 gives -3, which maps to section
        // 1; position 4 is found at index 1.
        int index = Arrays.binarySearch(sectionPositions.toArray(), Integer.valueOf(position));
        
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public final Object[] getSections() {
        return sectionTitles.toArray();
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Only a PinnedHeaderListView gets the header update; other list types ignore the scroll.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView)view).updatePinnedHeader(firstVisibleItem);
        }
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.pinned_header_list_view_item, null);
        }

        LinearLayout sectionView = (LinearLayout)v.findViewById(R.id.title_line1_ll);
        // && binds tighter than ||, so the title hides when sections are off, or on row 0 while
        // the first section is untitled. Otherwise it shows only on the row where its section
        // starts.
        if (!sectionsEnabled || firstSectionVisible && position == 0) {
            sectionView.setVisibility(View.GONE);
        } else {
            int section = getSectionForPosition(position);
            TextView sectionTextView = (TextView)v.findViewById(R.id.title_line1_ll_text);
            if (getPositionForSection(section) == position) {
                sectionView.setVisibility(View.VISIBLE);
                sectionTextView.setText((CharSequence)sectionTitles.get(section));
            } else {
                sectionView.setVisibility(View.GONE);
            }
        }
        
        TextView labelTextView = (TextView)v.findViewById(R.id.filter_label_txv);
        FilterNode filterNode = (FilterNode)items.get(position);
        labelTextView.setText(filterNode.getFilter().getName());
        // -1 never matches a row. Every other row is set back to gray, so a recycled row loses any
        // earlier orange.
        if (highlightPosition != -1 && position == highlightPosition) {
            labelTextView.setTextColor(0xffff6c00);
        } else {
            labelTextView.setTextColor(0xff969696);
        }
        
        return v;
    }
}
