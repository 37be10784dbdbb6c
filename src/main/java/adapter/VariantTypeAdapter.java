package adapter;

import android.app.Activity;
import android.view.View;

import java.util.List;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

/**
 * The variants of a product in the variant pop-up list; the one with the selected SKU is marked.
 */
public class VariantTypeAdapter extends RowAdapter<ProductVariantTypeCache> {

    private final String selectedSku;
    private final double taxPercentage;
    private final BusinessInfo businessInfo;

    public VariantTypeAdapter(Activity activity, List<ProductVariantTypeCache> variants, String selectedSku, double taxPercentage, BusinessInfo businessInfo) {
        super(activity, variants, R.layout.variant_list_item);
        this.selectedSku = selectedSku;
        this.taxPercentage = taxPercentage;
        this.businessInfo = businessInfo;
    }

    @Override
    protected void bind(View row, ProductVariantTypeCache variant) {
        VariantAdapter.bind(row, variant, selectedSku, taxPercentage, businessInfo);
        // The list view handles the taps.
        row.findViewById(R.id.variantRadio).setClickable(false);
    }
}
