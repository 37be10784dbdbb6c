/*
 * Shows one cached product, lets the user choose a variant, add-ons, quantity and a note in an
 * add-to-cart dialog, and writes the result to the cart through CartHelper. onCreate reads the
 * intent extras, opens a Realm, looks up the product and its summary, and binds the header. It
 * then calls loadProduct, which leads to bindProduct; bindProduct stores the product and calls
 * loadVariants, which fills variantTypes and resets the shared selectedVariant and selectedAddons
 * to their defaults. showAddToCartDialog and its sub-dialogs and adapters edit that shared
 * selection in place, and updateUnitPrice and updateSubTotal redraw the prices from it. When the
 * add button is pressed, the selection becomes a CartSingleItem. After that the screen either
 * finishes or fetches recommendations and shows up-sell or cross-sell dialogs. onDestroy detaches
 * the Realm change listener and closes the Realm that onCreate opened.
 */
package io.jalrivik.basic.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import adapter.AddOnAdapter;
import adapter.AddOnSubTypeAdapter;
import adapter.AddOnTypeAdapter;
import adapter.NutritionElementAdapter;
import adapter.ProductThumbnailAdapter;
import adapter.RecommendationAdapter;
import adapter.UpsellAdapter;
import adapter.VariantAdapter;

import util.CollectionUtils;
import app.checkout.FacebookContentFormatter;
import app.checkout.GridSpacingDecoration;
import app.checkout.ImageLoader;
import app.checkout.AppPreferences;
import app.checkout.OrderHeadConfig;
import app.checkout.OrderHeadConfigChecker;
import app.checkout.PaddingItemDecoration;

import app.cart.ui.GroupOrderMemberAdapter;

import addon.MultiAddOnAdapter;

import html.HtmlTagHandler;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.Optional;

import app.db.CacheRepository;
import app.db.RealmProvider;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.JalrivikApp;
import io.jalrivik.basic.rest.domain.FacebookProductItem;
import io.jalrivik.basic.rest.domain.ProductDetailRecommendations;
import io.jalrivik.basic.rest.domain.ProductRecommendationResponse;
import io.jalrivik.basic.rest.domain.cache.AlertMessage;
import io.jalrivik.basic.rest.domain.cache.ConsumerFavouriteAddonCache;
import io.jalrivik.basic.rest.domain.cache.ConsumerFavouriteProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnSubTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductAddOnTypeCache;
import io.jalrivik.basic.rest.domain.cache.ProductCache;
import io.jalrivik.basic.rest.domain.cache.ProductSummaryCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantCache;
import io.jalrivik.basic.rest.domain.cache.ProductVariantTypeCache;
import io.jalrivik.basic.rest.domain.cache.RealmString;
import io.jalrivik.basic.rest.response.ProductResponse;
import io.jalrivik.basic.util.CustomRecyclerView;
import io.jalrivik.basic.util.broadcastReceiver.RealmDbUpdateReceiver;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.ButtonActionHandleHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.CommonHelper;
import io.jalrivik.basic.util.helper.GroupOrderHelper;
import io.jalrivik.basic.util.helper.ProductConfigs;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;
import io.jalrivik.basic.util.helper.dao.CartItem;
import io.jalrivik.basic.util.helper.dao.CartItemAddon;
import io.jalrivik.basic.util.helper.dao.CartItemVariant;
import io.jalrivik.basic.util.helper.dao.CartSingleItem;
import io.jalrivik.basic.util.helper.dao.GroupOrderInfo;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.Realm;

import task.ProductDescriptionTask;
import task.TaskCallback;

import recommendation.RecommendationsByVariantTask;
import recommendation.RecommendationsTask;

import model.RecommendationSubType;
import model.RecommendationType;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements MultiAddOnAdapter.Callback so that rows in a multi-select add-on list report plus and
 * minus taps back through onSelectionChanged and refreshAdapters. The RealmDbUpdateListener
 * handlers are implemented empty.
 */
public class ProductDetailActivity extends BaseActivity implements MultiAddOnAdapter.Callback, RealmDbUpdateReceiver.RealmDbUpdateListener {

  /**
   * A cached description containing this text is not rendered from the cache; bindProduct starts a
   * ProductDescriptionTask to fetch the full text instead.
   */
  private static String tooLargeContentMarker = "TOO_LARGE_CONTENT";

  private static final String logTag = "ProductDetailActivity";

  /**
   * Parameter keys and event names passed to AppEventsLogger by the view-content and add-to-cart
   * logging methods.
   */
  private static final String FB_CONTENT_ID = "fb_content_id";
  private static final String FB_CONTENT = "fb_content";
  private static final String FB_CURRENCY = "fb_currency";
  private static final String FB_CONTENT_TYPE = "fb_content_type";
  private static final String FB_EVENT_ADD_TO_CART = "fb_mobile_add_to_cart";
  private static final String FB_EVENT_VIEW_CONTENT = "fb_mobile_content_view";

  private AppEventsLogger eventLogger;

  /**
   * Set only through setProduct from bindProduct, and read through getProduct by the variant,
   * price, note and favourite code. It is null until the first bindProduct call.
   */
  ProductCache product;
  /**
   * The managed Realm object that realmChangeListener is attached to; loadProduct replaces it with
   * a fresh lookup on each call.
   */
  private ProductCache productRealm;
  BusinessInfo businessInfo;
  /**
   * Holds the preferred-store info, or businessInfo when no preferred store is set (see onCreate).
   * It supplies duration-group pricing, the time zone and the recommendation settings.
   */
  private BusinessInfo preferredBusinessInfo;
  private Realm realm;
  ProductSummaryCache productSummary;
  private CacheRepository cacheRepository;

  /**
   * A value of 0 means there is no promotional price. bindPromoPrice overwrites it with the
   * tax-adjusted value it displays, and strikePromoPrice tests it for non-zero.
   */
  private double promoPrice = 0.00;
  private String promoEndDate = null, currencyCode;
  /**
   * Price range passed in by the caller; each defaults to 0 when the extra is absent.
   * bindPriceText shows the "upwards" suffix only when both are non-zero and differ.
   */
  private double priceLow, priceHigh;
  private List<String> selectedSkus = new ArrayList<>();
  private String productId;
  private boolean favourite = false;
  private RealmChangeListener realmChangeListener;
  /**
   * When true, onResume opens the add dialog at once, and the add button replaces the cart entry
   * at cartItemIndex instead of adding a new one.
   */
  private boolean fromCart;
  /**
   * Decides in setupVariants whether variants are shown as a flat list or through a change-variant
   * popup.
   */
  private OrderHeadConfigChecker featureChecker = new OrderHeadConfigChecker();
  TextView priceView;

  /**
   * Parts of the bottom cart bar; while a post-add recommendation request runs, the loading view
   * is shown and the other two are hidden.
   */
  private TextView viewCartText; private LinearLayout recommendationLoading; private ImageView nextImage;
  /**
   * Assigned only in showAddOnDialog for the multi-select add-on list; showAddToCartDialog
   * declares a local with the same name.
   */
  private RecyclerView addOnRecycler;
  private String shareUrl;
  private FirebaseAnalytics firebaseAnalytics;
  Activity activity;
  private Button retryButton;
  /**
   * Taken from the order-head config; when true, price views are hidden on the page, in the cart
   * summary and in the add dialog.
   */
  private boolean priceHidden;
  /**
   * Starting value of the dialog's quantity field; 1 when the caller passes nothing.
   */
  private int itemQuantity;
  /**
   * SKU of the variant to preselect when editing an existing cart line; null when the extra is
   * absent.
   */
  private String variantSku;
  private UpsellAdapter upsellAdapter;
  private int cartItemIndex;
  /**
   * Current add-on choices for the dialog. It is null until loadVariants calls setAddons, so price
   * code must not run before that. Several handlers change this list in place, while others
   * replace it through setAddons.
   */
  private List<CartItemAddon> selectedAddons;
  /**
   * Current variant choice. loadVariants creates a new object, and onVariantSelected and
   * addItemToCart change that object in place.
   */
  private CartItemVariant selectedVariant;
  /**
   * The cart line being edited, parsed from the CART_ITEM_DETAILS JSON; Gson returns null when
   * that extra is absent.
   */
  private CartSingleItem cartItem;

