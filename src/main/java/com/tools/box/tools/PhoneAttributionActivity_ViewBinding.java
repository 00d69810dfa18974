package com.tools.box.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tools.box.IdRes;

public class PhoneAttributionActivity_ViewBinding implements Unbinder {

  /**
   * Every field is looked up from the given root view by its resource id and cast to the stated
   * type.
   */
  public PhoneAttributionActivity_ViewBinding(PhoneAttributionActivity target, View view) {
    // The "field '...'" text names the target field in the error raised when a view is missing or
    // has the wrong type.
    target.root = a.c(view, IdRes.root, "field 'root'", ViewGroup.class);
    target.toolbar = a.c(view, IdRes.toolbar, "field 'toolbar'", Toolbar.class);
    target.textInputLayout = a.c(view, IdRes.textInputLayout, "field 'textInputLayout'",
        TextInputLayout.class);
    target.textInputEditText = a.c(view, IdRes.textInputEditText, "field 'textInputEditText'",
        TextInputEditText.class);
    target.fab = a.c(view, IdRes.fab, "field 'fab'", ExtendedFloatingActionButton.class);
    target.textView = a.c(view, IdRes.textView, "field 'textView'", AutoCompleteTextView.class);
    target.card = a.c(view, IdRes.card, "field 'card'", CardView.class);
    target.copy = a.c(view, IdRes.copy, "field 'copy'", CardView.class);
  }
}
