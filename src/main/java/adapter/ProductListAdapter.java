package adapter;

import android.content.Context;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * The "FLAT1" style of a category's products: one product a row, with its description.
 */
public class ProductListAdapter extends ProductGridAdapter {

    public ProductListAdapter(String categoryName, String categoryDescription, Context context, String categoryId) {
        super(categoryName, categoryDescription, context, categoryId);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.product_list_item;
    }
}