  private final Gson gson = new Gson();
  private ButtonActionHandleHelper buttonActionHandler;
  private AddOnTypeAdapter typeAdapter;
  private AddOnAdapter addOnAdapter;


  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Setup order matters here. The price view is chosen before strikePromoPrice runs. The product
   * is loaded through loadProduct before the additional-info loop at the end reads the product
   * field.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created before anything else so the Facebook logging methods always have a logger to use.
    eventLogger = AppEventsLogger.newLogger(this);
    setContentView(R.layout.activity_product_detail_v2);
    activity = this;
    // When no preferred store is stored, the main business info is used for both roles so later
    // calls never need to check for null.
    setBusinessInfo(BusinessHelper.getBusinessInfo(this));
    preferredBusinessInfo = BusinessHelper.getPreferredBusinessInfo(this);
    if (preferredBusinessInfo == null) {
      preferredBusinessInfo = businessInfo;
    }
    FacebookSdk.sdkInitialize(this);
    firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    CollapsingToolbarLayout layout = findViewById(R.id.toolbar_layout);
    // Returning true marks every touch on the collapsing toolbar as consumed, so the layout's own
    // touch handling never runs.
    layout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
      }
    });

    // Read once; bindProduct, updateCartSummary, showAddToCartDialog and setupVariants all consult
    // this flag.
    priceHidden = BusinessHelper.OrderHeadConfigs.isProductDetailPagePriceDisabled(activity.getApplicationContext());

    // Get the product details from the intent.
    Intent productDetailIntent = getIntent();
    // The product id is the key for every cache lookup, favourite lookup and recommendation
    // request on this screen.
    productId = productDetailIntent.getStringExtra("PRODUCT_ID_INTENT");
    String name = productDetailIntent.getStringExtra("PRODUCT_NAME_INTENT");
    String categoryName = productDetailIntent.getStringExtra("CATEGORY_NAME_INTENT");
    productDetailIntent.getStringExtra("PRICE_SUMMARY_INTENT");
    String thumbnailUrl = productDetailIntent.getStringExtra("PRODUCT_THUMBNAIL_INTENT");
    priceLow = productDetailIntent.getDoubleExtra("PRODUCT_SUMMARY_PRICE_LOW_INTENT", 0);
    priceHigh = productDetailIntent.getDoubleExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT", 0);
    // Defaults to 1 so a fresh add starts with one unit; a cart edit passes the line's current
    // quantity.
    itemQuantity = productDetailIntent.getIntExtra("ITEM_QUANTITY", 1);
    variantSku = productDetailIntent.getStringExtra("VARIANT_SKU");
    fromCart = productDetailIntent.getBooleanExtra("FROM_CART_INTENT", false);
    cartItemIndex = productDetailIntent.getIntExtra("CART_ITEM_INDEX", 0);
    String cartItemJson = productDetailIntent.getStringExtra("CART_ITEM_DETAILS");
    // Used later only when fromCart is true, to prefill the note and to restore the add-ons still
    // offered by the product.
    cartItem = gson.fromJson(cartItemJson,CartSingleItem.class);

    // Shows the list thumbnail at once; bindProduct later loads the first full-size product image
    // into the same header.
    loadProductImage(thumbnailUrl);

    realm = RealmProvider.getRealm(activity);
    cacheRepository = new CacheRepository(realm);
    // The change listener registered below is attached to this object, so later cache writes to
    // the product trigger a rebind.
    productRealm = cacheRepository.getProduct(productId);
    favourite =
        cacheRepository.isFavourite(productId, AppPreferences.getPreferredStore(activity));

    // The summary is dereferenced without a null check, so a summary must exist in the cache for
    // every product opened here.
    productSummary = cacheRepository.getProductSummary(productId);
    if (productSummary.getPromotionalPrice() != null) {
      promoPrice = productSummary.getPromotionalPrice().getAmount();
      promoEndDate = productSummary.getPromotionalPrice().getExpiryDate();
    }

    currencyCode = AppPreferences.getBusinessCurrencyCode(activity);

    buttonActionHandler = new ButtonActionHandleHelper();

    // Use Toolbar as action bar.
    Toolbar toolbar = findViewById(R.id.toolbar);
    // The title is cleared because the product name is shown in its own text view inside the
    // collapsing header.
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Tint back button on action bar.
    toolbar.getNavigationIcon()
        .setColorFilter(getResources().getColor(R.color.app_bar_text_color),
            PorterDuff.Mode.SRC_ATOP);

    TextView nameText = findViewById(R.id.productName);
    TextView categoryText = findViewById(R.id.productCategory);
    ImageView categoryIcon = findViewById(R.id.productCategoryIcon);
    // Runs before priceView is assigned; it touches only the promo price, the expiry text and
    // their layout.
    bindPromoPrice();
    LinearLayout addToCartButton = findViewById(R.id.addToCartButton);
    LinearLayout addToCartLayout = findViewById(R.id.addToCartLayout);
    RelativeLayout productNameAndPriceLayout = findViewById(R.id.productNameAndPrice);
    LinearLayout productInfoLayout = findViewById(R.id.productInfo);
    LinearLayout infoLayout = findViewById(R.id.infoLayout);
    TextView deliveryTitle = findViewById(R.id.deliveryNoticeTitleTextView);
    TextView deliveryText = findViewById(R.id.deliveryNoticeTextView);
    ImageView infoIcon = findViewById(R.id.infoIcon);
    LinearLayout recommendationLayout =findViewById(R.id.recommendationView);
    TextView recommendationText = findViewById(R.id.recommendationText);

    RecyclerView upsellList = findViewById(R.id.upsellingProductList);
    recommendationLoading = activity.findViewById(R.id.recommendationLoading);
    viewCartText = activity.findViewById(R.id.viewCartText);
    nextImage = activity.findViewById(R.id.nextImage);
    shareUrl = getString(R.string.product_facebook_share_url);

    TextView taxMessageView = findViewById(R.id.taxView);
    if (getBusinessInfo().getTaxPercentage() == 0) {
      taxMessageView.setVisibility(View.GONE);
    }

    LinearLayout viewCartBtnArea = findViewById(R.id.viewCartBtnArea);

    // "Theme1" uses the inline price view and an inline add button. Any other theme uses the
    // summary price view, and setupFab supplies a floating add button.
    String theme = BusinessHelper.OrderHeadConfigs.getProductDetailPageTheme(getApplicationContext());
    if (theme.equals("Theme1")){
      this.priceView = findViewById(R.id.productPriceAdvance);
      this.priceView.setVisibility(View.VISIBLE);
      productNameAndPriceLayout.setGravity(Gravity.BOTTOM);
      addToCartLayout.setVisibility(View.VISIBLE);
      productInfoLayout.setVisibility(View.GONE);
      addToCartButton.setOnClickListener(view -> onAddToCartClicked(view));
    }else{
      this.priceView = findViewById(R.id.productSummaryPrice);
      this.priceView.setVisibility(View.VISIBLE);
      productNameAndPriceLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
      addToCartLayout.setVisibility(View.GONE);
    }

    // When purchasing is not allowed, the whole cart bar is hidden and the cart total is never
    // computed.
    if (BusinessHelper.isPurchaseAllowed(getApplicationContext())) {
      viewCartBtnArea.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_main_color));
      updateCartSummary();
    } else {
      viewCartBtnArea.setVisibility(View.GONE);
    }

    nameText.setText(name);
    if (categoryName != null) categoryText.setText(categoryName);
    else {
      categoryText.setVisibility(View.GONE);
      categoryIcon.setVisibility(View.GONE);
    }

    // Must follow the theme branch above, because it changes the paint flags of whichever
    // priceView was chosen there.
    strikePromoPrice();

    retryButton = findViewById(R.id.retryBtn);
    // The retry button shows the loading view again and reloads from the cache; loadProduct hides
    // that view once the product is bound.
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        LinearLayout loadingView = findViewById(R.id.productLoadingView);
        loadingView.setVisibility(View.VISIBLE);
        loadProduct(productId);
      }
    });

    // A change to the cached product rebinds the page, which also resets the variant and add-on
    // selection through loadVariants. A deleted product is invalid and is ignored here, so the
    // page keeps its last binding.
    realmChangeListener = new RealmChangeListener<ProductCache>() {
      @Override
      public void onChange(final ProductCache productCacheUpdated) {
        if (productCacheUpdated.isValid()) {
          bindProduct(productCacheUpdated);
          if (addOnAdapter != null) {
            addOnAdapter.notifyDataSetChanged();
          }
        }
      }
    };
    // productRealm must be a live cached object here; a product missing from the cache fails at
    // this call.
    productRealm.addChangeListener(realmChangeListener);

    // Load product.
    loadProduct(productId);

    // initialize firebase event recorder
    firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
      logViewItem(categoryName);
    }

    if(BusinessHelper.isFacebookAnalyticsEnabled(activity)){
      logViewFacebook(categoryName);
    }

    // The recommendation plugin setting is read from the preferred store's plugin summary, not the
    // main business.
    if (BusinessHelper.isProductRecommendationEnabled(preferredBusinessInfo.getPluginSummary())){
      new RecommendationsTask(activity, productId, preferredBusinessInfo, new TaskCallback() {
        @Override
        public void onTaskCompleted(Object result) {
          // Any other result type, such as a failed request, leaves the recommendation section in
          // its default state.
          if (result instanceof ProductRecommendationResponse) {
            List<ProductResponse> productRecommendations = new ArrayList<>();
            ProductRecommendationResponse recommendationResponse = (ProductRecommendationResponse) result;

            // The section is shown when any subtype survives filtering and hidden again when no
            // UP_SELL entry does, as the list below holds only those. filterRecommendations edits
            // these response lists in place, so the second pass sees already-filtered lists.
            for (ProductDetailRecommendations productDetailRecommendations : recommendationResponse.getRecommendationResponses()) {
              productRecommendations.addAll(filterRecommendations(productDetailRecommendations.getRecommendedProducts()));
            }
            // The section is made visible only after at least one product survives filtering; the
            // title is replaced only when the configured title is not blank.
            if (productRecommendations.size() > 0){
              recommendationLayout.setVisibility(View.VISIBLE);
              if(!BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(preferredBusinessInfo, RecommendationType.UP_SELL_PRODUCT_DETAILS.name(), activity).trim().equals("")){
                recommendationText.setText(BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(preferredBusinessInfo, RecommendationType.UP_SELL_PRODUCT_DETAILS.name(), activity));
              }
              List<ProductResponse> upSellProducts = new ArrayList<>();
               for (ProductDetailRecommendations productDetailRecommendations : recommendationResponse.getRecommendationResponses()) {
                 if (productDetailRecommendations.getRecommendationSubTypes().equalsIgnoreCase(RecommendationSubType.UP_SELL.name())){
                   upSellProducts.addAll(filterRecommendations(productDetailRecommendations.getRecommendedProducts()));
                 }
              }
              // This check decides the final visibility: non-up-sell entries alone are enough to
              // pass the check above, but they are not shown in this list.
              if (upSellProducts.isEmpty()) {
                recommendationLayout.setVisibility(View.GONE);
              }

              RecyclerView recyclerView = activity.findViewById(R.id.upsellingProductList);
              recyclerView.setDrawingCacheEnabled(true);
              recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
              // The up-sell adapter receives the category id and name from the intent; the other
              // optional arguments are passed as null.
              upsellAdapter = new UpsellAdapter(activity, preferredBusinessInfo, upSellProducts,null, null, null, getIntent().getStringExtra("CATEGORY_ID_INTENT"), categoryName, null);
              recyclerView.setAdapter(upsellAdapter);
              LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false);
              // 20 is passed to PaddingItemDecoration as the spacing between the horizontal
              // up-sell cards.
              recyclerView.addItemDecoration(new PaddingItemDecoration(20));
              recyclerView.setLayoutManager(layoutManager);
            }
          }
        }
      }).execute("");
    }
    // An additional-info entry named "AlertMessage" holds JSON for a notice whose title and text
    // are maps keyed by language code. A notice lacking the current language is not shown.
    int size =  product.getAdditionalInfo().size();
    // The product field is set by loadProduct earlier in this method, so it is non-null here. Each
    // later matching entry overwrites the title, text and colour set by an earlier one.
    for (int i = 0; i < size; i++) {
      if ((product.getAdditionalInfo().get(i).getName()).equals("AlertMessage")){
        Gson gson = new Gson();
        // The description must be valid AlertMessage JSON with title and text maps, otherwise
        // parsing or the lookups below throw during onCreate.
        AlertMessage alertMessage = gson.fromJson(product.getAdditionalInfo().get(i).getDescription(), AlertMessage.class);
        if (alertMessage.getTitle().get(AppPreferences.getLanguageCode(this)) == null || alertMessage.getText().get(AppPreferences.getLanguageCode(this)) == null) {
          continue;
        }
        deliveryTitle.setText(alertMessage.getTitle().get(AppPreferences.getLanguageCode(this)).toString());
        deliveryText.setText(alertMessage.getText().get(AppPreferences.getLanguageCode(this)).toString());
        infoLayout.setVisibility(View.VISIBLE);
        // The colour is optional. When present, it must be in a form Color.parseColor accepts, or
        // that call throws IllegalArgumentException.
        if( (alertMessage.getStyle()!=null) && (alertMessage.getStyle().get("color")!=null) ){
          deliveryTitle.setTextColor(Color.parseColor(alertMessage.getStyle().get("color")));
          deliveryText.setTextColor(Color.parseColor(alertMessage.getStyle().get("color")));
          // The cast requires the info layout's background to be a GradientDrawable; the border
          // colour is changed on that drawable.
          GradientDrawable drawable = (GradientDrawable) infoLayout.getBackground();
          int strokeWidth = dpToPixels(1); //border width
          drawable.setStroke(strokeWidth, Color.parseColor(alertMessage.getStyle().get("color")));
          infoIcon.setColorFilter(Color.parseColor(alertMessage.getStyle().get("color")));}
      }
    }

  }

  /**
   * Converts dp to whole pixels with the system display density, truncating the result. For
   * example, 1 dp at density 1.5 gives 1.5, which becomes 1 px; at density 3.0 it becomes 3 px.
   */
  private int dpToPixels(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  /**
   * Click handler for the inline add button in "Theme1".
   */
  private void onAddToCartClicked(View view) {
    addToCart();
  }

  /**
   * The product is looked up again at click time, so a product deleted since the page opened shows
   * the unavailable toast and closes the screen. bindProduct resets the variant and add-ons to
   * their defaults, so every dialog opens from a fresh selection.
   */
  private void addToCart() {
    final ProductCache productCache = cacheRepository.getProduct(productId);
    if (productCache != null && productCache.isValid()) {
      bindProduct(productCache);
      showAddToCartDialog(productCache);
    }else{
      showProductUnavailable();
    }
  }

  /**
   * Shows a short toast and finishes the activity. Callers usually return right after, since the
   * screen is going away.
   */
  final void showProductUnavailable(){
    AppPreferences.showShortToast(activity.getString(R.string.realm_db_product_not_available), activity);
    finish();
  }

  /**
   * Logs a view-item event with the high end of the price range from the intent and the business
   * currency code.
   */
  private void logViewItem(String categoryName){
    Bundle item = new Bundle();
    item.putString(FirebaseAnalytics.Param.ITEM_ID, product.getProductId());
    item.putString(FirebaseAnalytics.Param.ITEM_NAME, product.getName());
    item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, categoryName);
    item.putDouble(FirebaseAnalytics.Param.PRICE, priceHigh);
    item.putString(FirebaseAnalytics.Param.CURRENCY, AppPreferences.getBusinessCurrencyCode(activity));

    Bundle eventBundle = new Bundle();
    eventBundle.putBundle("item", item);
    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, item);
  }

  /**
   * Requires selectedVariant to be set. A variant named "[base]" is logged under the product name
   * instead. The price is getTotalPrice, which is one unit with its add-ons and tax, not
   * multiplied by quantity.
   */
  private void logFirebaseAddToCart(ProductCache productCache, int quantity){
    firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    Bundle item = new Bundle();
    item.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
    item.putString(FirebaseAnalytics.Param.ITEM_NAME, productCache.getName());
    item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, getIntent().getStringExtra("CATEGORY_NAME_INTENT"));
    item.putString(FirebaseAnalytics.Param.ITEM_VARIANT,selectedVariant.getTypeName().equalsIgnoreCase("[base]") ? productCache.getName() : selectedVariant.getTypeName());
    item.putDouble(FirebaseAnalytics.Param.PRICE, getTotalPrice());
    item.putString(FirebaseAnalytics.Param.CURRENCY, getBusinessInfo().getCurrency().getSymbol());
    item.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);

    Bundle eventBundle = new Bundle();
    eventBundle.putBundle("item", item);
    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, item);
  }

  /**
   * Logs one content item for this product with the given quantity. The event value is
   * getTotalPrice, the price of one unit.
   */
  private void logFacebookAddToCart(ProductCache productCache, int quantity){
    List<FacebookProductItem> facebookProductItemList = Collections.singletonList(new
        FacebookProductItem(productId, quantity, getTotalPrice()));
    Bundle params = new Bundle();
    String facebookContent = FacebookContentFormatter.format(facebookProductItemList);
    params.putString(FB_CONTENT, facebookContent);
    params.putString(FB_CONTENT_TYPE, "product_group");
    params.putString(FB_CURRENCY, getBusinessInfo().getCurrency().getCode());
    Log.d(logTag, String.format("Logging add to cart facebook event %s", params));
    eventLogger.logEvent(FB_EVENT_ADD_TO_CART, getTotalPrice(), params);
  }

  /**
   * Logs the view with priceHigh as the event value. The local productId is read from the bound
   * product rather than from the intent field.
   */
  private void logViewFacebook(String categoryName){
    String productId = product.getProductId();
    Bundle params = new Bundle();
    params.putString(FB_CONTENT_TYPE, "product");
    params.putString(FB_CONTENT_ID, productId);
    params.putString(FB_CURRENCY, getBusinessInfo().getCurrency().getCode());
    Log.d(logTag, String.format("Logging view facebook event %s", params));
    eventLogger.logEvent(FB_EVENT_VIEW_CONTENT, priceHigh, params);
  }

  /**
   * Shares the configured store URL with the product name and description, and adds the first full
   * image when the product has at least one.
   */
  private void shareProduct() {
    ShareLinkContent shareContent;
    if (product != null && product.getImages().size() > 0) {
      String productImageUrl = toStringList(product.getImages()).get(0);
      shareContent = new ShareLinkContent.Builder()
          .setContentTitle(product.getName())
          .setContentDescription(product.getDescription())
          .setContentUrl(Uri.parse(shareUrl))
          .setImageUrl(Uri.parse(productImageUrl))
          .build();
    } else {
      shareContent = new ShareLinkContent.Builder()
          .setContentTitle(product.getName())
          .setContentDescription(product.getDescription())
          .setContentUrl(Uri.parse(shareUrl))
          .build();
    }
    ShareDialog.show(this, shareContent);
  }

  /**
   * Load product image with builtin caching support.
   *
   * @param imageUrl
   *   URL to load product image from.
   */
  private void loadProductImage(String imageUrl) {
    // Set the image in a header.
    KenBurnsView header = (KenBurnsView) activity.findViewById(R.id.productImage);
    ImageLoader.loadImage(activity, imageUrl, header);
  }

  /**
   * Unwraps each RealmString into a plain String, in order; an empty RealmList gives an empty
   * ArrayList.
   */
  private ArrayList<String> toStringList(RealmList<RealmString> realmList){
    ArrayList<String> list =new ArrayList<>();
    for(RealmString val:realmList){
      list.add(val.getVal());
    }
    return list;
  }

  private void updateVariantVisibility(boolean visible, ProductVariantTypeCache productVariantTypeCache) {
    // Realm only allows managed objects to be changed inside a write transaction, so the
    // visibility flag is set through executeTransaction. Each write notifies the product listener,
    // which binds again, so an unchanged flag is not written.
    if (productVariantTypeCache.isVisible() == visible) {
      return;
    }
    realm.executeTransaction((Realm transactionRealm) -> setVariantVisible(productVariantTypeCache,visible, transactionRealm));
  }

  /**
   * Runs inside the transaction opened by updateVariantVisibility, so setting the flag on the
   * managed object is saved when the transaction commits.
   */
  private static void setVariantVisible(ProductVariantTypeCache productVariantTypeCache, boolean visible, Realm transactionRealm) {
    productVariantTypeCache.setVisible(visible);
  }

  /**
   * Checks every variant type, hidden ones included, against the preferred store's duration-based
   * price groups and time zone. Visibility is re-evaluated each time variants load, so a variant
   * can appear or disappear as time passes.
   */
  private void updateVariantVisibilityAll() {
    List<ProductVariantTypeCache> variants = this.getProduct().getVariants().getTypes();
    for(ProductVariantTypeCache variant: variants) {
      // The result depends on the current time in the preferred store's time zone and on the
      // groups listed as disabled for that variant.
      boolean visible = CartHelper.getDurationGroupVisibility(variant.getDisabledGroups(),preferredBusinessInfo.getDurationBasePriceGroups(),preferredBusinessInfo.getTimezoneId(),getApplicationContext());
      updateVariantVisibility(visible, variant);
    }
  }

  /**
   * Matches against the SKU passed by a cart edit; when variantSku is null, the test is false for
   * every variant.
   */
  private boolean isCurrentVariant(ProductVariantTypeCache productVariantTypeCache) {
    return productVariantTypeCache.getSku().equals(variantSku);
  }

  private boolean isCurrentVariantMatch(ProductVariantTypeCache productVariantTypeCache) {
    return productVariantTypeCache.getSku().equals(variantSku);
  }

  /**
   * The recommended SKU is read from the intent on every call; no recommended SKU means no match.
   */
  private boolean isRecommendedVariant(ProductVariantTypeCache productVariantTypeCache) {
      return productVariantTypeCache.getSku().equals(getIntent().getStringExtra("RECOMMENDED_VARIANT_ID"));
  }

  private boolean isRecommendedVariantId(ProductVariantTypeCache productVariantTypeCache) {
    return productVariantTypeCache.getSku().equals(getIntent().getStringExtra("RECOMMENDED_VARIANT_ID"));
  }

  private boolean isRecommendedVariantCheck(ProductVariantTypeCache productVariantTypeCache) {
    return productVariantTypeCache.getSku().equals(getIntent().getStringExtra("RECOMMENDED_VARIANT_ID"));
  }

  /**
   * Rebuilds variantTypes from the visible variants and resets selectedVariant and selectedAddons
   * to the defaults. The default variant is the recommended one when it is present and visible,
   * otherwise the first visible variant. Every add-on subtype flagged as a default selection is
   * preselected with quantity 1.
   */
  public void loadVariants() {
    // Visibility flags are refreshed first so the filter below sees the flags for the current
    // time.
    updateVariantVisibilityAll();

    try {
        // A new list is built on each call. setupVariants, onVariantSelected and bindPriceText
        // read it, and adapter positions index into it.
        variantTypes = new ArrayList<>();
        for (ProductVariantTypeCache productVariantTypeCache : productRealm.getVariants().getTypes()) {
          if (productVariantTypeCache.isVisible()) {
            variantTypes.add(productVariantTypeCache);
          }
        }

        // A new object each time, so changes made in an earlier dialog do not carry over.
        CartItemVariant selectedVariant = new CartItemVariant();

        // The label is the variant group's name, such as the heading the types are chosen under.
        selectedVariant.setLabel(getProduct().getVariants().getName());

        if (getIntent() != null && getIntent().getStringExtra("RECOMMENDED_VARIANT_ID") != null) {

          // Only visible variants are searched, so a recommended variant hidden by its duration
          // group is not found and the first visible one is used.
          List<ProductVariantTypeCache> productVariants = Stream.of(variantTypes).filter(this::isRecommendedVariantCheck).toList();

          boolean recommendationVariantFound = productVariants != null && !productVariants.isEmpty();

          if (recommendationVariantFound) {
            selectedVariant.setTypeName(productVariants.get(0).getName());
            selectedVariant.setTypeSku(productVariants.get(0).getSku());

            // A promotional price applies only while CommonHelper confirms its period is current.
            // Otherwise the recommended variant is priced by duration group, unlike the other
            // branches, which use the base amount.
            double price = productVariants.get(0).getPromotionalPrice() != null && CommonHelper.validatePromoPeriod(productVariants.get(0).getPromotionalPrice()) ? productVariants.get(0).getPromotionalPrice().getAmount() : CartHelper.getDurationGroupPrice(productVariants.get(0),businessInfo.getDurationBasePriceGroups() , businessInfo.getTimezoneId(), this);

            selectedVariant.setPrice(price);
          } else {
            // variantTypes.get(0) throws when no variant is visible; the catch below then closes
            // the screen.
            selectedVariant.setTypeName(variantTypes.get(0).getName());
            selectedVariant.setTypeSku(variantTypes.get(0).getSku());

            double price = variantTypes.get(0).getPromotionalPrice() != null && CommonHelper.validatePromoPeriod(variantTypes.get(0).getPromotionalPrice()) ? variantTypes.get(0).getPromotionalPrice().getAmount() : variantTypes.get(0).getPrice().getAmount();

            selectedVariant.setPrice(price);

          }
        } else {
          selectedVariant.setTypeName(variantTypes.get(0).getName());
          selectedVariant.setTypeSku(variantTypes.get(0).getSku());

          double price = variantTypes.get(0).getPromotionalPrice() != null && CommonHelper.validatePromoPeriod(variantTypes.get(0).getPromotionalPrice()) ? variantTypes.get(0).getPromotionalPrice().getAmount() : variantTypes.get(0).getPrice().getAmount();

          selectedVariant.setPrice(price);
        }

        setVariant(selectedVariant);

        // Default add-ons are gathered across all add-ons and all of their types; one type can
        // contribute several default subtypes.
        List<CartItemAddon> addons = new ArrayList<>();
        for (ProductAddOnCache parentAddOn : getProduct().getAddOns()) {
          for (ProductAddOnTypeCache typeCache : parentAddOn.getTypes()) {
            List<ProductAddOnSubTypeCache> defaultSubTypes = Stream.of(typeCache.getSubTypes()).filter(ProductAddOnSubTypeCache::isDefaultSelection).toList();
            if(!defaultSubTypes.isEmpty())
               for (ProductAddOnSubTypeCache defaultSubType:defaultSubTypes) {
                 CartItemAddon defaultAddOn = new CartItemAddon();
                 defaultAddOn.setLabel(parentAddOn.getName());
                 defaultAddOn.setAddonSku(defaultSubType.getSku());
                 defaultAddOn.setName(typeCache.getName());
                 defaultAddOn.setSubTypeName(defaultSubType.getName());
                 defaultAddOn.setPrice(defaultSubType.getPrice().getAmount());
                 defaultAddOn.setQuantity(1);
                 // The multi-select flag is copied from the parent add-on; updateUnitPrice
                 // multiplies the price by quantity only for multi-select entries.
                 defaultAddOn.setMultiSelectable(parentAddOn.isMultiSelectable());
                 addons.add(defaultAddOn);
               }
          }
        }
        setAddons(addons);
      }catch (Exception ex){
        finish();
      }
    }



  /**
   * Runs after onCreate and on every return to this screen. It resets the selection when the
   * product is still valid, refreshes the cart total, and reopens the add dialog for cart edits.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (getProduct()!= null && getProduct().isValid()){
      //Load Variants
      loadVariants();
    }
    updateCartSummary();

    JalrivikApp.getInstance().setCurrentActivity(this);

    // A cart edit goes straight to the dialog. Because this runs on every resume, the dialog
    // reappears each time the user comes back.
    if(fromCart){
       addToCart();
    }
  }

  /**
   * Also serves as a late validity check: if the product has disappeared by the time the menu is
   * built, the screen shows a toast and closes.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Initialize actionbar menu items.
    getMenuInflater().inflate(R.menu.product_detail_actionbar_actions, menu);
    menu.findItem(R.id.action_product_share).getIcon()
        .setColorFilter(ContextCompat.getColor(activity, R.color.app_bar_text_color),
            PorterDuff.Mode.MULTIPLY);
    if(getProduct()== null || (!getProduct().isValid())){
      showProductUnavailable();
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * The listener is removed while the Realm is still open, since a managed object cannot be used
   * after its Realm is closed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    productRealm.removeChangeListener(realmChangeListener);
    realm.close();
  }

  /**
   * The share item checks the cache again so a product removed since opening is not shared.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Respond to the action bar's "Up" button
        finish();
        return true;
      case R.id.action_product_share:
        ProductCache productCache = cacheRepository.getProduct(productId);
        if(productCache!= null && productCache.isValid()){
          showShareDialog();
        }else{
          showProductUnavailable();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Load and display product.
   */
  public void loadProduct(String productId) {
    // Retrieve from cache.
    productRealm= cacheRepository.getProduct(productId);
    // The listener is attached to the object just fetched, so that later cache writes to this
    // product still trigger a rebind.
    productRealm.addChangeListener(realmChangeListener);
    // Hides the loading view that the retry button shows.
    LinearLayout loadingView = findViewById(R.id.productLoadingView);
    loadingView.setVisibility(View.GONE);
    bindProduct(productRealm);
  }

  /**
   * setProduct must come before loadVariants, because loadVariants reads getProduct. loadVariants
   * must come before bindPriceText, because bindPriceText walks variantTypes. The rest fills the
   * description, nutrition, rating, images and add button from the cached product.
   */
  private void bindProduct(ProductCache productCache) {
    // Store the product and load its variants.
    setProduct(productCache);

    loadVariants();

    // Get views.
    RecyclerView imageRecycler = (RecyclerView) activity.findViewById(R.id.productThumbnailRecyclerView);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
    
    LinearLayout contentItemsArea = (LinearLayout) activity.findViewById(R.id.productContentItemsArea);

    LinearLayout contentLayout = (LinearLayout) activity.findViewById(R.id.productContent);

    LinearLayout thumbnailLayout = (LinearLayout) activity.findViewById(R.id.imageThumbnailLayout);

    TextView description = (TextView) activity.findViewById(R.id.productDescription);

    LinearLayout nutritionInfoDescriptionLayout = (LinearLayout) activity.findViewById(R.id.nutritionInfoDescriptionLayout);

    TextView nutritionInfoDescription = (TextView) activity.findViewById(R.id.nutritionInfoDescription);

    ListView nutritionElementList = (ListView) activity.findViewById(R.id.nutritionElementList);

    LinearLayout nutritionInfoView = (LinearLayout) activity.findViewById(R.id.nutritionInfoView);

    LinearLayout descriptionView = (LinearLayout) activity.findViewById(R.id.descriptionView);

    LinearLayout productDescriptionLoadingView = (LinearLayout) activity.findViewById(R.id.productDescriptionLoadingView);

    TextView productRating = (TextView) activity.findViewById(R.id.productRating);

    TextView productComments = (TextView) activity.findViewById(R.id.productComments);

    TextView name = (TextView) activity.findViewById(R.id.productName);
    ImageView priceIcon = (ImageView) activity.findViewById(R.id.priceIcon);
    // Hiding the price leaves bindPriceText to fill a view that is no longer shown.
    if (priceHidden)    {
      priceIcon.setVisibility(View.GONE);
      priceView.setVisibility(View.GONE);
    }
    final LayoutInflater inflater = activity.getLayoutInflater();
    // Shows the cheapest visible variant's price, tax-adjusted, then applies strikethrough when a
    // promotion is active.
    bindPriceText(priceView, productCache);
    // Runs on every bind, so each cache change replays the button's entrance animation and sets
    // its click listener again.
    setupFab(productCache);

    if (productCache.isAlcoholicProduct()) {
      contentItemsArea.setVisibility(View.VISIBLE);
    } else {
      contentItemsArea.setVisibility(View.GONE);
    }

    if (productCache.getDescription() != null) {
      // ProductDescriptionTask receives the loading view, description container and text view,
      // together with the cache repository.
      if (productCache.getDescription().contains(tooLargeContentMarker)) {
        productDescriptionLoadingView.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.GONE);
        ProductDescriptionTask task = new ProductDescriptionTask(activity, productCache.getProductId(), productDescriptionLoadingView, descriptionView, description, cacheRepository);
        task.execute("");
      } else {
        descriptionView.setVisibility(View.VISIBLE);
        productDescriptionLoadingView.setVisibility(View.GONE);
        // The HTML is parsed with a custom tag handler, and only the plain text is kept, so links
        // and styling are dropped.
        Spanned spanned = Html.fromHtml(productCache.getDescription(), null, new HtmlTagHandler());
        String plainText = spanned.toString();
        // The empty check runs on the untrimmed text; only a result of zero length hides the
        // description section.
        if (plainText.isEmpty()) {
          descriptionView.setVisibility(View.GONE);
        } else {
          description.setText(plainText.trim());
        }
      }
    }else {
      descriptionView.setVisibility(View.GONE);
      productDescriptionLoadingView.setVisibility(View.GONE);
    }

    // The nutrition block is shown whenever nutrition info exists. Its description and element
    // list are each hidden when empty.
    if (productCache.getNutritionalInfo() != null) {
      nutritionInfoView.setVisibility(View.VISIBLE);
      if (productCache.getNutritionalInfo().getDescription() == null || productCache.getNutritionalInfo().getDescription().isEmpty()) {
        nutritionInfoDescriptionLayout.setVisibility(View.GONE);
      } else {
        nutritionInfoDescriptionLayout.setVisibility(View.VISIBLE);
        nutritionInfoDescription.setText(productCache.getNutritionalInfo().getDescription());
      }
      if (productCache.getNutritionalInfo().getNutritionalElements() != null && productCache.getNutritionalInfo().getNutritionalElements().size() > 0) {
        nutritionElementList.setVisibility(View.VISIBLE);
        NutritionElementAdapter nutritionElementAdapter = new NutritionElementAdapter(this, productCache.getNutritionalInfo().getNutritionalElements());
        nutritionElementList.setAdapter(nutritionElementAdapter);
        nutritionElementAdapter.attachTo(nutritionElementList);
      } else {
        nutritionElementList.setVisibility(View.GONE);
      }
    } else {
      nutritionInfoView.setVisibility(View.GONE);
    }

    // Shows the rating and comment count from the cache, each followed by a localized suffix.
    productRating.setText(productCache.getRating() + " " + activity.getResources().getString(R.string.product_screen_rating_append));
    productComments.setText(productCache.getComments() + " " + activity.getResources().getString(R.string.product_screen_comments_append));

    name.setText(productCache.getName());

    imageRecycler.setLayoutManager(linearLayoutManager);
    imageRecycler.setNestedScrollingEnabled(false);

    // Product Image
    KenBurnsView imageView = (KenBurnsView)activity.findViewById(R.id.productImage);
    // With images, the first full image fills the header, and tapping the header opens the image
    // viewer with both the full and thumbnail URL lists.
    if (productCache.getImages() != null && !productCache.getImages().isEmpty()) {
      Log.d("CategoryList", "Loading Image for URL [" + productCache.getImages().get(0) + "]");
      final ArrayList<String> imageFullUrls = toStringList(productCache.getImages());

      final ArrayList<String> imageThumbUrls = toStringList(productCache.getThumbImages());
      imageView.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                       Intent intent = new Intent(activity, ImageViewerActivity.class);
                                       intent.putStringArrayListExtra("IMAGE_VIEWER_URL_INTENT", imageFullUrls);
                                       intent.putStringArrayListExtra("IMAGE_VIEWER_THUMB_URL_INTENT", imageThumbUrls);
                                       activity.startActivity(intent);
                                     }
                                   }
      );
      ImageLoader.loadImage(activity, productCache.getImages().get(0).getVal(), imageView);
      //Load Gallery Images
      if (productCache.getImages().size() > 0) {
        thumbnailLayout.setVisibility(View.VISIBLE);
        imageRecycler.setAdapter(new ProductThumbnailAdapter(activity, activity, toStringList(productCache.getImages()), toStringList(productCache.getThumbImages())));
      }
    } else {
      // Without images, the bundled default drawable is shown through ImageLoader's drawable
      // scheme.
      ImageLoader.displayImage("drawable://" + R.drawable.default_image, imageView);
      Log.d("CategoryList", "Invalid Image for URL [" + productCache.getImages() + "]");
    }
    contentLayout.setVisibility(View.VISIBLE);
    // When the Ken Burns effect is turned off in the settings, the header image stays still.
    if (BusinessHelper.isKenBurnsViewDisabled(this)) {
      imageView.pause();
    }
  }

  /**
   * Totals every cart line as (variant price + each add-on price × add-on quantity) × line
   * quantity. For example, a line of 2 × (5.00 + 1.00 × 1) plus a line of 1 × 3.00 gives 15.00 and
   * a count of 3.
   */
  public void updateCartSummary() {
    TextView cartItemCountText = findViewById(R.id.cartItemCountText);
    TextView textTotal = findViewById(R.id.cartTotalText);
    if (priceHidden)    {
      textTotal.setVisibility(View.GONE);
    }
    List<CartSingleItem> items = CartHelper.getItems(this);
    int quantity = 0;
    double total = 0;
    for (CartSingleItem item : items) {
      quantity += item.getQuantity();
      double itemPrice = item.getVariant().getPrice();
      for (CartItemAddon addon : item.getAddons()) {
        itemPrice += (addon.getPrice() * addon.getQuantity());
      }
      total += (itemPrice * item.getQuantity());
    }
    // The singular text is used only when the cart holds exactly one line with quantity 1; an
    // empty cart uses the plural format with 0.
    if ((items.size() == 1) && (items.get(0).getQuantity() == 1)) {
      cartItemCountText.setText(getString(R.string.product_screen_item_in_cart_text));
    } else {
      cartItemCountText.setText(
          String.format(getString(R.string.product_screen_items_in_cart_text), String.valueOf(quantity)));
    }
    String formattedTotal =
        AppPreferences.formatAmount(String.valueOf(total));
    textTotal.setText(
        AppPreferences.formatCurrency(activity, formattedTotal));
  }

  /**
   * Opens the main screen with the cart section selected through the MAIN_ACTIVITY_FRAG_INTENT
   * extra.
   */
  public void onViewCartClick(View view){
    Intent mainActivityIntent = new Intent(this, MainActivity.class);
    mainActivityIntent.putExtra("MAIN_ACTIVITY_FRAG_INTENT", AppPreferences.HomeSection.CART.toString());
    startActivity(mainActivityIntent);
  }

  /**
   * Shows the promotional price and its end date only while the summary's promotion period is
   * current. The expiry layout is hidden when there is no promotion, the period is not current, or
   * no end date is given.
   */
  private void bindPromoPrice() {
    TextView promoPriceText = findViewById(R.id.productPromoPrice);
    TextView productPromoEndDate = (TextView) findViewById(R.id.productPromoEndDate);
    LinearLayout productExpirayLayout = (LinearLayout) findViewById(R.id.productExpirayLayout);
    if (productSummary.getPromotionalPrice()!= null) {
      if (CommonHelper.validatePromoPeriod(productSummary.getPromotionalPrice())) {
        // A promotion whose amount is 0 hides the promo price text, but its end date can still be
        // shown.
        if (this.promoPrice != 0){
          promoPriceText.setVisibility(View.VISIBLE);
          boolean isTaxInclusivePricing = BusinessHelper.isBusinessTaxInclusive(activity);
          // The field now holds the tax-adjusted value that is displayed.
          this.promoPrice = CommonHelper.getTaxIncludedPrice(this.promoPrice, productSummary.getTaxPercentage(), isTaxInclusivePricing);
          String formattedPrice = AppPreferences.formatAmount(String.valueOf(this.promoPrice));
          String formattedString =
              AppPreferences.formatCurrency(activity, formattedPrice);
          promoPriceText.setText(formattedString);
        }
        else {
          promoPriceText.setVisibility(View.GONE);
        }

        if (promoEndDate != null) {
          productExpirayLayout.setVisibility(View.VISIBLE);
          // The stored end date is read as GMT and formatted in the device's default time zone.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
          sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
          SimpleDateFormat sdfDestination = new SimpleDateFormat("MMM d, yyyy h:mm a");
          try {
            Date date = sdf.parse(promoEndDate);
            productPromoEndDate.setText(getString(R.string.product_promo_end_date_prefix_valid_until)
                + " "
                + sdfDestination.format(date));
            // Both returns skip the hide below. On a parse failure the expiry layout is hidden,
            // as its text is not set.
            return;
          } catch (ParseException e) {
            e.printStackTrace();
            productExpirayLayout.setVisibility(View.GONE);
            return;
          }
        }
      }
      // Reached when the promotion period is not current or there is no end date.
      productExpirayLayout.setVisibility(View.GONE);
    }
  }

  /**
   * While a promotion is current, the regular price is struck through and greyed so the promo
   * price stands out.
   */
  private void strikePromoPrice() {
    if (this.promoPrice != 0 && CommonHelper.validatePromoPeriod(productSummary.getPromotionalPrice())) {
      priceView.setPaintFlags(priceView.getPaintFlags() | (Paint.STRIKE_THRU_TEXT_FLAG));
      priceView.setTextColor(ContextCompat.getColor(activity, R.color.dark_grey));
    }
  }

  /**
   * Only the Facebook button shares; the other two show a toast and close the dialog.
   */
  private void showShareDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater inflater = getLayoutInflater();
    View dialogLayout = inflater.inflate(R.layout.social_media_share_dialog_box, null);
    builder.setView(dialogLayout);

    final AlertDialog shareDialog = builder.create();

    ImageView dialogCloseBtn = (ImageView) dialogLayout.findViewById(R.id.dialogCloseBtn);
    ImageButton facebookShare = dialogLayout.findViewById(R.id.facebook_share);
    ImageButton twitterShare = dialogLayout.findViewById(R.id.twitter_share);
    ImageButton gplusShare = dialogLayout.findViewById(R.id.gplus_share);

    // Set event handlers

    dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          shareDialog.dismiss();
        }
    });
    facebookShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        shareDialog.dismiss();
        shareProduct();
      }
    });

    twitterShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Toast.makeText(getApplicationContext(), "This Feature Not Available Yet", Toast.LENGTH_SHORT).show();
        shareDialog.dismiss();
      }
    });

    gplusShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Toast.makeText(getApplicationContext(), "This Feature Not Available Yet", Toast.LENGTH_SHORT).show();
        shareDialog.dismiss();
      }
    });

    // Display the dialog
    shareDialog.show();
  }

  /**
   * The summary line starts with the product name. The variant format is added only when the
   * favourite has a variant whose names are not "[base]", and then the add-on count is added.
   * "Customize" opens the normal add dialog, and the other option adds the favourite as it is.
   */
  public void showFavouriteDialog(final ConsumerFavouriteProductCache productCache) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    LayoutInflater inflater =
        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View dialogLayout = inflater.inflate(R.layout.add_cart_choose_dialog_box, null);
    builder.setView(dialogLayout);

    final AlertDialog favouriteDialog = builder.create();

    ImageView dialogCloseBtn = (ImageView) dialogLayout.findViewById(R.id.removeItemDialogClose);
    LinearLayout customize = (LinearLayout) dialogLayout.findViewById(R.id.layoutCustomize);
    LinearLayout addFavourite = (LinearLayout) dialogLayout.findViewById(R.id.layoutAddFavourite);

    TextView item = (TextView) dialogLayout.findViewById(R.id.itemText);
    item.setText(productCache.getProductInfo().getName());

    // Both the variant name and the variant type name must differ from "[base]" for the variant
    // part to be shown.
    if (productCache.getVariant() != null && !productCache.getVariant().getName().equals("[base]") && !productCache.getVariant().getVariantTypeName().equals("[base]")) {
      String variant = String.format(getString(R.string.add_cart_choose_dialog_variant_format), item.getText(), productCache.getVariant().getName(), productCache.getVariant().getVariantTypeName());
      item.setText(variant);
    }

    if (productCache.getAddons() != null) {

      String addOns = String.format(getString(R.string.add_cart_choose_dialog_addons_format), item.getText(), productCache.getAddons().size());
      item.setText(addOns);
    }
    // Set event handlers
    dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        favouriteDialog.dismiss();
      }
    });

    customize.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        favouriteDialog.dismiss();
        addToCart();
      }
    });

    addFavourite.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        addFavouriteToCart(productCache, favouriteDialog);
      }
    });

    favouriteDialog.show();
  }

  /**
   * Rebuilds a cart line from a saved favourite: its variant is priced from the product's matching
   * SKU, and each saved add-on SKU is looked up in the product's add-on tree. When an identical
   * line is already in the cart, its quantity goes up by one; otherwise a new line with quantity 1
   * is added.
   */
  private void addFavouriteToCart(ConsumerFavouriteProductCache consumerFavouriteProductCache, AlertDialog dialog){
    CartSingleItem cartItem = new CartSingleItem();

    cartItem.setProductId(product.getProductId());
    cartItem.setAlcoholicProduct(product.isAlcoholicProduct());
    cartItem.setProductName(product.getName());
    if (product.getImages() != null && !product.getImages().isEmpty()) {
      cartItem.setImage(toStringList(product.getImages()).get(0));
    } else {
      cartItem.setImage("");
    }
    cartItem.setCurrency(businessInfo.getCurrency().getSymbol());

    CartItemVariant variant = new CartItemVariant();
    variant.setLabel(consumerFavouriteProductCache.getVariant().getName());
    variant.setTypeName(consumerFavouriteProductCache.getVariant().getVariantTypeName());
    variant.setTypeSku(consumerFavouriteProductCache.getVariant().getId());

    // The base amount of the matching variant is used, not a promotional or duration-group price.
    for (ProductVariantTypeCache variantTypeCache: product.getVariants().getTypes()){
      if(variantTypeCache.getSku().equals(consumerFavouriteProductCache.getVariant().getId())){
        variant.setPrice(variantTypeCache.getPrice().getAmount());
      }
    }

    // The tax adjustment applies to the variant price only; add-on prices are stored as they are.
    boolean isTaxIncludedPricing = BusinessHelper.isBusinessTaxInclusive(this);
    double variantPrice = variant.getPrice();
    variantPrice = CommonHelper.getTaxIncludedPrice(variantPrice, productSummary.getTaxPercentage(), isTaxIncludedPricing);
    variant.setPrice(variantPrice);

    cartItem.setVariant(variant);

    List<CartItemAddon> addons = new ArrayList<>();
    for (ConsumerFavouriteAddonCache consumerFavouriteAddonCache : consumerFavouriteProductCache.getAddons()) {
      CartItemAddon addon = new CartItemAddon();
      // All add-ons, types and subtypes are searched, so a favourite add-on whose SKU no longer
      // exists is dropped silently.
      for(ProductAddOnCache productAddOnCache: product.getAddOns()){
        for(ProductAddOnTypeCache productAddOnTypeCache: productAddOnCache.getTypes()){
          for(ProductAddOnSubTypeCache productAddOnSubTypeCache: productAddOnTypeCache.getSubTypes()){
            if(productAddOnSubTypeCache.getSku().equals(consumerFavouriteAddonCache.getId())){
              addon.setAddonSku(productAddOnSubTypeCache.getSku());
              addon.setLabel(productAddOnCache.getName());
              addon.setName(productAddOnTypeCache.getName());
              addon.setSubTypeName(productAddOnSubTypeCache.getName());
              addon.setPrice(productAddOnSubTypeCache.getPrice().getAmount());
              addon.setQuantity(1);
              addons.add(addon);
            }
          }
        }
      }
    }

    cartItem.setAddons(addons);

    // Tax is stored as a percentage of one unit, for example 10 × (10.00 + 2.00) / 100 = 1.20. It
    // is not set when the product has no tax.
    if(product.getTaxPercentage() > 0){
      double itemPrice = variant.getPrice();
      for (CartItemAddon addon : addons) {
        itemPrice += (addon.getPrice() * addon.getQuantity());
      }
      cartItem.setTax((product.getTaxPercentage() * itemPrice)/ 100);
    }

    int itemQuantity = 1;
    String itemNote = "";
    // A line counts as existing only when the product, variant SKU and add-on list all match.
    CartItem existingItem = CartHelper.checkAndGetItem(product.getProductId(), variant.getTypeSku(), addons, CartHelper.getItems(this));
    // The existing note is kept, and the whole line is rewritten with the new quantity through
    // updateItem.
    if(existingItem !=null){
      itemQuantity = existingItem.getQuantity() + 1;
      cartItem.setQuantity(itemQuantity);
      cartItem.setNote(existingItem.getNote());
      CartHelper.updateItem(this,product.getProductId(), variant.getTypeSku(), addons, itemQuantity,existingItem.getNote());
    }else{
      cartItem.setQuantity(itemQuantity);
      cartItem.setNote(itemNote);
      CartHelper.addItem(this, cartItem);
    }

    if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
      logFirebaseAddToCart(product, itemQuantity);
    }

    if(BusinessHelper.isFacebookAnalyticsEnabled(activity)){
      logFacebookAddToCart(product, itemQuantity);
    }

    // Notify action & display toast.
    ProductsActivity.requestCartAnimation();
    Toast.makeText(getApplicationContext(), activity.getString(R.string.product_details_item_added), Toast.LENGTH_SHORT).show();
    dialog.dismiss();
    // The screen closes after a favourite is added, so no recommendations are fetched on this
    // path.
    activity.finish();
  }

  /**
   * Builds the add-to-cart dialog from the current selection. Prices are drawn first, then the
   * variant chooser and add-on list are set up; both of these read and change selectedVariant and
   * selectedAddons. The add button validates the add-ons and quantity before anything is written
   * to the cart.
   */
  private void showAddToCartDialog(final ProductCache productCache) {
    final ProductVariantCache productVariants = productCache.getVariants();

    // Set add dialog & launch.
    final Dialog addDialog = new Dialog(activity);
    // Disable default title.
    addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Make the dialog background transparent.
    addDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // The window background is transparent so the layout's own shape shows, and the screen behind
    // is dimmed to 40 percent.
    addDialog.getWindow().setDimAmount(0.4f);
    // Load view & bind views.
    addDialog.setContentView(R.layout.add_2_cart_dialog_box);
    // Set close button functionality.
    ImageView cancelBtn = (ImageView) addDialog.findViewById(R.id.add2CartDialogClose);
    TextView dialogTitle = (TextView) addDialog.findViewById(R.id.dialogTitle);
    LinearLayout multiVariantLayout = (LinearLayout) addDialog.findViewById(R.id.add2CartMultiVariantLayout);
    LinearLayout productAddAlcoholWarning = (LinearLayout) addDialog.findViewById(R.id.productAddAlcoholWarning);
    LinearLayout subTotalLayout = (LinearLayout) addDialog.findViewById(R.id.subTotalLayout);
    LinearLayout priceLayout = (LinearLayout) addDialog.findViewById(R.id.priceLayout);
    // Hides both the subtotal and unit price rows, although they are still computed.
    if (priceHidden)    {
      subTotalLayout.setVisibility(View.GONE);
      priceLayout.setVisibility(View.GONE);
    }
    LinearLayout decrementButton = (LinearLayout) addDialog.findViewById(R.id.add2CartMinusQuantity);
    LinearLayout incrementButton = (LinearLayout) addDialog.findViewById(R.id.add2CartPlusQuantity);
    LinearLayout itemNote = (LinearLayout) addDialog.findViewById(R.id.add2CartItemNoteLayout);
    TextView itemNoteText = (TextView) addDialog.findViewById(R.id.add2CartSpecialInstructions);
    Button add2CartBtn = (Button) addDialog.findViewById(R.id.add2CartBtn);
    Button addItemNoteBtn = (Button) addDialog.findViewById(R.id.add2CartAddItemNoteBtn);
    CustomRecyclerView addOnRecycler = addDialog.findViewById(R.id.add2CartAddonVariantList);
    EditText quantityText = addDialog.findViewById(R.id.add2CartQuantity);
    dialogTitle.setText(productCache.getName());
    // updateUnitPrice must come first, because updateSubTotal reads the unformatted unit price
    // text that it writes.
    updateUnitPrice(addDialog);
    updateSubTotal(addDialog);

    String btnText = activity.getResources().getString(R.string.update_item_text);

    if(fromCart){
      add2CartBtn.setText(btnText);
    }

    quantityText.setText(String.valueOf(itemQuantity));

    if (productCache.isAlcoholicProduct()) {
      productAddAlcoholWarning.setBackgroundColor(CommonHelper.adjustAlpha(ContextCompat.getColor(this, R.color.theme_main_color), 0.2f));
      productAddAlcoholWarning.setVisibility(View.VISIBLE);
    } else {
      productAddAlcoholWarning.setVisibility(View.GONE);
    }

    // The note row appears only when the business supports item notes and this product does not
    // disable them.
    if(isItemNoteSupported() && !isProductNoteDisabled()){
      itemNote.setVisibility(View.VISIBLE);
    }

    // A cart edit with a saved note shows that note and relabels the button; cartItem must be
    // present whenever fromCart is true.
    if(fromCart){
      if(cartItem.getNote() != null && !cartItem.getNote().isEmpty()){
        addItemNoteBtn.setText(getResources().getString(R.string.product_screen_add2cart_edit_note_button));
        itemNoteText.setText(cartItem.getNote());
      }
    }

    cancelBtn.setOnClickListener(
        /* Dismiss the dialog */
        new View.OnClickListener() {
          public void onClick(View view) {
            addDialog.dismiss();
          }
        });

    // Decrement quantity.
    decrementButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            decrementQuantity(addDialog);
          }
        }
    );

    // Increment quantity.
    incrementButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            incrementQuantity(addDialog);
          }
        }
    );

    // Show the active group order member.
    setupGroupOrderView(addDialog);

    //Setup item note dialog
    addItemNoteBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.add_item_note_dialog_box, null);
        builder.setView(dialogLayout);
        final AlertDialog addItemNoteDialog = builder.create();

        Button updateNoteBtn = (Button) dialogLayout.findViewById(R.id.add2CartUpdateNoteBtn);
        ImageView noteCloseBtn = (ImageView) dialogLayout.findViewById(R.id.add2CartItemNoteDialogClose);
        Button itemNoteBtn = (Button) addDialog.findViewById(R.id.add2CartAddItemNoteBtn);
        TextView itemNoteText = (TextView) addDialog.findViewById(R.id.add2CartSpecialInstructions);
        EditText itemNote = (EditText) dialogLayout.findViewById(R.id.add2CartItemNote);

        // Placeholder text is not copied into the editor, so it opens empty until a real note has
        // been entered.
        if(!itemNoteText.getText().equals(getResources().getString(R.string.product_screen_add2cart_add_a_note_example))){
          itemNote.setText(itemNoteText.getText().toString());
        }

        noteCloseBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            addItemNoteDialog.dismiss();
          }
        });

        updateNoteBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // An empty entry leaves the previous note and button label unchanged.
            if(!TextUtils.isEmpty(itemNote.getText()) ){
              itemNoteText.setText(itemNote.getText().toString());
              itemNoteBtn.setText(getResources().getString(R.string.product_screen_add2cart_edit_note_button));
            }
            addItemNoteDialog.dismiss();
          }
        });
        addItemNoteDialog.show();
      }
    });

    // Set add 2 cart functionality.
    add2CartBtn.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The product is checked again at tap time; a product removed from the cache closes
              // the dialog and the screen.
              if (productCache != null && productCache.isValid()) {
                // Stops here, with a toast, when any add-on has fewer selections than its minimum.
                if (validateAllAddOns(getAddons(), productCache)) {
                  try {
                    TextView quantityText = (TextView) addDialog.findViewById(R.id.add2CartQuantity);
                    // An empty or non-numeric quantity throws NumberFormatException, which shows
                    // the invalid-quantity dialog instead of adding.
                    int quantity = Integer.parseInt(quantityText.getText().toString());
                    // Multi-select entries whose quantity fell to 0 are dropped before the line is
                    // built, so they never reach the cart.
                    removeUnselectedAddons();
                    addItemToCart(quantity);
                  } catch (NumberFormatException numberFormatException) {
                    showInvalidQuantityDialog();
                  }
                }
              } else {
                addDialog.dismiss();
                showProductUnavailable();
              }
            }

            // Shows a one-button message dialog with its header hidden; OK only closes it.
            private void showInvalidQuantityDialog() {

              AlertDialog.Builder builder = new AlertDialog.Builder(activity);

              final LayoutInflater inflater = activity.getLayoutInflater();
              View dialogLayout = inflater.inflate(R.layout.common_message_dialog_box, null);
              builder.setView(dialogLayout);

              final AlertDialog dialog = builder.create();

              TextView messageTV = (TextView) dialogLayout.findViewById(R.id.commonDialogMessegeText);
              LinearLayout dialogBoxHeader = (LinearLayout) dialogLayout.findViewById(R.id.dialogBoxHeader);
              Button okBtn = (Button) dialogLayout.findViewById(R.id.dialogBoxDoneBtn);
              okBtn.setText(R.string.purchase_disabled_alert_ok_button_label);
              dialogBoxHeader.setVisibility(View.GONE);
              String message = activity.getApplicationContext().getString(R.string.product_screen_add2cart_invalid_quantity);
              messageTV.setText(message);
              okBtn.setOnClickListener(view -> dismissDialog(dialog, view));
              dialog.show();
            }

            // The line's quantity is read again from the dialog, and the parsed quantity is used
            // for analytics only. Cart edits replace the line at cartItemIndex, and other adds
            // append a new line.
            private void addItemToCart(int quantity) {
              CartSingleItem cartItem = new CartSingleItem();
              cartItem.setProductId(productId);
              cartItem.setAlcoholicProduct(productCache.isAlcoholicProduct());

              cartItem.setProductName(productCache.getName());
              cartItem.setImage(productCache.getImages() != null && !productCache.getImages().isEmpty() ? toStringList(productCache.getImages()).get(0) : "");
              cartItem.setQuantity(getDialogQuantity(addDialog));
              cartItem.setCurrency(getBusinessInfo().getCurrency().getSymbol());
              String itemNote = getNoteText(addDialog);

              // Placeholder text is not saved as a note, so the line's note stays unset.
              if(!itemNote.equals(getResources().getString(R.string.product_screen_add2cart_add_a_note_example))){
                cartItem.setNote(getNoteText(addDialog));
              }

              CartItemVariant selectedVariant = getVariant();

              boolean isTaxInclusivePricing = BusinessHelper.isBusinessTaxInclusive(activity);
              double variantPrice = selectedVariant.getPrice();

              variantPrice = CommonHelper.getTaxIncludedPrice(variantPrice, productSummary.getTaxPercentage(), isTaxInclusivePricing);

              // The selected variant object itself is changed, so later reads of getVariant, such
              // as the tax and analytics below, see the tax-adjusted price.
              selectedVariant.setPrice(variantPrice);

              cartItem.setVariant(selectedVariant);
              cartItem.setAddons(getAddons());

              // Tax per unit = percentage × (adjusted variant price + each add-on price ×
              // quantity) / 100.
              if(productCache.getTaxPercentage() > 0){
                double itemPrice = getVariant().getPrice();
                for (CartItemAddon addon : getAddons()) {
                  itemPrice += (addon.getPrice() * addon.getQuantity());
                }
                cartItem.setTax((productCache.getTaxPercentage() * itemPrice)/ 100);
              }
              if(fromCart){
                CartHelper.addItemV2(activity, cartItem, cartItemIndex);
              }else{
                CartHelper.addItem(activity, cartItem);
              }

              // Refreshes the cart bar so the new count and total show while the recommendation
              // dialogs are open.
              updateCartSummary();
              activity.findViewById(R.id.productDetailRootView);

              if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                logFirebaseAddToCart(productCache, quantity);
              }

              if(BusinessHelper.isFacebookAnalyticsEnabled(activity)){
                logFacebookAddToCart(productCache,quantity);
              }

              addDialog.dismiss();
              // Start animation.
              ProductsActivity.requestCartAnimation();
              // Display a toast.
              Toast.makeText(getApplicationContext(), activity.getString(R.string.product_details_item_added), Toast.LENGTH_SHORT).show();

              // With recommendations on, the screen stays open and the cart bar shows loading
              // until getRecommendations returns; otherwise the screen closes at once.
              if(BusinessHelper.isProductRecommendationEnabled(preferredBusinessInfo.getPluginSummary())){
                recommendationLoading.setVisibility(View.VISIBLE);

                viewCartText.setVisibility(View.GONE);
                nextImage.setVisibility(View.GONE);

                Gson gson = new Gson();
                String itemAddOns = gson.toJson(getAddons());

                // When all three extras are present, the matching earlier cart line is removed
                // after the new one has been added.
                if (getIntent() != null && getIntent().getStringExtra("PREVIOUSLY_ADDED_PRODUCT_ID") != null && getIntent().getStringExtra("PREVIOUSLY_ADDED_ADDONS") !=null && getIntent().getStringExtra("PREVIOUSLY_ADDED_VARIANT_ID") != null) {

                  String addOnsToUpdate = getIntent().getStringExtra("PREVIOUSLY_ADDED_ADDONS");
                  Type listType = new TypeToken<List<CartItemAddon>>(){}.getType();
                  List<CartItemAddon> previousAddOns = gson.fromJson(addOnsToUpdate, listType);

                  CartHelper.removeItem(activity, getIntent().getStringExtra("PREVIOUSLY_ADDED_PRODUCT_ID"), getIntent().getStringExtra("PREVIOUSLY_ADDED_VARIANT_ID"), previousAddOns);
                }

                // Recommendations are requested for the variant just added.
                getRecommendations(selectedVariant.getTypeSku(),selectedVariant.getTypeName(),quantity);
              } else {
                activity.finish();
              }

            }

          }

        );

      // Add the variant and add on hierarchy to dialog box.
    if (productVariants.getTypes().size() == 1) {
        // A product with one variant type shows no chooser; hidden types are counted here too,
        // since getTypes is used rather than variantTypes.
        multiVariantLayout.setVisibility(View.GONE);
    }else{
      multiVariantLayout.setVisibility(View.VISIBLE);
      setupVariants(addDialog, productVariants);
    }

    if (productCache.getAddOns().isEmpty()) {
      addOnRecycler.setVisibility(View.GONE);
    }else{
      // The adapter is kept in the field so the Realm change listener and refreshAdapters can
      // redraw it.
      addOnAdapter = new AddOnAdapter(activity, productCache.getAddOns());
      addOnRecycler.setVisibility(View.VISIBLE);
      // When editing a cart line, only saved add-ons whose SKU still exists in the product are
      // kept, in the product's order. For example, saved A and B when only B is still offered
      // leave just B. The prices are then redrawn.
      if((cartItem != null) && (cartItem.getAddons() != null) && (!cartItem.getAddons().isEmpty())) {
        List<CartItemAddon> cartItemAddons = cartItem.getAddons();
        // Looked up again so the check uses the newest cached add-on tree rather than the object
        // passed in.
        ProductCache latestProductCache = cacheRepository.getProduct(productId);
        List<CartItemAddon> syncedCartItemAddons = new ArrayList<>();
        RealmList<ProductAddOnCache> addOns = latestProductCache.getAddOns();
        if (!CollectionUtils.isEmpty(addOns)) {
          for (ProductAddOnCache addOn : addOns) {
            RealmList<ProductAddOnTypeCache> addOnTypes = addOn.getTypes();
            if(!CollectionUtils.isEmpty(addOnTypes)) {
              for (ProductAddOnTypeCache addOnType : addOnTypes) {
                RealmList<ProductAddOnSubTypeCache> addOnSubTypes = addOnType.getSubTypes();
                if (!CollectionUtils.isEmpty(addOnSubTypes)) {
                  for (ProductAddOnSubTypeCache addOnSubType : addOnSubTypes) {
                    for (CartItemAddon cartItemAddon : cartItemAddons) {
                      if (cartItemAddon.getAddonSku().equals(addOnSubType.getSku())) {
                        syncedCartItemAddons.add(cartItemAddon);
                      }
                    }
                  }
                }
              }
            }
          }
        }
        setAddons(syncedCartItemAddons);
        updateUnitPrice(addDialog);
        updateSubTotal(addDialog);
      }
      addOnRecycler.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
      addOnRecycler.setAdapter(addOnAdapter);
      // Passes the product to the adapter after it is attached to the list.
      addOnAdapter.setAddOns(productCache);
      // Taps are handled only when the product object is still valid at setup.
      if (productCache.isValid()) {
        addOnAdapter.setOnAddOnClickListener(new AddOnAdapter.OnAddOnClickListener() {
          @Override
          public void onItemClick(int position, View view) {
            onAddOnItemClicked(productCache.getAddOns(), position, view, addDialog, addOnAdapter);
          }
        });
      }
    }

    // Only a lone "0" is corrected to "1"; "00" or "10" are left alone. Typing does not redraw the
    // subtotal; only the plus and minus buttons do.
    quantityText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The replacement fires the watcher again with "1", which is left unchanged, so the
        // correction does not loop.
        if(s.length() == 1){
          if(s.toString().equals("0")){
            quantityText.setText("1");
          }
        }
      }
    });

    // Nothing is added until the add button succeeds; closing the dialog leaves the cart
    // untouched.
    addDialog.show();
  }

  /**
   * Used as a method reference for the OK button; the view argument is not needed.
   */
  private static void dismissDialog(AlertDialog dialog, View view) {
    dialog.dismiss();
  }

  /**
   * True when the product's configuration turns off notes for this product.
   */
  private boolean isProductNoteDisabled(){
    boolean disable = false;
    if(ProductConfigs.isProductNoteDisabled(product)){
      disable = true;
    }
    return disable;
  }

  /**
   * True when the business storefront config turns on item notes.
   */
  private boolean isItemNoteSupported(){
    boolean supported = false;
    if(BusinessHelper.StoreFrontConfigs.isBusinessItemNoteSupported(getApplicationContext())){
      supported = true;
    }
    return supported;
  }

  /**
   * Visible variants from the most recent loadVariants call. Adapter positions in the flat variant
   * list index into this same list.
   */
  ArrayList<ProductVariantTypeCache> variantTypes;

  /**
   * Flat mode lists the visible variants with one preselected: the recommended one, or the first
   * visible, replaced by the cart line's variant when editing. Popup mode shows the current
   * variant's name, SKU and tax-adjusted price, and a button that opens a chooser.
   */
  public void setupVariants(final Dialog addDialog, ProductVariantCache productVariants) {
    boolean isTaxInclusivePricing = BusinessHelper.isBusinessTaxInclusive(activity);

    Resources resources = addDialog.getContext().getResources();

    LinearLayout switchLayout = (LinearLayout) addDialog.findViewById(R.id.variantPopupLayout);
    LinearLayout multiView = (LinearLayout) addDialog.findViewById(R.id.variantFlatLayout);
    LinearLayout selectedVariantLayout  = (LinearLayout) addDialog.findViewById(R.id.selectedVariantLayout);

    TextView currentVariantName = (TextView) addDialog.findViewById(R.id.add2CartCurrentVariantName);
    TextView currentVariantSku = (TextView) addDialog.findViewById(R.id.add2CartCurrentVariantSku);
    TextView currentVariantPrice = (TextView) addDialog.findViewById(R.id.add2CartCurrentVariantPrice);
    if (priceHidden)    {
     currentVariantPrice.setVisibility(View.GONE);
    }
    Button changeVariantBtn = (Button) addDialog.findViewById(R.id.add2CartChangeVariantBtn);

    // The popup chooser is used only when that order-head config is enabled for the main business.
    if (!featureChecker.isConfigEnabled(OrderHeadConfig.PRODUCT_VARIANT_POPUP_ENABLED, businessInfo)) {
      TextView variantTitle = (TextView) addDialog.findViewById(R.id.add2CartFlatVariantTitle);
      selectedVariantLayout.setVisibility(View.GONE);
      variantTitle.setText(String.format(resources.getString(R.string.product_screen_add2cart_type_choose_prefix), productVariants.getName()));
      final CustomRecyclerView variantListView = (CustomRecyclerView) addDialog.findViewById(R.id.variantList);
      VariantAdapter variantAdapter;

      if (getIntent() != null && getIntent().getStringExtra("RECOMMENDED_VARIANT_ID") != null) {

          // The recommended variant is searched among visible variants only; if it is not found,
          // the first visible variant is preselected.
          List<ProductVariantTypeCache> recommendedVariants = Stream.of(variantTypes).filter(this::isRecommendedVariant).toList();

          boolean recommendationVariantFound = recommendedVariants != null && !recommendedVariants.isEmpty();

          if (recommendationVariantFound) {
            variantAdapter = new VariantAdapter(activity, variantTypes, recommendedVariants.get(0).getSku(), product.getTaxPercentage(), businessInfo);
          } else {
            variantAdapter = new VariantAdapter(activity, variantTypes, variantTypes.get(0).getSku(), product.getTaxPercentage(), businessInfo);
          }

      } else{
        variantAdapter = new VariantAdapter(activity, variantTypes, variantTypes.get(0).getSku(), product.getTaxPercentage(), businessInfo);
      }
      variantListView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
      variantListView.setAdapter(variantAdapter);

      // When editing from the cart, the saved variant is reselected only if it is still visible,
      // and prices are then redrawn with its base amount.
      if(variantSku != null && (!variantSku.isEmpty())){
        ProductVariantTypeCache variantTypeCache = Stream.of(variantTypes).filter(this::isCurrentVariant).findFirst().orElse(null);

        if(variantTypeCache != null && variantTypeCache.isVisible()) {
            variantAdapter.setSelectedSku(variantSku);
            CartItemVariant selectedVariant  = new CartItemVariant();
            selectedVariant.setTypeSku(variantTypeCache.getSku());
            selectedVariant.setTypeName(variantTypeCache.getName());
            selectedVariant.setLabel(variantTypeCache.getName());
            // The base amount is used, not a promotional or duration-group price.
            selectedVariant.setPrice(variantTypeCache.getPrice().getAmount());
            setVariant(selectedVariant);
            updateUnitPrice(addDialog);
            updateSubTotal(addDialog);
        }
      }

      // Each tap updates the shared selection and the prices through onVariantSelected.
      variantAdapter.setOnItemClickListener((int position, View view) ->  onVariantSelected(variantAdapter, addDialog, position, view));
    } else {
      // Popup mode hides the flat list and shows the current-variant row with its change button.
      multiView.setVisibility(View.GONE);
      switchLayout.setVisibility(View.VISIBLE);
      selectedVariantLayout.setVisibility(View.VISIBLE);
      TextView variantTitle = (TextView) addDialog.findViewById(R.id.add2CartVariantTitle);
      variantTitle.setText(String.format(resources.getString(R.string.product_screen_add2cart_type_choose_prefix), productVariants.getName()));

      double variantPrice;

      // The recommended variant is priced by duration group, like loadVariants; the fallback uses
      // the base amount.
      if (getIntent() != null && getIntent().getStringExtra("RECOMMENDED_VARIANT_ID") != null) {

        List<ProductVariantTypeCache> recommendedVariants = Stream.of(variantTypes).filter(this::isRecommendedVariantId).toList();

        boolean recommendationVariantFound = recommendedVariants != null && !recommendedVariants.isEmpty();
        if (recommendationVariantFound) {
          currentVariantName.setText(recommendedVariants.get(0).getName());
          currentVariantSku.setText(recommendedVariants.get(0).getSku());
          variantPrice = CartHelper.getDurationGroupPrice(recommendedVariants.get(0),businessInfo.getDurationBasePriceGroups(), businessInfo.getTimezoneId(), this);
        } else {
          currentVariantName.setText(variantTypes.get(0).getName());
          currentVariantSku.setText(variantTypes.get(0).getSku());
          variantPrice = variantTypes.get(0).getPrice().getAmount();
        }
      } else {
        // The cart line's variant, when still visible, also becomes selectedVariant, and the
        // prices are redrawn.
        if (variantSku != null && (!variantSku.isEmpty())) {

          ProductVariantTypeCache variantTypeCache = Stream.of(variantTypes).filter(this::isCurrentVariantMatch).findFirst().orElse(null);

          if (variantTypeCache != null && variantTypeCache.isVisible()) {
            currentVariantName.setText(variantTypeCache.getName());
            currentVariantSku.setText(variantTypeCache.getSku());
            variantPrice = variantTypeCache.getPrice().getAmount();

            CartItemVariant selectedVariant = new CartItemVariant();
            selectedVariant.setTypeSku(variantTypeCache.getSku());
            selectedVariant.setTypeName(variantTypeCache.getName());
            selectedVariant.setLabel(variantTypeCache.getName());
            selectedVariant.setPrice(variantTypeCache.getPrice().getAmount());
            setVariant(selectedVariant);
            updateUnitPrice(addDialog);
            updateSubTotal(addDialog);
          } else {
            currentVariantName.setText(variantTypes.get(0).getName());
            currentVariantSku.setText(variantTypes.get(0).getSku());
            variantPrice = variantTypes.get(0).getPrice().getAmount();
          }
        } else {
          currentVariantName.setText(variantTypes.get(0).getName());
          currentVariantSku.setText(variantTypes.get(0).getSku());
          variantPrice = variantTypes.get(0).getPrice().getAmount();
        }
      }
      // Only the displayed price is tax-adjusted; selectedVariant keeps the amount set above.
      variantPrice = CommonHelper.getTaxIncludedPrice(variantPrice, productSummary.getTaxPercentage(), isTaxInclusivePricing);
      String formattedPrice =
          AppPreferences.formatAmount(String.valueOf(variantPrice));
      String result = AppPreferences.formatCurrency(activity, formattedPrice);
      currentVariantPrice.setText(result);

      // The listener is given the product's variants, the three current-variant views, the tax
      // mode and the dialog.
      changeVariantBtn.setOnClickListener(new VariantDialogClickListener(this, productVariants, currentVariantSku, resources, isTaxInclusivePricing, currentVariantName, currentVariantPrice, addDialog));
    }
  }

  /**
   * position indexes variantTypes, the list the adapter was built from. The selected object is
   * changed in place, keeping its label, and holds the untaxed base amount; updateUnitPrice adds
   * tax when it draws the price.
   */
  private void onVariantSelected(VariantAdapter variantAdapter, Dialog addDialog, int position, View view){
    ProductVariantTypeCache variantType = variantTypes.get(position);

    CartItemVariant selectedVariant = getVariant();

    selectedVariant.setTypeSku(variantType.getSku());
    selectedVariant.setTypeName(variantType.getName());
    selectedVariant.setPrice(variantType.getPrice().getAmount());

    setVariant(selectedVariant);

    variantAdapter.setSelectedSku(variantType.getSku());

    variantAdapter.notifyDataSetChanged();

    updateUnitPrice(addDialog);

    updateSubTotal(addDialog);
  }

  /**
   * Opens the selection for the add on at the given position.
   */
  private void onAddOnItemClicked(List<ProductAddOnCache> addOnCaches, int position, View addOnItemView, Dialog parentAddDialog, AddOnAdapter parentAdapter) {

    // Which parent add on.
    ProductAddOnCache selectedParentAddOn = addOnCaches.get(position);

    // Display the dialog only if the add on is valid.
    if (selectedParentAddOn != null && selectedParentAddOn.isValid()) {
      // An add-on with more than one type opens a chooser dialog; one with a single type toggles
      // that type's first subtype directly on the row.
      if (selectedParentAddOn.getTypes().size() > 1) {
        showAddOnDialog(selectedParentAddOn, getBusinessInfo().getCurrency().getSymbol(), addOnItemView, parentAddDialog, parentAdapter);
      } else {
        toggleSingleAddon(selectedParentAddOn, getBusinessInfo().getCurrency().getSymbol(), addOnItemView, parentAddDialog);
      }
    } else {
      showProductUnavailable();
    }
  }

  /**
   * Checks whether the first subtype's SKU is already selected. If it is, the entry is removed and
   * the row shows unchecked with a zero price. Otherwise an entry with quantity 1 is added and the
   * row shows the subtype's price. The list from getAddons is changed in place, then stored again.
   */
  private void toggleSingleAddon(ProductAddOnCache addOnCache,  String currencySymbol, View view, Dialog parentAddDialog) {
    List<CartItemAddon> selected = getAddons();
    ImageView singleAddOnChecked =  view.findViewById(R.id.add2CartSingleAddonChecked);
    ImageView singleAddOnUnchecked =  view.findViewById(R.id.add2CartSingleAddonUnchecked);
    TextView addonPrice = view.findViewById(R.id.add2CartCurrentAddOnPrice);
    // If the SKU appears more than once, the last index found is the one removed.
    int existingAddon = -1;
    for (int i = 0; i < selected.size(); i++) {
      if (selected.get(i).getAddonSku().equals(addOnCache.getTypes().get(0).getSubTypes().get(0).getSku())) {
        existingAddon = i;
      }
    }
    CartItemAddon cartItemAddon;
    if (existingAddon > -1) {
      singleAddOnChecked.setVisibility(View.GONE);
      singleAddOnUnchecked.setVisibility(View.VISIBLE);
      String formattedString =
              AppPreferences.formatCurrency(activity, "0.00");
      addonPrice.setText("+ "+formattedString);
      selected.remove(existingAddon);
    } else {
      singleAddOnUnchecked.setVisibility(View.GONE);
      singleAddOnChecked.setVisibility(View.VISIBLE);
      String formattedPrice = AppPreferences.formatAmount(String.valueOf(addOnCache.getTypes().get(0).getSubTypes().get(0).getPrice().getAmount()));
      String formattedString = AppPreferences.formatCurrency(activity, formattedPrice);
      addonPrice.setText("+ "+formattedString);
      cartItemAddon = new CartItemAddon();
      cartItemAddon.setLabel(addOnCache.getName());
      cartItemAddon.setAddonSku(addOnCache.getTypes().get(0).getSubTypes().get(0).getSku());
      cartItemAddon.setName(addOnCache.getTypes().get(0).getName());
      cartItemAddon.setSubTypeName(addOnCache.getTypes().get(0).getSubTypes().get(0).getName());
      cartItemAddon.setPrice(addOnCache.getTypes().get(0).getSubTypes().get(0).getPrice().getAmount());
      cartItemAddon.setQuantity(1);
      selected.add(cartItemAddon);
    }
    setAddons(selected);
    refreshDialogPrices(parentAddDialog);
  }

  /**
   * Opens the type chooser for one add-on. Multi-select add-ons get plus and minus rows backed by
   * MultiAddOnAdapter. Others get a tap list whose selection rules depend on the add-on's minimum
   * and maximum.
   */
  private void showAddOnDialog(final ProductAddOnCache selectedParentAddOn, final String currencySymbol,final View addOnItemView,final Dialog parentAddDialog, AddOnAdapter addOnAdapter) {
    Log.d(logTag, String.format("Selected addon [%s]", selectedParentAddOn.toString()));
    // Build the add on dialog and set its view.

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    LayoutInflater inflater = activity.getLayoutInflater();

    final View addOnDialogView = inflater.inflate(R.layout.add_2_cart_addon_dialog_box, null);

    builder.setView(addOnDialogView);
    final AlertDialog addOnDialog = builder.create();
    Resources dialogResources = addOnDialogView.getResources();

    // Subtypes of the selected add on.
    List<ProductAddOnTypeCache> addOnTypes = selectedParentAddOn.getTypes();

    // Map of existing addons.
    Map<String, String> existingAddonSelections = new HashMap<>();

    // Find existing add on selection. This is used to pop-up the existing selection if any.
    for (CartItemAddon selectedSubItem : getAddons()) {
      // Only entries whose label equals this add-on's name are collected, keyed by type name, so
      // each type maps to its selected subtype SKU.
      if (selectedSubItem.getLabel().equals(selectedParentAddOn.getName())) {
        existingAddonSelections.put(selectedSubItem.getName(), selectedSubItem.getAddonSku());
      }
    }

    /* Set the addon dialog box */
    TextView addOnTitle = (TextView) addOnDialogView.findViewById(R.id.dialogTitle);
    ImageView close = (ImageView) addOnDialogView.findViewById(R.id.add2CartDialogClose);
    Button doneBtn = (Button) addOnDialogView.findViewById(R.id.dialogBoxDoneBtn);
    ListView addOnListView = (ListView) addOnDialogView.findViewById(R.id.addOnList);
    TextView minimumItemText = (TextView) addOnDialogView.findViewById(R.id.minimumItemTextView);
    LinearLayout minimumItemWrapper = addOnDialogView.findViewById(R.id.minimumItemWrapper);
    addOnTitle.setText(String.format(dialogResources.getString(R.string.product_screen_add2cart_type_choose_prefix), selectedParentAddOn.getName()));

    // The minimum hint is shown only when at least one selection is required.
    if(selectedParentAddOn.getMinSelectionsRequired() >= 1){
      minimumItemWrapper.setVisibility(View.VISIBLE);
      minimumItemText.setText(String.format("Please select minimum %s item(s) from below", selectedParentAddOn.getMinSelectionsRequired()));
    }else{
      minimumItemWrapper.setVisibility(View.GONE);
    }

    // A single-choice add-on closes itself on selection, so it needs no Done button.
    if(selectedParentAddOn.getMaxSelectionsAllowed() <=1 && !selectedParentAddOn.isMultiSelectable()){
      doneBtn.setVisibility(View.GONE);
    }else{
      doneBtn.setVisibility(View.VISIBLE);
      doneBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(validateAddOnSelection(getAddons(), selectedParentAddOn)){
            addOnDialog.dismiss();
          }
        }
      });
    }


    // Closing is refused, with a toast, until the add-on's minimum is met, so a required add-on
    // cannot be left unselected this way.
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(validateAddOnSelection(getAddons(), selectedParentAddOn)){
          addOnDialog.dismiss();
        }
      }
    });

    if (selectedParentAddOn.isMultiSelectable()) {
      addOnRecycler = addOnDialogView.findViewById(R.id.addOns);
      // The multi-select adapter receives this activity as its callback, the current selection
      // list, the parent adapter and the add dialog.
      MultiAddOnAdapter multiAddOnAdapter = new MultiAddOnAdapter(selectedParentAddOn, activity, ProductDetailActivity.this, selectedAddons, addOnAdapter, parentAddDialog);
      addOnRecycler.setAdapter(multiAddOnAdapter);
      addOnRecycler.setLayoutManager(new LinearLayoutManager(this));
      addOnRecycler.setVisibility(View.VISIBLE);
      addOnListView.setVisibility(View.GONE);
    }else {
      typeAdapter = new AddOnTypeAdapter(activity, addOnTypes, existingAddonSelections);
      typeAdapter.setAddOn(selectedParentAddOn);
      addOnListView.setAdapter(typeAdapter);
      addOnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
          ProductAddOnTypeCache selectedType = selectedParentAddOn.getTypes().get(position);
          // A type named "None" replaces every selection for this add-on with that type's first
          // subtype.
          if (selectedType.getName().equals("None")) {
            selectSingleSubType(selectedType, selectedParentAddOn, typeAdapter);
          } else {

            // An already-selected type with one subtype is deselected on tap. Otherwise the type
            // is selected when it is already selected with several subtypes (to pick a different
            // one), when the maximum is 1 (replace), or when fewer than the maximum are selected.
            // Example: with a maximum of 2 and two selected, tapping a third shows the limit
            // toast.
            if (findAddonIndex(selectedType) >= 0 && selectedType.getSubTypes().size() == 1) {
              deselectAddOn(selectedType, selectedParentAddOn, typeAdapter, addOnItemView, parentAddDialog, addOnDialog, typeAdapter, addOnAdapter);
            } else if (findAddonIndex(selectedType) >= 0 && selectedType.getSubTypes().size() > 1 || selectedParentAddOn.getMaxSelectionsAllowed() == 1 || typeAdapter.getSelections().size() < selectedParentAddOn.getMaxSelectionsAllowed()) {
              selectAddOnType(selectedType, selectedParentAddOn, addOnItemView, parentAddDialog, addOnDialog, typeAdapter, addOnAdapter);
            } else {
              AppPreferences.showShortToast(String.format("Only %s Type(s) of %s Can Be Selected", selectedParentAddOn.getMaxSelectionsAllowed(), selectedParentAddOn.getName()), activity);
            }
          }
          // The parent add-on row and the dialog prices are redrawn after every tap, whichever
          // branch ran.
          addOnAdapter.notifyDataSetChanged();

          refreshDialogPrices(parentAddDialog);

        }
      });
    }
    if (selectedParentAddOn.isMultiSelectable()){
      Button doneButton = addOnDialogView.findViewById(R.id.dialogBoxDoneBtn);
      doneButton.setVisibility(View.VISIBLE);
    }
    addOnDialog.show();
  }

  /**
   * Multi-select add-ons count the sum of their quantities in selectedAddons; others count the
   * entries whose label matches, ignoring case. For example, a minimum of 2 with A×1 and B×1 is
   * valid. A failure shows a toast and returns false.
   */
  private boolean validateAddOnSelection(List<CartItemAddon> cartItemAddons, ProductAddOnCache selectedAddOn){

    boolean valid = false;

    List<CartItemAddon> selectedAddons = new ArrayList<>();
      List<CartItemAddon> existingAddons = Stream.of(cartItemAddons).filter(cartItemAddon -> addonMatchesLabel(selectedAddOn, cartItemAddon)).toList();
    int selections = selectedAddOn.isMultiSelectable() ? countAddonSelections(selectedAddOn.getName()) : existingAddons.size();

    if(selections < selectedAddOn.getMinSelectionsRequired()){
      Toast.makeText(getApplicationContext(), String.format("At least %s item(s) should be selected for %s", selectedAddOn.getMinSelectionsRequired(), selectedAddOn.getName()), Toast.LENGTH_LONG).show();
    }else {
      valid = true;
    }

    return valid;
  }

  /**
   * Matches labels ignoring case, unlike the exact comparisons used when selecting.
   */
  private static boolean addonMatchesLabel(ProductAddOnCache selectedAddOn, CartItemAddon cartItemAddon) {
    return cartItemAddon.getLabel().equalsIgnoreCase(selectedAddOn.getName());
  }

  /**
   * Builds a new list without this add-on's entries, adds the type's first subtype, and makes that
   * the only entry in the adapter's selection map.
   */
  private void selectSingleSubType(ProductAddOnTypeCache selectedType, ProductAddOnCache selectedParentAddOn, AddOnTypeAdapter adapter) {
    List<CartItemAddon> cartItemAddons = new ArrayList<>();

    for (CartItemAddon cartItemAddon : getAddons()) {
      if(!cartItemAddon.getLabel().equals(selectedParentAddOn.getName())){
        cartItemAddons.add(cartItemAddon);
      }
    }

    CartItemAddon cartItemAddon = new CartItemAddon();
    cartItemAddon.setLabel(selectedParentAddOn.getName());
    cartItemAddon.setName(selectedType.getName());
    cartItemAddon.setAddonSku(selectedType.getSubTypes().get(0).getSku());
    cartItemAddon.setSubTypeName(selectedType.getSubTypes().get(0).getName());
    cartItemAddon.setPrice(selectedType.getSubTypes().get(0).getPrice().getAmount());
    cartItemAddon.setQuantity(1);
    cartItemAddons.add(cartItemAddon);

    setAddons(cartItemAddons);

    Map<String, String> selectedAddons = new HashMap<>();
    selectedAddons.put(selectedType.getName(), selectedType.getSubTypes().get(0).getSku());
    adapter.setSelections(selectedAddons);
    adapter.notifyDataSetChanged();
  }

  /**
   * The caller has already checked that the type is selected, so findAddonIndex returns a valid
   * index. The type name is dropped from the adapter's map, and that entry is removed from the
   * shared list.
   */
  private void deselectAddOn(ProductAddOnTypeCache selectedType, ProductAddOnCache selectedParentAddOn, AddOnTypeAdapter adapter, View addOnItemView, Dialog parentAddDialog, AlertDialog addOnDialog, AddOnTypeAdapter addOnTypeAdapter, AddOnAdapter addOnAdapter) {


    int existingAddon = findAddonIndex(selectedType);
    CartItemAddon cartItemAddon = getAddons().get(existingAddon);
    Map<String, String> selectedAddons = adapter.getSelections();
    if (selectedAddons.size() >= 1) {
      selectedAddons.remove(cartItemAddon.getName());
      adapter.setSelections(selectedAddons);
      adapter.notifyDataSetChanged();
      getAddons().remove(existingAddon);
    } else if (selectedParentAddOn.getMaxSelectionsAllowed() == 1 && selectedAddons.size() == 1) {
      selectAddOnType(selectedType, selectedParentAddOn, addOnItemView, parentAddDialog, addOnDialog, addOnTypeAdapter, addOnAdapter);
    }
  }

  /**
   * Returns the last index whose name equals the type's name and whose SKU is one of the type's
   * subtypes, or -1 when there is none. break exits only the inner loop.
   */
  private int findAddonIndex(ProductAddOnTypeCache selectedType) {
    int addonIndex = -1;
    for (int j = 0; j < getAddons().size(); j++) {
      if (getAddons().get(j).getName().equals(selectedType.getName())) {
        for (int s = 0; s < selectedType.getSubTypes().size(); s++) {
          if (getAddons().get(j).getAddonSku().equals(selectedType.getSubTypes().get(s).getSku())) {
            addonIndex = j;
            break;
          }
        }
      }
    }
    return addonIndex;
  }

  /**
   * A type with several subtypes opens the subtype picker. A single-subtype type replaces the
   * existing entry: any entry of this add-on when the maximum is 1, otherwise the entry of the
   * same type. Example: with a maximum of 1, tapping Large while Small is selected swaps them and
   * closes the dialog.
   */
  private void selectAddOnType(ProductAddOnTypeCache selectedType, ProductAddOnCache selectedParentAddOn, View addOnItemView, Dialog parentAddDialog, AlertDialog addOnDialog, AddOnTypeAdapter adapter, AddOnAdapter addOnAdapter) {
    if (selectedType.getSubTypes().size() > 1) {
      showSubTypePicker(selectedParentAddOn, selectedType, addOnItemView, parentAddDialog, addOnDialog, adapter, addOnAdapter);
    } else {                                                   // if subType size == 1

      List<CartItemAddon> cartItemAddons = getAddons();

      int existingAddonIndex = -1;

      for (int x = 0; x < cartItemAddons.size(); x++) {
        if (selectedParentAddOn.getMaxSelectionsAllowed() == 1) {
          if (cartItemAddons.get(x).getLabel().equals(selectedParentAddOn.getName())) {

            existingAddonIndex = x;
          }
        } else {
          if (cartItemAddons.get(x).getLabel().equals(selectedParentAddOn.getName()) && cartItemAddons.get(x).getName().equals(selectedType.getName())) {
            existingAddonIndex = x;
          }
        }
      }
      // Only the last matching index is removed.
      if (existingAddonIndex >= 0) {
        cartItemAddons.remove(existingAddonIndex);
      }

      CartItemAddon cartItemAddon = new CartItemAddon();
      cartItemAddon.setLabel(selectedParentAddOn.getName());

      cartItemAddon.setAddonSku(selectedType.getSubTypes().get(0).getSku());
      cartItemAddon.setName(selectedType.getName());
      cartItemAddon.setSubTypeName(selectedType.getSubTypes().get(0).getName());
      cartItemAddon.setPrice(selectedType.getSubTypes().get(0).getPrice().getAmount());
      cartItemAddon.setQuantity(1);
      // Marked single-select, so updateUnitPrice adds its price once regardless of quantity.
      cartItemAddon.setMultiSelectable(false);
      cartItemAddons.add(cartItemAddon);

      setAddons(cartItemAddons);
      // Also removes this add-on's "None" entry, so choosing a real type clears "None".
      updateAddonSelectionMap(selectedParentAddOn, adapter, cartItemAddons);
      if (selectedParentAddOn.getMaxSelectionsAllowed() == 1) {
        addOnDialog.dismiss();
      }
    }
  }

  /**
   * Rebuilds the adapter's type-to-SKU map from this add-on's entries, leaving out "None", and
   * removes the last "None" entry for this add-on from the list passed in.
   */
  private void updateAddonSelectionMap(ProductAddOnCache addOnCache, AddOnTypeAdapter adapter, List<CartItemAddon> cartItemAddons) {
    int existingNoneIndex = -1;
    Map<String, String> selectedAddons = new HashMap<>();
    for (int z = 0; z < cartItemAddons.size(); z++) {
      if ((cartItemAddons.get(z).getLabel().equals(addOnCache.getName()) && cartItemAddons.get(z).getName().equals("None"))) {
        existingNoneIndex = z;
      } else if (cartItemAddons.get(z).getLabel().equals(addOnCache.getName())) {
        selectedAddons.put(cartItemAddons.get(z).getName(), cartItemAddons.get(z).getAddonSku());
      }
    }
    if (existingNoneIndex >= 0) {
      cartItemAddons.remove(existingNoneIndex);
    }
    adapter.setSelections(selectedAddons);
    adapter.notifyDataSetChanged();
  }

  /*
   * Pick a subtype of the selected add on type.
   */
  private void showSubTypePicker(final ProductAddOnCache parentAddOn, final ProductAddOnTypeCache selectedType, View addonView, final Dialog parentDialog, final AlertDialog parentSelectionDialog, final AddOnTypeAdapter typeAdapter, final AddOnAdapter addOnAdapter) {

    // The SKU of the subtype already selected for this type preselects the picker; an empty string
    // means nothing is preselected.
    String selectedSubTypeSku = "";
    for (CartItemAddon addon : getAddons()) {
      if (selectedType.getName().equals(addon.getName())) {
        selectedSubTypeSku = addon.getAddonSku();
        break;
      }
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    LayoutInflater inflater = activity.getLayoutInflater();

    View subTypesView = inflater.inflate(R.layout.add_2_cart_addon_subtypes_dialog_box, null);

    builder.setView(subTypesView);

    final AlertDialog subTypeDialog = builder.create();
    Resources dialogResources = subTypesView.getResources();

    TextView addOnSubTypesTitle = (TextView) subTypesView.findViewById(R.id.dialogTitle);
    ImageView subTypeDialogClose = (ImageView) subTypesView.findViewById(R.id.add2CartDialogClose);
    ListView addOnSubTypeListView = (ListView) subTypesView.findViewById(R.id.addOnSubTypesList);
    Button doneBtn = (Button) subTypesView.findViewById(R.id.dialogBoxDoneBtn);
    final AddOnSubTypeAdapter subTypeAdapter = new AddOnSubTypeAdapter(activity, selectedType.getSubTypes(), selectedSubTypeSku);

    addOnSubTypesTitle.setText(String.format(dialogResources.getString(R.string.product_screen_add2cart_type_choose_prefix), selectedType.getName()));


    // Selections are applied as soon as a row is tapped, so close and Done only redraw the type
    // list and dismiss.
    subTypeDialogClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        typeAdapter.notifyDataSetChanged();
        subTypeDialog.dismiss();
      }
    });

    doneBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        typeAdapter.notifyDataSetChanged();
        subTypeDialog.dismiss();
      }
    });


    addOnSubTypeListView.setAdapter(subTypeAdapter);
    addOnSubTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {

        // Tapping a subtype that is already selected deselects it. Tapping another subtype
        // replaces this type's entry. Example: Size with Small selected; tapping Medium swaps
        // Small for Medium, and tapping Medium again removes it.
        ProductAddOnSubTypeCache selectedSubType = selectedType.getSubTypes().get(position);
        List<CartItemAddon> cartItemAddons = getAddons();

        // SKUs are compared ignoring case here, and every matching entry is collected, so any
        // duplicates are all removed.
        List<CartItemAddon> cartItemAddonList = Stream.of(cartItemAddons).filter(cartItemAddon -> matchesAddonSku(selectedSubType, cartItemAddon)).toList();

        if (cartItemAddonList.isEmpty()) {

          int existingAddonIndex = -1;

          for (int x = 0; x < cartItemAddons.size(); x++) {
            if (cartItemAddons.get(x).getLabel().equals(parentAddOn.getName()) && cartItemAddons.get(x).getName().equals(selectedType.getName())) {
              existingAddonIndex = x;
            }
          }
          if (existingAddonIndex >= 0) {
            cartItemAddons.remove(existingAddonIndex);
          }

          // if not found in the list, then add it. Else remove the existing item.
          CartItemAddon cartItemAddon = new CartItemAddon();
          cartItemAddon.setLabel(parentAddOn.getName());
          cartItemAddon.setAddonSku(selectedSubType.getSku());
          cartItemAddon.setName(selectedType.getName());
          cartItemAddon.setSubTypeName(selectedSubType.getName());
          cartItemAddon.setPrice(selectedSubType.getPrice().getAmount());
          cartItemAddon.setQuantity(1);
          cartItemAddons.add(cartItemAddon);
          setAddons(cartItemAddons);
          subTypeAdapter.setSelectedSku(selectedSubType.getSku());
        } else {
          subTypeAdapter.setSelectedSku("");
          cartItemAddons.removeAll(cartItemAddonList);
          setAddons(cartItemAddons);
        }

        // The type list's selection map follows the new selection, and any "None" entry is
        // removed.
        updateAddonSelectionMap(parentAddOn, typeAdapter, cartItemAddons);

        addOnAdapter.notifyDataSetChanged();
        subTypeAdapter.notifyDataSetChanged();
        refreshDialogPrices(parentDialog);
      }
    });

    subTypeDialog.show();
  }

  /**
   * Compares SKUs ignoring case, unlike findAddonBySku.
   */
  private static boolean matchesAddonSku(ProductAddOnSubTypeCache selectedSubType, CartItemAddon cartItemAddon) {
    return cartItemAddon.getAddonSku().equalsIgnoreCase(selectedSubType.getSku());
  }

  /**
   * Keyed by the type's first subtype SKU. An existing entry is moved by ±1 and can reach 0;
   * removeUnselectedAddons later drops it. A missing entry is appended to selectedAddons with
   * quantity 1 and marked multi-select.
   */
  private void updateMultiAddonQuantity(ProductAddOnTypeCache selectedType, ProductAddOnCache selectedParentAddOn, boolean addQuantity){

    Optional<CartItemAddon> cartItemAddonOptional = findAddonBySku(selectedType.getSubTypes().get(0).getSku());

    if (cartItemAddonOptional.isPresent()) {
      CartItemAddon cartItemAddon = cartItemAddonOptional.get();
      int quantity = cartItemAddon.getQuantity();
      quantity = addQuantity ? quantity + 1 : quantity - 1;
      cartItemAddon.setQuantity(quantity);
    } else {
      // add to list in memory
      CartItemAddon cartItemAddon = new CartItemAddon();
      cartItemAddon.setLabel(selectedParentAddOn.getName());
      cartItemAddon.setAddonSku(selectedType.getSubTypes().get(0).getSku());
      cartItemAddon.setName(selectedType.getName());
      cartItemAddon.setSubTypeName(selectedType.getSubTypes().get(0).getName());
      cartItemAddon.setPrice(selectedType.getSubTypes().get(0).getPrice().getAmount());
      cartItemAddon.setMultiSelectable(true);
      cartItemAddon.setQuantity(1);
      selectedAddons.add(cartItemAddon);
    }
  }

  /**
   * Returns the first entry whose SKU matches exactly, or an empty Optional.
   */
  private Optional<CartItemAddon> findAddonBySku(String subTypeSku) {
    return Stream.of(selectedAddons)
        .filter(cartItemAddon -> addonSkuMatches(subTypeSku, cartItemAddon))
        .findFirst();
  }

  private static boolean addonSkuMatches(String subTypeSku, CartItemAddon cartItemAddon) {
    return cartItemAddon.getAddonSku().equals(subTypeSku);
  }

  // Drops add ons whose quantity dropped to zero.
  private void removeUnselectedAddons() {
    // Replaces the field with a new filtered list; any other holder of the old list keeps the
    // zero-quantity entries.
    selectedAddons = Stream.of(selectedAddons)
        .filter(cartItemAddon -> hasQuantity(cartItemAddon))
        .collect(Collectors.toList());
  }

  private static boolean hasQuantity(CartItemAddon cartItemAddon) {
    return cartItemAddon.getQuantity() != 0;
  }

  /**
   * For each add-on of the product, sums the quantities of entries whose label matches, ignoring
   * case, and compares the sum with the minimum. The first failure shows a toast and stops the
   * check. Example: minimum 1 with nothing selected returns false.
   */
  private boolean validateAllAddOns(List<CartItemAddon> cartItemAddons, ProductCache cache){

    boolean isValid = true;

    for(ProductAddOnCache productAddOnCache: cache.getAddOns()){
     int selections =  countAddonsByLabel(cartItemAddons, productAddOnCache.getName());

      if(selections < productAddOnCache.getMinSelectionsRequired()){
        isValid = false;
        Toast.makeText(getApplicationContext(),String.format("At least %s item(s) should be selected for %s", productAddOnCache.getMinSelectionsRequired(),productAddOnCache.getName()), Toast.LENGTH_LONG).show();
        break;
      }
    }

    return isValid;
  }

  /**
   * Sums quantities rather than counting entries, so one multi-select entry with quantity 3 counts
   * as 3.
   */
  private int countAddonsByLabel(List<CartItemAddon> cartItemAddons, final String addOnLabel) {

    return Stream.of(cartItemAddons)
        .filter(cartItemAddon -> addonLabelMatches(addOnLabel, cartItemAddon))
        .mapToInt(cartItemAddon -> addonQuantity(cartItemAddon))
        .sum();
  }

  /**
   * Sums the quantities in selectedAddons whose label matches this name exactly.
   */
  private int countAddonSelections(String addOnName) {

    return (Integer) Stream.of(selectedAddons)
        .filter(cartItemAddon -> addonLabelEquals(addOnName, cartItemAddon))
        .map(cartItemAddon -> boxedQuantity(cartItemAddon))
        .collect(Collectors.summingInt(Integer::intValue));
  }
  private static int addonQuantity(CartItemAddon cartItemAddon) {
    return cartItemAddon.getQuantity();
  }

  private static Integer boxedQuantity(CartItemAddon cartItemAddon) {
    return cartItemAddon.getQuantity();
  }

  private static boolean addonLabelEquals(String addOnLabel, CartItemAddon cartItemAddon) {
    return cartItemAddon.getLabel().equals(addOnLabel);
  }

  private static boolean addonLabelMatches(String addOnName, CartItemAddon cartItemAddon) {
    return cartItemAddon.getLabel().equalsIgnoreCase(addOnName);
  }


  /**
   * The quantity never goes below 1; pressing minus at 1 does nothing.
   */
  public void decrementQuantity(Dialog dialog) {
    int currentQuantity = getDialogQuantity(dialog);
    if (currentQuantity > 1) {
      int quantity = currentQuantity - 1;
      setDialogQuantity(dialog, quantity);
      updateSubTotal(dialog);
    }

  }

  /**
   * An unparsable quantity becomes 1 instead of being incremented.
   */
  public void incrementQuantity(Dialog dialog) {
    int quantity;
    try {
      TextView quantityText = (TextView) dialog.findViewById(R.id.add2CartQuantity);
      quantity = Integer.parseInt(quantityText.getText().toString());
      quantity = quantity + 1;
    } catch (NumberFormatException numberFormatException) {
      quantity = 1;
    }
    setDialogQuantity(dialog, quantity);
    updateSubTotal(dialog);
  }

  /**
   * Empty or non-numeric text is read as 1, so the subtotal and cart line use 1.
   */
  public int getDialogQuantity(Dialog dialog) {
    try {
      TextView quantityText = (TextView) dialog.findViewById(R.id.add2CartQuantity);
      return Integer.parseInt(quantityText.getText().toString());
    } catch (NumberFormatException numberFormatException) {
      return 1;
    }
  }

  public BusinessInfo getBusinessInfo() {
    return businessInfo;
  }

  public void setBusinessInfo(BusinessInfo businessInfo) {
    this.businessInfo = businessInfo;
  }

  public List<CartItemAddon> getAddons() {
    return selectedAddons;
  }

  /**
   * Stores the given list itself; later in-place edits through getAddons change this same list.
   */
  public void setAddons(List<CartItemAddon> addons) {
    this.selectedAddons = addons;
  }

  public CartItemVariant getVariant() {
    return selectedVariant;
  }

  public void setVariant(CartItemVariant variant) {
    this.selectedVariant = variant;
  }

  public ProductCache getProduct() {
    return product;
  }


  public void setProduct(ProductCache product) {
    this.product = product;
  }

  /**
   * Quantity × unit price, where the unit price is parsed back from the hidden text that
   * updateUnitPrice writes. For example, 3 × 4.50 gives 13.5, which is then formatted with the
   * currency.
   */
  public void updateSubTotal(Dialog dialog) {
    TextView subTotal = (TextView) dialog.findViewById(R.id.add2CartSubTotal);
    double total = getDialogQuantity(dialog) * getUnitPrice(dialog);
    String formattedPrice =
        AppPreferences.formatAmount(String.valueOf(total));
    String result = AppPreferences.formatCurrency(this, formattedPrice);

    subTotal.setText(result);
  }

  public void setDialogQuantity(Dialog dialog, int quantityValue) {
    TextView quantity = (TextView) dialog.findViewById(R.id.add2CartQuantity);
    quantity.setText(String.valueOf(quantityValue));
  }

  /*
   * Get the unit price shown in the dialog.
   */
  public double getUnitPrice(Dialog dialog) {
    // Any text Double.valueOf cannot parse gives 0.00, which makes the subtotal 0.
    TextView unitPrice = (TextView) dialog.findViewById(R.id.add2CartUnitPriceWithoutCurrency);
    try {
      return Double.valueOf(unitPrice.getText().toString());
    } catch (NumberFormatException numberFormatException) {
      return 0.00;
    }
  }

  /**
   * With group ordering on and members present, shows the active member's name, its first
   * character as an initial, and an edit-members button. Otherwise the group-order row is hidden.
   */
  public void setupGroupOrderView(Dialog dialog) {
    LinearLayout groupOrderView = (LinearLayout) dialog.findViewById(R.id.add2CartGroupOrderView);
    if (businessInfo.isGroupOrderingEnabled()) {
      GroupOrderInfo groupOrderInfo = GroupOrderHelper.getGroupOrderInfo(activity);
      if (groupOrderInfo != null && !groupOrderInfo.getMembers().isEmpty()) {
        TextView itemOwnerNames = (TextView) dialog.findViewById(R.id.itemOwnerNames);
        TextView itemOwnerSign = (TextView) dialog.findViewById(R.id.itemOwnerSign);
        Button editMembersButton = (Button) dialog.findViewById(R.id.editGroupOrderMembersButton);
        itemOwnerNames.setText(groupOrderInfo.getActiveMember());
        // The active member name must not be empty, or charAt(0) throws.
        itemOwnerSign.setText(String.valueOf(groupOrderInfo.getActiveMember().charAt(0)));
        editMembersButton.setOnClickListener(groupMembersClickListener(groupOrderInfo));
        return;
      }
    }
    groupOrderView.setVisibility(View.GONE);
  }

  /**
   * Unit price = variant price + each single-select add-on's price once + each multi-select
   * add-on's price × quantity, then tax-adjusted. Example: 8.00 + 1.50 + 0.50 × 3 = 11.00 before
   * tax. Writes both a formatted and an unformatted copy.
   */
  public void updateUnitPrice(Dialog dialog) {
    double unitPrice = selectedVariant.getPrice();

    for (CartItemAddon addon : selectedAddons) {
      if(addon.isMultiSelectable()){
        unitPrice += addon.getPrice() * addon.getQuantity();
      } else {
        unitPrice += addon.getPrice();
      }
    }

    boolean isTaxInclusivePricing = BusinessHelper.isBusinessTaxInclusive(activity);

    // A product summary that is no longer valid closes the screen instead of drawing prices.
    if (productSummary.isValid()) {
      unitPrice = CommonHelper.getTaxIncludedPrice(unitPrice, productSummary.getTaxPercentage(), isTaxInclusivePricing);
      TextView unitPriceText = (TextView) dialog.findViewById(R.id.add2CartUnitPrice);
      TextView unitPriceWOCurrency = (TextView) dialog.findViewById(R.id.add2CartUnitPriceWithoutCurrency);

      String formattedPrice =
          AppPreferences.formatAmount(String.valueOf(unitPrice));
      String result = AppPreferences.formatCurrency(activity, formattedPrice);
      unitPriceText.setText(result);
      // This unformatted copy is what getUnitPrice parses for the subtotal.
      unitPriceWOCurrency.setText(AppPreferences.formatAmount(String.valueOf(unitPrice)));
    }else{
      showProductUnavailable();
    }
  }

  /**
   * Unlike updateUnitPrice, multiplies every add-on by its quantity, and applies tax only while
   * the summary is still valid. Used for analytics values.
   */
  private double getTotalPrice(){
    double totalPrice = selectedVariant.getPrice();
    for (CartItemAddon addon : selectedAddons) {
      totalPrice += (addon.getPrice() * addon.getQuantity());
    }
    boolean isTaxInclusivePricing = BusinessHelper.isBusinessTaxInclusive(this);
    if(productSummary.isValid()) {
      totalPrice = CommonHelper.getTaxIncludedPrice(totalPrice,productSummary.getTaxPercentage(), isTaxInclusivePricing);
    }
    return totalPrice;
  }

  /**
   * Unit price first, since the subtotal is computed from the unit price text.
   */
  private void refreshDialogPrices(final Dialog addDialog) {
    updateUnitPrice(addDialog);
    updateSubTotal(addDialog);
  }

  /**
   * Finds the cheapest visible variant and shows its tax-adjusted duration-group price. Outside
   * "Theme1", the "upwards" suffix is added when the intent's price range is non-zero and differs
   * and more than one variant is visible. Requires loadVariants to have filled variantTypes.
   */
  private void bindPriceText(TextView textView, final ProductCache product) {
    ProductVariantTypeCache minVariant = null;

    for (ProductVariantTypeCache variant : variantTypes) { // List of visible variants
      // Compares the variant held so far by its base amount against each candidate's
      // duration-group price. For example, if A is 5.00 and B's duration price is 4.00, B is kept.
      if (minVariant == null || minVariant.getPrice().getAmount() > CartHelper.getDurationGroupPrice(variant, preferredBusinessInfo.getDurationBasePriceGroups(), preferredBusinessInfo.getTimezoneId(), activity)) {
        minVariant = variant;
      }
    }

    String result;
    // Reads the theme again rather than reusing the value from onCreate.
    if (!BusinessHelper.OrderHeadConfigs.getProductDetailPageTheme(getApplicationContext()).equals("Theme1")){
      if (priceLow != 0 && priceHigh != 0 &&  priceLow != priceHigh && variantTypes.size() > 1 && minVariant != null ) {

        double minVariantPrice =  computeVariantPrice(product, minVariant);

        String formattedPrice =
            AppPreferences.formatAmount(String.valueOf(minVariantPrice));
        String formattedString = AppPreferences.formatCurrency(activity, formattedPrice);
        result = formattedString + " "+ activity.getResources().getString(R.string.product_screen_price_upwords);
        textView.setText(result);

      }else if (minVariant != null) {

         double variantPrice =  computeVariantPrice(product, minVariant);

        String formattedPrice =
            AppPreferences.formatAmount(String.valueOf(variantPrice));
        result = AppPreferences.formatCurrency(activity, formattedPrice);
        textView.setText(result);
      }
    }else {
      // "Theme1" always shows the plain price of the cheapest variant, with no suffix.
      if (minVariant != null) {

        double variantPrice =  computeVariantPrice(product, minVariant);

        String formattedPrice =
            AppPreferences.formatAmount(String.valueOf(variantPrice));
        result = AppPreferences.formatCurrency(activity, formattedPrice);
        textView.setText(result);
      }
    }

    // Applied on every bind, so the struck-through style returns after each rebind.
    strikePromoPrice();
  }

  /**
   * The returned price comes from the duration-group price, tax-adjusted with the product's own
   * tax percentage; the base amount read first is not part of it.
   */
  private double computeVariantPrice(ProductCache product, ProductVariantTypeCache variant) {
    double variantPrice = variant.getPrice().getAmount();

    double updatedPrice = CartHelper.getDurationGroupPrice(variant, preferredBusinessInfo.getDurationBasePriceGroups(), preferredBusinessInfo.getTimezoneId(), activity);
    boolean isTaxInclusivePricing = BusinessHelper.isBusinessTaxInclusive(this);
    variantPrice = CommonHelper.getTaxIncludedPrice(updatedPrice, product.getTaxPercentage(), isTaxInclusivePricing);

    return variantPrice;
  }

  /**
   * Returns the note text as shown, which may still be the placeholder; addItemToCart filters that
   * case.
   */
  public String getNoteText(Dialog dialog) {
    TextView noteText = (TextView) dialog.findViewById(R.id.add2CartSpecialInstructions);
    return noteText.getText().toString();
  }

  /**
   * Outside "Theme1", and only when purchasing is allowed, the floating button fades in while
   * shrinking from twice its size over 500 ms. A tap offers the saved favourite when one exists
   * and the normal add dialog otherwise.
   */
  public void setupFab(final ProductCache productCache){
    String theme = BusinessHelper.OrderHeadConfigs.getProductDetailPageTheme(getApplicationContext());
    if (!theme.equals("Theme1")) {
      if(BusinessHelper.isPurchaseAllowed(getApplicationContext())){
        final FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.productMainActionFab);
        fab.setVisibility(View.VISIBLE);
        fab.setAlpha(0f);
        fab.setScaleX(2.0f);
        fab.setScaleY(2.0f);
        fab.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(500);
        fab.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Looks the favourite up at tap time, so favourites saved after the page opened are
            // found.
            ConsumerFavouriteProductCache consumerFavouriteProductCache = ProductDetailActivity.this.cacheRepository.getFavouriteProduct(ProductDetailActivity.this.productId);
            if (consumerFavouriteProductCache != null) {
              ProductDetailActivity.this.showFavouriteDialog(consumerFavouriteProductCache);
            } else {
              ProductDetailActivity.this.addToCart();
            }
            ProductDetailActivity.this.buttonActionHandler.handleDoubleTapButton(fab);
          }
        });
      }
    }
  }

  /**
   * Database update start and finish events have no effect on this screen.
   */
  @Override
  public void onRealmDbUpdateStarted() {

  }

  @Override
  public void onRealmDbUpdateFinished() {

  }

  /**
   * Runs after an add. It restores the cart bar, then sorts the results into UP_SELL and
   * everything else. The three show methods each require a different combination of empty and
   * non-empty lists, so at most one dialog opens. Example: 0 up-sell and 3 cross-sell opens the
   * cross-sell dialog.
   */
  private void getRecommendations(String variantTypeSku, String variantTypeName, int quantity) {
    new RecommendationsByVariantTask(activity, productId, variantTypeSku, preferredBusinessInfo, new TaskCallback() {
      @Override
      public void onTaskCompleted(Object result) {
        recommendationLoading.setVisibility(View.GONE);
        viewCartText.setVisibility(View.VISIBLE);
        nextImage.setVisibility(View.VISIBLE);
        if (result instanceof ProductRecommendationResponse) {
          List<ProductResponse> upSellProducts = new ArrayList<>();
          List<ProductResponse> crossSellProducts = new ArrayList<>();
          for (ProductDetailRecommendations productDetailRecommendations : ((ProductRecommendationResponse) result).getRecommendationResponses()) {
            if (productDetailRecommendations.getRecommendationSubTypes().equalsIgnoreCase(RecommendationSubType.UP_SELL.name())) {
              upSellProducts.addAll(filterRecommendations(productDetailRecommendations.getRecommendedProducts()));
            } else {
              crossSellProducts.addAll(filterRecommendations(productDetailRecommendations.getRecommendedProducts()));
            }
          }
          // Each method checks its own condition, so the call order does not change which dialog
          // appears.
          showUpSellDialog(upSellProducts, crossSellProducts, variantTypeSku);
          showCrossSellDialog(upSellProducts, crossSellProducts, variantTypeSku);
          showUpSellWithCrossSellDialog(upSellProducts, crossSellProducts, variantTypeSku);
          // With either list non-empty, a dialog was shown and the screen stays open; its skip
          // buttons finish it later.
          if (upSellProducts.size() != 0 || crossSellProducts.size() != 0) {
            return;
          }
        }
        // Reached on a non-response result or when filtering leaves both lists empty; the screen
        // closes.
        activity.finish();
      }
    }).execute("");
  }

  /**
   * Shown only when there is no up-sell and at least one cross-sell product. It cannot be
   * cancelled, and the adapter receives no product, variant or add-on data. "Skip" closes it and
   * finishes the screen.
   */
  private void showCrossSellDialog(List<ProductResponse> upSellProducts, List<ProductResponse> crossSellProducts, String variantTypeSku){

    if (upSellProducts.size() == 0 && crossSellProducts.size() > 0) {

      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      LayoutInflater inflater = getLayoutInflater();
      View dialogLayout = inflater.inflate(R.layout.product_recommendation_fragment, null);

      RecyclerView recommendationViewProducts = (RecyclerView) dialogLayout.findViewById(R.id.recommendation);
      Button skipRecommendationBtn = (Button) dialogLayout.findViewById(R.id.skipRecommendation);
      skipRecommendationBtn.setVisibility(View.GONE);


      LinearLayout upsellProductsLayout = (LinearLayout)  dialogLayout.findViewById(R.id.upsellingCartLayout);
      upsellProductsLayout.setVisibility(View.GONE);

      RelativeLayout recommendationContainer = (RelativeLayout)  dialogLayout.findViewById(R.id.recommendationContainer);
      recommendationContainer.setVisibility(View.GONE);

      if (crossSellProducts.size() > 0) {

        upsellProductsLayout.setVisibility(View.VISIBLE);
        recommendationContainer.setVisibility(View.VISIBLE);
        TextView crossSellLabel = (TextView)  dialogLayout.findViewById(R.id.crossSellLabel);
        crossSellLabel.setVisibility(View.VISIBLE);

        TextView upSellLabel = (TextView)  dialogLayout.findViewById(R.id.upsellLabel);
        upSellLabel.setVisibility(View.GONE);

        skipRecommendationBtn.setVisibility(View.VISIBLE);

        if(!BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(preferredBusinessInfo, RecommendationType.CROSS_SELL_CART.name(), activity).trim().equals("")){
          crossSellLabel.setText(BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(preferredBusinessInfo, RecommendationType.CROSS_SELL_CART.name(), activity));
        }

        recommendationViewProducts.setDrawingCacheEnabled(true);
        recommendationViewProducts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Gson gson = new Gson();
        String itemAddOns = gson.toJson(selectedAddons);

        builder.setView(dialogLayout);
        // Not cancellable, so leaving the dialog goes through its buttons.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        dialog.setView(dialogLayout);

        RecommendationAdapter recommendationAdapter = new RecommendationAdapter(activity, preferredBusinessInfo, crossSellProducts, null,null, null, getIntent().getStringExtra("CATEGORY_ID_INTENT"), getIntent().getStringExtra("CATEGORY_NAME_INTENT"), dialog);

        recommendationViewProducts.setAdapter(recommendationAdapter);

        recommendationViewProducts.setLayoutManager(new GridLayoutManager(activity, 2));

        recommendationViewProducts.addItemDecoration(new GridSpacingDecoration(2, 20, true));
        recommendationAdapter.notifyDataSetChanged();

        skipRecommendationBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
            activity.finish();
          }
        });


        dialog.show();
      }
    }
  }


  /**
   * Shown only when there are up-sell products and no cross-sell ones. The adapter receives this
   * product's id, the variant SKU and the current add-ons as JSON. "Skip" finishes the screen.
   */
  private void showUpSellDialog(List<ProductResponse> upSellProducts, List<ProductResponse> crossSellProducts, String variantTypeSku){

    if (upSellProducts.size() > 0 && crossSellProducts.size() == 0) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.product_recommendation_fragment, null);

        RecyclerView recommendationViewProducts = (RecyclerView) dialogLayout.findViewById(R.id.recommendation);
        Button skipRecommendationBtn = (Button) dialogLayout.findViewById(R.id.skipRecommendation);
        skipRecommendationBtn.setVisibility(View.VISIBLE);

        LinearLayout upsellProductsLayout = (LinearLayout)  dialogLayout.findViewById(R.id.upsellingCartLayout);
        RelativeLayout recommendationContainer = (RelativeLayout)  dialogLayout.findViewById(R.id.recommendationContainer);
        upsellProductsLayout.setVisibility(View.VISIBLE);
        recommendationContainer.setVisibility(View.VISIBLE);
        TextView crossSellLabel = (TextView) dialogLayout.findViewById(R.id.crossSellLabel);
        crossSellLabel.setVisibility(View.GONE);
        TextView upSellLabel = (TextView) dialogLayout.findViewById(R.id.upsellLabel);
        upSellLabel.setVisibility(View.VISIBLE);
        if(!BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(preferredBusinessInfo, RecommendationType.UP_SELL_CART.name(), activity).trim().equals("")){
          upSellLabel.setText(BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(preferredBusinessInfo, RecommendationType.UP_SELL_CART.name(), activity));
        }
        recommendationViewProducts.setDrawingCacheEnabled(true);
        recommendationViewProducts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Gson gson = new Gson();
        String itemAddOns = gson.toJson(selectedAddons);

        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();

        dialog.setCancelable(false);

        dialog.setView(dialogLayout);

        RecommendationAdapter recommendationAdapter = new RecommendationAdapter(activity, preferredBusinessInfo, upSellProducts, productId, variantTypeSku, itemAddOns, getIntent().getStringExtra("CATEGORY_ID_INTENT"), getIntent().getStringExtra("CATEGORY_NAME_INTENT"), dialog);

        recommendationViewProducts.setAdapter(recommendationAdapter);
        recommendationViewProducts.setLayoutManager(new GridLayoutManager(activity, 2));

        recommendationViewProducts.addItemDecoration(new GridSpacingDecoration(2, 20, true));
        recommendationAdapter.notifyDataSetChanged();

        skipRecommendationBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            dialog.dismiss();
            activity.finish();
          }
        });

        dialog.show();
    }

  }

  /**
   * Shown when both lists are non-empty. The up-sell dialog comes first; its skip button opens a
   * cross-sell dialog, and only that dialog's button finishes the screen.
   */
  private void showUpSellWithCrossSellDialog(List<ProductResponse> upSellProducts, List<ProductResponse> crossSellProducts, String variantTypeSku){
    if(upSellProducts.size() > 0 && crossSellProducts.size() > 0){

      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      LayoutInflater inflater = getLayoutInflater();
      View dialogLayout = inflater.inflate(R.layout.product_recommendation_fragment, null);

      RecyclerView recommendationViewProducts = (RecyclerView) dialogLayout.findViewById(R.id.recommendation);
      Button skipRecommendationBtn = (Button) dialogLayout.findViewById(R.id.skipRecommendation);
      skipRecommendationBtn.setVisibility(View.VISIBLE);

      LinearLayout upsellProductsLayout = (LinearLayout)  dialogLayout.findViewById(R.id.upsellingCartLayout);
      RelativeLayout recommendationContainer = (RelativeLayout)  dialogLayout.findViewById(R.id.recommendationContainer);
      upsellProductsLayout.setVisibility(View.VISIBLE);
      recommendationContainer.setVisibility(View.VISIBLE);
      TextView crossSellLabel = (TextView)  dialogLayout.findViewById(R.id.crossSellLabel);
      crossSellLabel.setVisibility(View.GONE);

      TextView upSellLabel = (TextView)  dialogLayout.findViewById(R.id.upsellLabel);
      upSellLabel.setVisibility(View.VISIBLE);
      if(!BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(preferredBusinessInfo, RecommendationType.UP_SELL_CART.name(), activity).trim().equals("")){
        upSellLabel.setText(BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(preferredBusinessInfo, RecommendationType.UP_SELL_CART.name(), activity));
      }

      recommendationViewProducts.setDrawingCacheEnabled(true);
      recommendationViewProducts.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
      Gson gson = new Gson();
      String itemAddOns = gson.toJson(selectedAddons);

      builder.setView(dialogLayout);
      builder.setCancelable(false);

      final AlertDialog upsellDialog = builder.create();

      upsellDialog.setView(dialogLayout);

      RecommendationAdapter recommendationAdapter = new RecommendationAdapter(activity, preferredBusinessInfo, upSellProducts, productId, variantTypeSku , itemAddOns, getIntent().getStringExtra("CATEGORY_ID_INTENT"), getIntent().getStringExtra("CATEGORY_NAME_INTENT"), upsellDialog);

      recommendationViewProducts.setAdapter(recommendationAdapter);

      recommendationViewProducts.setLayoutManager(new GridLayoutManager(upsellDialog.getContext(), 2));

      recommendationViewProducts.addItemDecoration(new GridSpacingDecoration(2, 20, true));
      recommendationAdapter.notifyDataSetChanged();

      skipRecommendationBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The up-sell dialog is dismissed before the cross-sell dialog is built, so only one is
          // on screen at a time.
          upsellDialog.dismiss();
          AlertDialog.Builder crossSellBuilder = new AlertDialog.Builder(activity);
          LayoutInflater inflater = getLayoutInflater();
          View dialogLayout = inflater.inflate(R.layout.product_recommendation_fragment, null);

          RecyclerView crossSellRecyclerView = (RecyclerView) dialogLayout.findViewById(R.id.recommendation);
          Button noThanksButton = (Button) dialogLayout.findViewById(R.id.skipRecommendation);
          noThanksButton.setVisibility(View.GONE);

          LinearLayout upsellProductsLayout = (LinearLayout)  dialogLayout.findViewById(R.id.upsellingCartLayout);
          upsellProductsLayout.setVisibility(View.GONE);

          RelativeLayout recommendationContainer = (RelativeLayout)  dialogLayout.findViewById(R.id.recommendationContainer);
          recommendationContainer.setVisibility(View.GONE);

          upsellProductsLayout.setVisibility(View.VISIBLE);
          recommendationContainer.setVisibility(View.VISIBLE);
          TextView crossSellLabel = (TextView)  dialogLayout.findViewById(R.id.crossSellLabel);
          crossSellLabel.setVisibility(View.VISIBLE);

          TextView upSellLabel = (TextView)  dialogLayout.findViewById(R.id.upsellLabel);
          upSellLabel.setVisibility(View.GONE);

          noThanksButton.setVisibility(View.VISIBLE);

          if(!BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(preferredBusinessInfo, RecommendationType.CROSS_SELL_CART.name(), activity).trim().equals("")){
            crossSellLabel.setText(BusinessHelper.StoreFrontConfigs.getRecommendationTitleConfig(preferredBusinessInfo, RecommendationType.CROSS_SELL_CART.name(), activity));
          }

          crossSellRecyclerView.setDrawingCacheEnabled(true);
          crossSellRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

          recommendationAdapter.notifyDataSetChanged();

          crossSellBuilder.setView(dialogLayout);
          crossSellBuilder.setCancelable(false);

          final AlertDialog crossSellDialog = crossSellBuilder.create();

          // The cross-sell adapter is given the cross-sell dialog itself, which is created just
          // above.
          RecommendationAdapter crossSellAdapter = new RecommendationAdapter(activity, preferredBusinessInfo, crossSellProducts,null, null, null, getIntent().getStringExtra("CATEGORY_ID_INTENT"), getIntent().getStringExtra("CATEGORY_NAME_INTENT"), crossSellDialog);
          crossSellRecyclerView.setAdapter(crossSellAdapter);

          crossSellRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
          crossSellRecyclerView.addItemDecoration(new GridSpacingDecoration(2, 20, true));

          noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              crossSellDialog.dismiss();
              activity.finish();
            }
          });

          crossSellDialog.show();
        }
      });

      upsellDialog.show();
    }
  }

  /**
   * Removes products from the given list in place and returns that same list. Removed are products
   * not active for order-ahead, products whose first variant is hidden by its duration group, and,
   * when the cart has lines, products whose id and first variant SKU match a cart line. Each
   * product must have at least one variant type.
   */
  public List<ProductResponse> filterRecommendations(List<ProductResponse> productResponses){
    List<CartSingleItem> cartItems = CartHelper.getItems(activity);
    List<ProductResponse> toBeRemoved = new ArrayList<>();
    if (cartItems.size() > 0 && productResponses.size() > 0) {
      for(ProductResponse productResponse: productResponses){
        for(CartSingleItem cartSingleItem: cartItems){
          // This reads as (same product and same first variant) or not active, so an inactive
          // product is marked once for each cart line; removeAll handles the repeats.
          if ((productResponse.getProductId().equalsIgnoreCase(cartSingleItem.getProductId())) && (productResponse.getVariants().getTypes().get(0).getSku().equalsIgnoreCase(cartSingleItem.getVariant().getTypeSku())) || !productResponse.isActiveForOrderAhead()) {
            toBeRemoved.add(productResponse);
          }
        }
        if (!CartHelper.getDurationGroupVisibility(productResponse.getVariants().getTypes().get(0).getDisabledGroups(), preferredBusinessInfo.getDurationBasePriceGroups(), preferredBusinessInfo.getTimezoneId(), getApplicationContext())) {
          toBeRemoved.add(productResponse);
        }
      }
      productResponses.removeAll(toBeRemoved);
    }

    // An empty cart skips the duplicate check but still drops inactive and hidden products.
    if (cartItems.size() == 0) {
      for(ProductResponse productResponse: productResponses) {
        if (!productResponse.isActiveForOrderAhead()) {
          toBeRemoved.add(productResponse);
        }
        if (!CartHelper.getDurationGroupVisibility(productResponse.getVariants().getTypes().get(0).getDisabledGroups(), preferredBusinessInfo.getDurationBasePriceGroups(), preferredBusinessInfo.getTimezoneId(), getApplicationContext())) {
          toBeRemoved.add(productResponse);
        }
      }
      productResponses.removeAll(toBeRemoved);
    }
    // An empty input list is returned unchanged.
    return productResponses;
  }

  /**
   * Returns a click handler that lists the group-order members in a dialog whose close and Done
   * buttons only dismiss it.
   */
  public View.OnClickListener groupMembersClickListener(final GroupOrderInfo groupOrderInfo) {
    return new View.OnClickListener() {
          public void onClick(View view) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            final LayoutInflater inflater = activity.getLayoutInflater();
            View membersLayout = inflater.inflate(R.layout.add_2_cart_dialog_group_order_members_dialog_box, null);
            builder.setView(membersLayout);

            final AlertDialog dialog = builder.create();
            // The screen behind the member list is dimmed to 90 percent.
            dialog.getWindow().setDimAmount(0.9f);

            final Resources dialogResources = membersLayout.getResources();

            final ImageView dialogCloseBtn = (ImageView) membersLayout.findViewById(R.id.add2CartDialogClose);
            dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                dialog.dismiss();
              }
            });

            final Button dialogDoneBtn = (Button) membersLayout.findViewById(R.id.dialogBoxDoneBtn);
            dialogDoneBtn.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                dialog.dismiss();
              }
            });

            ListView membersListView = (ListView) membersLayout.findViewById(R.id.membersList);
            GroupOrderMemberAdapter groupOrderMemberAdapter = new GroupOrderMemberAdapter(activity, groupOrderInfo.getMembers(), membersLayout);
            membersListView.setAdapter(groupOrderMemberAdapter);

            dialog.show();

          }
    };
  }

  /**
   * Called by the multi-select adapter to redraw the parent add-on rows and, when it exists, the
   * type list.
   */
  @Override
  public void refreshAdapters() {
    if(addOnAdapter != null) {
      addOnAdapter.notifyDataSetChanged();
    }
    if(typeAdapter != null) {
      typeAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Handles plus and minus on a multi-select row. Selections are counted before the change. Plus
   * is refused with a toast once the maximum is reached, and minus is allowed while the row is
   * above 0. Example: with a maximum of 3 and 3 selected, plus is refused and minus lowers the
   * row. The row is greyed at 0 and themed at 1, and the prices are redrawn.
   */
  @Override
  public void onSelectionChanged(int index, View quantityButton, View addItemView, ProductAddOnCache productAddOnCache, AddOnAdapter addOnAdapter, Dialog parentAddDialog) {

    ProductAddOnTypeCache selectedType = productAddOnCache.getTypes().get(index);
    TextView textView = (TextView)addItemView.findViewById(R.id.multiSelectableQnt);

    // The row's quantity text must be numeric, or this throws NumberFormatException.
    int quantity = Integer.parseInt(textView.getText().toString());

    int selections = countAddonSelections(productAddOnCache.getName());

    // The count is the total across all of this add-on's types, so the maximum limits the sum of
    // quantities, not each row.
    if(selections >= productAddOnCache.getMaxSelectionsAllowed() && ((quantityButton).getId() != R.id.multiSelectableMinusBtn)){
      Toast.makeText(getApplicationContext(), String.format("You can select at most  %s item(s) for %s", productAddOnCache.getMaxSelectionsAllowed(),productAddOnCache.getName()), Toast.LENGTH_LONG).show();
    }else {
      if ((quantityButton).getId() == R.id.multiSelectablePlusBtn) {
        quantity = quantity + 1;
          textView.setText(String.valueOf(quantity));
          updateMultiAddonQuantity(selectedType,productAddOnCache, true);
      } else if ((quantityButton).getId() == R.id.multiSelectableMinusBtn) {
        if (quantity > 0) {
          quantity = quantity - 1;
            textView.setText(String.valueOf(quantity));
            updateMultiAddonQuantity(selectedType,productAddOnCache, false);
        }
      }
    }

    TextView addonTypeName, addonTypePrice, multiSelectableQnt;

    // Only 0 and 1 restyle the row; larger quantities keep the colour they had at 1.
    if (quantity == 0) {
      addonTypeName = (TextView)addItemView.findViewById(R.id.addonTypeName);
      addonTypePrice = (TextView)addItemView.findViewById(R.id.addonTypePrice);
      multiSelectableQnt = (TextView)addItemView.findViewById(R.id.multiSelectableQnt);
      addonTypeName.setTextColor(Color.parseColor("#808080"));
      addonTypePrice.setTextColor(Color.parseColor("#808080"));

    } else if (quantity == 1) {
      addonTypeName = (TextView)addItemView.findViewById(R.id.addonTypeName);
      addonTypePrice = (TextView)addItemView.findViewById(R.id.addonTypePrice);
      addonTypeName.setTextColor(activity.getResources().getColor(R.color.theme_main_color));
      addonTypePrice.setTextColor(activity.getResources().getColor(R.color.theme_main_color));
    }

    addOnAdapter.notifyDataSetChanged();
    refreshDialogPrices(parentAddDialog);

  }
}
