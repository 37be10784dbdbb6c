/*
 * Builds the topics binding. mapBindings sorts the root and five id-bearing views into six slots,
 * the private constructor casts slots 1 to 5 into the superclass fields, and the RelativeLayout
 * root at slot 0 is kept privately. A single flag, guarded by the instance lock, records pending
 * work: invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TopicsBindingImpl extends TopicsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Ids and field names differ slightly: topicsError500 feeds topicsError500Layout, topicsEmpty
    // feeds topicsEmptyLayout, topicsContent feeds topicsContentLayout.
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.topicsError500, 1);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.topicsEmpty, 2);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.topicsContent, 3);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.topicsListOrder, 4);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.topicsLoadingView, 5);
  }
  // views
  private final RelativeLayout rootLayout;

  /**
   * All bits are set at first, and the constructor's call to invalidateAll() then narrows the value to 1.
   */
  private long mDirtyFlags = -1L;
  public TopicsBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 6 covers the root at slot 0 and the ids at slots 1 to 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private TopicsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[2]
        , (LinearLayout) bindings[1]
        , (ListView) bindings[4]
        , (LinearLayout) bindings[5]
        );
    // A root that is not a RelativeLayout throws ClassCastException here.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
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
    // Read under the same lock that executeBindings() and invalidateAll() write under.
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
