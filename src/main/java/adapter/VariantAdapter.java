/*
 * Lists a product's variants as rows with a radio button and hands row taps to a listener set from
 * outside. The shared static bind fills a row's name, price and checked state, and
 * VariantTypeAdapter reuses it for its list rows. A change to selectedSku only shows when rows are
 * next bound, so a caller that changes it must also notify the adapter.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

/**
 * The variants of a product in the add-to-cart dialog, each with its price (tax included under
 * tax-inclusive pricing); the one with the selected SKU is marked.
 */
public class VariantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private final Activity activity;
    private final List<ProductVariantTypeCache> variants;
    private final double taxPercentage;
    private final BusinessInfo businessInfo;
    /**
     * Compared with each variant's SKU using equals, so a null value marks no row.
     */
    private String selectedSku;
    /**
     * Null until it is set, and taps are ignored while it is null.
     */
    private OnItemClickListener listener;

    public VariantAdapter(Activity activity, List<ProductVariantTypeCache> variants, String selectedSku, double taxPercentage, BusinessInfo businessInfo) {
        this.activity = activity;
        this.variants = variants;
        this.selectedSku = selectedSku;
        this.taxPercentage = taxPercentage;
        this.businessInfo = businessInfo;
    }

    public void setSelectedSku(String selectedSku) {
        // Only stores the value; rows already shown keep their radio state until they are rebound.
        this.selectedSku = selectedSku;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return variants.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. Views are
        // looked up on each bind instead of being held.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.variant_list_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, variants.get(position), selectedSku, taxPercentage, businessInfo);
        View.OnClickListener clickListener = v -> onClick(holder);
        holder.itemView.setOnClickListener(clickListener);
        // The radio button gets the same listener, because it would otherwise take the tap itself
        // and never reach the row's listener.
        holder.itemView.findViewById(R.id.variantRadio).setOnClickListener(clickListener);
    }

    private void onClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // The position is read at tap time, and NO_POSITION, for a row being removed, is ignored.
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, holder.itemView);
        }
    }

    /**
     * Shows the variant in a variant_list_item row with its stored price, the one the cart line
     * takes; the variant with the selected SKU is marked.
     */
    public static void bind(View row, ProductVariantTypeCache variant, String selectedSku, double taxPercentage, BusinessInfo businessInfo) {
        // A null businessInfo counts as not tax-inclusive.
        double price = CommonHelper.getTaxIncludedPrice(variant.getPrice().getAmount(), taxPercentage,
                businessInfo != null && businessInfo.isTaxInclusivePricing());
        ((TextView) row.findViewById(R.id.variantName)).setText(variant.getName());
        ((TextView) row.findViewById(R.id.variantPrice)).setText(
                AppPreferences.formatCurrency(row.getContext(), AppPreferences.formatAmount(String.valueOf(price))));
        ((RadioButton) row.findViewById(R.id.variantRadio)).setChecked(variant.getSku().equals(selectedSku));
    }
}
