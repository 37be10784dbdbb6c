/*
 * Renders one row per add-on of a product and hands row taps to an outside listener, which makes
 * every change to a choice. When a row is bound, it reads the current choices from the hosting
 * product page and keeps those whose label equals the add-on's name. A row therefore shows new
 * choices only after it is bound again. A one-type add-on shows a checked or unchecked icon and
 * its single subtype's price; any other add-on shows its choices as a comma list with their summed
 * price. setAddOns swaps in a product's add-ons and redraws every row.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.realm.RealmList;

/**
 * The add-on groups of the add-to-cart dialog. A group with one type is a check box toggled in
 * place; a larger group shows what is chosen in it and opens its own dialog. The choices are read
 * from the product page's selected add-ons.
 */
public class AddOnAdapter extends RecyclerView.Adapter<AddOnAdapter.ViewHolder> {

    /**
     * Receives the row's adapter position at tap time and the row view; nothing else in the
     * adapter changes a choice.
     */
    public interface OnAddOnClickListener {
        void onItemClick(int position, View view);
    }

    private final Activity activity;
    /**
     * May be null, which getItemCount treats as no rows; setAddOns replaces it.
     */
    private List<ProductAddOnCache> addOns;
    private OnAddOnClickListener listener;

    public AddOnAdapter(Activity activity, RealmList<ProductAddOnCache> addOns) {
        this.activity = activity;
        this.addOns = addOns;
    }

    public void setAddOns(ProductCache product) {
        this.addOns = product.getAddOns();
        notifyDataSetChanged();
    }

    public void setOnAddOnClickListener(OnAddOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return addOns != null ? addOns.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.add_2_cart_addon_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ProductAddOnCache addOn = addOns.get(position);
        // A null add-on, or a Realm object that is no longer valid, leaves the row unbound, with
        // no text or tap handler set.
        if (addOn == null || !addOn.isValid()) {
            return;
        }
        holder.nameView.setText(addOn.getName());
        List<CartItemAddon> chosen = getChosen(addOn);
        if (addOn.getTypes().size() == 1) {
            // Requires the single type to have at least one subtype; its first subtype is the one
            // the check mark stands for.
            ProductAddOnSubTypeCache subType = addOn.getTypes().get(0).getSubTypes().get(0);
            boolean checked = false;
            for (CartItemAddon addon : chosen) {
                // Becomes true once any chosen add-on carries the subtype's SKU; after that the
                // short-circuit skips the remaining comparisons.
                checked = checked || addon.getAddonSku().equals(subType.getSku());
            }
            holder.checkedView.setVisibility(checked ? View.VISIBLE : View.GONE);
            holder.uncheckedView.setVisibility(checked ? View.GONE : View.VISIBLE);
            holder.selectionView.setVisibility(View.GONE);
            // An unchecked row shows the formatted 0 rather than the subtype's price.
            holder.priceView.setText("+ " + formatPrice(checked ? subType.getPrice().getAmount() : 0));
        } else {
            holder.checkedView.setVisibility(View.GONE);
            holder.uncheckedView.setVisibility(View.GONE);
            holder.selectionView.setVisibility(View.VISIBLE);
            StringBuilder names = new StringBuilder();
            double price = 0;
            for (CartItemAddon addon : chosen) {
                // A multi-selectable choice at quantity 0 is left out of both the names and the
                // price.
                if (addon.isMultiSelectable() && addon.getQuantity() == 0) {
                    continue;
                }
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(addon.isMultiSelectable() ? addon.getQuantity() + " x " + addon.getName() : addon.getName());
                // For example, Cheese, multi-selectable at 0.5 with quantity 2, followed by Large
                // at 1.0 gives "2 x Cheese, Large" and a price of 2.0.
                price += addon.isMultiSelectable() ? addon.getPrice() * addon.getQuantity() : addon.getPrice();
            }
            holder.selectionView.setText(names.length() > 0 ? names.toString() : activity.getString(R.string.product_screen_add2cart_addon_choose));
            holder.priceView.setText("+ " + formatPrice(price));
        }
        // The position is read when the row is tapped, so a row that moved since binding still
        // reports its current index.
        holder.itemView.setOnClickListener(v -> onClick(holder));
    }

    private void onClick(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the row is being removed or is not yet laid out, so the tap is
        // dropped.
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, holder.itemView);
        }
    }

    private List<CartItemAddon> getChosen(ProductAddOnCache addOn) {
        List<CartItemAddon> chosen = new ArrayList<>();
        // Outside ProductDetailActivity, or when that page has no add-ons, the list stays empty
        // and every row shows as unchosen.
        if (activity instanceof ProductDetailActivity && ((ProductDetailActivity) activity).getAddons() != null) {
            for (CartItemAddon addon : ((ProductDetailActivity) activity).getAddons()) {
                if (addOn.getName().equals(addon.getLabel())) {
                    chosen.add(addon);
                }
            }
        }
        return chosen;
    }

    private String formatPrice(double price) {
        // The amount goes through String.valueOf, so 2.0 reaches formatAmount as "2.0" before
        // currency formatting.
        return AppPreferences.formatCurrency(activity, AppPreferences.formatAmount(String.valueOf(price)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView selectionView;
        final TextView priceView;
        final ImageView checkedView;
        final ImageView uncheckedView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.addOnName);
            selectionView = itemView.findViewById(R.id.add2CartAddOnSelection);
            priceView = itemView.findViewById(R.id.add2CartCurrentAddOnPrice);
            checkedView = itemView.findViewById(R.id.add2CartSingleAddonChecked);
            uncheckedView = itemView.findViewById(R.id.add2CartSingleAddonUnchecked);
        }
    }
}
