/*
 * Binds the settings screen's title and cache-size text views, and routes clicks from seven views
 * to the activity's myonclic handler. inject must run after the layout is set, because each
 * findRequiredView looks its id up in the given source. reset clears only the two view fields and
 * leaves the listeners on the views.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

public class MyAppSetActivity$$ViewInjector
{
    /**
     * target is final because each anonymous listener captures it and forwards the clicked view,
     * so myonclic can tell the source apart by its id.
     */
    public static void inject(ButterKnife.Finder finder, final MyAppSetActivity target, Object source)
    {
        // The string argument names the field or method that needs the view, and ButterKnife
        // reports it when the id is not found.
        target.mTv_title = ((TextView)finder.findRequiredView(source, R.id.tv_base_title, "field 'mTv_title'"));
        target.cache = ((TextView)finder.findRequiredView(source, R.id.cache, "field 'cache'"));
        // The listeners below differ only in the id they are attached to, so myonclic's switch
        // needs a case for each of these ids.
        finder.findRequiredView(source, R.id.appSet_bt_login, "method 'myonclic'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.myonclic(view);
            }
        });
        finder.findRequiredView(source, R.id.rl_clear_appset, "method 'myonclic'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.myonclic(view);
            }
        });
        finder.findRequiredView(source, R.id.rl_share_appset, "method 'myonclic'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.myonclic(view);
            }
        });
        finder.findRequiredView(source, R.id.rl_about_appset, "method 'myonclic'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.myonclic(view);
            }
        });
        finder.findRequiredView(source, R.id.parsona_rl_payword, "method 'myonclic'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.myonclic(view);
            }
        });
        finder.findRequiredView(source, R.id.parsona_rl_updatePassword, "method 'myonclic'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.myonclic(view);
            }
        });
        finder.findRequiredView(source, R.id.iv_base_back, "method 'myonclic'").setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.myonclic(view);
            }
        });
    }

    /**
     * Drops the view references held by the activity; the click listeners registered on the views
     * are not removed here.
     */
    public static void reset(MyAppSetActivity target)
    {
        target.mTv_title = null;
        target.cache = null;
    }
}
