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
public class VariantAdapter extends RecyclerView.Adapter<VariantAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private final Activity activity;
    private final List<ProductVariantTypeCache> variants;
    private final double taxPercentage;
    private final BusinessInfo businessInfo;
    private String selectedSku;
    private OnItemClickListener listener;

    public VariantAdapter(Activity activity, List<ProductVariantTypeCache> variants, String selectedSku, double taxPercentage, BusinessInfo businessInfo) {
        this.activity = activity;
        this.variants = variants;
        this.selectedSku = selectedSku;
        this.taxPercentage = taxPercentage;
        this.businessInfo = businessInfo;
    }

    public void setSelectedSku(String selectedSku) {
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
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.variant_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ProductVariantTypeCache variant = variants.get(position);
        holder.nameView.setText(variant.getName());
        holder.priceView.setText(formatPrice(activity, variant, taxPercentage, businessInfo));
        holder.radio.setChecked(variant.getSku().equals(selectedSku));
        View.OnClickListener clickListener = v -> onClick(holder);
        holder.itemView.setOnClickListener(clickListener);
        holder.radio.setOnClickListener(clickListener);
    }

    private void onClick(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, holder.itemView);
        }
    }

    /**
     * The variant's stored price, the one the cart line takes.
     */
    public static String formatPrice(Activity activity, ProductVariantTypeCache variant, double taxPercentage, BusinessInfo businessInfo) {
        double price = CommonHelper.getTaxIncludedPrice(variant.getPrice().getAmount(), taxPercentage,
                businessInfo != null && businessInfo.isTaxInclusivePricing());
        return AppPreferences.formatCurrency(activity, AppPreferences.formatAmount(String.valueOf(price)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView priceView;
        final RadioButton radio;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.variantName);
            priceView = itemView.findViewById(R.id.variantPrice);
            radio = itemView.findViewById(R.id.variantRadio);
        }
    }
}
