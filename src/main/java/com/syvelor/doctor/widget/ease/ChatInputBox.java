/*
 * A chat input bar that switches between a text mode and a voice mode. In text mode a field shows
 * a send button or a more button depending on whether it holds text. In voice mode a
 * press-to-speak button replaces the field, and its touch handling is supplied by the caller. The
 * more button toggles a panel whose grid items depend on chat_type, which comes from a layout
 * attribute or setChatType. Clicks on the mode and more buttons all arrive at onClick. The focus,
 * click and text listeners keep the field's background, the panel and the send/more swap in step.
 */
package com.syvelor.doctor.widget.ease;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syvelor.doctor.ui.chat.adapter.ChatMoreContentAdapter;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.solrazo.app.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class ChatInputBox extends LinearLayout implements
        View.OnClickListener {

    /**
     * 无对应页面
     */
    public static final int TYPE_NONE = 0;
    /**
     * 会诊
     */
    public static final int TYPE_CONSULT = 1;
    /**
     * 复诊
     */
    public static final int TYPE_REVIEW = 2;
    /**
     * 圈子
     */
    public static final int TYPE_CIRCLE = 3;
    /**
     * 服务
     */
    public static final int TYPE_SERVICE = 4;

    /**
     * 图片
     */
    public static final int CONTONT_PIC = 1;
    /**
     * 拍摄
     */
    public static final int CONTONT_CAMERA = 2;
    /**
     * 公告
     */
    public static final int CONTONT_NOTICE = 3;
    /**
     * 病例
     */
    public static final int CONTONT_CASE = 4;
    /**
     * 引荐
     */
    public static final int CONTONT_INTRODUCT = 5;

    private LinearLayout llytEdit;
    private EditText editContent;

    private Button btnMore;
    private View btnSetModeVoice;
    private View btnSetModeKeyboard;
    private View btnSend;
    private View btnPressToSpeak;

    private View llytMore;
    private GridView moreGridview;

    private Context mContext;

    /**
     * Item codes for the more-panel grid, cleared and rebuilt on every initMoreView call so
     * repeated calls don't pile up duplicates.
     */
    private List<Integer> contentList = new ArrayList<Integer>();

    /**
     * Selects the extra grid items; stays TYPE_NONE unless the XML attribute or setChatType sets
     * another value.
     */
    private int chat_type = TYPE_NONE;

    public ChatInputBox(Context context) {
        super(context);
        init(context);
    }

    public ChatInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // chat_type has to be read before init, because init builds the grid from it. The array is
        // recycled only afterwards and is not read again.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChuanNuanAttr);
        // index of the chat type attribute within ChuanNuanAttr
        chat_type = a.getInt(4, 0);
        init(context);
        a.recycle();
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ease_widget_chat_input_box, this);

        llytEdit = (LinearLayout) findViewById(R.id.llyt_edit);
        editContent = (EditText) findViewById(R.id.et_content);

        editContent.setOnFocusChangeListener(editContentOnFocusChangeListener);
        editContent.setOnClickListener(editContentOnClickListener);
        editContent.addTextChangedListener(editContentTextWatcher);

        btnSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        btnSetModeKeyboard.setOnClickListener(this);

        btnSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        btnSetModeVoice.setOnClickListener(this);

        btnSend = findViewById(R.id.btn_send);
        btnPressToSpeak = findViewById(R.id.btn_press_to_speak);

        btnMore = (Button) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);

        initMoreView();
    }

    /**
     * The grid always starts with picture and camera. A circle chat adds case and introduction,
     * giving 1,2,4,5. A service chat keeps 1,2 but hides both mode-switch buttons. Every other
     * type, consult and review included, stays at 1,2. A new adapter is set on each call.
     */
    private void initMoreView() {
        llytMore = findViewById(R.id.llyt_more);
        moreGridview = (GridView) findViewById(R.id.gridView);

        contentList.clear();
        contentList.add(CONTONT_PIC);
        contentList.add(CONTONT_CAMERA);
        switch (chat_type) {
            case TYPE_CIRCLE:
                contentList.add(CONTONT_CASE);
                contentList.add(CONTONT_INTRODUCT);
                break;
            case TYPE_SERVICE:
                setServer();
                break;
        }

        ChatMoreContentAdapter adapter = new ChatMoreContentAdapter(mContext);
        moreGridview.setAdapter(adapter);
        adapter.appendToList(contentList);
    }

    /**
     * Hides the keyboard, the edit row, the panel and the passed view (the voice button when
     * reached from onClick). Shows the keyboard button, more and press-to-speak. Send is hidden
     * even if text remains in the field.
     */
    public void setModeVoice(View view) {
        InputMethodManagerUtils.hideSoftInput(editContent);
        llytEdit.setVisibility(View.GONE);
        llytMore.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        btnSetModeKeyboard.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        btnPressToSpeak.setVisibility(View.VISIBLE);
    }

    /**
     * requestFocus triggers the focus listener, which gives the edit row its active background.
     * Send or more is picked by the same empty-text rule as the watcher, since text may remain
     * from before voice mode.
     */
    public void setModeKeyboard(View view) {
        llytEdit.setVisibility(View.VISIBLE);
        llytMore.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        btnSetModeVoice.setVisibility(View.VISIBLE);
        editContent.requestFocus();
        btnPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(editContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening the panel first hides the soft keyboard; a second call closes it again.
     */
    public void toggleMore(View view) {
        if (llytMore.getVisibility() == View.GONE) {
            InputMethodManagerUtils.hideSoftInput(llytEdit);
            llytMore.setVisibility(View.VISIBLE);
        } else {
            llytMore.setVisibility(View.GONE);
        }

    }

    public void colseMore(View v) {
        if (llytMore.getVisibility() == View.VISIBLE) {
            llytMore.setVisibility(View.GONE);
        }
    }

    public void setPressToSpeakListen(OnTouchListener onTListener) {
        btnPressToSpeak.setOnTouchListener(onTListener);
    }


    /**
     * Swaps the edit row's background between active and normal as the field gains or loses focus.
     */
    private OnFocusChangeListener editContentOnFocusChangeListener =
            new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        llytEdit.setBackgroundResource(R.drawable.input_bar_bg_active);
                    } else {
                        llytEdit.setBackgroundResource(R.drawable.input_bar_bg_normal);
                    }
                }
            };
    /**
     * Tapping the field always closes the more panel and marks the row active, even if it already
     * had focus.
     */
    private OnClickListener editContentOnClickListener =
            new OnClickListener() {

                @Override
                public void onClick(View v) {
                    llytEdit.setBackgroundResource(R.drawable.input_bar_bg_active);
                    llytMore.setVisibility(View.GONE);
                }
            };

    private TextWatcher editContentTextWatcher = new TextWatcher() {

        // Runs on every change, setText included: any text hides more and shows send, and emptying
        // the field reverses this.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                btnMore.setVisibility(View.GONE);
                btnSend.setVisibility(View.VISIBLE);
            } else {
                btnMore.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Only hides the two buttons; which mode the bar is left in depends on the layout's starting
     * state.
     */
    private void setServer() {
        btnSetModeKeyboard.setVisibility(View.GONE);
        btnSetModeVoice.setVisibility(View.GONE);
    }

    /**
     * Send is never routed through onClick; this listener is its only action.
     */
    public void setOnSendClickListener(OnClickListener onClickListener) {
        btnSend.setOnClickListener(onClickListener);
    }

    public void setText(CharSequence text) {
        editContent.setText(text);
    }

    public CharSequence getText() {
        return editContent.getText();
    }

    /**
     * Rebuilds the grid for the new type; instances made with the one-argument constructor never
     * read the attribute, so they rely on this.
     */
    public void setChatType(int chat_type) {
        this.chat_type = chat_type;
        initMoreView();
    }

    /**
     * Dispatches by view identity to the three buttons registered with this listener in init.
     */
    @Override
    public void onClick(View v) {
        if (v == btnMore) {
            toggleMore(v);
        } else if (v == btnSetModeKeyboard) {
            setModeKeyboard(v);
        } else if (v == btnSetModeVoice) {
            setModeVoice(v);
        }
    }

}
