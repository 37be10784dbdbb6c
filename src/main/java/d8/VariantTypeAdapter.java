package d8;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import adapter.VariantAdapter;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

/**
 * The variants of a product in the variant pop-up list; the one with the selected SKU is marked.
 */
public class VariantTypeAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ProductVariantTypeCache> variants;
    private final String selectedSku;
    private final double taxPercentage;
    private final BusinessInfo businessInfo;

    public VariantTypeAdapter(Activity activity, List<ProductVariantTypeCache> variants, String selectedSku, double taxPercentage, BusinessInfo businessInfo) {
        this.activity = activity;
        this.variants = variants;
        this.selectedSku = selectedSku;
        this.taxPercentage = taxPercentage;
        this.businessInfo = businessInfo;
    }

    @Override
    public int getCount() {
        return variants.size();
    }

    @Override
    public ProductVariantTypeCache getItem(int position) {
        return variants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.variant_list_item, parent, false);
        }
        ProductVariantTypeCache variant = getItem(position);
        ((TextView) view.findViewById(R.id.variantName)).setText(variant.getName());
        ((TextView) view.findViewById(R.id.variantPrice)).setText(VariantAdapter.formatPrice(activity, variant, taxPercentage, businessInfo));
        RadioButton radio = view.findViewById(R.id.variantRadio);
        // The list view handles the taps.
        radio.setClickable(false);
        radio.setChecked(variant.getSku().equals(selectedSku));
        return view;
    }
}
