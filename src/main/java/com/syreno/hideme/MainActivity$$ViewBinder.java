/*
 * Connects MainActivity's view fields and click handlers to its layout. bind looks up each id in
 * source as a required view and casts it into the matching field. For five of them it also
 * attaches a listener that calls a MainActivity method, and the social view gets a listener but no
 * field. unbind nulls every field bind set but leaves the listeners on the views.
 */
package com.syreno.hideme;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; it always holds the view just found, which is the one the following
    // listener is attached to.
    View view;
    // A missing id fails bind with the quoted description, which names the field and, where
    // present, the method that depends on it.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawer'");
    target.drawer = finder.castView(view, R.id.drawer_layout, "field 'drawer'");
    view = finder.findRequiredView(source, R.id.nav_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.nav_view, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.app_sheet, "field 'appSheetRecyclerView'");
    target.appSheetRecyclerView = finder.castView(view, R.id.app_sheet, "field 'appSheetRecyclerView'");
    view = finder.findRequiredView(source, R.id.traffic_rest, "field 'trafficRestTextView'");
    target.trafficRestTextView = finder.castView(view, R.id.traffic_rest, "field 'trafficRestTextView'");
    view = finder.findRequiredView(source, R.id.server_action_text, "field 'serverActionText'");
    target.serverActionText = finder.castView(view, R.id.server_action_text, "field 'serverActionText'");
    // Tapping the VIP icon opens the get-VIP page.
    view = finder.findRequiredView(source, R.id.get_vip, "field 'getVipImageView' and method 'openGetVipPage'");
    target.getVipImageView = finder.castView(view, R.id.get_vip, "field 'getVipImageView'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a double tap fires the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.openGetVipPage();
        }
      });
    // The server flag area opens the server chooser.
    view = finder.findRequiredView(source, R.id.choose_server_country, "field 'chooseServerImageView' and method 'openChooseServer'");
    target.chooseServerImageView = finder.castView(view, R.id.choose_server_country, "field 'chooseServerImageView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.openChooseServer();
        }
      });
    // The whole connect area, not only connectAction, starts a connection.
    view = finder.findRequiredView(source, R.id.connect_main_layout, "field 'connectMainLayout' and method 'startConnection'");
    target.connectMainLayout = finder.castView(view, R.id.connect_main_layout, "field 'connectMainLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.startConnection();
        }
      });
    // Plain field bindings with no click handler.
    view = finder.findRequiredView(source, R.id.connect_layout, "field 'connectLayout'");
    target.connectLayout = finder.castView(view, R.id.connect_layout, "field 'connectLayout'");
    view = finder.findRequiredView(source, R.id.anim_layout, "field 'animLayout'");
    target.animLayout = finder.castView(view, R.id.anim_layout, "field 'animLayout'");
    view = finder.findRequiredView(source, R.id.connect_background, "field 'connectBackgroundLayout'");
    target.connectBackgroundLayout = finder.castView(view, R.id.connect_background, "field 'connectBackgroundLayout'");
    view = finder.findRequiredView(source, R.id.connect_action, "field 'connectAction'");
    target.connectAction = finder.castView(view, R.id.connect_action, "field 'connectAction'");
    view = finder.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.main_layout, "field 'mainLayout'");
    // Network prompt views: the two buttons bound next open Wi-Fi and mobile-data settings.
    view = finder.findRequiredView(source, R.id.network_connection_layout, "field 'networkConnectionLayout'");
    target.networkConnectionLayout = finder.castView(view, R.id.network_connection_layout, "field 'networkConnectionLayout'");
    view = finder.findRequiredView(source, R.id.open_wifi, "field 'openWiFiButton' and method 'openWiFiSettings'");
    target.openWiFiButton = finder.castView(view, R.id.open_wifi, "field 'openWiFiButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.openWiFiSettings();
        }
      });
    view = finder.findRequiredView(source, R.id.open_mobile, "field 'openMobileButton' and method 'openMobileDataSettings'");
    target.openMobileButton = finder.castView(view, R.id.open_mobile, "field 'openMobileButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.openMobileDataSettings();
        }
      });
    // Bound for its click only; no field holds this view, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.social, "method 'socialApp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.socialApp();
        }
      });
  }

  @Override 
  public void unbind(T target) {
    // Nulling fields releases the views, but the listeners set in bind stay on the views and still
    // reference target.
    target.toolbar = null;
    target.drawer = null;
    target.navigationView = null;
    target.appSheetRecyclerView = null;
    target.trafficRestTextView = null;
    target.serverActionText = null;
    target.getVipImageView = null;
    target.chooseServerImageView = null;
    target.connectMainLayout = null;
    target.connectLayout = null;
    target.animLayout = null;
    target.connectBackgroundLayout = null;
    target.connectAction = null;
    target.mainLayout = null;
    target.networkConnectionLayout = null;
    target.openWiFiButton = null;
    target.openMobileButton = null;
  }
}
