package com.karumi.dexter.listener;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Builds a Snackbar on the nearest suitable parent and queues it.
 */
public class SnackbarUtils {

  public static void show(View view, String message, int duration, String text,
      View.OnClickListener onClickListener, BaseTransientBottomBar.BaseCallback<Snackbar> callback) {

    // A null view, or a hierarchy with no CoordinatorLayout or FrameLayout, yields null here and
    // triggers the exception below.
    ViewGroup parent = findSuitableParent(view);
    if (parent == null) {
      throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
    }
    Snackbar snackbar = Snackbar.make(parent, message, duration);

    // The action is wired only when both text and listener are given. An empty text hides the
    // action and clears its click listener.
    if (text != null && onClickListener != null) {
      snackbar.setAction(text, onClickListener);
    }

    if (callback != null) {
      snackbar.addCallback(callback);
    }
    snackbar.show();
  }

  private static ViewGroup findSuitableParent(View view) {
    // Each FrameLayout passed on the way up replaces the fallback. When no CoordinatorLayout is
    // found, the highest FrameLayout below the content view is used.
    ViewGroup fallback = null;
    do {
      if (view instanceof CoordinatorLayout) {
        // We've found a CoordinatorLayout, use it
        return (ViewGroup) view;
      } else if (view instanceof FrameLayout) {
        if (view.getId() == android.R.id.content) {
          // If we've hit the decor content view, then we didn't find a CoL in the
          // hierarchy, so use it.
          return (ViewGroup) view;
        } else {
          // It's not the content view but we'll use it as our fallback
          fallback = (ViewGroup) view;
        }
      }

      if (view != null) {
        // Else, we will loop and crawl up the view hierarchy and try to find a parent
        final ViewParent parent = view.getParent();
        view = parent instanceof View ? (View) parent : null;
      }
    } while (view != null);

    // Null when no FrameLayout or CoordinatorLayout was met.
    return fallback;
  }
}
