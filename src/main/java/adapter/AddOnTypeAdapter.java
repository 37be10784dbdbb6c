package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class AddOnTypeAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ProductAddOnTypeCache> types;
    private Map<String, String> selections;
    private ProductAddOnCache addOn;

    public AddOnTypeAdapter(Activity activity, List<ProductAddOnTypeCache> types, Map<String, String> selections) {
        this.activity = activity;
        this.types = types;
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
    public int getCount() {
        return types.size();
    }

    @Override
    public ProductAddOnTypeCache getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.add_2_cart_addon_type_item, parent, false);
        }
        ProductAddOnTypeCache type = getItem(position);
        TextView name = view.findViewById(R.id.addonTypeName);
        TextView price = view.findViewById(R.id.addonTypePrice);
        RadioButton radio = view.findViewById(R.id.addonTypeRadio);
        CheckBox check = view.findViewById(R.id.addonTypeCheck);

        String selectedSku = selections.get(type.getName());
        ProductAddOnSubTypeCache shown = type.getSubTypes().get(0);
        for (ProductAddOnSubTypeCache subType : type.getSubTypes()) {
            if (subType.getSku().equals(selectedSku)) {
                shown = subType;
            }
        }
        // A chosen subtype of a type with several is named beside the type.
        name.setText(selectedSku != null && type.getSubTypes().size() > 1 ? type.getName() + " (" + shown.getName() + ")" : type.getName());
        price.setText("+ " + AppPreferences.formatCurrency(activity, AppPreferences.formatAmount(String.valueOf(shown.getPrice().getAmount()))));

        boolean singleChoice = addOn != null && addOn.getMaxSelectionsAllowed() <= 1;
        radio.setVisibility(singleChoice ? View.VISIBLE : View.GONE);
        check.setVisibility(singleChoice ? View.GONE : View.VISIBLE);
        radio.setChecked(selectedSku != null);
        check.setChecked(selectedSku != null);
        return view;
    }
}
