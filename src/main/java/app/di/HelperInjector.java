/*
 * Injects an announcement service into a category list fragment.
 */
package app.di;

import app.cart.CategoryListFragment;

public interface HelperInjector {

    interface Factory {
        HelperInjector create();
    }

    void injectHelper(CategoryListFragment fragment);

}
