/*
 * Keeps a ListView of suggestions in step with a text input. search reads the input, switches the
 * map engine to the current city and refills the shared results list with SuggestProvider matches
 * for the category. It then gives the keyword to the adapter and scrolls back to the top. toggle
 * pauses or resumes searching, and setSearchInput swaps the input and category and then searches.
 */
package com.mirora.widget;

import android.widget.ListView;

import com.app.AppState;
import com.mirora.Sphinx;
import com.mirora.android.widget.TKEditText;
import com.mirora.map.MapEngine;
import com.mirora.provider.SuggestProvider;

import java.util.LinkedList;
import java.util.List;

public final class SuggestListManager {
    Sphinx sphinx;

    TKEditText searchInput;
    ListView listView;
    int category;

    /**
     * The adapter is built on this same list, so it is cleared and refilled in place and never
     * replaced.
     */
    List results = new LinkedList();
    boolean paused = false;
    ListItemAdapter adapter;

    public SuggestListManager(Sphinx sphinx, ListView resultListView, TKEditText inputEditText, ItemActionListener listener, int category) {
        searchInput = inputEditText;
        listView = resultListView;
        this.sphinx = sphinx;
        this.category = category;

        adapter = new ListItemAdapter(this.sphinx, results);
        listView.setAdapter(adapter);
        adapter.setItemClickListener(listener);
    }

    public final void clearResults() {
        results.clear();
        adapter.notifyDataSetChanged();
    }

    public final void setSearchInput(TKEditText inputEditText, int inputCategory) {
        searchInput = inputEditText;
        category = inputCategory;
        // Goes through search, so while paused the new input and category are stored but not
        // queried.
        search();
    }

    /**
     * Turns the query off, or back on, so fields filled in code (a start/end swap) do not requery.
     */
    public final void toggle() {
        paused = !paused;
    }

    public final void search() {
        if (paused) {
            return;
        }
        String keyword = searchInput.getText().toString();

        List searchResults = results;
        Sphinx sphinx = this.sphinx;
        // Cleared in place so the adapter's reference to the list stays valid.
        searchResults.clear();

        MapEngine engine = MapEngine.getInstance();
        engine.switchCity(sphinx, AppState.getCity().getId());
        searchResults.addAll(SuggestProvider.querySuggestions(sphinx, keyword, category));

        adapter.keyword = keyword;
        adapter.notifyDataSetChanged();
        // Returns to the top so new results start at the first row.
        listView.setSelectionFromTop(0, 0);
    }
}
