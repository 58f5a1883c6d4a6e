/*
 * Lets a user report an error about a place in two steps: a chooser screen (mode 1), where one of
 * seven option buttons sets a category code, and a form screen (mode 2), whose sections are shown
 * or hidden by the low six bits of that code. The place is the last entry pushed onto the static
 * pendingResults list by addPending, and finish pops that entry. Pressing next either submits at
 * once or sends a short report flagged "ignore" and then opens the form; submitReport builds the
 * md parameter from the code, subOption and the filled fields. onTaskFinished shows a success
 * message and closes the screen unless the response was an error, was flagged "ignore" or was
 * handled by handleResultByMode. Back and the left button first leave the filter list, then go
 * from the form back to the chooser, showing a confirm dialog when edits would be lost.
 */
package com.mirora.ui.poi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.map.MapEngine;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterGroupPair;
import com.mirora.model.FilterNode;
import com.mirora.model.FilterOption;
import com.mirora.model.Poi;
import com.mirora.model.ReportRequest;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterCallback;
import com.mirora.widget.FilterListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class POIReportErrorActivity extends BaseActivity implements View.OnClickListener, FilterCallback {
    
    /**
     * Used as a stack shared by all instances: addPending pushes, onCreate reads the last entry
     * and finish removes it, each under a lock on the list itself.
     */
    private static List pendingResults = new ArrayList();
    public static void addPending(Object pending) {
        synchronized (pendingResults) {
            pendingResults.add(pending);
        }
    }
	
    /**
     * Both screens are inflated once in onCreate and swapped with setContentView, so the views
     * they hold are reused and are looked up again after each swap.
     */
    private View viewInitial = null;
    private View viewForm = null;
    
	private Button btnOption1;
	private Button btnOption2;
	private Button btnOption3;
	private Button btnOption4;
	private Button btnOption5;
	private Button btnOption6;
	private Button btnOption7;
	
	/**
	 * Points at btn_next on the chooser and at btn_submit on the form; findButtons and
	 * initReportForm reassign it, and confirmDiscard and updateSubmitState read whichever one is
	 * current.
	 */
	private Button btnSubmit;
	
	private RadioButton radioOption1;
	private RadioButton radioOption2;
	private RadioButton radioOption3;
	private RadioButton radioOption4;
	private RadioButton radioOption5;
	private RadioButton radioOption6;
	private RadioButton radioOption7;
	
	private LinearLayout layoutTop;
	private LinearLayout layoutType;
	private RadioGroup radioGroupFirst;
	private RadioGroup radioGroupSecond;
	private LinearLayout layoutInput;
	private LinearLayout layoutOption;
	private LinearLayout layoutSecondary;
	private LinearLayout layoutTertiary;
    private TextView labelHint;
	private EditText inputMain;
	private Button btnChooseRegion;
	private EditText inputSecondary;
	private EditText inputTertiary;
	
	private FilterListView filterView;
	private List filterItems;
	
	/**
	 * In category, the low six bits pick form sections (0x20 type, 0x10 first radio group, 8 main
	 * input, 4 option, 2 secondary, 1 tertiary), and category >> 6 sets the report code as that
	 * value * 10 + 510. mode is 1 on the chooser and 2 on the form. subOption is 0 when nothing is
	 * chosen and is added to the code on submit.
	 */
	private int category, mode, subOption;
	private Poi poi;
	/**
	 * selectedLabel becomes the form title; defaultText is the prefilled main input, and input
	 * equal to it counts as unchanged. hasTel decides which code the second option picks.
	 */
	private String selectedLabel;
	private String defaultText;
	private boolean hasTel;
	
	////////////////////////////////////
	//LIFECYCLE
	////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The chooser uses the "AH" tag, initReportForm replaces it for each code and
		// resetToInitial restores it; click stats are logged as logTag plus a suffix.
		logTag = "AH";
		
		viewInitial = getLayoutInflater().inflate(R.layout.op_report_error, null);
		viewForm = getLayoutInflater().inflate(R.layout.op_report_error_form, null);
		
		// The chooser layout has to be the content view before findButtons, because its buttons
		// are looked up by id.
		setContentView(viewInitial);
		findButtons();
		setButtonListeners();
		
		// Defaults
		category = 1;
		// Category 1 keeps the next button hidden until an option is picked (see
		// updateButtonStyles).
		mode = 1;
		
	     getBaseContext();
	     // Reads the newest pending entry without removing it, since finish removes it later. If
	     // the list is empty or the newest entry is not a Poi, poi stays null and the activity
	     // closes at once.
	     synchronized (pendingResults) {
	         int size = pendingResults.size();
	         if (size > 0) {
	             Object obj = pendingResults.get(size - 1);
	             if (obj instanceof Poi) {
	                 poi = (Poi) obj;
	             }
	         }
	     }
	     if (poi == null) {
	         finish();
	     }
	}

	@Override
    public void onResume() {
        super.onResume();
        // The chooser title and the second option's label depend on whether the place has a phone
        // number; the form keeps its own title, so this step is skipped in mode 2.
        if (mode == 1) {
            updateHeader();
        }
	}

    @Override
	public void finish() {
    	// Pops the entry that onCreate read, so the list shrinks by one on every finish while it
    	// is non-empty, including the early finish in onCreate.
    	synchronized (pendingResults) {
    	    int size = pendingResults.size();
    	    if (size > 0) {
    	        pendingResults.remove(size - 1);
    	    }
	    }
	    super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed in both modes. On the chooser, confirmDiscard always returns false, so
	    // Back logs and closes; on the form, Back first closes the filter list and otherwise
	    // returns to the chooser unless a discard dialog was shown.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if (mode == 1) {
	    		if (!confirmDiscard()) {
	    			statsManager.logArgs("ZA");
	    			finish();
	    		}
	    		return true;
	    	}
	        else if (mode == 2) {
	        	if (filterView.getVisibility() == View.VISIBLE) {
	        		hideFilterList();
	        		return true;
	        	}
	        	if (!confirmDiscard()) {
	        		statsManager.logArgs("ZA");
	        		resetToInitial();
	        	}
	        	return true;
	        }
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	////////////////////////////////////
	//INTERFACE Callback
	////////////////////////////////////
	
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The left button follows the same steps as Back, but on the form it also calls
        // showLoadingIndicatorAlt before going back to the chooser.
        if (viewId == R.id.left_btn) {
        	if (filterView.getVisibility() == View.VISIBLE) {
        		hideFilterList();
        	} else {
                if (!confirmDiscard()) {
                	statsManager.logArgs(logTag + "ZA");
                	if (mode == 1) {
                		finish();
                	} else {
                		showLoadingIndicatorAlt();
                		resetToInitial();
                	}
                }
        	}
        }
        else {
        	// Each option button stores its code, moves the arrow onto itself and updates the next
        	// button's visibility and label.
        	if (viewId == R.id.btn_option1) {
        		statsManager.logArgs(logTag + "BA");
        		category = 141;
        		selectedLabel = btnOption1.getText().toString();
        		updateButtonStyles();
        	}
        	else if (viewId == R.id.btn_option2) {
        		// With a phone number on record, the second option picks 297 (low bits 0x29);
        		// without one it picks 329 (low bits 0x09). These send base codes 550 and 560.
        		statsManager.logArgs(logTag + (hasTel ? "BC" : "BB"));
        		category = hasTel ? 297 : 329;
        		selectedLabel = btnOption2.getText().toString();
        		updateButtonStyles();
        	}
        	else if (viewId == R.id.btn_option3) {
        		statsManager.logArgs(logTag + "BD");
        		category = 17;
        		selectedLabel = btnOption3.getText().toString();
        		updateButtonStyles();
        	}
        	else if (viewId == R.id.btn_option4) {
        		statsManager.logArgs(logTag + "BE");
        		category = 73;
        		selectedLabel = btnOption4.getText().toString();
        		updateButtonStyles();
        	}
        	else if (viewId == R.id.btn_option5) {
        		statsManager.logArgs(logTag + "BF");
        		category = 384;
        		updateButtonStyles();
        	}
        	else if (viewId == R.id.btn_option6) {
        		statsManager.logArgs(logTag + "BG");
        		category = 192;
        		updateButtonStyles();
        	}
        	else if (viewId == R.id.btn_option7) {
        		statsManager.logArgs(logTag + "BH");
        		category = 451;
        		selectedLabel = btnOption7.getText().toString();
        		updateButtonStyles();
        	}
        	else if (viewId == R.id.btn_next) {
        		statsManager.logArgs(logTag + (mode != 2 && (category & 0x3f) != 0 ? "BJ" : "BI"));
        		// No form bits: submit at once. Otherwise a short report with only the base code
        		// (for example uuid_530) is sent first. It carries the "ignore" param, and
        		// onTaskFinished skips responses flagged "ignore".
        		if ((category & 0x3f) == 0) {
        			// Codes 384 and 192 have no form bits, so they submit from the chooser; for
        			// example, 384 >> 6 = 6 gives code 570.
        			submitReport();
        		} else {
                    // Only the base code is sent, without subOption: 73 gives 1*10+510 = 520 and
                    // 451 gives 7*10+510 = 580.
                    String md = poi.getUuid() + "_" + ((category >> 6) * 10 + 510);
                    ReportRequest request = new ReportRequest(context);
                    request.addParameter("md", md);
                    request.addParameter("ignore", "true");
                    request.setCityId(AppState.getCity().getId());
                    executeRequestWithFlag(request, true);
        			
        			// Switches to the form screen; mode becomes 2 inside initReportForm.
        			initReportForm();
        		}
        	}
        	else if (viewId == R.id.btn_submit) {
        		statsManager.logArgs(logTag + "BC");
        		submitReport();
        	}
        	else if (viewId == R.id.btn_option_radio1) {
        		// radio1 and radio2 keep the current code and set only subOption, which is enough
        		// to enable submit for 297 in updateSubmitState.
        		statsManager.logArgs(logTag + "BD");
        		subOption = 1;
        		updateSubmitState();
        		showLoadingIndicatorAlt();
        	}
        	else if (viewId == R.id.btn_option_radio2) {
        		statsManager.logArgs(logTag + "BE");
        		subOption = 2;
        		updateSubmitState();
        		showLoadingIndicatorAlt();
        	}
        	else if (viewId == R.id.btn_option_radio3) {
        		// radio3 to radio6 force code 17 with subOption 1 to 4, so submitReport sends
        		// codes 511 to 514. Because 17 lacks bit 2, updateSubmitState hides the secondary
        		// section.
        		statsManager.logArgs(logTag + "BD");
        		category = 17;
        		subOption = 1;
        		showLoading(inputSecondary);
        		updateSubmitState();
        	}
        	else if (viewId == R.id.btn_option_radio4) {
        		statsManager.logArgs(logTag + "BE");
        		category = 17;
        		subOption = 2;
        		showLoading(inputSecondary);
        		updateSubmitState();
        	}
        	else if (viewId == R.id.btn_option_radio5) {
        		statsManager.logArgs(logTag + "BF");
        		category = 17;
        		subOption = 3;
        		showLoading(inputSecondary);
        		updateSubmitState();
        	}
        	else if (viewId == R.id.btn_option_radio6) {
        		statsManager.logArgs(logTag + "BG");
        		category = 17;
        		subOption = 4;
        		showLoading(inputSecondary);
        		updateSubmitState();
        	}
        	else if (viewId == R.id.btn_option_radio7) {
        		// radio7 switches to 19 (0x10|0x02|0x01) with subOption 5, giving code 515. Bit 2
        		// makes updateSubmitState show the secondary section, and submit then needs
        		// non-blank secondary text.
        		statsManager.logArgs(logTag + "BH");
        		category = 19;
        		subOption = 5;
        		inputSecondary.requestFocus();
        		updateSubmitState();
        		showLoading(inputSecondary);
        	}
        	else if (viewId == R.id.btn_target) {
        		// Opens the region filter list over the form using the cached filterItems tree;
        		// the FilterCallback methods onTextSelected and onClear both hide it again.
        		statsManager.logArgs(logTag + "BD");
        		titleView.setText(R.string.choose_city);
        		filterView.setDataWithOptions(filterItems, (byte) 18, this, false, false, logTag);
        		filterView.setVisibility(View.VISIBLE);
        		showLoadingIndicatorAlt();
        	}
        }
	}
    
    @Override
    public final void onTextSelected(String value) {
		hideFilterList();
		
		// Walks the two levels below the root. A selected first-level node shows its own name, and
		// a selected second-level node shows "parent-child", e.g. "A-B"; only the first selected
		// node found is used.
		FilterNode city = (FilterNode) filterItems.get(0);
		List items1 = city.getChildren();
		for (int i = 0, size = items1.size(); i < size; i++) {
			FilterNode filterNode = (FilterNode) items1.get(i);
			if (filterNode.isSelected()) {
				btnChooseRegion.setText(filterNode.getFilter().getName());
				updateTargetTextColor();
				break;
			}
			List items2 = filterNode.getChildren();
			for (int j = 0, size2 = items2.size(); j < size2; j++) {
				FilterNode filterNode2 = (FilterNode)items2.get(j);
				if (filterNode2.isSelected()) {
					btnChooseRegion.setText(filterNode.getFilter().getName() + "-" + filterNode2.getFilter().getName());
					updateTargetTextColor();
					return;
				}
			}
		}
	}

	@Override
	public final void onClear() {
		hideFilterList();
	}
    
    @Override
    public final void onTaskFinished(ShareTask task) {
    	super.onTaskFinished(task);
    	
        // Checks run in order: a login error sets pendingRelogin. A response carrying "ignore"
        // (the pre-report sent from next) is left alone without calling handleResultByMode, and so
        // is one that handleResultByMode handles. Anything else counts as a successful report and
        // closes the screen.
        ResponseData responseData = task.getFirstItem();
        
        if (handleResponseError(responseData, activity, fromUserHome, activityId, activityId, activityId, errorListener)) {
            pendingRelogin = true;
        } else if (responseData.hasParameter("ignore") ||
        		   handleResultByMode(responseData, this, null, true, this, false)) {
        	// Ignored or already handled
        } else {
        	Toast.makeText(context, R.string.reported_success, Toast.LENGTH_LONG).show();
        	finish();
        }
    }

	////////////////////////////////////
	//METHOD
	////////////////////////////////////
	
	private void findButtons() {
		// super.initViews runs after setContentView(viewInitial) so the base views match the
		// chooser; here btnSubmit is pointed at the chooser's next button.
		super.initViews();
		
		btnOption1 = (Button)findViewById(R.id.btn_option1);
		btnOption2 = (Button)findViewById(R.id.btn_option2);
		btnOption3 = (Button)findViewById(R.id.btn_option3);
		btnOption4 = (Button)findViewById(R.id.btn_option4);
		btnOption5 = (Button)findViewById(R.id.btn_option5);
		btnOption6 = (Button)findViewById(R.id.btn_option6);
		btnOption7 = (Button)findViewById(R.id.btn_option7);
		btnSubmit = (Button)findViewById(R.id.btn_next);
	}
	
	private void setButtonListeners() {
		super.initListeners();
		
		btnOption1.setOnClickListener(this);
		btnOption2.setOnClickListener(this);
		btnOption3.setOnClickListener(this);
		btnOption4.setOnClickListener(this);
		btnOption5.setOnClickListener(this);
		btnOption6.setOnClickListener(this);
		btnOption7.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}
	
	/**
	 * Returns true only when a confirm dialog was shown, which tells callers to stop; false means
	 * nothing needs confirming and callers carry on.
	 */
	private boolean confirmDiscard() {
		// Content counts as changed when submit is enabled or the prefilled input was cleared
		boolean btnChanged = btnSubmit.isEnabled() || 
			(mode == 2 && 
			  (category & 8) != 0 &&
			  TextUtils.isEmpty(inputMain.getText().toString().trim()) &&
			  !TextUtils.isEmpty(defaultText.trim()));
		
	    // On the chooser the result is always false. Bit 8 is set only for codes 73, 141, 297 and
	    // 329, and each of these sets defaultText in initReportForm, so clearing a prefilled note,
	    // name or area code counts as a change even while submit is disabled.
	    if (mode == 1 || !btnChanged) {
	    	return false;
	    }
	    
	    DialogUtil.showConfirmDialog(context, getString(R.string.confirm_discard_report), new DialogConfirmListener(this));
	    
	    return true;
	}
	
	private void initReportForm() {
		// The form has to be the content view before super.initViews and the lookups below, which
		// search the form layout.
		setContentView(viewForm);
		
		mode = 2;
		
		super.initViews();
		
		layoutTop = (LinearLayout)findViewById(R.id.layout_top);
		layoutType = (LinearLayout)findViewById(R.id.layout_type);
		radioGroupFirst = (RadioGroup)findViewById(R.id.btn_group_first);
		radioGroupSecond = (RadioGroup)findViewById(R.id.btn_group_second);
		layoutInput = (LinearLayout)findViewById(R.id.layout_input);
		layoutOption = (LinearLayout)findViewById(R.id.layout_option);
		layoutSecondary = (LinearLayout)findViewById(R.id.layout_secondary);
		layoutTertiary = (LinearLayout)findViewById(R.id.layout_tertiary);
		
		radioOption1 = (RadioButton)findViewById(R.id.btn_option_radio1);
		radioOption2 = (RadioButton)findViewById(R.id.btn_option_radio2);
		radioOption3 = (RadioButton)findViewById(R.id.btn_option_radio3);
		radioOption4 = (RadioButton)findViewById(R.id.btn_option_radio4);
		radioOption5 = (RadioButton)findViewById(R.id.btn_option_radio5);
		radioOption6 = (RadioButton)findViewById(R.id.btn_option_radio6);
		radioOption7 = (RadioButton)findViewById(R.id.btn_option_radio7);
		
		labelHint = (TextView)findViewById(R.id.lbl_hint);
		inputMain = (EditText)findViewById(R.id.et_address_name);
		btnChooseRegion = (Button)findViewById(R.id.btn_target);
		inputSecondary = (EditText)findViewById(R.id.et_field1);
		inputTertiary = (EditText)findViewById(R.id.et_field2);
		
		btnSubmit = (Button)findViewById(R.id.btn_submit);

		// The same form views are reused on each visit, so anything chosen or typed on an earlier
		// visit is cleared here.
		radioOption1.setChecked(false);
		radioOption2.setChecked(false);
		radioGroupFirst.clearCheck();
		radioGroupSecond.clearCheck();
		btnChooseRegion.setText("");
		inputSecondary.setText("");
		inputTertiary.setText("");
		btnSubmit.setEnabled(false);
		subOption = 0;
		
		filterView = (FilterListView) findViewById(R.id.filter_list_view);
		filterView.findViewById(R.id.filter_node_list).setPadding(0, 0, 0, 0);
		
		// The region tree is built once per activity and kept in filterItems; later visits only
		// clear its selection with -1.
		if (filterItems != null) {
			// Reset the existing selection
			FilterListView.selectValue((FilterNode) filterItems.get(0), -1);
		} else {
			// Builds the tree from the current city's area filter group; if that group is missing,
			// filterItems stays null.
			DataQuery.prepareCache("1", "0", AppState.getCity().getId());
			
			FilterGroupPair filterGroupPair = DataQuery.getAreaFilterGroup();
			if (filterGroupPair != null) {
				List leftFilters = new ArrayList();
				List filterList = filterGroupPair.getLeftOptions();
				if (filterList != null) {
					int cnt = filterList.size();
			        for (int i = 0; i < cnt; i++) {
			        	leftFilters.add(((FilterOption) filterList.get(i)).copy());
			        }
				}
	      		
		      	// The id list starts with 0, then holds each copied option's id, and is passed to
		      	// buildFilterTree along with the options.
		      	List filterIds = new ArrayList();
				filterIds.add(Long.valueOf(0L));
				for (int i = 0, count = leftFilters.size(); i < count; i++) {
					FilterOption filterOption = (FilterOption)leftFilters.get(i);
					filterIds.add(Long.valueOf(filterOption.getId()));
				}
				
				String allCity = getString(R.string.common_all_nocall);
				
			    FilterNode rootNode = DataQuery.buildFilterTree(context, filterIds, filterGroupPair.getTitle(), leftFilters, (byte) 18, false);
			    
			    // Take out the first node and relabel it; it is appended at the end below
			    FilterNode allCityNode = (FilterNode) rootNode.getChildren().remove(0);
			    allCityNode.getFilter().setName(allCity);
			    
			    // Append an "all" entry to each non-empty group
			    List queryAreaItems = rootNode.getChildren();
			    // size is read before allCityNode is appended, so that node gets no "all" child.
			    // Each group's "all" entry is a copy of its last child with id Integer.MIN_VALUE +
			    // i + 1, which differs for each group: group 0 gets MIN_VALUE + 1.
			    for (int i = 0, size = queryAreaItems.size(); i < size; i++) {
			    	FilterNode queryArea = (FilterNode) queryAreaItems.get(i);
			    	
			    	List items2 = queryArea.getChildren();
			    	if (items2.size() > 0) {
				    	FilterNode allAreaNode = ((FilterNode)items2.get(items2.size() - 1)).copy();
				    	FilterOption allAreaFilter = allAreaNode.getFilter();
				    	allAreaFilter.setName(allCity);
				    	allAreaFilter.setId(Integer.MIN_VALUE + i + 1);
				    	items2.add(allAreaNode);
			    	}
			    }
			    
			    // The moved node goes last and unselected, so the list ends with the renamed
			    // all-city entry.
			    allCityNode.setSelected(false);
			    queryAreaItems.add(allCityNode);
			    
	            filterItems = new ArrayList();
			    filterItems.add(rootNode);
			}
			
			filterView.setDataWithOptions(filterItems, (byte) 18, this, false, false, logTag);
		}
		
		// Bind listeners
		super.initListeners();
		
		// leftButton comes from the base class and is bound again after the layout change, so the
		// form's left button is routed to onClick.
		leftButton.setOnClickListener(this);
		layoutTop.setOnTouchListener(new ReportErrorTouchListener(this));
		radioOption1.setOnClickListener(this);
		radioOption2.setOnClickListener(this);
		radioOption3.setOnClickListener(this);
		radioOption4.setOnClickListener(this);
		radioOption5.setOnClickListener(this);
		radioOption6.setOnClickListener(this);
		radioOption7.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		
		// The main and secondary inputs share one text watcher, and all three inputs share one
		// touch listener; the tertiary input gets no text watcher.
		ReportTextWatcher textWatcher = new ReportTextWatcher(this);
		inputMain.addTextChangedListener(textWatcher);
		inputSecondary.addTextChangedListener(textWatcher);
		ReportButtonTouchListener touchListener = new ReportButtonTouchListener(this);
		inputMain.setOnTouchListener(touchListener);
		inputSecondary.setOnTouchListener(touchListener);
		inputTertiary.setOnTouchListener(touchListener);
		
		btnChooseRegion.setOnClickListener(this);
		
		// Auto show / hide fields
		layoutType.setVisibility((category & 0x20) != 0 ? View.VISIBLE : View.GONE);
		// Example: 141 = 0x8D, whose low bits are 0x0D = 8|4|1, so the main input, option and
		// tertiary sections show while type, the first radio group and secondary stay hidden.
		radioGroupFirst.setVisibility((category & 0x10) != 0 ? View.VISIBLE : View.GONE);
		layoutInput.setVisibility((category & 8) != 0 ? View.VISIBLE : View.GONE);
		layoutOption.setVisibility((category & 4) != 0 ? View.VISIBLE : View.GONE);
		layoutSecondary.setVisibility((category & 2) != 0 ? View.VISIBLE : View.GONE);
		layoutTertiary.setVisibility((category & 1) != 0 ? View.VISIBLE : View.GONE);
		
		// Set header, fields
		titleView.setText(selectedLabel);
		// Phone codes allow 15 characters in the main input and text codes allow 80.
		InputFilter[] lengthFilter1 = new InputFilter[] { new InputFilter.LengthFilter(15) };
		InputFilter[] lengthFilter2 = new InputFilter[] { new InputFilter.LengthFilter(80) };
		
		// Each code sets its own stats tag, and codes with a main input also set its type, length,
		// hint and defaultText. 384 and 192 never get here because they submit from the chooser.
		switch (category) {
			case 17:
			case 19:
				logTag = "AS";
				break;
			case 73:
				logTag = "AP";
				
				inputMain.clearFocus();
				inputMain.clearComposingText();
				inputMain.setInputType(InputType.TYPE_CLASS_TEXT);				
				inputMain.setFilters(lengthFilter2);
				
				labelHint.setText(getString(R.string.online_discuss_title));
				inputMain.setHint(getString(R.string.online_discuss_hint));
				defaultText = poi.getNote();
				break;
			case 141:
				logTag = "AO";
				
				inputMain.clearFocus();
				inputMain.clearComposingText();
				inputMain.setInputType(InputType.TYPE_CLASS_TEXT);
				inputMain.setFilters(lengthFilter2);
				
				labelHint.setText(getString(R.string.poi_detail));
				inputMain.setHint(getString(R.string.error_details_hint));
				layoutInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_unit_bg));
				// The option row shows the place's attribute summary, or the not_provide text when
				// the summary is empty.
				btnChooseRegion.setText(TextUtils.isEmpty(poi.getAttributeSummary()) ? getString(R.string.not_provide) : poi.getAttributeSummary());
				defaultText = poi.getName();
				break;
			case 297:
				logTag = "AR";
				
				inputMain.clearFocus();
				inputMain.clearComposingText();
				inputMain.setInputType(InputType.TYPE_CLASS_PHONE);
				inputMain.setFilters(lengthFilter1);
				
				labelHint.setText(getString(R.string.phone_number));
				// The prefill is the area code for the place's city plus "-", so an untouched
				// prefill is never counted as input.
				defaultText = MapEngine.getAreaCode(MapEngine.getCityId(poi.getLocation())) + "-";
				inputMain.setHint(getString(R.string.telephone_number_hint));
				break;
			case 329:
				logTag = "AQ";
				
				inputMain.clearFocus();
				inputMain.clearComposingText();
				inputMain.setInputType(InputType.TYPE_CLASS_PHONE);
				inputMain.setFilters(lengthFilter1);
				
				labelHint.setText(getString(R.string.phone_number));
				defaultText = MapEngine.getAreaCode(MapEngine.getCityId(poi.getLocation())) + "-";
				inputMain.setHint(getString(R.string.telephone_number_hint));
				break;
			case 451:
				logTag = "AT";
				break;
			default:
				break;
		}
		
		// Prefills the main input and moves the cursor to its end; for 297, focus goes to the
		// secondary input instead of the main one.
		if (layoutInput.getVisibility() == View.VISIBLE) {
			inputMain.setText(defaultText);
			if (category == 297) {
				Selection.setSelection(inputMain.getText(), inputMain.length());
				inputSecondary.requestFocus();
			}
			else {
				inputMain.requestFocus();
				Selection.setSelection(inputMain.getText(), inputMain.length());
				showLoading(inputMain);
			}
		}
		
		// When the secondary section shows, it takes focus last, after the main input, and then
		// hideLoading is called.
		if (layoutSecondary.getVisibility() == View.VISIBLE) {
			inputMain.requestFocus();
			inputSecondary.requestFocus();
			hideLoading();
		}
		
		statsManager.logArgs(logTag);
		
		// Sets the submit button's first enabled state and color for this form.
		updateSubmitState();
	}

	/**
	 * Builds md as uuid_code, then "-label+value" parts for each filled section, with values
	 * URL-encoded. Example: category 17 with subOption 3 gives "…_513".
	 */
	private void submitReport() {
		StringBuilder sb = new StringBuilder();
		try {
			// The code is (category >> 6) * 10 + 510 + subOption; for example, 329 with no sub
			// option gives 5*10 + 510 = 560.
			sb.append(poi.getUuid()).append('_').append((category >> 6) * 10 + 510 + subOption);
			// The main input is added only when it is non-empty and differs from the prefill, so
			// an untouched prefill is left out.
			if ((category & 8) != 0 && !TextUtils.isEmpty(inputMain.getText()) && !TextUtils.equals(inputMain.getText(), defaultText)) {
				sb.append('-').append(labelHint.getText()).append(URLEncoder.encode(inputMain.getText().toString().trim(), Preferences.getEncoding()));
			}
			// The option text is sent as shown, which can be the not_provide placeholder set by
			// updateTargetTextColor.
			if ((category & 4) != 0 && !TextUtils.isEmpty(btnChooseRegion.getText())) {
				sb.append('-').append(getString(R.string.poi_error_target)).append(URLEncoder.encode(btnChooseRegion.getText().toString(), Preferences.getEncoding()));
			}
			// The secondary part is added whenever its bit is set, even if the field is empty.
			if ((category & 2) != 0) {
				sb.append('-').append(getString(R.string.correct_target)).append(URLEncoder.encode(inputSecondary.getText().toString().trim(), Preferences.getEncoding()));
			}
			// The tertiary part is added only when it has text, and that text is encoded without
			// trimming.
			if ((category & 0x3f) != 0 && !TextUtils.isEmpty(inputTertiary.getText())) {
				sb.append('-').append(getString(R.string.supplement_content)).append(URLEncoder.encode(inputTertiary.getText().toString(), Preferences.getEncoding()));
			}
		} catch (UnsupportedEncodingException e) {
			// Send whatever has been built so far
		}

		showLoadingIndicatorAlt();
		
		ReportRequest request = new ReportRequest(context);
		request.addParameter("md", sb.toString());
		// Passes the progress-dialog text for the request; the response comes back through
		// onTaskFinished.
		request.setup(AppState.getCity().getId(), -1, -1, context.getString(R.string.dialog_progress_request));
		executeRequestWithFlag(request, true);
	}
	
	private void updateHeader() {
        titleView.setText(R.string.poi_error_info);
        
        // hasTel also decides in onClick whether the second option picks code 297 or 329.
        hasTel = poi.getTelephone() != null && !TextUtils.isEmpty(poi.getTelephone());
        btnOption2.setText(hasTel ? getString(R.string.telephone) : getString(R.string.location));
	}
	
	private void updateButtonStyles() {
		Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
		// setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size is
		// applied first; only the button whose code matches category shows the arrow.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		
		btnOption1.setCompoundDrawables(null, null, category == 141 ? drawable : null, null);
		btnOption2.setCompoundDrawables(null, null, category == 329 || category == 297 ? drawable : null, null);
		btnOption3.setCompoundDrawables(null, null, category == 17 ? drawable : null, null);
		btnOption4.setCompoundDrawables(null, null, category == 73 ? drawable : null, null);
		btnOption5.setCompoundDrawables(null, null, category == 384 ? drawable : null, null);
		btnOption6.setCompoundDrawables(null, null, category == 192 ? drawable : null, null);
		btnOption7.setCompoundDrawables(null, null, category == 451 ? drawable : null, null);
		
		// The next button stays hidden for the default code 1 until an option is chosen. Its label
		// is the plain submit text for codes with no form bits (384, 192) and the other label
		// otherwise.
		btnSubmit.setVisibility(category != 1 ? View.VISIBLE : View.GONE);
		btnSubmit.setText((category & 0x3f) == 0 ? getString(R.string.poi_error_submit) : getString(R.string.online_discuss_submit));
	}
	
	/**
	 * Called from the radio clicks and at the end of initReportForm; package access also lets
	 * other classes in this package call it.
	 */
	final void updateSubmitState() {
		boolean enabled = true;
		
		// Display next field as needed
		if ((category & 2) != 0) {
			layoutSecondary.setVisibility(View.VISIBLE);
		} else if (category == 17) {
			inputSecondary.clearFocus();
			showLoadingIndicatorAlt();
			layoutSecondary.setVisibility(View.GONE);
			inputSecondary.requestFocus();
		}

		if (mode != 1) {
		    
		    // Rules per code: 17 needs a chosen subOption, and 19 and 451 need non-blank secondary
		    // text. 297 passes with a subOption; otherwise it falls through to the main-input rule
		    // it shares with 73, 141 and 329, which needs input that is non-blank and, once
		    // trimmed, differs from defaultText. A phone input left as the prefilled area code and
		    // dash keeps submit disabled. Other codes leave the button as it was.
		    switch (category) {
				case 17:
					btnSubmit.setEnabled(subOption != 0);
					break;
				case 19:
				case 451:
					btnSubmit.setEnabled(!TextUtils.isEmpty(inputSecondary.getText().toString().trim()));
					break;
				case 297:
					if (subOption != 0) {
						btnSubmit.setEnabled(enabled);
						break;
					}
					// otherwise judged by the main input
				case 73:
				case 141:
				case 329:
					if (!TextUtils.isEmpty(inputMain.getText().toString().trim()) && 
						!TextUtils.equals(inputMain.getText().toString().trim(), defaultText)) {
						btnSubmit.setEnabled(enabled);
					} else {
						enabled = false;
						btnSubmit.setEnabled(enabled);
					}
					break;
				default:
					break;
			}
		}
		
		// The text color follows whatever enabled state the button now has.
		btnSubmit.setTextColor(btnSubmit.isEnabled() ? getResources().getColor(R.color.disc_action_text) : getResources().getColor(R.color.btn_gray_text));
		
		// Among the codes set here only 141 has bit 4, so only its option text gets refreshed.
		if ((category & 4) != 0) {
			updateTargetTextColor();
		}
	}
	
	private void updateTargetTextColor() {
		// Target value
		if (TextUtils.isEmpty(btnChooseRegion.getText())) {
			btnChooseRegion.setText(getString(R.string.not_provide));
			btnChooseRegion.setTextColor(getResources().getColor(R.color.btn_gray_text));
		}
		else if (TextUtils.equals(btnChooseRegion.getText(), getString(R.string.not_provide))) {
			btnChooseRegion.setTextColor(getResources().getColor(R.color.btn_gray_text));
		} else {
			btnChooseRegion.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * Returns from the form to the chooser. The chooser buttons are looked up and bound again
	 * because setContentView swapped the views, btnSubmit points back at next, and code 1 hides
	 * next until a new pick; filterItems is kept for the next form.
	 */
	protected final void resetToInitial() {
		logTag = "AH";
		
		setContentView(viewInitial);
		findButtons();
		setButtonListeners();
		
		// Defaults
		category = 1;
		mode = 1;
		
		updateHeader();
		updateButtonStyles();
	}
	
	private void hideFilterList() {
		// Puts the title back to the chosen option's label, replacing the choose_city title set
		// when the list opened.
		filterView.setVisibility(View.GONE);
		titleView.setText(selectedLabel);
	}
}
