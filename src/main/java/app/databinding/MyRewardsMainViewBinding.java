/*
 * Finds the ten views of the my-rewards screen in one pass over the inflated root, using a static
 * id-to-index table, and keeps them in public fields. The constructor maps and casts the views,
 * tags the root with this binding and marks it dirty. The layout has no variables, so
 * executeBindings only clears the flag, and hasPendingBindings reports true from construction
 * until the first executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * Binding for the my_rewards_main_view layout. It has no layout variables; callers show, hide or
 * fill the views through the fields.
 */
public class MyRewardsMainViewBinding extends ViewDataBinding {

    /**
     * The layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Index 0 is the root; the views take 1 to 10.
     */
    private static final SparseIntArray viewIdToIndex;
    static {
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(R.id.rewardsContent, 1);
        viewIdToIndex.put(R.id.loadingView, 2);
        viewIdToIndex.put(R.id.manualSyncView, 3);
        viewIdToIndex.put(R.id.preOrderButton, 4);
        viewIdToIndex.put(R.id.emptyView, 5);
        viewIdToIndex.put(R.id.rewardsList, 6);
        viewIdToIndex.put(R.id.errorImage, 7);
        viewIdToIndex.put(R.id.errorView, 8);
        viewIdToIndex.put(R.id.errorTitle, 9);
        viewIdToIndex.put(R.id.errorMessage, 10);
    }

    public final LinearLayout rewardsContent;
    public final LinearLayout loadingView;
    public final LinearLayout manualSyncView;
    public final Button preOrderButton;
    public final LinearLayout emptyView;
    public final RecyclerView rewardsList;
    public final ImageView errorImage;
    public final LinearLayout errorView;
    public final TextView errorTitle;
    public final TextView errorMessage;

    /**
     * Starts nonzero, so the binding reads as pending before invalidateAll has run.
     */
    private long dirtyFlags = -1;

    public MyRewardsMainViewBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots hold the root plus ten views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 11, includedLayouts, viewIdToIndex));
    }

    private MyRewardsMainViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed on means the binding declares no observable fields.
        super(bindingComponent, root, 0);
        // Each cast must match the index given to that view id in the table, or the cast fails at
        // construction.
        this.rewardsContent = (LinearLayout) bindings[1];
        this.loadingView = (LinearLayout) bindings[2];
        this.manualSyncView = (LinearLayout) bindings[3];
        this.preOrderButton = (Button) bindings[4];
        this.emptyView = (LinearLayout) bindings[5];
        this.rewardsList = (RecyclerView) bindings[6];
        this.errorImage = (ImageView) bindings[7];
        this.errorView = (LinearLayout) bindings[8];
        this.errorTitle = (TextView) bindings[9];
        this.errorMessage = (TextView) bindings[10];
        // Tags the root with this binding.
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written under this binding's own lock in all three methods.
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // There are no variables to push into views, so clearing the flag is all a rebind does.
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}
