/*
 * Applies the variant type the user picks. It copies the type's SKU, name and price into the
 * product screen's cart variant. It shows the name, SKU and tax-adjusted price on the views held
 * by the parent listener. It then refreshes the unit price and subtotal of the quantity dialog and
 * closes the picker.
 */
package io.jalrivik.basic.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import app.checkout.AppPreferences;

import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;

class VariantItemClickListener implements AdapterView.OnItemClickListener {

    final VariantDialogClickListener parent;
    final AlertDialog dialog;

    VariantItemClickListener(VariantDialogClickListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View selectedView, int position, long id) {
        // position indexes the same variantTypes list that the adapter was built from.
        ProductVariantTypeCache variantTypeCache =
                parent.productDetailActivity.variantTypes.get(position);

        // The edited variant is stored back with setVariant, so the screen holds the new values
        // whatever object getVariant returned.
        CartItemVariant variant = parent.productDetailActivity.getVariant();
        variant.setTypeSku(variantTypeCache.getSku());
        variant.setTypeName(variantTypeCache.getName());
        double variantPrice = variantTypeCache.getPrice().getAmount();


        // The cart variant keeps the price as listed; only the displayed price goes through the
        // tax adjustment.
        variant.setPrice(variantPrice);
        parent.productDetailActivity.setVariant(variant);

        // The product summary's tax percentage is used, together with the parent's taxIncluded
        // flag.
        double taxIncludedVariantPrice =
                CommonHelper.getTaxIncludedPrice(variantPrice,
                        parent.productDetailActivity.productSummary.getTaxPercentage(),
                        parent.taxIncluded);

        parent.nameText.setText(variantTypeCache.getName());
        parent.skuText.setText(variantTypeCache.getSku());

        // The double is turned into a string, formatted as an amount and then given the currency,
        // all through AppPreferences.
        String formattedVariantPrice =
                AppPreferences.formatAmount(String.valueOf(taxIncludedVariantPrice));

        parent.priceText.setText(
                AppPreferences.formatCurrency(
                        parent.productDetailActivity.activity,
                        formattedVariantPrice));

        // Both totals in the quantity dialog are refreshed once the new variant has been set.
        parent.productDetailActivity.updateUnitPrice(parent.quantityDialog);
        parent.productDetailActivity.updateSubTotal(parent.quantityDialog);

        // Auto-close after selection
        dialog.dismiss();
    }
}
