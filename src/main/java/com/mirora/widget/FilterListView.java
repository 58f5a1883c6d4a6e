/*
 * Filter picker over a tree of FilterNode objects. A row of buttons, one per top-level node,
 * chooses a type. The parent list then shows that node's children, and the child list shows the
 * children of the chosen parent-list item. setDataWithOptions rebuilds everything from the nodes'
 * isSelected flags, and onClick either clears the filter through the callback or reloads with the
 * clicked type. The static helpers read and write those flags on the two levels below a node.
 */
package com.mirora.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.cache.ActionLog;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterNode;

import java.util.ArrayList;
import java.util.List;

public class FilterListView extends LinearLayout implements View.OnClickListener{
	FilterNode selectedParent = null;
	List items;
	List childItems = new ArrayList();
	List selectedChildItems = new ArrayList();
    ListView parentListView;
    PinnedHeaderBladeListView childListView;
    /**
     * Position in childItems of the selected parent-list item. It stays -1 until
     * setDataWithOptions finds one, and falls back to 0 when nothing is selected.
     */
    int selectedIndex = -1;
    private int selectedChildIndex = -1;
    Handler handler;
    FilterListAdapter adapter;
    private BladeView bladeView;
    private boolean multiSelect = false;
    private ViewGroup typeContainer;
    private byte currentType = -1;
	FilterCallback filterListener;
	String statPrefix;
	
	/**
	 * Set to true only while the current type is 17. wasReload keeps the value from the previous
	 * setData call.
	 */
	boolean needsReload = false;
	boolean wasReload = true;

	public FilterListView(Context context) {
		this(context, null);
	}

