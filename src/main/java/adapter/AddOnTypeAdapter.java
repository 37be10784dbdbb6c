package adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;

/**
 * The types of one add-on group. The selections map a chosen type's name to the SKU of its chosen
 * subtype; a group allowing one choice shows radio buttons, others check boxes.
 */
public class AddOnTypeAdapter extends RowAdapter<ProductAddOnTypeCache> {

    private Map<String, String> selections;
    private ProductAddOnCache addOn;

    public AddOnTypeAdapter(Activity activity, List<ProductAddOnTypeCache> types, Map<String, String> selections) {
        super(activity, types, R.layout.add_2_cart_addon_type_item);
        this.selections = selections;
    }

    public void setAddOn(ProductAddOnCache addOn) {
        this.addOn = addOn;
    }

    public Map<String, String> getSelections() {
        return selections;
    }

    public void setSelections(Map<String, String> selections) {
        this.selections = selections;
    }

    @Override
    protected void bind(View row, ProductAddOnTypeCache type) {
        String selectedSku = selections.get(type.getName());
        ProductAddOnSubTypeCache shown = type.getSubTypes().get(0);
        for (ProductAddOnSubTypeCache subType : type.getSubTypes()) {
            if (subType.getSku().equals(selectedSku)) {
                shown = subType;
            }
        }
        // A chosen subtype of a type with several is named beside the type.
        String name = selectedSku != null && type.getSubTypes().size() > 1 ? type.getName() + " (" + shown.getName() + ")" : type.getName();
        bind(row, name, shown.getPrice().getAmount(), addOn != null && addOn.getMaxSelectionsAllowed() <= 1, selectedSku != null);
    }

    /**
     * Shows a choice in an add_2_cart_addon_type_item row: a radio button for a single choice, else
     * a check box.
     */
    static void bind(View row, String name, double price, boolean singleChoice, boolean checked) {
        ((TextView) row.findViewById(R.id.addonTypeName)).setText(name);
        ((TextView) row.findViewById(R.id.addonTypePrice)).setText("+ " + AppPreferences.formatCurrency(row.getContext(),
                AppPreferences.formatAmount(String.valueOf(price))));
        RadioButton radio = row.findViewById(R.id.addonTypeRadio);
        CheckBox check = row.findViewById(R.id.addonTypeCheck);
        radio.setVisibility(singleChoice ? View.VISIBLE : View.GONE);
        check.setVisibility(singleChoice ? View.GONE : View.VISIBLE);
        radio.setChecked(checked);
        check.setChecked(checked);
    }
}
