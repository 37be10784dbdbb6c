package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import app.checkout.AppPreferences;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.realm.RealmList;

/**
 * The subtypes of one add-on type; the one with the selected SKU is marked.
 */
public class AddOnSubTypeAdapter extends BaseAdapter {

    private final Activity activity;
    private final RealmList<ProductAddOnSubTypeCache> subTypes;
    private String selectedSku;

    public AddOnSubTypeAdapter(Activity activity, RealmList<ProductAddOnSubTypeCache> subTypes, String selectedSku) {
        this.activity = activity;
        this.subTypes = subTypes;
        this.selectedSku = selectedSku;
    }

    public void setSelectedSku(String selectedSku) {
        this.selectedSku = selectedSku;
    }

    @Override
    public int getCount() {
        return subTypes.size();
    }

    @Override
    public ProductAddOnSubTypeCache getItem(int position) {
        return subTypes.get(position);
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
        ProductAddOnSubTypeCache subType = getItem(position);
        ((TextView) view.findViewById(R.id.addonTypeName)).setText(subType.getName());
        ((TextView) view.findViewById(R.id.addonTypePrice)).setText("+ " + AppPreferences.formatCurrency(activity,
                AppPreferences.formatAmount(String.valueOf(subType.getPrice().getAmount()))));
        RadioButton radio = view.findViewById(R.id.addonTypeRadio);
        radio.setVisibility(View.VISIBLE);
        radio.setChecked(subType.getSku().equals(selectedSku));
        ((CheckBox) view.findViewById(R.id.addonTypeCheck)).setVisibility(View.GONE);
        return view;
    }
}
