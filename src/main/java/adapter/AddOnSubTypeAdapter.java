/*
 * Each subtype row goes through AddOnTypeAdapter's shared binder, always as a radio button, and is
 * marked when its SKU equals the held one; a null SKU marks none.
 */
package adapter;

import android.app.Activity;
import android.view.View;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.realm.RealmList;

/**
 * The subtypes of one add-on type; the one with the selected SKU is marked.
 */
public class AddOnSubTypeAdapter extends RowAdapter<ProductAddOnSubTypeCache> {

    private String selectedSku;

    public AddOnSubTypeAdapter(Activity activity, RealmList<ProductAddOnSubTypeCache> subTypes, String selectedSku) {
        super(activity, subTypes, R.layout.add_2_cart_addon_type_item);
        this.selectedSku = selectedSku;
    }

    /**
     * Only stores the SKU; rows change when they are bound again.
     */
    public void setSelectedSku(String selectedSku) {
        this.selectedSku = selectedSku;
    }

    @Override
    protected void bind(View row, ProductAddOnSubTypeCache subType) {
        AddOnTypeAdapter.bind(row, subType.getName(), subType.getPrice().getAmount(), true, subType.getSku().equals(selectedSku));
    }
}