	public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filter, this, true);
        typeContainer = (ViewGroup) findViewById(R.id.filter_item);
        parentListView = (ListView)findViewById(R.id.parent);
        childListView = (PinnedHeaderBladeListView)findViewById(R.id.list);
        bladeView = (BladeView)findViewById(R.id.bladeview);
        findViewById(R.id.button).setOnTouchListener(new FilterListIgnoreTouchListener(this));
        findViewById(R.id.child).setOnTouchListener(new FilterListConsumeTouchListener(this));
        setOnTouchListener(new FilterListTouchListener(this));
        
        parentListView.setOnItemClickListener(new FilterListPrimaryClickListener(this));
        childListView.setOnItemClickListener(new FilterListSecondaryClickListener(this));

       	handler = new Handler();
        
        // The adapter shares childItems, so clearing or refilling that list changes what the
        // parent list shows and has to be followed by notifyDataSetChanged.
        adapter = new FilterListAdapter(this, context, childItems);
        adapter.selectable = true;
        parentListView.setAdapter(adapter);
       
        childListView.setData(selectedChildItems, false, false, -1);
    }
	
	/**
	 * Passes type -128, so a button is drawn selected only when its item has that type.
	 */
	public static void setupButtons(ViewGroup typeContainer, List items, Context context, OnClickListener listener) {
		setupButtonsWithType(typeContainer, items, context, listener, (byte)-128);
	}
	
	private static void setupButtonsWithType(ViewGroup typeContainer, List items, Context context, OnClickListener listener, byte type) {
		// Reuses existing buttons. For example, with five buttons and three items, buttons 3 and 4
		// are hidden rather than removed and buttons 0 to 2 are refilled. When there are more
		// items than buttons, new ones are appended. The last button gets the "last" background
		// and the others the "middle" one, each in its selected form when the item's type equals
		// type.
		synchronized (typeContainer) {
		if (items.isEmpty()) {
	        typeContainer.setVisibility(View.GONE);
		} else {
			typeContainer.setVisibility(View.VISIBLE);
	        int oldButtonCount = typeContainer.getChildCount();
	        int buttonCount = items.size();
	        Button button;
			for(int i = buttonCount; i < oldButtonCount; i++) {
				button = (Button)typeContainer.getChildAt(i);
				button.setVisibility(View.GONE);
			}
	        for(int i = 0; i < buttonCount; i++) {
	        	FilterNode item = (FilterNode)items.get(i);
	        	if (i < oldButtonCount) {
	        		button = (Button)typeContainer.getChildAt(i);
	        		button.setVisibility(View.VISIBLE);
	        	} else {
	        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        		params.weight = 1;
	        		Resources resources = context.getResources();
	        		
	        		button = new Button(context);
	        		button.setLayoutParams(params);
	        		button.setTextColor(resources.getColor(R.color.filter_item_text));
	        		button.setGravity(Gravity.CENTER);
	        		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
	        		button.setSingleLine(true);
	        		button.setEllipsize(TextUtils.TruncateAt.END);
	        		
	        		typeContainer.addView(button);
	        	}
	        	if (i == buttonCount - 1) {
	        		if (item.getType() == type) {
	        			button.setBackgroundResource(R.drawable.last_button_selected);
	        		} else {
	        			button.setBackgroundResource(R.drawable.last_button);
	        		}
	        	} else {
	        		if (item.getType() == type) {
	        			button.setBackgroundResource(R.drawable.middle_button_selected);
	        		} else {
	        			button.setBackgroundResource(R.drawable.middle_button);
	        		}
	        	}
	        	button.setPadding(0, Projection.dipToPixels(AppState.displayMetrics.density, 12), 0, Projection.dipToPixels(AppState.displayMetrics.density, 12));
	        	// onClick casts this tag back with (Byte), so the item's type must box to a Byte.
	        	button.setTag(item.getType());
	        	// Shows the selected name under this item, or its first child's name when nothing
	        	// is selected.
	        	button.setText(getSelectedText(context, item));
	        	button.setOnClickListener(listener);
	        }
		}
    }
	}
	
	/**
	 * Marks the item, and any node sharing its id, as selected even when there is no listener. The
	 * choice is logged and its name reported only when a listener is set.
	 */
	static void selectChild(FilterListView view, FilterNode item) {
		selectItem(view.selectedParent, item);
		if (view.filterListener != null) {
			ActionLog.getInstance(view.getContext()).logArgs(view.statPrefix + "ZQ", item.getFilter().getName(), DataQuery.buildFilterParameter(view.items));
			view.filterListener.onTextSelected(item.getFilter().getName());
		}
	}
	
	/**
	 * Returns the id of the last selected node met, with children checked after their parent. For
	 * example, a selected parent with id 5 whose selected child has id 7 gives 7. Returns 0 when
	 * parent or its child list is null or nothing is selected.
	 */
	public static int getSelectedValue(FilterNode parent) {
		if (parent != null) {
			List parents = parent.getChildren();
			if (parents != null) {
				int parentCount = parents.size();
				int value = 0;
				for(int i = 0; i < parentCount; i++) {
					FilterNode pNode = (FilterNode)parents.get(i);
					if (pNode.isSelected()) {
						value = pNode.getFilter().getId();
					}
					List children = pNode.getChildren();
					int childCount = children.size();
					for(int j = 0; j < childCount; j++) {
						FilterNode cNode = (FilterNode)children.get(j);
						if (cNode.isSelected()) {
							value = cNode.getFilter().getId();
						}
					}
				}
				return value;
			}
		}
		return 0;
	}
	
	/**
	 * Sets the flag on every node on both levels whose id equals value and clears it on all
	 * others, so several nodes with the same id all end up selected. Returns whether any node
	 * matched.
	 */
	public static boolean selectValue(FilterNode parent, int value) {
		boolean result = false;
		if (parent != null) {
			List parents = parent.getChildren();
			int parentCount = parents.size();
			for(int i = 0; i < parentCount; i++) {
				FilterNode pNode = (FilterNode)parents.get(i);
				if (pNode.getFilter().getId() == value) {
					result = true;
					pNode.setSelected(true);
				} else {
					pNode.setSelected(false);
				}
				List children = pNode.getChildren();
				int childCount = children.size();
				for(int j = 0; j < childCount; j++) {
					FilterNode cNode = (FilterNode)children.get(j);
					if (cNode.getFilter().getId() == value) {
						result = true;
						cNode.setSelected(true);
					} else {
						cNode.setSelected(false);
					}
				}
			}
		}
		return result;
	}
	
	public static boolean selectItem(FilterNode parent, FilterNode item) {
		int value = item.getFilter().getId();
		return selectValue(parent, value);
	}
	
	/**
	 * A selected top-level child wins outright. Otherwise the result is the first selected
	 * grandchild of the first child that has one, swapped for that child's name if it contains
	 * option_text formatted with "". With nothing selected it returns the first child's name, or
	 * null when there are no children.
	 */
	public static String getSelectedText(Context context, FilterNode parent) {
		String result = null;
		if (parent != null) {
			List parents = parent.getChildren();
			int parentCount = parents.size();
			loop: for(int i = 0; i < parentCount; i++) {
				FilterNode pNode = (FilterNode)parents.get(i);
				if (pNode.isSelected()) {
					result = pNode.getFilter().getName();
					break loop;
				}
				List children = pNode.getChildren();
				int childCount = children.size();
				for(int j = 0; j < childCount; j++) {
					FilterNode cNode = (FilterNode)children.get(j);
					if (cNode.isSelected()) {
						result = cNode.getFilter().getName();
						break;
					}
				}
				if (!TextUtils.isEmpty(result)) {
					if (result.contains(context.getString(R.string.option_text, ""))) {
						result = pNode.getFilter().getName();
					}
					break loop;
				}
			}
			if (result == null) {
				if (parents.size() > 0) {
					result = ((FilterNode)parents.get(0)).getFilter().getName();
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first selected node alone, or the child and its selected grandchild as a pair,
	 * or null. Under a type-17 node, the grandchildren of an id-0 child are not searched.
	 */
	public static FilterNode[] findSelectedPath(FilterNode parent) {
		if (parent != null) {
			List parents = parent.getChildren();
			if (parents != null) {
				int parentCount = parents.size();
				for(int i = 0; i < parentCount; i++) {
					FilterNode pNode = (FilterNode)parents.get(i);
					if (pNode.isSelected()) {
						return new FilterNode[] {pNode};
					}
					if (parent.getType() != 17 || pNode.getFilter().getId() != 0) {
						List children = pNode.getChildren();
						int childCount = children.size();
						for(int j = 0; j < childCount; j++) {
							FilterNode cNode = (FilterNode)children.get(j);
							if (cNode.isSelected()) {
								return new FilterNode[] {pNode, cNode};
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	public final void setData(List items, byte currentType, FilterCallback filterListener, boolean multiSelect, String statPrefix) {
		setDataWithOptions(items, currentType, filterListener, multiSelect, true, statPrefix);
	}
    
	public final void setDataWithOptions(List items, byte currentType, FilterCallback filterListener, boolean multiSelect, boolean configure, String statPrefix) {
		// Null items leave all fields and both lists untouched.
		if (items == null) {
			return;
		}
		this.statPrefix = statPrefix;
		bladeView.setStatPrefix(this.statPrefix);
		
		wasReload = needsReload;
		needsReload = false;
		this.currentType = currentType;
		if (currentType == 17) {
			ActionLog.getInstance(getContext()).logArgs(this.statPrefix + "ZM");
			needsReload = true;
		} else if (currentType == 18) {
			ActionLog.getInstance(getContext()).logArgs(this.statPrefix + "ZO");
		} else if (currentType == 19) {
			ActionLog.getInstance(getContext()).logArgs(this.statPrefix + "ZP");
		}
		if (configure) {
			// With configure false, the button row and its backgrounds stay as they were.
			setupButtonsWithType(typeContainer, items, getContext(), this, this.currentType);
		}

		this.items = items;
		
		this.filterListener = filterListener;
		this.multiSelect = multiSelect;
        selectedIndex = -1;
		childItems.clear();
		selectedChildItems.clear();

        
		selectedParent = null;
		// Scans from the end and overwrites on each match, so the first item whose type equals
		// currentType wins. With no match, both lists end up empty.
		for(int i = this.items.size() - 1; i >= 0; i--) {
			FilterNode item = (FilterNode)this.items.get(i);
			if (item.getType() == currentType) {
				selectedParent = item;
			}
		}
		selectedChildIndex = -1;
		if (selectedParent != null) {
        	List selectedParentChildren = selectedParent.getChildren();
        	childItems.addAll(selectedParentChildren);
       	
        	int childItemsCount = selectedParentChildren.size();
			// Scans backwards, so the lowest index with a selection wins. A selected item supplies
			// its own children. Otherwise a selected grandchild counts, though under an id-0 item
			// only one at position 0 does. For example, with items [A, B], B selected and A's
			// grandchild 2 selected (A's id not 0), the result is selectedIndex 0 and
			// selectedChildIndex 2.
			for(int j = childItemsCount - 1; j >= 0; j--) {
				FilterNode item = (FilterNode)selectedParentChildren.get(j);
				List children = item.getChildren();
				if (item.isSelected()) {
					selectedIndex = j;
					if (item.getFilter().getId() == 0) {
						selectedChildIndex = 0;
					} else {
						selectedChildIndex = -1;
					}
					selectedChildItems.clear();
					selectedChildItems.addAll(children);
				} else {
					int count = children.size();
					for (int k = count - 1; k >= 0; k--) {
						FilterNode child = (FilterNode)children.get(k);
						if (child.isSelected()) {
							if (item.getFilter().getId() == 0) {
								if (k == 0) {
									selectedIndex = j;
									selectedChildIndex = k;
									selectedChildItems.clear();
									selectedChildItems.addAll(children);
								}
							} else {
								selectedIndex = j;
								selectedChildIndex = k;
								selectedChildItems.clear();
								selectedChildItems.addAll(children);
							}
						}
					}
				}
			}
 	
			adapter.notifyDataSetChanged();

       		final int index = selectedChildIndex;
       		// The scroll runs later through the handler, using the child index captured here.
       		handler.post(new FilterListScrollRunnable(this, index));

			// Nothing is selected, so the first item is highlighted and its children fill the
			// child list, with no child selected.
			if (selectedIndex == -1) {
	            selectedIndex = 0;
				adapter.notifyDataSetChanged();
	       		selectedChildItems.clear();
	       		if (selectedParent != null && selectedParent.getChildren() != null
	       				&& selectedParent.getChildren().size() > 0 && selectedParent.getChildren().get(0) != null) {
	       			selectedChildItems.addAll(((FilterNode)selectedParent.getChildren().get(0)).getChildren());
	       		}
			}
			
			// Both flags are true only while needsReload is set (type 17) and the selected item's
			// id is 0.
			boolean isExceedingPrice = false;
			if (childItems.size() > 0 && childItems.size() > selectedIndex && selectedIndex >= 0) {
				FilterNode item = (FilterNode)childItems.get(selectedIndex);
				if (item.getFilter().getId() == 0 && needsReload) {
					isExceedingPrice = true;
				}
			}
			childListView.setData(selectedChildItems, isExceedingPrice, isExceedingPrice, selectedChildIndex);
        } else {
			adapter.notifyDataSetChanged();
			childListView.setData(selectedChildItems, false, false, -1);
        }
    }
	
	public final boolean isMultiSelect () {
		return multiSelect;
	}
	
	public final void resetSelection() {
		if (filterListener != null) {
       		ActionLog.getInstance(getContext()).logArgs(statPrefix + "ZR");	
       		filterListener.onClear();
		}
	}

    @Override
    public void onClick(View view) {
    	// Clicking the active type clears the filter. Any other type reloads the same items, which
    	// also redraws the button backgrounds.
    	byte type = (Byte)view.getTag();
    	if (type == currentType) {
    		resetSelection();
    	} else {
            setData(items, type, filterListener, multiSelect, statPrefix);
    	}
    }
    
    /**
     * Only the two lists count as focus; the layout itself does not.
     */
    public boolean hasFocus() {
        if (parentListView != null && childListView != null) {
            if (parentListView.hasFocus() || childListView.hasFocus()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Consumes every touch that reaches this layout, so it is not passed on to parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	return true;
    }
}
