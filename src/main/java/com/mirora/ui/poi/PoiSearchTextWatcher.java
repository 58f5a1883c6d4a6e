/*
 * Keeps the search button in step with the input and re-runs suggestions.
 */
package com.mirora.ui.poi;

import android.text.Editable;

final class PoiSearchTextWatcher implements android.text.TextWatcher {
    final PoiSearchFragment fragment;

    PoiSearchTextWatcher(PoiSearchFragment poisearchfragment)
    {
        fragment = poisearchfragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    	// The button is enabled only for non-blank text, so "  " leaves it disabled.
    	String text = editable.toString().trim();
    	if(text.length()>0){
    		fragment.searchButton.setEnabled(true);
    		
    	}else{
    		fragment.searchButton.setEnabled(false);
    	}
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    	// Suggestions are re-queried on every change, including the clear that search() makes.
    	fragment.suggestManager.search();
    }
}
