/*
 * Binds ShareActivity's layout. It finds the options list and the "more" text view by required id,
 * stores them in the target, and makes a click on the text view call shareMore(). Unbind sets both
 * fields back to null.
 */
package com.syreno.hideme.share;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syreno.hideme.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.options_recycler, "field 'optionsRecycler'");
    target.optionsRecycler = finder.castView(view, R.id.options_recycler, "field 'optionsRecycler'");
    view = finder.findRequiredView(source, R.id.more, "field 'moreTextView' and method 'shareMore'");
    target.moreTextView = finder.castView(view, R.id.more, "field 'moreTextView'");
    // The listener is debounced, so a quick double tap calls shareMore() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareMore();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.optionsRecycler = null;
    target.moreTextView = null;
  }
}
