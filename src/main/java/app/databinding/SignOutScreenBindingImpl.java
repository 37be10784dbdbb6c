/*
 * Builds the sign-out binding by mapping four views into an array, casting three into superclass
 * fields and keeping the ConstraintLayout root privately. With no includes or expressions,
 * invalidateAll sets one flag bit and requests a rebind, and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.jalrivik.basic.util.widget.RalewayTextView;

public class SignOutScreenBindingImpl extends SignOutScreenBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.sign_out_screen_background, 1);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.linearLayout2, 2);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.signoutMessageTextView, 3);
  }
  // views
  private final ConstraintLayout constraintLayout;

  /**
   * Every bit is set until the constructor's invalidateAll narrows it to 1.
   */
  private long mDirtyFlags = -1L;
  public SignOutScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Four slots: the root at 0 and the three ids at 1 to 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private SignOutScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The id linearLayout2 (slot 2) feeds linearLayout and sign_out_screen_background (slot 1)
    // feeds backgroundImage, so argument order differs from slot order.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[2]
        , (ImageView) bindings[1]
        , (RalewayTextView) bindings[3]
        );
    // The root is cast to ConstraintLayout; a different root type in the layout throws
    // ClassCastException here.
    this.constraintLayout = (ConstraintLayout) bindings[0];
    this.constraintLayout.setTag(null);
    setRootTag(root);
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
