/*
 * Binds the rewards layout by resolving its views once into a fixed array and handing them to the
 * abstract binding's fields. The public constructor calls ViewDataBinding.mapBindings with the
 * static id-to-slot map and 24 slots. The private constructor then casts each slot to its field's
 * view type. The layout has no binding expressions, so the dirty-flag methods only track whether a
 * rebind is pending, and executeBindings just clears that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.util.widget.RalewayTextView;

public class RewardsBindingImpl extends AbstractRewardsBinding  {

    /**
     * Null because this layout includes no other bound layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is absent because mapBindings
     * puts the root view there. Adding a view means adding an entry here, raising the slot count
     * passed to mapBindings and casting the new slot in the private constructor.
     */
    private static final SparseIntArray viewIdToIndex;
    static {
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(R.id.pointContainer, 1);
        viewIdToIndex.put(R.id.fivestarsPointsLayout, 2);
        viewIdToIndex.put(R.id.fivestarsPointsText, 3);
        viewIdToIndex.put(R.id.poweredByFivestars, 4);
        viewIdToIndex.put(R.id.pointsLayout, 5);
        viewIdToIndex.put(R.id.pointsText, 6);
        viewIdToIndex.put(R.id.noRewardsLayout, 7);
        viewIdToIndex.put(R.id.loadingRewardsList, 8);
        viewIdToIndex.put(R.id.availableRewardsList, 9);
        viewIdToIndex.put(R.id.availableRewardsItem, 10);
        viewIdToIndex.put(R.id.fetchingRewardsLayout, 11);
        viewIdToIndex.put(R.id.messageImage, 12);
        viewIdToIndex.put(R.id.progressCircle, 13);
        viewIdToIndex.put(R.id.messageMainText, 14);
        viewIdToIndex.put(R.id.messageSubText, 15);
        viewIdToIndex.put(R.id.entrollNowLayout, 16);
        viewIdToIndex.put(R.id.fivestarsTermsAndPolicyLayout, 17);
        viewIdToIndex.put(R.id.rewardsConsentSelectionCheckBox, 18);
        viewIdToIndex.put(R.id.rewardsConsentSelectionText, 19);
        viewIdToIndex.put(R.id.fivestarsLoading, 20);
        viewIdToIndex.put(R.id.progressBar, 21);
        viewIdToIndex.put(R.id.entrollNowBtn, 22);
        viewIdToIndex.put(R.id.rewards_v2_error_view, 23);
    }

    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll runs; any non-zero value means a rebind is pending.
     */
    private long dirtyFlags = -1;

    public RewardsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 24 is the slot count: the root at 0 plus the 23 mapped ids numbered 1 to 23. A slot
        // index at or above 24 would fall outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 24, includedLayouts, viewIdToIndex));
    }
    private RewardsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type at that slot. For example, slot 10 holds the
        // availableRewardsItem view and is cast to RecyclerView, so changing that view's type in
        // the layout would throw ClassCastException here.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (LinearLayout) bindings[9]
            , (Button) bindings[22]
            , (FrameLayout) bindings[16]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[2]
            , (RalewayTextView) bindings[3]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (RalewayTextView) bindings[14]
            , (TextView) bindings[15]
            , (FrameLayout) bindings[7]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[5]
            , (RalewayTextView) bindings[6]
            , (LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.CheckBox) bindings[18]
            , (RalewayTextView) bindings[19]
            , (RelativeLayout) bindings[0]
            , (LinearLayout) bindings[23]
        );
        // Clears the root's tag once mapping is done; setRootTag then records this binding on the
        // root view so it can be looked up from that view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind so that a first binding pass is
        // requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value would do, since hasPendingBindings only compares the flags
                // with zero.
                dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No data is bound to any view, so running the bindings only resets the flag;
            // hasPendingBindings then reports false until invalidateAll runs again.
            this.dirtyFlags = 0;
        }
    }
}
