/*
 * Binds the upsell cart layout: mapBindings resolves eight slots through the id map. The private
 * constructor passes slots 1 to 7 to the abstract binding and keeps slot 0, the root, in its own
 * field. There are no binding expressions, so dirtyFlags only records whether a rebind is pending,
 * and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

public class UpsellCartBindingImpl extends AbstractUpsellCartBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Maps the seven view ids to slots 1 to 7; slot 0 is kept for the root, which is why eight
     * slots are requested in the constructor.
     */
    private static final SparseIntArray viewIdToIndex;
    static {
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(R.id.upsellingCartLayout, 1);
        viewIdToIndex.put(R.id.upsellLabel, 2);
        viewIdToIndex.put(R.id.crossSellLabel, 3);
        viewIdToIndex.put(R.id.recommendationContainer, 4);
        viewIdToIndex.put(R.id.recommendationList, 5);
        viewIdToIndex.put(R.id.recommendation, 6);
        viewIdToIndex.put(R.id.skipRecommendation, 7);
    }

    private long dirtyFlags = -1;
    /**
     * Kept in this class because the superclass constructor receives only slots 1 to 7.
     */
    private final RelativeLayout rootLayout;

    public UpsellCartBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(
                bindingComponent, root, 8, includedLayouts, viewIdToIndex));
    }
    private UpsellCartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass constructor's parameter order, not slot order; for
        // example, slot 3, the crossSellLabel view, goes first as a TextView.
        super(bindingComponent, root, 0
                , (TextView) bindings[3]
                , (RecyclerView) bindings[6]
                , (RelativeLayout) bindings[4]
                , (LinearLayout) bindings[5]
                , (Button) bindings[7]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[1]
        );

        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Only resets the pending flag; there is nothing to copy into the views.
            this.dirtyFlags = 0;
        }
    }
}
