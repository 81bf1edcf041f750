/*
 * Copies three views out of the VPNActivity layout into the activity's fields and clears them
 * again on unbind. Each id goes through findRequiredView, which fails if the view is absent, and
 * then through castView to the field's type. The quoted field text is what appears in that failure
 * message.
 */
package com.syreno.hideme.vpn;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.syreno.hideme.R;

public class VPNActivity$$ViewBinder<T extends VPNActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.slide_anim, "field 'slideAnimImage'");
    target.slideAnimImage = finder.castView(view, R.id.slide_anim, "field 'slideAnimImage'");
  }

  /**
   * Nulls every bound field so the activity stops holding references to views from a destroyed
   * layout.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tabLayout = null;
    target.slideAnimImage = null;
  }
}
