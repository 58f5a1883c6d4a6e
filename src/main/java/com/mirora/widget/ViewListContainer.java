/*
 * Fills a LinearLayout with one view per item, reusing a pool of RecyclableItemView holders rather
 * than using a ListView. setItems removes all children, marks every holder free, then gives each
 * item the first free holder or inflates a new one. The subclass binds the view through
 * getItemView, and the view is added at full width. The pool never shrinks, so views for the
 * longest list seen stay in memory.
 */
package com.mirora.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mirora.Sphinx;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ViewListContainer {
    Sphinx sphinx;
    LinearLayout container;
    List holders = new LinkedList();
    LayoutInflater inflater;
    int itemLayoutId;
    
    public ViewListContainer(Sphinx sphinx, LinearLayout container, int id) {
        this.sphinx = sphinx;
        this.container = container;
        this.inflater = this.sphinx.getLayoutInflater();
        this.itemLayoutId = id;
    }
    
    public final View getChildView(int position) {
        return container.getChildAt(position);
    }
    
    /**
     * Must bind the item into the convertView passed in, because setItems ignores the returned
     * view and adds convertView itself.
     */
    public abstract View getItemView(Object item, View convertView, int position);
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void setItems(List items) {
        // A null list is treated as empty: the container is cleared and nothing is added.
        int length = items != null ? items.size() : 0;
        
        // Removing every child first leaves recycled views without a parent; addView throws if a
        // view is still attached elsewhere.
        container.removeAllViews();

        for(Iterator iter = holders.iterator(); iter.hasNext(); ) {
            RecyclableItemView holder = (RecyclableItemView)iter.next();
            holder.inUse = false;
        }
        
        if (length == 0) {
            return;
        }

        for(int i = 0; i < length; i++) {
            Object item = items.get(i);
            
            RecyclableItemView holder;
            // Example: with five holders in the pool, three items reuse the first three and leave
            // two free, while seven items reuse all five and inflate two more.
            if (holders.size() != 0) {
                holder = null;
                Iterator iter = holders.iterator();
                while (iter.hasNext()) {
                    RecyclableItemView h = (RecyclableItemView)iter.next();
                    if (h.inUse == false) {
                        holder = h;
                        holder.inUse = true;
                        break;
                    }
                }
                if (holder == null) {
                    holder = new RecyclableItemView(this, itemLayoutId);
                    holders.add(holder);
                }
            } else {
                holder = new RecyclableItemView(this, itemLayoutId);
                holders.add(holder);
            }

            final View view = holder.view;
            getItemView(item, view, i);
            container.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Forces each placed view to be visible after binding, so a hidden state from an
            // earlier use does not carry over.
            view.setVisibility(View.VISIBLE);
        }
    }
}
