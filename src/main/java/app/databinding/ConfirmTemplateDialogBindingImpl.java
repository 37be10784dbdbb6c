/*
 * Builds the confirmation dialog binding by letting mapBindings sort the dialog's views into a
 * 12-slot array, then casting the slots into the superclass fields. There is no include and no
 * bound expression, so the flag logic is minimal: invalidateAll sets mDirtyFlags to 1 and asks for
 * a rebind, and executeBindings just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ConfirmTemplateDialogBindingImpl extends ConfirmTemplateDialogBinding {
  /**
   * No included layouts, so mapBindings places views only by id or marker tag.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Ids fill slots 1 to 11; slot 0 is left for the root, found by its marker tag.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.dialogBoxMiddle, 1);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.dialogBoxHeader, 2);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.confirmTemplateDialogTitle, 3);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.confirmTemplateDialogClose, 4);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.confirmTemplateHeaderImage, 5);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.confirmTemplateMessage, 6);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.secondaryText, 7);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.confirmTemplateRejectBtn, 8);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.confirmTemplateAcceptBtn, 9);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.confirmTemplateLoadingBtnView, 10);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.confirmTemplateLoadingText, 11);
  }
  // views
  private final LinearLayout rootLayout;

  /**
   * Setting -1L turns on every bit, so hasPendingBindings() stays true until executeBindings() clears it.
   */
  private long mDirtyFlags = -1L;
  public ConfirmTemplateDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 12 covers slots 0 to 11; adding an id at slot 12 requires raising it.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  /**
   * Example: id confirmTemplateAcceptBtn is slot 9, so bindings[9] becomes acceptButton; id
   * confirmTemplateDialogClose is slot 4 and becomes closeLayout.
   */
  private ConfirmTemplateDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatButton) bindings[9]
        , (LinearLayout) bindings[4]
        , (TextView) bindings[3]
        , (ImageView) bindings[5]
        , (LinearLayout) bindings[10]
        , (TextView) bindings[11]
        , (TextView) bindings[6]
        , (AppCompatButton) bindings[8]
        , (LinearLayout) bindings[2]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[7]
        );
    // The root LinearLayout at slot 0 gets no public field; its marker tag is cleared right after.
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // With nothing to bind, clearing the flag is the whole job.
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
