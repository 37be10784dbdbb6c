/*
 * Binds each announcement's title, description and order-ahead image to a card. On tap, the
 * announcement's section picks a handler that either starts an activity or shows a dialog. Product
 * and category taps pass their data as intent extras; the category handler reads the category's
 * name from the Realm cache, opening and closing its own Realm. The promo handler keeps at most
 * one code in AppPreferences and changes it only when its dialog is confirmed.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.checkout.AppPreferences;
import app.checkout.ImageLoader;
import app.db.CacheRepository;
import app.db.RealmProvider;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.activity.AnnouncementPageActivity;
import io.jalrivik.basic.activity.ProductDetailActivity;
import io.jalrivik.basic.activity.ProductsActivity;
import io.jalrivik.basic.rest.domain.cache.BusinessCategoryCache;
import io.jalrivik.basic.rest.response.Action;
import io.jalrivik.basic.rest.response.Announcement;
import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Announcements as stacked cards. A tap opens what the announcement points at: a news page (in a
 * custom tab when external), a product or a list of products, a category, or a promo code to save.
 */
public class AnnouncementCarouselAdapter extends RecyclerView.Adapter<AnnouncementCarouselAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Held as given and never null-checked, so the caller must pass a list.
     */
    private final List<Announcement> announcements;

    public AnnouncementCarouselAdapter(Activity activity, List<Announcement> announcements) {
        this.activity = activity;
        this.announcements = announcements;
    }

    @Override
    public int getItemCount() {
        return announcements.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.announcement_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Announcement announcement = announcements.get(position);
        holder.titleView.setText(announcement.getTitle());
        holder.descriptionView.setText(announcement.getDescription());
        if (announcement.getOrderAheadImage() != null) {
            ImageLoader.loadImage(activity, announcement.getOrderAheadImage(), holder.imageView);
        } else {
            // Without an order-ahead image the default is set explicitly, so a recycled card does
            // not keep the previous announcement's picture.
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        holder.itemView.setOnClickListener(v -> open(announcement));
    }

    private void open(Announcement announcement) {
        Action action = announcement.getCallInAction();
        // An announcement with no call-in action or no section does nothing when tapped.
        if (action == null || announcement.getSection() == null) {
            return;
        }
        // A section with no matching case leaves the switch with nothing done.
        switch (announcement.getSection()) {
            case NEWS:
                // External news opens its link in a custom tab; otherwise the page content and the
                // announcement title go to AnnouncementPageActivity.
                if (action.getNewsAction() == Action.CallInAction.EXTERNAL) {
                    new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(action.getNewsExternalLink()));
                } else {
                    Intent page = new Intent(activity, AnnouncementPageActivity.class);
                    page.putExtra("ANNOUNCEMENT_PAGE_CONTENT", action.getNewsPageContent());
                    page.putExtra("ANNOUNCEMENT_PAGE_TITLE", announcement.getTitle());
                    activity.startActivity(page);
                }
                break;
            case PRODUCT:
                openProducts(announcement, action.getProducts());
                break;
            case CATEGORY:
                openCategory(action.getCategoryId());
                break;
            case PROMO:
                openPromo(announcement, action.getPromoCode());
                break;
        }
    }

    private void openProducts(Announcement announcement, List<String> products) {
        Intent intent;
        // Exactly one product opens its detail page as a fresh add, not a cart edit; zero or
        // several products open a product list titled after the announcement.
        if (products.size() == 1) {
            intent = new Intent(activity, ProductDetailActivity.class);
            intent.putExtra("FROM_CART_INTENT", false);
            intent.putExtra("PRODUCT_ID_INTENT", products.get(0));
        } else {
            intent = new Intent(activity, ProductsActivity.class);
            intent.putExtra("CATEGORY_NAME_INTENT", announcement.getTitle());
            // Copied into an ArrayList because putStringArrayListExtra only takes that type.
            intent.putStringArrayListExtra("PRODUCT_ID_LIST_INTENT", new ArrayList<>(products));
            intent.putExtra("ANNOUNCEMENT_PRODUCTS_INTENT", true);
        }
        activity.startActivity(intent);
    }

    private void openCategory(String categoryId) {
        Intent intent = new Intent(activity, ProductsActivity.class);
        intent.putExtra("CATEGORY_ID_INTENT", categoryId);
        Realm realm = RealmProvider.getRealm(activity);
        RealmResults<BusinessCategoryCache> categories = new CacheRepository(realm).getBusinessCategoriesById(categoryId);
        // The first cached category with this ID supplies the name; with no match the intent
        // carries only the ID.
        if (categories != null && categories.size() > 0) {
            intent.putExtra("CATEGORY_NAME_INTENT", categories.get(0).getCategory().getName());
        }
        // The name is read before the Realm is closed, since Realm objects cannot be read after
        // their Realm closes.
        realm.close();
        activity.startActivity(intent);
    }

    /**
     * One promo code is held at a time: with one saved, the dialog offers to remove it; otherwise it
     * offers to save this one.
     */
    private void openPromo(Announcement announcement, final String promoCode) {
        String appliedPromoCode = AppPreferences.getAnnouncementPromoCode(activity);
        // An empty stored code counts as none saved.
        if (appliedPromoCode != null && !appliedPromoCode.isEmpty()) {
            AppPreferences.showConfirmDialog(announcement.getTitle(), activity.getString(R.string.promo_already_applied_message),
                    null, activity, AppPreferences.ConfirmStatus.NONE, "Remove Promo Code", "Cancel", v -> {
                        AppPreferences.showShortToast(activity.getString(R.string.promo_deleted_toast_message), activity);
                        AppPreferences.clearAnnouncementPromoCode(activity);
                    });
        } else {
            AppPreferences.showConfirmDialog(announcement.getTitle(), announcement.getDescription(),
                    activity.getString(R.string.promo_confirm_seconday_message), activity, AppPreferences.ConfirmStatus.NONE,
                    "Apply Promo Code", "Cancel", v -> {
                        AppPreferences.showShortToast(activity.getString(R.string.promo_saved_toast_message), activity);
                        // The code is stored only on confirm; cancelling leaves nothing saved.
                        AppPreferences.setAnnouncementPromoCode(activity, promoCode);
                    });
        }
    }

    /**
     * Looks up the card's three views once, when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView descriptionView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.announcementImage);
            titleView = itemView.findViewById(R.id.announcementTitle);
            descriptionView = itemView.findViewById(R.id.announcementDescription);
        }
    }
}
