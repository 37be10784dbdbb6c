/*
 * Binds each cart line from the list the cart screen hands in and shows a line total of unit price
 * times quantity. A single item's unit price is its variant price plus each add-on's price times
 * its quantity; a bundle uses its own price. Tapping an editable line starts the product page with
 * the line's data and its index among single items. The remove link asks for confirmation in a
 * dialog, then removes the line from the shared list, saves that list through CartHelper, redraws
 * the rows and the cart totals, and rebuilds the options menu.
 */
package adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.checkout.AppPreferences;
import app.checkout.ImageLoader;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.CartBundledItem;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;

/**
 * The cart's lines. The list is the cart screen's own: a removed line leaves it, the stored cart is
 * replaced with what remains and the totals are rendered again. A product line opens its product
 * page to be edited there; reward lines can only be removed.
 */
public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.ViewHolder> {

    /**
     * The same list the caller holds, so removals here change the cart screen's list too.
     */
    private final List<CartItem> items;
    private final Activity activity;
    /**
     * Handed to CartHelper.renderCartView so the totals are drawn again after a removal.
     */
    private final View rootView;

    public CartItemAdapter(List<CartItem> items, Activity activity, View rootView) {
        this.items = items;
        this.activity = activity;
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.cart_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CartItem item = items.get(position);
        String image;
        double unitPrice;
        // Any line that is not a CartSingleItem is cast to CartBundledItem, so every line must be
        // one of the two.
        if (item instanceof CartSingleItem) {
            CartSingleItem singleItem = (CartSingleItem) item;
            holder.name.setText(singleItem.getProductName());
            holder.details.setText(describe(singleItem));
            image = singleItem.getImage();
            unitPrice = singleItem.getVariant() != null ? singleItem.getVariant().getPrice() : 0;
            for (CartItemAddon addon : singleItem.getAddons()) {
                // For example, a 5.00 variant with one add-on at 0.50 and quantity 2 gives a unit
                // price of 6.00; a line quantity of 3 then shows 18.00.
                unitPrice += addon.getPrice() * addon.getQuantity();
            }
        } else {
            CartBundledItem bundledItem = (CartBundledItem) item;
            holder.name.setText(bundledItem.getBundleName());
            holder.details.setText("");
            image = bundledItem.getImage();
            unitPrice = bundledItem.getPrice();
        }
        // Bundles, and single items with nothing to describe, leave the details empty, which hides
        // the view.
        holder.details.setVisibility(holder.details.getText().length() > 0 ? View.VISIBLE : View.GONE);
        holder.note.setText(item.getNote());
        holder.note.setVisibility(item.getNote() != null && !item.getNote().isEmpty() ? View.VISIBLE : View.GONE);
        holder.quantity.setText(String.valueOf(item.getQuantity()));
        holder.price.setText(AppPreferences.formatCurrency(activity,
                AppPreferences.formatAmount(String.valueOf(unitPrice * item.getQuantity()))));

        // The default image is set first so a recycled row does not show the previous line's
        // picture while the new one loads.
        holder.image.setImageResource(R.drawable.default_image);
        ImageLoader.loadImage(activity, image, holder.image);

        // Redeemed rewards and bundles are not editable: their edit label is hidden and a row tap
        // does nothing.
        final boolean editable = isEditable(item);
        holder.edit.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // Positions are read at tap time, so a row shifted by an earlier removal acts on its
            // current line.
            int adapterPosition = holder.getAdapterPosition();
            if (editable && adapterPosition != RecyclerView.NO_POSITION) {
                editItem(adapterPosition);
            }
        });
        holder.remove.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                showRemoveDialog(adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static boolean isEditable(CartItem item) {
        return item instanceof CartSingleItem && !((CartSingleItem) item).isRedeemedItem();
    }

    /**
     * The variant (unless it is the product's only, "[base]", variant) and the add-ons, comma
     * separated.
     */
    private static String describe(CartSingleItem item) {
        List<String> parts = new ArrayList<>();
        if (item.getVariant() != null && item.getVariant().getTypeName() != null
                && !item.getVariant().getTypeName().equalsIgnoreCase("[base]")) {
            parts.add(item.getVariant().getTypeName());
        }
        for (CartItemAddon addon : item.getAddons()) {
            if (!"None".equals(addon.getName())) {
                // The subtype name is preferred, falling back to the add-on name.
                String name = addon.getSubTypeName() != null ? addon.getSubTypeName() : addon.getName();
                parts.add(addon.getQuantity() > 1 ? addon.getQuantity() + " x " + name : name);
            }
        }
        // For example, variant Large, add-on Oat at quantity 1 and add-on Shot at quantity 2 give
        // "Large, Oat, 2 x Shot"; add-ons named "None" are left out.
        return TextUtils.join(", ", parts);
    }

    /**
     * Opens the product page on this line; saving there replaces the line at the same index of the
     * stored single items.
     */
    private void editItem(int position) {
        CartSingleItem item = (CartSingleItem) items.get(position);
        int index = 0;
        // Counts the single items before this line and skips bundles: in [bundle, single, bundle,
        // single], position 3 gives index 1.
        for (int i = 0; i < position; i++) {
            if (items.get(i) instanceof CartSingleItem) {
                index++;
            }
        }
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("PRODUCT_ID_INTENT", item.getProductId());
        intent.putExtra("PRODUCT_NAME_INTENT", item.getProductName());
        intent.putExtra("PRODUCT_THUMBNAIL_INTENT", item.getImage());
        intent.putExtra("ITEM_QUANTITY", item.getQuantity());
        intent.putExtra("VARIANT_SKU", item.getVariant() != null ? item.getVariant().getTypeSku() : null);
        intent.putExtra("FROM_CART_INTENT", true);
        intent.putExtra("CART_ITEM_INDEX", index);
        // The whole line also travels as Gson JSON.
        intent.putExtra("CART_ITEM_DETAILS", new Gson().toJson(item));
        activity.startActivity(intent);
    }

    /**
     * The position is fixed when the dialog opens and is used as is when Remove is pressed.
     */
    private void showRemoveDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with no parent, since the dialog supplies its own container.
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.remove_from_cart_dialog_box, null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();

        ImageView closeButton = dialogLayout.findViewById(R.id.removeItemDialogClose);
        Button removeButton = dialogLayout.findViewById(R.id.removeItemButton);
        closeButton.setOnClickListener(v -> dialog.dismiss());
        removeButton.setOnClickListener(v -> {
            dialog.dismiss();
            removeItem(position);
        });
        dialog.show();
    }

    private void removeItem(int position) {
        // The list is changed first so the stored cart, the rows and the totals all come from the
        // same remaining lines.
        items.remove(position);
        CartHelper.updateListOfCartItems(activity, items);
        notifyDataSetChanged();
        CartHelper.renderCartView(activity, rootView, items);
        activity.invalidateOptionsMenu();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView details;
        final TextView note;
        final TextView quantity;
        final TextView price;
        final TextView edit;
        final TextView remove;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cartItemImage);
            name = itemView.findViewById(R.id.cartItemName);
            details = itemView.findViewById(R.id.cartItemDetails);
            note = itemView.findViewById(R.id.cartItemNote);
            quantity = itemView.findViewById(R.id.cartItemQuantity);
            price = itemView.findViewById(R.id.cartItemPrice);
            edit = itemView.findViewById(R.id.cartItemEdit);
            remove = itemView.findViewById(R.id.cartItemRemove);
        }
    }
}
