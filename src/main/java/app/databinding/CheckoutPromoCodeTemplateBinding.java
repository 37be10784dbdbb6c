/*
 * Keeps nine final widget references for the promo code panel, set once when a subclass passes the
 * already located views to the constructor. promoCodeInput is the only editable field; the rest
 * are an ImageView, TextViews and LinearLayouts that callers read directly.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for the promo code layout included in checkout. CheckoutBindingImpl reaches it through
 * promoCodeTemplate and calls its hasPendingBindings() and invalidateAll().
 */
public abstract class CheckoutPromoCodeTemplateBinding extends ViewDataBinding {
  public final ImageView promoCodeIcon;

  public final TextView promoCodeTitle;

  public final TextView promoCodeMessage;

  public final LinearLayout promoCodeLayout;

  public final EditText promoCodeInput;

  public final TextView promoCodeApplyText;

  public final TextView promoCodeRemoveText;

  public final LinearLayout promoCodeButtonLayout;

  public final TextView promoCodeErrorText;

  /**
   * Views arrive by position, so a subclass must pass them in this order; super runs first so
   * ViewDataBinding records the root and observed-field count before the fields are set.
   */
  protected CheckoutPromoCodeTemplateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView promoCodeIcon, TextView promoCodeTitle,
      TextView promoCodeMessage, LinearLayout promoCodeLayout, EditText promoCodeInput,
      TextView promoCodeApplyText, TextView promoCodeRemoveText,
      LinearLayout promoCodeButtonLayout, TextView promoCodeErrorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.promoCodeIcon = promoCodeIcon;
    this.promoCodeTitle = promoCodeTitle;
    this.promoCodeMessage = promoCodeMessage;
    this.promoCodeLayout = promoCodeLayout;
    this.promoCodeInput = promoCodeInput;
    this.promoCodeApplyText = promoCodeApplyText;
    this.promoCodeRemoveText = promoCodeRemoveText;
    this.promoCodeButtonLayout = promoCodeButtonLayout;
    this.promoCodeErrorText = promoCodeErrorText;
  }
}
