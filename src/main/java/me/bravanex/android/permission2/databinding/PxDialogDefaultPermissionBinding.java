/*
 * View binding for a permission dialog layout. It holds the LinearLayout root, two plain views, a
 * message text and negative and positive button texts. Either inflate overload inflates the
 * layout, attaches it to the parent if asked, and passes it to bind. bind looks up each required
 * child by id and throws if one is absent, so every field of a returned binding is non-null.
 */
package me.bravanex.android.permission2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.bravanex.android.permission2.R;

public final class PxDialogDefaultPermissionBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final View line;

  public final View line2;

  public final TextView messageText;

  public final TextView negativeBtn;

  public final TextView positiveBtn;

  private PxDialogDefaultPermissionBinding(LinearLayout rootView, View line, View line2,
      TextView messageText, TextView negativeBtn, TextView positiveBtn) {
    this.rootView = rootView;
    this.line = line;
    this.line2 = line2;
    this.messageText = messageText;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PxDialogDefaultPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PxDialogDefaultPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, with the parent supplying LayoutParams, and added
    // explicitly below. parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.px_dialog_default_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PxDialogDefaultPermissionBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the missing view.
    int id;
    // Labeled block: any failed lookup breaks out to the error path, and the only normal exit is
    // the return inside it.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.negative_btn;
      TextView negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.positive_btn;
      TextView positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise it throws ClassCastException.
      return new PxDialogDefaultPermissionBinding((LinearLayout) rootView, line, line2, messageText,
          negativeBtn, positiveBtn);
    }
    // getResourceName gives the full package:type/entry name, which makes the exception message
    // identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
