/*
 * Switches the live room's bottom bar between the button row and the input panel, showing one at a
 * time. Tapping say_ll hides the row and shows the panel. A send from the panel is passed to the
 * listener given to setInputPanelListener, and then onBackAction closes the panel, hides the
 * keyboard and emoji board, and brings the row back. Because onBackAction returns whether it
 * closed anything, a back-press handler can tell whether the press was used.
 */
package com.ObteRa.obtera.zhibo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.zhibo.widget.InputPanel;

/**
 * 直播间底部栏:一排按钮(say_ll、member_message_input、member_send_good、member_menu_more、
 * member_fullscreen_btn)和平时隐藏的输入栏。say_ll 打开输入栏,其余按钮的点击由直播间设置;
 * 发出文字或返回时收起输入栏,重新显示按钮。
 */
public class BottomPanelFragment extends BaseFragment {
    private ViewGroup buttonPanel;
    private InputPanel inputPanel;
    private InputPanel.InputPanelListener inputPanelListener;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_panel, container, false);
        buttonPanel = (ViewGroup) view.findViewById(R.id.bottom_button_panel);
        inputPanel = (InputPanel) view.findViewById(R.id.bottom_input_panel);
        // Only say_ll gets this fragment as its click listener here, so it is the only button that
        // reaches setOnButtonClickListener from this class.
        view.findViewById(R.id.say_ll).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initEvent() {
        // Wraps the outer listener so the panel closes after every send, even when no outer
        // listener is set; the outer field is read at click time, so setting it after initEvent
        // still takes effect.
        inputPanel.setPanelListener(new InputPanel.InputPanelListener() {
            @Override
            public void onSendClick(String text) {
                if (inputPanelListener != null) {
                    inputPanelListener.onSendClick(text);
                }
                onBackAction();
            }
        });
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.say_ll:
                buttonPanel.setVisibility(View.GONE);
                inputPanel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setInputPanelListener(InputPanel.InputPanelListener listener) {
        this.inputPanelListener = listener;
    }

    /**
     * 输入栏打开时收起它、显示按钮并返回 true;没有打开时返回 false
     */
    public boolean onBackAction() {
        // Checking visibility first makes repeated calls harmless: once the panel is hidden, the
        // next call returns false without touching any view.
        if (inputPanel.getVisibility() != View.VISIBLE) {
            return false;
        }
        inputPanel.close();
        inputPanel.setVisibility(View.GONE);
        buttonPanel.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * 显示或隐藏整个底部栏(View.VISIBLE / View.GONE)
     */
    public void setVisible(int visibility) {
        // getView() is null before the fragment's view is created or after it is destroyed, so
        // this must only be called while the view exists.
        getView().setVisibility(visibility);
    }
}
