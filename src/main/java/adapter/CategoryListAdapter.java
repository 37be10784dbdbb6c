/*
 * Binds each category in the inherited items list to a tile showing its name and the default
 * image. A tap starts ProductsActivity with the category's ID, name and description unless the
 * inherited clickEnabled flag is off.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.CategoryAdapter;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.ProductsActivity;
import io.jalrivik.basic.rest.domain.cache.CategoryCache;

/**
 * Categories as tiles; a tap opens the category's products and sub-categories.
 */
public class CategoryListAdapter extends CategoryAdapter<CategoryListAdapter.ViewHolder, CategoryCache> {

    private final Context context;

    public CategoryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list through the inherited setItems.
     */
    public void setCategories(List<CategoryCache> categories) {
        setItems(categories);
    }

    @Override
    public int getItemCount() {
        // A null list gives no tiles.
        return items != null ? items.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_v2_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CategoryCache category = items.get(position);
        // A null category, or a Realm object that is no longer valid, leaves the tile unbound.
        if (category == null || !category.isValid()) {
            return;
        }
        holder.nameView.setText(category.getName());
        // Every tile shows the default image; no category image is loaded.
        holder.imageView.setImageResource(R.drawable.default_image);
        holder.itemView.setOnClickListener(v -> openCategory(category));
    }

    private void openCategory(CategoryCache category) {
        if (!clickEnabled) {
            return;
        }
        Intent intent = new Intent(context, ProductsActivity.class);
        intent.putExtra("CATEGORY_ID_INTENT", category.getId());
        intent.putExtra("CATEGORY_NAME_INTENT", category.getName());
        intent.putExtra("CATEGORY_DESCRIPTION_INTENT", category.getDescription());
        // NEW_TASK lets startActivity work from a context that is not an activity, which this
        // adapter accepts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.categoryName);
            imageView = itemView.findViewById(R.id.categoryImage);
        }
    }
}
