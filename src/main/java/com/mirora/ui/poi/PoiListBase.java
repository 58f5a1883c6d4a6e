/*
 * Shared state for POI list panels that load their items in the background. Both load overloads go
 * through startLoad, which stores the list and starts a ShareTask that reports back to this object
 * as its listener.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;

import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.android.b.ShareTaskListener;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;

import java.util.ArrayList;
import java.util.List;

public abstract class PoiListBase
    implements ShareTaskListener
{

    public PoiListBase()
    {
    }

    private void startLoad(List list)
    {
        // Kept before the task starts, so subclasses can read the list it is working on.
        items = list;
        loadTask = new ShareTask(activity, items, this, true);
        loadTask.execute(new Void[0]);
    }

    public abstract void selectTab(int i);

    final void load(ResponseData responseData)
    {
    	// A single response is wrapped in a one-element list, so the task always gets a list.
    	List list = new ArrayList();
        list.add(responseData);
        startLoad(list);
    }

    public void setPoi(Poi poi)
    {
        poiModel = poi;
    }

    final void load(List list)
    {
        startLoad(list);
    }

    public abstract List getItems();

    public boolean isLoaded()
    {
        return loaded;
    }

    PoiDetailFragment parent;
    protected ShareTask loadTask;
    Poi poiModel;
    protected List items;
    Sphinx activity;
    LayoutInflater inflater;
    boolean scrolling;
    boolean loaded;

}
