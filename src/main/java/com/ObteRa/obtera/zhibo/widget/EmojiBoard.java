/*
 * Shows a 7-column grid of emoji characters built from a fixed code-point table, plus one delete
 * cell at the end. init turns each code point into a String and appends the delete code. The inner
 * adapter and the click handler both index the same codes list, so grid position N is always
 * codes.get(N). Clicks go to a single optional listener as the cell's string.
 */
package com.ObteRa.obtera.zhibo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ObteRa.obtera.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板:点一个表情把它的字符交给监听;最后一格是删除键,交出 "/DEL"
 */
public class EmojiBoard extends GridView {
    private static final String DELETE_CODE = "/DEL";
    /**
     * Every value here is above 0xFFFF and cannot fit in one char, so the values are kept as ints
     * and converted with Character.toChars, which yields a two-char surrogate pair.
     */
    private static final int[] EMOJI_CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606,
            0x1F609, 0x1F60A, 0x1F60B, 0x1F60D, 0x1F618, 0x1F61C, 0x1F61D,
            0x1F60E, 0x1F60F, 0x1F612, 0x1F614, 0x1F61E, 0x1F622, 0x1F62D,
            0x1F620, 0x1F621, 0x1F631, 0x1F633, 0x1F637, 0x1F44D, 0x1F44F,
            0x1F64F, 0x1F4AA, 0x1F339, 0x1F382, 0x1F381, 0x1F389};

    private final List<String> codes = new ArrayList<>();
    private OnEmojiItemClickListener itemClickListener;

    public EmojiBoard(Context context) {
        super(context);
        init();
    }

    public EmojiBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        for (int codePoint : EMOJI_CODE_POINTS) {
            codes.add(new String(Character.toChars(codePoint)));
        }
        // Appended last so delete is always the final position: 34 emoji take positions 0 to 33,
        // delete takes 34, and the 35 cells fill five rows of seven.
        codes.add(DELETE_CODE);
        setNumColumns(7);
        setAdapter(new EmojiAdapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks made before a listener is set are dropped silently.
                if (itemClickListener != null) {
                    itemClickListener.onClick(codes.get(position));
                }
            }
        });
    }

    public void setItemClickListener(OnEmojiItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnEmojiItemClickListener {
        /**
         * @param code 表情字符,删除键为 "/DEL"
         */
        void onClick(String code);
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public Object getItem(int position) {
            return codes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells already carry the centered 22sp styling, so only new cells are styled
            // and every cell just has its text reset.
            TextView item = (TextView) convertView;
            if (item == null) {
                item = new TextView(parent.getContext());
                item.setGravity(Gravity.CENTER);
                item.setTextSize(22);
                item.setPadding(0, UIUtils.dp2px(6), 0, UIUtils.dp2px(6));
            }
            String code = codes.get(position);
            // 删除键显示为退格符号
            item.setText(DELETE_CODE.equals(code) ? "\u232B" : code);
            return item;
        }
    }
}
