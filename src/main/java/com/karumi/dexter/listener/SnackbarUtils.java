package com.karumi.dexter.listener;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import b.d.a.a.z.o;
import b.d.a.a.z.p;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.karumi.dexter.R;

import java.util.ArrayList;

/**
 * Builds a Snackbar by hand on the nearest suitable parent and queues it.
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
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    TypedArray a = parent.getContext().obtainStyledAttributes(Snackbar.t);
    int themeAttrId = a.getResourceId(0, -1);
    int snackbarButtonStyleResId = a.getResourceId(1, -1);
    a.recycle();
    // If either styled attribute is missing (-1), the design layout is inflated instead of the
    // mtrl one.
    boolean useMaterialThemeColors = !((themeAttrId == -1) || (snackbarButtonStyleResId == -1));
    final SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(
        useMaterialThemeColors ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include,
        parent, false);
    Snackbar snackbar = new Snackbar(parent, content, content);
    final SnackbarContentLayout mSnackbarContent = (SnackbarContentLayout) snackbar.c.getChildAt(0);
    final TextView messageView = mSnackbarContent.getMessageView();
    messageView.setText(message);
    snackbar.e = duration;

    // The action is wired only when both text and listener are given. An empty text hides the
    // action and clears its click listener.
    if (text != null && onClickListener != null) {
      TextView actionView = ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getActionView();
      final CharSequence
          mText =
          text;
      final View.OnClickListener mListener = onClickListener;
      if (TextUtils.isEmpty(mText)) {
        actionView.setVisibility(View.GONE);
        actionView.setOnClickListener(null);
        snackbar.s = false;
      } else {
        snackbar.s = true;
        actionView.setVisibility(View.VISIBLE);
        actionView.setText(mText);
        actionView.setOnClickListener(
            new o(snackbar, mListener));
      }
    }

    if (callback != null) {
      // The callback list is created on first use.
      if (snackbar.l_2 == null) {
        snackbar.l_2 = new ArrayList<>();
      }
      snackbar.l_2.add(callback);
    }

    p managr = p.b();
    int d = snackbar.i();
    p.b_2 n = snackbar.n;
    // The checks and updates below run under a lock on managr.a, so they happen as one step.
    synchronized (managr.a) {
      if (managr.c(n)) {
        p.c_2
            current =
            managr.c;
        current.b = d;
        managr.b.removeCallbacksAndMessages(current);
        managr.g(managr.c);
        // Returning here skips the final check below.
        return;
      } else if (managr.d(n)) {
        managr.d.b = d;
      } else {
        // Next, overwriting whatever callback was in place before.
        managr.d = new p.c_2(d, n);
      }

      if (managr.c == null || !managr.a(managr.c, 4)) {
        managr.c = null;
        managr.h();
      }
    }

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
