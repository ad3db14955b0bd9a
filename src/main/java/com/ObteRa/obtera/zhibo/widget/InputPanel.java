/*
 * Inflates widget_input_panel and wires its controls together. The emoji button toggles the emoji
 * board and mirrors its state in its own selected flag, and picks from the board edit the text
 * field. Focus on the field marks the bar selected, and the send button passes non-empty text to
 * the single InputPanelListener. close undoes the board, button and keyboard state and is the
 * reset to call when hiding the panel.
 */
package com.ObteRa.obtera.zhibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ObteRa.obtera.R;

/**
 * 直播间的输入栏(widget_input_panel):输入框、表情按钮、表情面板和发送按钮。
 * 点发送时把输入的文字交给 InputPanelListener 并清空输入框。
 */
public class InputPanel extends LinearLayout {
    private ViewGroup inputBar;
    private EditText textEditor;
    private ImageView emojiBtn;
    private TextView sendBtn;
    private EmojiBoard emojiBoard;
    private InputPanelListener listener;

    public InputPanel(Context context) {
        super(context);
        init(context);
    }

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_input_panel, this);
        inputBar = (ViewGroup) findViewById(R.id.input_bar);
        textEditor = (EditText) findViewById(R.id.input_editor);
        emojiBtn = (ImageView) findViewById(R.id.input_emoji_btn);
        sendBtn = (TextView) findViewById(R.id.input_send);
        emojiBoard = (EmojiBoard) findViewById(R.id.input_emoji_board);
        // The board starts hidden whatever the layout says, so the emoji button's first tap shows
        // it.
        emojiBoard.setVisibility(GONE);

        emojiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiBoard.setVisibility(emojiBoard.getVisibility() == VISIBLE ? GONE : VISIBLE);
                emojiBtn.setSelected(emojiBoard.getVisibility() == VISIBLE);
            }
        });
        emojiBoard.setItemClickListener(new EmojiBoard.OnEmojiItemClickListener() {
            @Override
            public void onClick(String code) {
                // 删除键按退格处理,其余表情插到光标处
                if (code.equals("/DEL")) {
                    // Sending a DEL key-down lets the EditText apply its own backspace handling at
                    // the cursor, instead of this code cutting characters from the text.
                    textEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // The emoji goes in at the selection start; if a range is selected, the emoji
                    // lands before it and the selected text is kept, not replaced.
                    textEditor.getText().insert(textEditor.getSelectionStart(), code);
                }
            }
        });
        textEditor.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Lets the input bar's selected state follow the editor's focus; close() clears
                // that focus, which also unselects the bar.
                inputBar.setSelected(hasFocus);
            }
        });
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only zero length is rejected, so whitespace-only input is still sent; empty
                // input shows a toast and leaves the panel as it is.
                if (textEditor.getText().length() > 0) {
                    String text = textEditor.getText().toString();
                    // Cleared before the callback, so a listener that reads or refills the editor
                    // sees it empty.
                    textEditor.setText("");
                    if (listener != null) {
                        listener.onSendClick(text);
                    }
                } else {
                    Toast.makeText(getContext(), "input can not be empty!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void setPanelListener(InputPanelListener listener) {
        this.listener = listener;
    }

    /**
     * 收起表情面板和软键盘
     */
    public void close() {
        emojiBoard.setVisibility(GONE);
        emojiBtn.setSelected(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the editor's window token, so this only works while the
        // panel is attached to a window.
        imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
        textEditor.clearFocus();
    }

    public interface InputPanelListener {
        void onSendClick(String text);
    }
}
