package categorypage;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.CategoryListAdapter;

import app.adapter.CategoryAdapter;
import app.cart.CategoryListFragment;
import app.checkout.BottomSpacingItemDecoration;
import app.checkout.DensityUtils;
import app.checkout.GridSpacingDecoration;
import app.productbundle.CategoryCardAdapter;
import app.productbundle.ProductBundleAdapter;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * How the home page lays out its categories and bundles in each theme: "theme2" is a two-column
 * grid of compact tiles, "theme3" a column of coloured bundle cards, and any other theme a column
 * of large picture rows.
 */
public class CategoryPageLayout {

    private static final int GRID_COLUMNS = 2;

    private final String displayMode;
    private CategoryListFragment fragment;

    public CategoryPageLayout(String displayMode, CategoryListFragment fragment) {
        this.displayMode = displayMode;
        this.fragment = fragment;
    }

    public String getDisplayMode() {
        return displayMode;
    }

    public int getLayoutId() {
        return R.layout.category_list_fragment;
    }

    public void bindView(View rootView) {
        SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(R.color.theme_main_color);
        }
    }

    /**
     * A layout manager serves one list only, so each call makes a new one.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        if (displayMode.equals("theme2")) {
            return new GridLayoutManager(context(), GRID_COLUMNS);
        }
        return new LinearLayoutManager(context());
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        if (displayMode.equals("theme2")) {
            return new GridSpacingDecoration(GRID_COLUMNS, DensityUtils.dpToPx(10, context()), true);
        }
        if (displayMode.equals("theme3")) {
            return new BottomSpacingItemDecoration(DensityUtils.dpToPx(10, context()));
        }
        return null;
    }

    public CategoryAdapter createCategoryAdapter() {
        return new CategoryListAdapter(context());
    }

    public CategoryAdapter createBundleAdapter() {
        if (displayMode.equals("theme3")) {
            return new CategoryCardAdapter(context());
        }
        return new ProductBundleAdapter(context(), displayMode.equals("theme2"));
    }

    public void release() {
        fragment = null;
    }

    private Context context() {
        return fragment.getActivity();
    }
}
