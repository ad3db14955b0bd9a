/*
 * Binds the views of the order-details screen onto the fields of a GoodsDetails instance and sends
 * clicks on seven of them to its myonclick method. inject looks up each id through the ButterKnife
 * finder, casts the view to the field's declared type and stores it. reset later sets those same
 * fields back to null. inject has to run after the host's layout is in place, because every lookup
 * is required and a missing id stops it with an error that names the field. The listeners added
 * here stay on the views after reset, and any later setOnClickListener call by the host replaces
 * them.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ObteRa.obtera.R;

/**
 * Finds and Control views into host class.
 */
public class GoodsDetails$$ViewInjector {
  /**
   * Finds and Control views in {@code source} with id(s) into {@code target}.
   *
   * @param finder The object providing access to views within the Activity.
   * @param target Target host of the views.
   * @param source The object containing the Activity.
   */
  public static void inject(ButterKnife.Finder finder, final GoodsDetails target, Object source) {

    // Each lookup passes a description that findRequiredView puts into its error if the id is not
    // in the layout. The cast has to match the view that is actually there, or a
    // ClassCastException follows.
    target.tv_base_title=   (TextView) finder.findRequiredView(source,R.id.tv_base_title,"field 'tv_base_title'");

      target.content_tv=(TextView) finder.findRequiredView(source,R.id.content_tv,"field 'content_tv'");

       target.order_iv_icon=(ImageView) finder.findRequiredView(source,R.id.order_iv_icon,"field 'order_iv_icon'");

    target.order_tv_name=(TextView) finder.findRequiredView(source,R.id.order_tv_name,"field 'order_tv_name'");
    target.order_money=(TextView) finder.findRequiredView(source,R.id.order_money,"field 'order_money'");
    target.order_tv_quantity=(TextView) finder.findRequiredView(source,R.id.order_tv_quantity,"field 'order_tv_quantity'");
    target.color_tv=(TextView) finder.findRequiredView(source,R.id.color_tv,"field 'color_tv'");
    // The field name_tv is bound from the id name_tv1, not name_tv. The description still names
    // the field, so an error message shows name_tv.
    target.name_tv=(TextView) finder.findRequiredView(source,R.id.name_tv1,"field 'name_tv'");
    target.phone_tv=(TextView) finder.findRequiredView(source,R.id.phone_tv,"field 'phone_tv'");
    target.address_tv=(TextView) finder.findRequiredView(source,R.id.address_tv,"field 'address_tv'");
    target.pay_ll=(LinearLayout) finder.findRequiredView(source,R.id.pay_ll,"field 'pay_ll'");

    target.delet_order=(TextView) finder.findRequiredView(source,R.id.delet_order,"field 'delet_order'");

    // One local View is reused for each clickable lookup, so the same reference can be stored in a
    // field and also given a listener.
    View view;
    view=finder.findRequiredView(source,R.id.look_wuliu,"field 'look_wuliu' and method 'myonclick'");
    target.look_wuliu=(TextView) view;
    // Forwards the click to myonclick, which picks the action by view id. The host can later
    // replace this listener with its own, and then myonclick no longer sees these clicks.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

          target.myonclick(view);
      }
    });
    view=finder.findRequiredView(source,R.id.order_bt_cancel,"field 'order_bt_cancel' and method 'myonclick'");
      target.order_bt_cancel=(TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

          target.myonclick(view);
      }
    });
    view= finder.findRequiredView(source,R.id.pay_youfei,"field 'pay_youfei' and method 'myonclick'");
      target.pay_youfei=(TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

          target.myonclick(view);
      }
    });
    view= finder.findRequiredView(source,R.id.share_ll,"field 'share_ll' and method 'myonclick'");
      target.share_ll=(TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

          target.myonclick(view);
      }
    });

    target.pay_agint=(TextView) finder.findRequiredView(source,R.id.pay_agint,"field 'pay_agint'");

    target.status_ll=(LinearLayout) finder.findRequiredView(source, R.id.status_ll,"field 'status_ll'");
    target.status_detal=(LinearLayout) finder.findRequiredView(source,
        R.id.status_detal,"field 'status_detal'");
    target.tv01=(TextView) finder.findRequiredView(source, R.id.tv01, "field 'tv01'");
    target.tv02=(TextView) finder.findRequiredView(source, R.id.tv02,"field 'tv02'");
    target.tv03=(TextView) finder.findRequiredView(source, R.id.tv03,"field 'tv03'");
    target.order_tv_id=(TextView) finder.findRequiredView(source,R.id.order_tv_id,"field 'order_tv_id'");
    target.tv_staus=(TextView) finder.findRequiredView(source,R.id.tv_staus,"field 'tv_staus'");
    target.order_tv_date=(TextView) finder.findRequiredView(source,R.id.order_tv_date,"field 'order_tv_date'");
    target.title_tv=(TextView) finder.findRequiredView(source,R.id.title_tv,"field 'title_tv'");
    target.address_ll=(LinearLayout) finder.findRequiredView(source,R.id.address_ll,"field 'address_ll'");
    // address_other, and other further down, are stored as plain View with no cast, matching their
    // declared type.
    target.address_other=finder.findRequiredView(source,R.id.address_other,"field 'address_other'");

    // The click is routed to myonclick, but its switch has no case for content_ll, so such a click
    // falls through without any action.
    view=finder.findRequiredView(source,R.id.content_ll,"field 'content_ll' and method 'myonclick'");
    target.content_ll=(LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

          target.myonclick(view);
      }
    });

    target. other=finder.findRequiredView(source,R.id.other,"field 'other'");
      target. wuliu_tv=(TextView) finder.findRequiredView(source,R.id.wuliu_tv,"field 'wuliu_tv'");
    target. wuliu_ll=(LinearLayout) finder.findRequiredView(source,R.id.wuliu_ll,"field 'wuliu_ll'");
    target. main=(LinearLayout) finder.findRequiredView(source,R.id.main,"field 'main'");
    target. yunfei_tv=(TextView) finder.findRequiredView(source,R.id.yunfei_tv,"field 'yunfei_tv'");
    target. price_all=(TextView) finder.findRequiredView(source,R.id.price_all,"field 'price_all'");

     view=    finder.findRequiredView(source,R.id.look_shop,"field 'look_shop' and method 'myonclick'");
      target. look_shop=(LinearLayout) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

          target.myonclick(view);
      }
    });
    // The back arrow only gets a listener. No field keeps it, so reset has nothing to clear for
    // it.
    view=finder.findRequiredView(source,R.id.iv_base_back,"method 'myonclick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {

          target.myonclick(view);
      }
    });

  }

  /**
   * Reset all the {@code @InjectView} fields in the object.
   *
   * @param target The object that needs views reset
   */
  public static void reset(GoodsDetails target) {
    // Nulls every field that inject set, so the host no longer holds the views. The click
    // listeners are not removed and stay attached to the views themselves.
    target.tv_base_title=null;
    target.content_tv=null;
    target. order_iv_icon=null;
    target. order_tv_name=null;
    target. order_money=null;
    target. order_tv_quantity=null;
    target. color_tv=null;
     target.name_tv=null;
     target. phone_tv=null;
     target. address_tv=null;
     target. pay_ll=null;
     target. delet_order=null;
     target. look_wuliu=null;
   target.  order_bt_cancel=null;
   target.  pay_youfei=null;
   target.  share_ll=null;
   target.  pay_agint=null;
   target.  status_ll=null;
      target.status_detal=null;
       target.tv01=null;
        target.tv02=null;
         target.tv03=null;
           target.order_tv_id=null;
             target.tv_staus=null;
                  target.order_tv_date=null;
   target. title_tv=null;
       target.  address_ll=null;
    target.    address_other=null;
    target.  content_ll=null;
     target.  other=null;
      target.  wuliu_tv=null;
      target.  wuliu_ll=null;
        target.main=null;
           target.yunfei_tv=null;
    target. price_all=null;
     target. look_shop=null;
  }
}
