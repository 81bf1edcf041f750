/*
 * Wires ConnectedActivity's three @Bind fields to views in its layout and clears them again. bind
 * looks each id up in source as a required view and casts it to the field's type, and unbind sets
 * the same fields to null.
 */
package com.syreno.hideme;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class ConnectedActivity$$ViewBinder<T extends ConnectedActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when an id is missing from the
    // inflated layout.
    View view;
    view = finder.findRequiredView(source, R.id.connect_country_flag, "field 'connectedCountryFlag'");
    target.connectedCountryFlag = finder.castView(view, R.id.connect_country_flag, "field 'connectedCountryFlag'");
    view = finder.findRequiredView(source, R.id.ad_layout, "field 'adLayout'");
    target.adLayout = finder.castView(view, R.id.ad_layout, "field 'adLayout'");
    view = finder.findRequiredView(source, R.id.rate_layout, "field 'rateLayout'");
    target.rateLayout = finder.castView(view, R.id.rate_layout, "field 'rateLayout'");
  }

  @Override 
  public void unbind(T target) {
    target.connectedCountryFlag = null;
    target.adLayout = null;
    target.rateLayout = null;
  }
}
