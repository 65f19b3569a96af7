/*
 * A search box wrapping a ClearEditText: it sets the keyboard action to search and calls the
 * registered OnSearchListener when that action fires. The two-argument constructor reads a hint
 * and hint color from XML attributes before building the view, while the one-argument constructor
 * builds it with an empty hint. The other public methods pass text, hint, watchers, the clear
 * listener and focus through to the inner field.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrazo.app.doctor.R;

public class SearchView extends LinearLayout {

	private OnSearchListener onSearchListener;
	private ClearEditText searchEtxt;
    /**
     * Starts empty, so the one-argument constructor shows an empty hint.
     */
    private CharSequence hint = "";
    private int hintColor;
  
    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads attributes; initAttrs builds the view itself.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChuanNuanAttr);
        initAttrs(context,typedArray);
    }
    
    
  
    private void initAttrs(Context context, TypedArray typedArray) {
    	// Index 0 is read as the hint and index 2 as the hint color, falling back to
    	// R.color.common_hint. The hint must be read before initView, which applies it, and the
    	// color set after, once searchEtxt exists.
    	hint = typedArray.getText(0);
    	hintColor = typedArray.getColor(2, getResources().getColor(R.color.common_hint));
    	initView(context);
    	searchEtxt.setHintTextColor(hintColor);
        typedArray.recycle();
    }  
  
    private void initView(Context context) {
    	LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.widget_search, this);
    	searchEtxt = (ClearEditText) findViewById(R.id.etxt_search);
    	
    	searchEtxt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    	searchEtxt.setHint(hint);
    	// The listener field is already set by its initializer, which runs before any constructor
    	// body.
    	searchEtxt.setOnEditorActionListener(listener);
    }
  
    public void setHint(String hint) {
    	searchEtxt.setHint(hint);
    }
    public void setHint(int text) {
    	searchEtxt.setHint(text);
    }
    public Editable getText() {
        return searchEtxt.getText();
    }
  
    public void setText(CharSequence text) {
    	searchEtxt.setText(text);
    	// Places the cursor after the last character, at 3 for "abc"; empty or null text skips
    	// this.
    	if(!TextUtils.isEmpty(text))searchEtxt.setSelection(text.length());
    }
    
    public void setOnSearchListener(OnSearchListener listener){
    	this.onSearchListener = listener;
    }
    
    //回车键监听
	private TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			// Only the search action is consumed; any other action returns false so the field
			// handles it as usual.
			case EditorInfo.IME_ACTION_SEARCH:
				onSearch();
				return true;
			default:
				break;
			}
			return false;
		}
	};
    
    public interface OnSearchListener{
    	public void onSearch();
    }
    
    private void onSearch(){
    	// Does nothing if no listener was registered.
    	if(onSearchListener != null)onSearchListener.onSearch();
    }
    
    public void addTextChangedListener(TextWatcher watcher){
    	searchEtxt.addTextChangedListener(watcher);
    }
    
    public void setOnCancelListener(ClearEditText.OnClearEditTextListener listener){
    	searchEtxt.setOnCancelListener(listener);
    }
    
    /**
     * Edit 失去焦点
     */
    public void editClearFocus(){
    	searchEtxt.clearFocus();
    }
}
