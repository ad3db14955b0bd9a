/*
 * Shows the settlement layout: initView sets it as the content view and logs a tag, and onCreate
 * adds nothing beyond BaseActivity's own.
 */
package com.ObteRa.obtera.activity;

import android.os.Bundle;
import android.util.Log;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;

public class SettlementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_settlement);
        Log.i("Infoss","setcontentView");
    }
}
