package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.cache.ProductNutritionalElementCache;
import io.realm.RealmList;

/**
 * A product's nutrition facts, a name and a value a row.
 */
public class NutritionElementAdapter extends RowAdapter<ProductNutritionalElementCache> {

    public NutritionElementAdapter(Context context, RealmList<ProductNutritionalElementCache> elements) {
        super(context, elements, R.layout.nutrition_element_item);
    }

    /**
     * The list sits in the page's scroll view, so it is made as tall as all its rows instead of
     * scrolling on its own.
     */
    public void attachTo(ListView listView) {
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < getCount(); i++) {
            View row = getView(i, null, listView);
            row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, getCount() - 1);
        listView.setLayoutParams(params);
    }

    @Override
    protected void bind(View row, ProductNutritionalElementCache element) {
        ((TextView) row.findViewById(R.id.nutritionElementName)).setText(element.getName());
        ((TextView) row.findViewById(R.id.nutritionElementValue)).setText(element.getValue());
    }
}
