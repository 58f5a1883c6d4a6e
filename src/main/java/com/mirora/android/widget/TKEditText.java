/*
 * Composite input widget that inflates a layout holding an EditText and a clear button, configures
 * the EditText from styled attributes, and passes text, focus and listener calls through to the
 * inner EditText. A TKEditTextWatcher registered in the constructor shows the clear button while
 * the text is non-empty and hides it when the text is empty. Clicking the button logs an action
 * tagged with logPrefix, empties the text and refocuses the field. The container itself is not
 * focusable and consumes every touch event that reaches it.
 */
package com.mirora.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.cache.ActionLog;
import com.mirora.R;

public class TKEditText extends LinearLayout implements View.OnClickListener {

    /**
     * Prepended to the "ZS" tag logged on a clear click; if never assigned, string concatenation
     * makes the logged text start with "null".
     */
    public String logPrefix;
    
    private EditText editText;
    
    private Button clearButton;

    public TKEditText(Context context) {
        this(context, null);
    }

    public TKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container does not take focus itself; hasFocus and clearFocus below delegate to the
        // inner EditText instead.
        setFocusable(false);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot true adds the inflated children directly under this LinearLayout,
        // which is what lets the findViewById calls below find them.
        inflater.inflate(R.layout.tk_edittext, this, true);
        editText = (EditText)findViewById(R.id.tk_edit_text);
        clearButton = (Button)findViewById(R.id.tk_clear_button);
        clearButton.setOnClickListener(this);
        // Registered before any watcher added later through addTextWatcher, so it always sees
        // changes, including the programmatic ones from setText.
        editText.addTextChangedListener(new TKEditTextWatcher(this));
        // Attributes are read by index within the tkEditText styleable: 0 IME option, 1 max
        // length, 2 left padding, 4 background, 5 hint, 6 height. Reordering the styleable's
        // attributes changes what each index reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tkEditText);
        if (typedArray != null) {
            // The default of -1, like zero, installs no filter; a positive value replaces any
            // existing filters with a single length filter.
            int maxLength = typedArray.getInt(1, -1);
            if (maxLength > 0) {
                InputFilter maxLengthFilter;
                maxLengthFilter = new InputFilter.LengthFilter(maxLength);
                editText.setFilters(new InputFilter[] { maxLengthFilter });
            }
            editText.setHint(typedArray.getText(5));
            int leftPadding = typedArray.getDimensionPixelSize(2, 0);
            // 40 dp converted to pixels, for example 80 px at density 2.0; it is only applied if
            // one of the padding calls below runs.
            int rightPadding = (int) (AppState.displayMetrics.density * 40);
            // With no left padding and no background, the EditText keeps the padding from its
            // layout.
            if (leftPadding != 0) {
                editText.setPadding(leftPadding, 0, rightPadding, 0);
            }
            
            Drawable background = typedArray.getDrawable(4);
            if (background != null) {
                // 8 dp for top and bottom, also used on the left when no left padding was given;
                // at density 1.5 this gives 12 px on the left, top and bottom and 60 px on the
                // right.
                int topBottomPadding = (int) (AppState.displayMetrics.density * 8);
                editText.setBackgroundDrawable(background);
                // Runs after the earlier setPadding, so when a background is present it replaces
                // that call's zero vertical padding.
                editText.setPadding(leftPadding == 0 ? topBottomPadding : leftPadding, topBottomPadding, rightPadding, topBottomPadding);
            }
            
            // Values 0 and 2 to 6 map to IME actions. Values equal to one of the three EditorInfo
            // flag constants are passed on as that single flag. Anything else, including 1, ends
            // as IME_NULL, and so does the default of 0.
            int imeOptions = typedArray.getInt(0, 0);
            int imeAction = EditorInfo.IME_NULL;
            switch(imeOptions) {
            case 0:
                imeAction = EditorInfo.IME_NULL;
                break;
            case 2:
                imeAction = EditorInfo.IME_ACTION_GO;
                break;
            case 3:
                imeAction = EditorInfo.IME_ACTION_SEARCH;
                break;
            case 4:
                imeAction = EditorInfo.IME_ACTION_SEND;
                break;
            case 5:
                imeAction = EditorInfo.IME_ACTION_NEXT;
                break;
            case 6:
                imeAction = EditorInfo.IME_ACTION_DONE;
                break;
            case EditorInfo.IME_FLAG_NO_EXTRACT_UI:
                imeAction = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
                break;
            case EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION:
                imeAction = EditorInfo.IME_FLAG_NO_ACCESSORY_ACTION;
                break;
            case EditorInfo.IME_FLAG_NO_ENTER_ACTION:
                imeAction = EditorInfo.IME_FLAG_NO_ENTER_ACTION;
                break;
            default:
                imeAction = EditorInfo.IME_NULL;
                break;
            }
            editText.setImeOptions(imeAction);
            
            // The height goes both into the existing layout params and into setHeight; a zero or
            // missing value keeps the height from the layout.
            int height = typedArray.getDimensionPixelSize(6, 0);
            if (height > 0) {
                ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
                layoutParams.height = height;
                editText.setHeight(height);
            }
            
            typedArray.recycle();
        }
        
        // Applied after all attributes, so the styled attributes cannot make the field multi-line.
        editText.setSingleLine(true);
        
        // Starts hidden; only the watcher reveals it, once text is present.
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Visibility is set right after the 500 ms fade starts, so the getVisibility checks in
     * showClearButton and hideClearButton see the target state immediately.
     */
    private void animateClearButton(int visibility, float fromAlpha,
            float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(500);
        clearButton.startAnimation(animation);
        clearButton.setVisibility(visibility);
    }

    public final void showClearButton() {
        // The watcher calls this on every text change; this guard keeps the fade from restarting
        // on each keystroke.
        if (clearButton.getVisibility() != View.VISIBLE) {
            animateClearButton(View.VISIBLE, 0.0F, 1.0F);
        }
    }

    public final void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public final void addTextWatcher(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public final void setEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Moves the cursor to the end of the new text. If a length filter shortened the text,
     * text.length() can exceed the stored length, and the exception from setSelection is
     * swallowed. Null clears the field and puts the cursor at 0.
     */
    public final void setText(CharSequence text) {
        editText.setText(text);
        if (text != null) {
            try {
                editText.setSelection(text.length());
            } catch (Exception e) {
                // ignore
            }
        } else {
            editText.setSelection(0);
        }
    }

    public final void setHint(String str) {
        editText.setHint(str);
    }

    public final void hideClearButton() {
        // Only fades out when the button is actually showing, which keeps repeated empty-text
        // notifications from re-running the animation.
        if (clearButton.getVisibility() == View.VISIBLE) {
            animateClearButton(View.GONE, 1.0F, 0.0F);
        }
    }

    public final Editable getText() {
        return editText.getText();
    }

	@Override
	public void clearFocus() {
		editText.clearFocus();
	}

    public final EditText getEditText() {
        return editText;
    }

	@Override
	public boolean hasFocus() {
		return editText.hasFocus();
	}

	/**
	 * setText(null) triggers the watcher with empty text, which hides the button; focus then
	 * returns to the field so the user can keep typing.
	 */
	@Override
	public void onClick(View view) {
        ActionLog actionLog = ActionLog.getInstance(getContext());
        actionLog.logArgs(logPrefix + "ZS");
        setText(null);
        editText.requestFocus();
	}
	
	/**
	 * Returning true for every event stops touches that land on the container from passing up to
	 * its parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
    /**
     * Overridden so that callers attach these listeners to the inner EditText rather than the
     * non-focusable container.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        editText.setOnTouchListener(onTouchListener);
    }
}
