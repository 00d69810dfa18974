/*
 * Wires PhoneAttributionActivity's annotated view fields to the views in a given root and clears
 * them again, in the form ButterKnife's Unbinder expects. The constructor finds each view by id,
 * checks its type and assigns it to the matching activity field. unbind nulls every field and the
 * stored target, and a second call throws.
 */
package com.tools.box.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tools.box.R;

public class PhoneAttributionActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private PhoneAttributionActivity target;

  public PhoneAttributionActivity_ViewBinding(PhoneAttributionActivity target, View view) {
    this.target = target;
    // Fails when the id is missing from the view or names a view of a different type; the quoted
    // field name goes into that error message.
    target.root = Utils.findRequiredViewAsType(view, R.id.root, "field 'root'", ViewGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textInputLayout = Utils.findRequiredViewAsType(view, R.id.textInputLayout, "field 'textInputLayout'",
        TextInputLayout.class);
    target.textInputEditText = Utils.findRequiredViewAsType(view, R.id.textInputEditText, "field 'textInputEditText'",
        TextInputEditText.class);
    target.fab = Utils.findRequiredViewAsType(view, R.id.fab, "field 'fab'", ExtendedFloatingActionButton.class);
    target.textView = Utils.findRequiredViewAsType(view, R.id.textView, "field 'textView'", AutoCompleteTextView.class);
    target.card = Utils.findRequiredViewAsType(view, R.id.card, "field 'card'", CardView.class);
    target.copy = Utils.findRequiredViewAsType(view, R.id.copy, "field 'copy'", CardView.class);
  }

  @Override
  public void unbind() {
    PhoneAttributionActivity target = this.target;
    // A second unbind lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above already trips if unbind is called again.
    this.target = null;
    target.root = null;
    target.toolbar = null;
    target.textInputLayout = null;
    target.textInputEditText = null;
    target.fab = null;
    target.textView = null;
    target.card = null;
    target.copy = null;
  }
}
