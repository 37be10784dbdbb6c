/*
 * Lists the types of one add-on group with the quantity already chosen, taken from the shared
 * selectedAddons list. A type is coloured as active when its quantity is above zero. Plus and
 * minus taps do not change quantities here: they pass the row, the button and the group to the
 * callback and then ask it to refresh the adapters. The callback must therefore update
 * selectedAddons before rows are rebound. Each type is identified by the SKU of its first
 * sub-type.
 */
package addon;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.AddOnAdapter;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;

/**
 * The types of a multi-selectable add-on group, each with a quantity and plus and minus buttons.
 * The buttons hand the change to the callback, which applies the group's limits.
 */
public class MultiAddOnAdapter extends RecyclerView.Adapter<MultiAddOnAdapter.ViewHolder> {

    /**
     * onSelectionChanged receives the tapped button, so the receiver can tell plus from minus.
     * refreshAdapters is called right after every change.
     */
    public interface Callback {
        void refreshAdapters();

        void onSelectionChanged(int index, View quantityButton, View addItemView, ProductAddOnCache productAddOnCache,
                                AddOnAdapter addOnAdapter, Dialog parentAddDialog);
    }

    private final ProductAddOnCache addOn;
    private final Activity activity;
    private final Callback callback;
    /**
     * Only read here, never changed. When it is null, every type shows a quantity of 0.
     */
    private final List<CartItemAddon> selectedAddons;
    private final AddOnAdapter addOnAdapter;
    private final Dialog parentAddDialog;

    public MultiAddOnAdapter(ProductAddOnCache addOn, Activity activity, Callback callback, List<CartItemAddon> selectedAddons,
                             AddOnAdapter addOnAdapter, Dialog parentAddDialog) {
        this.addOn = addOn;
        this.activity = activity;
        this.callback = callback;
        this.selectedAddons = selectedAddons;
        this.addOnAdapter = addOnAdapter;
        this.parentAddDialog = parentAddDialog;
    }

    @Override
    public int getItemCount() {
        return addOn.getTypes().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.add_2_cart_multi_addon_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ProductAddOnTypeCache type = addOn.getTypes().get(position);
        // Each type needs at least one sub-type, and that first sub-type's SKU stands for the
        // whole type.
        String sku = type.getSubTypes().get(0).getSku();
        int quantity = 0;
        if (selectedAddons != null) {
            // Every entry is scanned, so if the same SKU appears more than once, the last entry's
            // quantity is shown.
            for (CartItemAddon addon : selectedAddons) {
                if (sku.equals(addon.getAddonSku())) {
                    quantity = addon.getQuantity();
                }
            }
        }
        holder.nameView.setText(type.getName());
        // The price shown is the first sub-type's amount, prefixed with "+ " to mark it as an
        // extra.
        holder.priceView.setText("+ " + AppPreferences.formatCurrency(activity,
                AppPreferences.formatAmount(String.valueOf(type.getSubTypes().get(0).getPrice().getAmount()))));
        holder.quantityView.setText(String.valueOf(quantity));
        // Chosen types take the theme colour and the others a fixed grey.
        int color = quantity > 0 ? ContextCompat.getColor(activity, R.color.theme_main_color) : Color.parseColor("#808080");
        holder.nameView.setTextColor(color);
        holder.priceView.setTextColor(color);
        holder.plusButton.setOnClickListener(v -> onChange(holder, v));
        holder.minusButton.setOnClickListener(v -> onChange(holder, v));
    }

    private void onChange(ViewHolder holder, View button) {
        int position = holder.getAdapterPosition();
        // A tap on a row that is being removed is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The order matters: the selection changes first, then every adapter refreshes to show it.
        callback.onSelectionChanged(position, button, holder.itemView, addOn, addOnAdapter, parentAddDialog);
        callback.refreshAdapters();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView priceView;
        final TextView quantityView;
        final View plusButton;
        final View minusButton;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.addonTypeName);
            priceView = itemView.findViewById(R.id.addonTypePrice);
            quantityView = itemView.findViewById(R.id.multiSelectableQnt);
            plusButton = itemView.findViewById(R.id.multiSelectablePlusBtn);
            minusButton = itemView.findViewById(R.id.multiSelectableMinusBtn);
        }
    }
}
