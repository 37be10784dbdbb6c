/*
 * Builds the checkout binding from an inflated view tree and keeps it in step with its nested
 * promo code binding. The public constructor has ViewDataBinding.mapBindings fill a 50-slot array
 * from two static tables: sIncludes places the included promo layout, and sViewsWithIds places
 * views found by id. The private constructor casts each slot into the superclass fields, links the
 * nested binding, clears marker tags and schedules a first rebind. One mDirtyFlags value, guarded
 * by the instance lock, tracks pending work. invalidateAll, hasPendingBindings and executeBindings
 * each also reach into promoCodeTemplate, so both bindings are marked, reported and run together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class CheckoutBindingImpl extends CheckoutBinding {
  /**
   * 50 is the slot count and must equal the size passed to mapBindings; slots run from 0 to 49.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(50);
  static {
    // the view at index 1 holds the included promo code layout, bound at index 2
    sIncludes.setIncludes(1, new String[] {"checkout_promo_code_template"}, new int[] {2}, new int[] {io.applova.standalone.pkgBIZ_12j1172370e.R.layout.checkout_promo_code_template});
  }

  /**
   * Maps each R.id constant to an array slot so mapBindings can place views that carry only an id.
   * For example, the view with id addTipAmountBtn goes to slot 33, and the private constructor
   * hands bindings[33] to addTipAmountButton. Slots 0 to 2 are absent because the root, the
   * include holder and the included binding are placed by marker tag and by sIncludes.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.contentView, 3);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.deliveryExpectedTimeArea, 4);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.deliveryExpectedTimeTxt, 5);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.groupOrderAmountSummary, 6);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.orderItemsRecyclerView, 7);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.orderSubTotal, 8);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.deliveryChargeArea, 9);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.deliveryChargeHeader, 10);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.deliveryChargeAmount, 11);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.shippingChargeArea, 12);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.shippingChargeHeader, 13);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.shippingChargeAmount, 14);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.taxArea, 15);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.singleTaxArea, 16);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.taxText, 17);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.taxAmount, 18);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.multiTaxArea, 19);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.serviceChargeArea, 20);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.serviceChargeText, 21);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.serviceChargeAmount, 22);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.businessConvenienceFeeView, 23);
    // The id is convenienceFeesListArea, yet this slot feeds the convenienceFeesList field.
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.convenienceFeesListArea, 24);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.discountView, 25);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.discountText, 26);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.discountAmount, 27);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.tipSelectionView, 28);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.tipCaptionText, 29);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.tipSelectionControls, 30);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.changeTipAmountBtn, 31);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.tipAmountTxt, 32);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.addTipAmountBtn, 33);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.rewardsSelectionView, 34);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.rewardsCaptionText, 35);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.rewardsDetails, 36);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.rewardsSelectionControls, 37);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.changerewardsBtn, 38);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoDiscountView, 39);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoDiscountText, 40);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.promoDiscountAmount, 41);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.rewardsDiscountLayout, 42);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.rewardsDiscount, 43);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.grandTotalAmount, 44);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.loadingRetryView, 45);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.progressBar, 46);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.loadingImageView, 47);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.checkoutLoadingText, 48);
    sViewsWithIds.put(io.applova.standalone.pkgBIZ_12j1172370e.R.id.checkoutBillRetryBtn, 49);
  }
  // views
  private final ScrollView scrollView;

  /**
   * Starts with every bit set, so the binding counts as pending until executeBindings clears it;
   * the constructor's invalidateAll then sets it to 2.
   */
  private long mDirtyFlags = -1L;
  /**
   * The slot count 50 here, the sIncludes size and the highest slot 49 in sViewsWithIds must
   * agree, or mapBindings writes past the array.
   */
  public CheckoutBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds));
  }
  /**
   * Casts each slot to the type of the matching superclass parameter, in that parameter's order; a
   * slot holding a different view type throws ClassCastException here.
   */
  private CheckoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (Button) bindings[33]
        , (LinearLayout) bindings[23]
        , (Button) bindings[31]
        , (Button) bindings[38]
        , (Button) bindings[49]
        , (TextView) bindings[48]
        , (LinearLayout) bindings[3]
        , (RecyclerView) bindings[24]
        , (TextView) bindings[11]
        , (LinearLayout) bindings[9]
        , (TextView) bindings[10]
        , (LinearLayout) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[27]
        , (TextView) bindings[26]
        , (LinearLayout) bindings[25]
        , (TextView) bindings[44]
        , (LinearLayout) bindings[6]
        , (ImageView) bindings[47]
        , (LinearLayout) bindings[45]
        , (RecyclerView) bindings[19]
        , (RecyclerView) bindings[7]
        , (TextView) bindings[8]
        , (ProgressBar) bindings[46]
        , (CheckoutPromoCodeTemplateBinding) bindings[2]
        , (LinearLayout) bindings[1]
        , (TextView) bindings[41]
        , (TextView) bindings[40]
        , (LinearLayout) bindings[39]
        , (TextView) bindings[35]
        , (TextView) bindings[36]
        , (TextView) bindings[43]
        , (LinearLayout) bindings[42]
        , (LinearLayout) bindings[37]
        , (LinearLayout) bindings[34]
        , (TextView) bindings[22]
        , (LinearLayout) bindings[20]
        , (TextView) bindings[21]
        , (TextView) bindings[14]
        , (LinearLayout) bindings[12]
        , (TextView) bindings[13]
        , (LinearLayout) bindings[16]
        , (TextView) bindings[18]
        , (LinearLayout) bindings[15]
        , (TextView) bindings[17]
        , (TextView) bindings[32]
        , (TextView) bindings[29]
        , (LinearLayout) bindings[30]
        , (LinearLayout) bindings[28]
        );
    // Slot 0 is the root ScrollView; it has no public field and is kept only here.
    this.scrollView = (ScrollView) bindings[0];
    // Clears the marker tag mapBindings used to find this view, so it no longer carries the
    // layout's binding marker.
    this.scrollView.setTag(null);
    // Links the nested binding to this one, so a rebind it requests is run through this binding.
    setContainedBinding(promoCodeTemplate);
    // Slot 1 was found by its marker tag, not by id, so that tag is cleared as well.
    this.checkoutSummaryLayout.setTag(null);
    // Stores this binding on the root view, which is how the data binding library finds it from
    // the view later.
    setRootTag(root);
    // Must come after the super call, since invalidateAll reads promoCodeTemplate to mark the
    // nested binding dirty too.
    invalidateAll();
  }

  /**
   * No bound expressions exist, so the only work is resetting the flags and running the nested
   * binding.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only this binding's flags are cleared here. The nested binding is passed to
      // executeBindingsOn afterwards.
      mDirtyFlags = 0;
    }
    executeBindingsOn(promoCodeTemplate);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the nested promo binding counts as pending for this one, so
    // hasPendingBindings() is true if either has flags set.
    if (promoCodeTemplate.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Any nonzero value marks pending work, because hasPendingBindings only compares with zero;
      // this binding uses 2 where the simpler bindings use 1.
      mDirtyFlags = 2;
    }
    // The nested binding is marked too, before requestRebind() runs for this one.
    promoCodeTemplate.invalidateAll();
    requestRebind();
  }
}
