/*
 * View binding for a tips layout made of a single TextView. The root itself is the content view,
 * so getRoot and tvContent return the same object.
 */
package me.bravanex.android.permission2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import me.bravanex.android.permission2.R;

public final class PxDialogDefaultTipsBinding implements ViewBinding {
  private final TextView rootView;

  public final TextView tvContent;

  private PxDialogDefaultTipsBinding(TextView rootView, TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PxDialogDefaultTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PxDialogDefaultTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added to parent only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.px_dialog_default_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PxDialogDefaultTipsBinding bind(@NonNull View rootView) {
    // Explicit check despite @NonNull, so a null from a caller fails here with a named message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the content view; a root that is not a TextView throws
    // ClassCastException.
    TextView tvContent = (TextView) rootView;

    return new PxDialogDefaultTipsBinding((TextView) rootView, tvContent);
  }
}
