/*
 * Connects a GetVipActivity instance to its inflated layout. bind looks up ten views by resource
 * id, casts each to the type of the matching field and assigns it, and attaches the FAQ click
 * handler; unbind clears the same ten fields. ButterKnife.bind(this) in onCreate reaches bind, so
 * the fields are usable only after that call.
 */
package com.syreno.hideme.vip;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syreno.hideme.R;

// Generated code from Butter Knife. Do not modify!
public class GetVipActivity$$ViewBinder<T extends GetVipActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids makes binding fail
   * with a message naming the field, instead of leaving that field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vip_plan_recycler, "field 'vipPlanRecycler'");
    target.vipPlanRecycler = finder.castView(view, R.id.vip_plan_recycler, "field 'vipPlanRecycler'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.faq, "field 'faq' and method 'openFaq'");
    target.faq = finder.castView(view, R.id.faq, "field 'faq'");
    // Clicks on the FAQ icon go to openFaq; the debouncing listener ignores clicks that arrive
    // before it re-enables itself, so a rapid double tap runs it once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openFaq();
      }
    });
    view = finder.findRequiredView(source, R.id.price_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.price_progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.coordinator, "field 'coordinator'");
    target.coordinator = finder.castView(view, R.id.coordinator, "field 'coordinator'");
    view = finder.findRequiredView(source, R.id.icon_vip_advantage, "field 'iconVipAdvantage'");
    target.iconVipAdvantage = finder.castView(view, R.id.icon_vip_advantage, "field 'iconVipAdvantage'");
    view = finder.findRequiredView(source, R.id.icon_no_ad_advantage, "field 'iconNoAdAdvantage'");
    target.iconNoAdAdvantage = finder.castView(view, R.id.icon_no_ad_advantage, "field 'iconNoAdAdvantage'");
    view = finder.findRequiredView(source, R.id.icon_unlim_advantage, "field 'iconUnlimAdvantage'");
    target.iconUnlimAdvantage = finder.castView(view, R.id.icon_unlim_advantage, "field 'iconUnlimAdvantage'");
    view = finder.findRequiredView(source, R.id.vip_days_left_count, "field 'vipDaysLeftCount'");
    target.vipDaysLeftCount = finder.castView(view, R.id.vip_days_left_count, "field 'vipDaysLeftCount'");
    view = finder.findRequiredView(source, R.id.vip_days_left_label, "field 'vipDaysLeftLabel'");
    target.vipDaysLeftLabel = finder.castView(view, R.id.vip_days_left_label, "field 'vipDaysLeftLabel'");
  }

  /**
   * Nulls every field that bind set so the activity no longer holds the views; the click listener
   * on the faq view is not removed here.
   */
  @Override public void unbind(T target) {
    target.vipPlanRecycler = null;
    target.toolbar = null;
    target.faq = null;
    target.progressBar = null;
    target.coordinator = null;
    target.iconVipAdvantage = null;
    target.iconNoAdAdvantage = null;
    target.iconUnlimAdvantage = null;
    target.vipDaysLeftCount = null;
    target.vipDaysLeftLabel = null;
  }
}
