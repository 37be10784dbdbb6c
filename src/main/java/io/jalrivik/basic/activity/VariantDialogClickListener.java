/*
 * When its view is tapped, this opens a picker of variant types for the current product, or shows
 * the unavailable state if the variant cache is missing or invalid. It keeps the product screen,
 * the cache, the name, SKU and price views, the tax flag and the quantity dialog. The item
 * listener then reaches all of them through this object to apply a choice. Each tap builds a new
 * dialog and adapter.
 */
package io.jalrivik.basic.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.VariantTypeAdapter;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.cache.ProductVariantCache;

class VariantDialogClickListener implements View.OnClickListener {
    final ProductDetailActivity productDetailActivity;
    final ProductVariantCache cache;
    /**
     * Its current text goes to the adapter. After a choice, the item listener overwrites it with
     * the chosen type's SKU.
     */
    final TextView skuText;
    final Resources resources;
    /**
     * Read by the item listener when it works out the price to display.
     */
    final boolean taxIncluded;
    final TextView nameText;
    final TextView priceText;
    /**
     * Passed to the product screen's unit price and subtotal updates after each choice.
     */
    final Dialog quantityDialog;

    VariantDialogClickListener(
            ProductDetailActivity productDetailActivity,
            ProductVariantCache cache,
            TextView skuText,
            Resources resources,
            boolean taxIncluded,
            TextView nameText,
            TextView priceText,
            Dialog quantityDialog) {

        this.productDetailActivity = productDetailActivity;
        this.cache = cache;
        this.skuText = skuText;
        this.resources = resources;
        this.taxIncluded = taxIncluded;
        this.nameText = nameText;
        this.priceText = priceText;
        this.quantityDialog = quantityDialog;
    }

    @Override
    public void onClick(View v) {

        // A null or invalid cache shows the unavailable state, and no dialog is built.
        if (cache == null || !cache.isValid()) {
            productDetailActivity.showProductUnavailable();
            return;
        }

        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(productDetailActivity.activity);

        View dialogView = productDetailActivity.activity.getLayoutInflater()
                .inflate(R.layout.add_2_cart_variant_dialog_box, null);

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();

        // The adapter is built from the screen's current variantTypes list. The item listener
        // looks up the same list by position, so the two must stay in step.
        VariantTypeAdapter variantTypeAdapter =
                new VariantTypeAdapter(
                        productDetailActivity.activity,
                        productDetailActivity.variantTypes,
                        skuText.getText().toString(),
                        productDetailActivity.product.getTaxPercentage(),
                        productDetailActivity.businessInfo);

        TextView dialogTitle =
                dialogView.findViewById(R.id.dialogTitle);

        ImageView dialogCloseButton =
                dialogView.findViewById(R.id.add2CartDialogClose);

        ListView variantSelector =
                dialogView.findViewById(R.id.variantList);

        dialogTitle.setText(
                String.format(
                        resources.getString(
                                R.string.product_screen_add2cart_type_choose_prefix),
                        cache.getName()));

        // The close button and the item listener both get this same dialog, so either one can
        // dismiss it.
        dialogCloseButton.setOnClickListener(
                new DialogCloseClickListener(this, dialog));

        variantSelector.setAdapter(variantTypeAdapter);
        variantSelector.setOnItemClickListener(
                new VariantItemClickListener(this, dialog));

        dialog.show();
    }
}
