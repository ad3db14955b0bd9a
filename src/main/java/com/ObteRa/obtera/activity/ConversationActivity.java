/*
 * Shows the online customer service page with its title set and a header area that closes the
 * activity when tapped.
 */
package com.ObteRa.obtera.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ObteRa.obtera.R;

/**
 * 融云在线客服界面
 */
public class ConversationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rongyun);

        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("在线客服");
        // Tapping this row only finishes the activity; no result is returned.
        findViewById(R.id.finishLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
