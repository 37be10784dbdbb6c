/*
 * Maps each layout id to its binding class and builds a new binding over the given view on every
 * call. Seven layouts are covered.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * The app's layout-to-binding mapper, the class a data binding build generates; DataBindingUtil
 * creates bindings through it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each branch compares one layout id and constructs that layout's binding from the
        // component and view.
        if (layoutId == R.layout.rewards_v2_main_view) {
            return new RewardsBindingImpl(component, view);
        } else if (layoutId == R.layout.my_rewards_main_view) {
            return new MyRewardsMainViewBinding(component, view);
        } else if (layoutId == R.layout.checkout) {
            return new CheckoutBindingImpl(component, view);
        } else if (layoutId == R.layout.checkout_promo_code_template) {
            return new CheckoutPromoCodeTemplateBindingImpl(component, view);
        } else if (layoutId == R.layout.stacked_announcement) {
            return new StackedAnnouncementBindingImpl(component, view);
        } else if (layoutId == R.layout.sign_out_screen) {
            return new SignOutScreenBindingImpl(component, view);
        } else if (layoutId == R.layout.topics) {
            return new TopicsBindingImpl(component, view);
        }
        // Any layout not listed gets null.
        return null;
    }
}
