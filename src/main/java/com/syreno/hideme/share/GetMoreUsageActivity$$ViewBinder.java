/*
 * Binds the GetMoreUsageActivity layout to its fields. It looks up each required view by id,
 * stores it in the target's field, and wires the share button so a click calls shareApp(). Unbind
 * clears both fields.
 */
package com.syreno.hideme.share;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syreno.hideme.R;

public class GetMoreUsageActivity$$ViewBinder<T extends GetMoreUsageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share_action_button, "field 'shareButton' and method 'shareApp'");
    target.shareButton = finder.castView(view, R.id.share_action_button, "field 'shareButton'");
    // The listener is debounced, so rapid repeat taps call shareApp() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareApp();
      }
    });
    view = finder.findRequiredView(source, R.id.coordinator, "field 'coordinator'");
    target.coordinator = finder.castView(view, R.id.coordinator, "field 'coordinator'");
  }

  @Override
  public void unbind(T target) {
    target.shareButton = null;
    target.coordinator = null;
  }
}
