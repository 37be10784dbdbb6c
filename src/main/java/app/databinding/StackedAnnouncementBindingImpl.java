/*
 * Wires a layout holding one list into the RecyclerViewBinding shape: mapBindings fills a two-slot
 * array, slot 1 becomes recyclerView and the LinearLayout root at slot 0 stays private.
 * invalidateAll and executeBindings toggle a single flag between 1 and 0, with nothing else to
 * bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class StackedAnnouncementBindingImpl extends RecyclerViewBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only the list has an id; the root at slot 0 is found by its marker tag.
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.stackedAnnouncementList, 1);
  }
  // views
  private final LinearLayout stackedAnnouncementLayout;

  /**
   * Starts with every bit set, so hasPendingBindings() reports pending work even before invalidateAll() runs.
   */
  private long mDirtyFlags = -1L;
  public StackedAnnouncementBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 2 covers slots 0 and 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private StackedAnnouncementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[1]
        );
    this.stackedAnnouncementLayout = (LinearLayout) bindings[0];
    // Clears the root's marker tag once mapping is done.
    this.stackedAnnouncementLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // After this, hasPendingBindings() returns false until invalidateAll() sets the flag again.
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
      // Any nonzero value would do, since hasPendingBindings only compares with zero.
      mDirtyFlags = 1;
    }
    requestRebind();
  }
}
