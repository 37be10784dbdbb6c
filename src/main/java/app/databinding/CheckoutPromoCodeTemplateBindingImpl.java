/*
 * Binding for the promo code layout in checkout. A static table maps nine view ids to indexes 1 to
 * 9. mapBindings walks the inflated root once to fill ten slots, and the constructor casts each
 * slot for the superclass, keeping slot 0 as the root. The layout has no variables, so the dirty
 * flags only mark whether a rebind is pending, and executeBindings clears them without touching
 * any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CheckoutPromoCodeTemplateBindingImpl extends CheckoutPromoCodeTemplateBinding {
  /**
   * The layout includes no other binding layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Each index must match the position cast for that view in the private constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoCodeIcon, 1);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoCodeTitle, 2);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoCodeMessage, 3);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoCodeLayout, 4);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoCodeInput, 5);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoCodeApplyText, 6);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoCodeRemoveText, 7);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoCodeButtonLayout, 8);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoCodeErrorText, 9);
  }
  // views
  private final LinearLayout rootLayout;

  private long mDirtyFlags = -1L;
  public CheckoutPromoCodeTemplateBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Ten slots hold the root at 0 plus nine views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private CheckoutPromoCodeTemplateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (LinearLayout) bindings[4]
        , (EditText) bindings[5]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (LinearLayout) bindings[8]
        , (TextView) bindings[9]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clears the root layout's view tag after the mapping.
    this.rootLayout.setTag(null);
    // Tags the root with this binding.
    setRootTag(root);
    // Marks the binding dirty and schedules the first rebind.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Starting at -1, the flags read as pending from construction until executeBindings sets
      // them to 0.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    requestRebind();
  }
}
