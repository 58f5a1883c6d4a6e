/*
 * Wires the listeners of the route search page and holds the handlers they call back into. The
 * constructor binds focus, text, editor-action and touch listeners to the start, end and search
 * fields, plus the mode group's checked listener. The bind methods later change which click
 * listeners the next button and the mode-group children get, so the last method called decides
 * their behaviour. Every listener reaches page state through this object's page field.
 */
package com.mirora.ui.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.app.TKActivity;
import com.mirora.widget.IconTextAdapter;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public final class RouteFormController {
    
    RouteSearchFragment page;
    
    EditFieldTextWatcher midWatcher;
    
    EditFieldTextWatcher startWatcher;
    
    EditFieldTextWatcher endWatcher;
    
    /**
     * This single instance is given to every mode-group child by setItemClickListeners.
     */
    View.OnClickListener radioItemClickListener;
    
    /**
     * Set to null in the constructor. While it stays null, bindSuggestionListeners removes the
     * click listener from every mode-group child.
     */
    View.OnClickListener listItemClickListener;
    
  
    View.OnClickListener radioGroupClickListener;
    
    public RouteFormController(RouteSearchFragment fragment) {
        page = fragment;
        
        // Kind 1 is used for both route-point fields and kind 2 for the search field, matching the
        // mode numbers set in onRadioChecked.
        startWatcher = new EditFieldTextWatcher(this, page.startField, 1);
        endWatcher = new EditFieldTextWatcher(this, page.endField, 1);
        midWatcher = new EditFieldTextWatcher(this, page.searchField, 2);
        
        radioItemClickListener = new RadioItemClickListener(this);
        listItemClickListener = null;
        
        radioGroupClickListener = new RadioGroupClickListener(this);
       
        page.startField.getEditText().setOnFocusChangeListener(new EditFieldFocusListener(this, 
                page.startField, 1));
        page.endField.getEditText().setOnFocusChangeListener(new EditFieldFocusListener(this, 
                page.endField, 1));
        page.searchField.getEditText().setOnFocusChangeListener(new EditFieldFocusListener(this, 
                page.searchField, 2));
       
        page.modeGroup.setOnCheckedChangeListener(new RouteTypeCheckedListener(this));
        
        page.startField.getEditText().addTextWatcher(startWatcher);
        page.endField.getEditText().addTextWatcher(endWatcher);
        page.searchField.getEditText().addTextWatcher(midWatcher);
        
        // Each field gets a second watcher that recolours its text and updates the search buttons.
        page.startField.getEditText().addTextWatcher(new TextColorWatcher(this, page.startField));
        page.endField.getEditText().addTextWatcher(new TextColorWatcher(this, page.endField));
        page.searchField.getEditText().addTextWatcher(new TextColorWatcher(this, page.searchField));
        
        page.startField.getEditText().setEditorActionListener(new FocusNextEditorActionListener(this));
        page.endField.getEditText().setEditorActionListener(new FocusNextEditorActionListener(this));
        page.searchField.getEditText().setEditorActionListener(new SearchEditorActionListener(this, page.searchField));
        
        page.startField.getEditText().setOnTouchListener(new EditFieldTouchListener(
                this, page.startField, 1));
        page.endField.getEditText().setOnTouchListener(new EditFieldTouchListener(
                this, page.endField, 1));
        page.searchField.getEditText().setOnTouchListener(new EditFieldTouchListener(
                this, page.searchField, 2));
        
        // The start and end buttons open the point-choice dialog for their own field.
        page.clearStartButton.setOnClickListener(new ChoosePointClickListener(this, page.startField));
        page.clearEndButton.setOnClickListener(new ChoosePointClickListener(this, page.endField));
    }
    
   
    /**
     * Covers only the children the mode group has at call time; children added later get no
     * listener.
     */
    public final void setItemClickListeners() {
        for( int i = 0 ; i < page.modeGroup.getChildCount(); ++i ) {
            page.modeGroup.getChildAt(i).setOnClickListener(radioItemClickListener);
        }
    }
    
   
    /**
     * Maps the checked option to a page mode: subway, walking and riding select mode 1, and
     * search_route selects mode 2. A stats tag is logged only while optionsBar.ignoreCheck is
     * true. updateSearchButtons runs for every id, including one that matches no case and so
     * leaves the mode unchanged.
     */
    final void onRadioChecked(int checkedId) {

        switch (checkedId) {
        
        case R.id.subway:
            if (page.optionsBar.ignoreCheck) {
                page.stats.logArgs(page.statsTag +"AA");
            }
            page.setMode(1);
            break;
        case R.id.walking:
            if (page.optionsBar.ignoreCheck) {
                page.stats.logArgs(page.statsTag +"AB");
            }
            page.setMode(1);
            break;
        case R.id.riding:
            if (page.optionsBar.ignoreCheck) {
                page.stats.logArgs(page.statsTag +"AC");
            }
            page.setMode(1);
            break;
        case R.id.search_route:
            if (page.optionsBar.ignoreCheck) {
                page.stats.logArgs(page.statsTag +"AD");
            }
            page.setMode(2);
            break;
        }
        
        page.updateSearchButtons();
        
    }
    
   
    public final void showChoiceDialog(Activity activity, RoutePointField pointField, 
            String title, boolean singleCity) {
         // The icon arrays below assume this resource array has four entries, which line up with
         // options 0 to 3 in RouteChoiceListener.
         String[] items = page.context.getResources().getStringArray(R.array.select_location_option); 
         
         // The texts are copied into an ArrayList so that the first entry can be removed below.
         List<String> itemList = new ArrayList<String>();
         for(String str:items){
        	 itemList.add(str);
         }
        
         int[] icons = null;
         
         // Without the first option its icon is left out as well
         if (!singleCity) {
        	 // Example: singleCity false leaves three texts paired with three icons, while true
        	 // keeps four texts and four icons.
        	 itemList.remove(0);
        	 icons = new int[]{R.drawable.ic_route_ditu,R.drawable.ic_route_more,R.drawable.ic_route_switch};
         } else {
             icons = new int[]{R.drawable.ic_route_city,R.drawable.ic_route_ditu,R.drawable.ic_route_more,R.drawable.ic_route_switch};
         }
 		
 		IconTextAdapter iconTextAdapter = new IconTextAdapter(page.context,itemList,icons);
 		
         View chooseObject = activity.getLayoutInflater().inflate(R.layout.dialog_list, null, false);
         ListView streetsListView = (ListView) chooseObject.findViewById(R.id.other_city_list);
         
         streetsListView.setAdapter(iconTextAdapter);
         
         Dialog chooseDlg = DialogUtil.createDialog(activity, chooseObject);
         
         TextView text = (TextView)chooseObject.findViewById(R.id.dialog_title);
         text.setText(title);
         
         Button cancelButton = (Button)chooseObject.findViewById(R.id.error1Button);
         cancelButton.setVisibility(View.GONE);
         
         // The cast after show requires activity to be a TKActivity; any other activity throws a
         // ClassCastException while the dialog is already showing. The dialog's own button is
         // hidden, and setCancelable lets the back key close it.
         chooseDlg.show();
         ((TKActivity)activity).setCurrentDialog(chooseDlg);
         
         chooseDlg.setCancelable(true);
         
         // singleCity is passed as the listener's skip flag, so the listener can shift list
         // positions back to option numbers.
         streetsListView.setOnItemClickListener(new RouteChoiceListener(this, chooseDlg, itemList, pointField, singleCity));
         
         return;
    }   
    
    
    /**
     * Binds suggestion mode. The next button confirms and then shows the loading indicator, both
     * search buttons start the route search, and the suggestion list and dialog layout get tap and
     * press handling.
     */
    public final void bindSuggestionListeners() {
        page.nextButton.setOnClickListener(new ConfirmSearchClickListener(this));
        page.searchRouteButton.setOnClickListener(new SwapClickListener(this));
        page.searchButton.setOnClickListener(new SwapClickListener(this));
        page.suggestionList.setOnItemClickListener(new SuggestionItemClickListener(this));
        page.suggestionList.setOnTouchListener(new HideKeyboardTouchListener(this));
        page.dialogLayout.setOnTouchListener(new HideKeyboardTouchListener(this));
        for( int i = 0 ; i < page.modeGroup.getChildCount(); ++i ) {
            page.modeGroup.getChildAt(i).setOnClickListener(listItemClickListener);
        }
    }
      
    
    /**
     * Binds confirm mode. The next button only leaves the page, and every mode-group child sends
     * ClickRadioGroup when tapped.
     */
    public final void bindConfirmListeners() {
        
        page.nextButton.setOnClickListener(new ConfirmClickListener(this));
        
        for( int i = 0 ; i < page.modeGroup.getChildCount(); ++i ) {
            page.modeGroup.getChildAt(i).setOnClickListener(radioGroupClickListener);
        }
    }
    
   
    /**
     * Makes the left button send Back to the state machine.
     */
    public final void bindBackListener() {
        page.leftButton.setOnClickListener(new BackClickListener(this));
    }

}
