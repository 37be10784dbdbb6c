/*
 * Holds final, public references to the checkout screen's widgets plus the nested promo code
 * binding, so callers reach views as fields instead of looking them up by id. The class does no
 * work itself. Its constructor receives each view already located and cast, and
 * CheckoutBindingImpl supplies them by indexing the array that ViewDataBinding.mapBindings builds
 * from the inflated layout. Because the references are final and set once, an instance stays tied
 * to the one view tree it was built over.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CheckoutBinding extends ViewDataBinding {
  /**
   * Filled from the view with id addTipAmountBtn, which mapBindings places at slot 33; the field
   * name and the id differ, so search for the id when tracing it in the layout.
   */
  public final Button addTipAmountButton;

  public final LinearLayout businessConvenienceFeeView;

  /**
   * Comes from id changeTipAmountBtn at slot 31.
   */
  public final Button changeTipAmountButton;

  /**
   * Comes from id changerewardsBtn, with a lower-case r, at slot 38, so searching for
   * changeRewardsBtn will not find it.
   */
  public final Button changeRewardsButton;

  /**
   * Comes from id checkoutBillRetryBtn at slot 49, the last slot of the 50-entry array.
   */
  public final Button checkoutBillRetryButton;

  public final TextView checkoutLoadingText;

  public final LinearLayout contentView;

  /**
   * Mapped from id convenienceFeesListArea at slot 24; the id's name differs from this field's.
   */
  public final RecyclerView convenienceFeesList;

  public final TextView deliveryChargeAmount;

  public final LinearLayout deliveryChargeArea;

  public final TextView deliveryChargeHeader;

  public final LinearLayout deliveryExpectedTimeArea;

  public final TextView deliveryExpectedTimeTxt;

  public final TextView discountAmount;

  public final TextView discountText;

  public final LinearLayout discountView;

  public final TextView grandTotalAmount;

  public final LinearLayout groupOrderAmountSummary;

  public final ImageView loadingImageView;

  public final LinearLayout loadingRetryView;

  public final RecyclerView multiTaxArea;

  public final RecyclerView orderItemsRecyclerView;

  public final TextView orderSubTotal;

  public final ProgressBar progressBar;

  /**
   * Unlike every other field here, this is a nested binding rather than a View. It sits at slot 2
   * because the include is registered there, and CheckoutBindingImpl forwards invalidation,
   * pending checks and execution to it.
   */
  public final CheckoutPromoCodeTemplateBinding promoCodeTemplate;

  /**
   * Taken from slot 1, which has no id entry; it is the view holding the promo code include, and
   * its marker tag is cleared after mapping.
   */
  public final LinearLayout checkoutSummaryLayout;

  public final TextView promoDiscountAmount;

  public final TextView promoDiscountText;

  public final LinearLayout promoDiscountView;

  public final TextView rewardsCaptionText;

  public final TextView rewardsDetails;

  public final TextView rewardsDiscount;

  public final LinearLayout rewardsDiscountLayout;

  public final LinearLayout rewardsSelectionControls;

  public final LinearLayout rewardsSelectionView;

  public final TextView serviceChargeAmount;

  public final LinearLayout serviceChargeArea;

  public final TextView serviceChargeText;

  public final TextView shippingChargeAmount;

  public final LinearLayout shippingChargeArea;

  public final TextView shippingChargeHeader;

  public final LinearLayout singleTaxArea;

  public final TextView taxAmount;

  public final LinearLayout taxArea;

  public final TextView taxText;

  public final TextView tipAmountTxt;

  public final TextView tipCaptionText;

  public final LinearLayout tipSelectionControls;

  public final LinearLayout tipSelectionView;

  /**
   * Parameters are matched by position, not name. CheckoutBindingImpl passes casts of
   * bindings[...] in this exact order, so adding, removing or reordering a parameter needs the
   * same change there, or a view can land in the wrong field of the same type.
   * checkoutSummaryLayout sits between promoCodeTemplate and promoDiscountAmount, out of
   * alphabetical order.
   */
  protected CheckoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addTipAmountButton, LinearLayout businessConvenienceFeeView,
      Button changeTipAmountButton, Button changeRewardsButton, Button checkoutBillRetryButton,
      TextView checkoutLoadingText, LinearLayout contentView, RecyclerView convenienceFeesList,
      TextView deliveryChargeAmount, LinearLayout deliveryChargeArea, TextView deliveryChargeHeader,
      LinearLayout deliveryExpectedTimeArea, TextView deliveryExpectedTimeTxt,
      TextView discountAmount, TextView discountText, LinearLayout discountView,
      TextView grandTotalAmount, LinearLayout groupOrderAmountSummary, ImageView loadingImageView,
      LinearLayout loadingRetryView, RecyclerView multiTaxArea, RecyclerView orderItemsRecyclerView,
      TextView orderSubTotal, ProgressBar progressBar, CheckoutPromoCodeTemplateBinding promoCodeTemplate,
      LinearLayout checkoutSummaryLayout, TextView promoDiscountAmount, TextView promoDiscountText,
      LinearLayout promoDiscountView, TextView rewardsCaptionText, TextView rewardsDetails,
      TextView rewardsDiscount, LinearLayout rewardsDiscountLayout,
      LinearLayout rewardsSelectionControls, LinearLayout rewardsSelectionView,
      TextView serviceChargeAmount, LinearLayout serviceChargeArea, TextView serviceChargeText,
      TextView shippingChargeAmount, LinearLayout shippingChargeArea,
      TextView shippingChargeHeader, LinearLayout singleTaxArea, TextView taxAmount,
      LinearLayout taxArea, TextView taxText, TextView tipAmountTxt, TextView tipCaptionText,
      LinearLayout tipSelectionControls, LinearLayout tipSelectionView) {
    // Java requires the superclass call first; it hands _localFieldCount to ViewDataBinding, which
    // sets up that many observed-field slots before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.addTipAmountButton = addTipAmountButton;
    this.businessConvenienceFeeView = businessConvenienceFeeView;
    this.changeTipAmountButton = changeTipAmountButton;
    this.changeRewardsButton = changeRewardsButton;
    this.checkoutBillRetryButton = checkoutBillRetryButton;
    this.checkoutLoadingText = checkoutLoadingText;
    this.contentView = contentView;
    this.convenienceFeesList = convenienceFeesList;
    this.deliveryChargeAmount = deliveryChargeAmount;
    this.deliveryChargeArea = deliveryChargeArea;
    this.deliveryChargeHeader = deliveryChargeHeader;
    this.deliveryExpectedTimeArea = deliveryExpectedTimeArea;
    this.deliveryExpectedTimeTxt = deliveryExpectedTimeTxt;
    this.discountAmount = discountAmount;
    this.discountText = discountText;
    this.discountView = discountView;
    this.grandTotalAmount = grandTotalAmount;
    this.groupOrderAmountSummary = groupOrderAmountSummary;
    this.loadingImageView = loadingImageView;
    this.loadingRetryView = loadingRetryView;
    this.multiTaxArea = multiTaxArea;
    this.orderItemsRecyclerView = orderItemsRecyclerView;
    this.orderSubTotal = orderSubTotal;
    this.progressBar = progressBar;
    this.promoCodeTemplate = promoCodeTemplate;
    this.checkoutSummaryLayout = checkoutSummaryLayout;
    this.promoDiscountAmount = promoDiscountAmount;
    this.promoDiscountText = promoDiscountText;
    this.promoDiscountView = promoDiscountView;
    this.rewardsCaptionText = rewardsCaptionText;
    this.rewardsDetails = rewardsDetails;
    this.rewardsDiscount = rewardsDiscount;
    this.rewardsDiscountLayout = rewardsDiscountLayout;
    this.rewardsSelectionControls = rewardsSelectionControls;
    this.rewardsSelectionView = rewardsSelectionView;
    this.serviceChargeAmount = serviceChargeAmount;
    this.serviceChargeArea = serviceChargeArea;
    this.serviceChargeText = serviceChargeText;
    this.shippingChargeAmount = shippingChargeAmount;
    this.shippingChargeArea = shippingChargeArea;
    this.shippingChargeHeader = shippingChargeHeader;
    this.singleTaxArea = singleTaxArea;
    this.taxAmount = taxAmount;
    this.taxArea = taxArea;
    this.taxText = taxText;
    this.tipAmountTxt = tipAmountTxt;
    this.tipCaptionText = tipCaptionText;
    this.tipSelectionControls = tipSelectionControls;
    this.tipSelectionView = tipSelectionView;
  }
}
