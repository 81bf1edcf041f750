/*
 * Binds the two views of a server list fragment by resource id into its fields, and clears them
 * again on unbind; the layout must contain both ids or binding fails.
 */
package com.syreno.hideme.vpn;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.syreno.hideme.R;

/**
 * {@link ButterKnife.ViewBinder} for {@link AbstractServerFragment}
 */
public class AbstractServerFragment$$ViewBinder<T extends AbstractServerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source and then cast to the field's type; the description string
   * only shows up in the error when that lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vpn_servers_swipe, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.vpn_servers_swipe, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.vpn_servers_recycler, "field 'serversRecycler'");
    target.serversRecycler = finder.castView(view, R.id.vpn_servers_recycler, "field 'serversRecycler'");
  }

  /**
   * Nulls both fields, so any use of them after this point hits a null reference.
   */
  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.serversRecycler = null;
  }
}
