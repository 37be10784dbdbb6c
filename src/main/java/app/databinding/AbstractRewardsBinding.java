/*
 * Declares typed references to the rewards screen's views as public final fields, filled once when
 * a concrete binding is built. The concrete subclass maps the inflated layout into an array of
 * views and passes each entry to the protected constructor. That constructor forwards the
 * component, root and id to ViewDataBinding and then stores each view. Callers then reach the
 * views directly through these fields instead of looking them up by id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.jalrivik.basic.util.widget.RalewayTextView;

/**
 * Abstract, so it is only created through a subclass that resolves the views; it adds no behaviour
 * beyond holding the fields.
 */
public abstract class AbstractRewardsBinding extends ViewDataBinding {

    /**
     * Filled from the view whose id is availableRewardsItem, slot 10 in the implementation's map;
     * the field name and the id name differ.
     */
    public final RecyclerView availableRewardsItems;
    public final LinearLayout availableRewardsList;
    /**
     * Comes from the entrollNowBtn id in slot 22. The enrollNowLayout field below comes from the
     * entrollNowLayout id in slot 16, so search by those ids when tracing them in the layout.
     */
    public final Button enrollNowButton;
    public final FrameLayout enrollNowLayout;
    public final LinearLayout fetchingRewardsLayout;
    public final LinearLayout fivestarsLoading;
    public final LinearLayout fivestarsPointsLayout;
    public final RalewayTextView fivestarsPointsText;
    public final LinearLayout fivestarsTermsAndPolicyLayout;
    public final LinearLayout loadingRewardsList;
    public final ImageView messageImage;
    public final RalewayTextView messageMainText;
    public final TextView messageSubText;
    public final FrameLayout noRewardsLayout;
    public final LinearLayout pointContainer;
    public final LinearLayout pointsLayout;
    public final RalewayTextView pointsText;
    public final LinearLayout poweredByFivestars;
    public final ProgressBar progressBar;
    public final ProgressBar progressCircle;
    public final CheckBox rewardsConsentSelectionCheckBox;
    public final RalewayTextView rewardsConsentSelectionText;
    /**
     * Holds the layout's root view: the implementation passes slot 0, which mapBindings fills with
     * the root itself rather than with a view found through the id map.
     */
    public final RelativeLayout rootLayout;
    /**
     * Comes from the rewards_v2_error_view id in slot 23, the last of the 24 slots the
     * implementation requests.
     */
    public final LinearLayout rewardsErrorView;

    /**
     * The parameter order is fixed by the implementation's call. Many parameters share a type,
     * such as the ten LinearLayouts, so swapping two of them still compiles but points each field
     * at the wrong view.
     */
    protected AbstractRewardsBinding(Object component, View root, int id,
        RecyclerView availableRewardsItems, LinearLayout availableRewardsList, Button enrollNowButton,
        FrameLayout enrollNowLayout, LinearLayout fetchingRewardsLayout,
        LinearLayout fivestarsLoading, LinearLayout fivestarsPointsLayout,
        RalewayTextView fivestarsPointsText, LinearLayout fivestarsTermsAndPolicyLayout,
        LinearLayout loadingRewardsList, ImageView messageImage, RalewayTextView messageMainText,
        TextView messageSubText, FrameLayout noRewardsLayout, LinearLayout pointContainer,
        LinearLayout pointsLayout, RalewayTextView pointsText, LinearLayout poweredByFivestars,
        ProgressBar progressBar, ProgressBar progressCircle, CheckBox rewardsConsentSelectionCheckBox,
        RalewayTextView rewardsConsentSelectionText, RelativeLayout rootLayout,
        LinearLayout rewardsErrorView) {
            // The base class is initialised before any field is assigned, since Java requires the
            // super call first; the implementation passes 0 as the id.
            super(component, root, id);
            this.availableRewardsItems = availableRewardsItems;
            this.availableRewardsList = availableRewardsList;
            this.enrollNowButton = enrollNowButton;
            this.enrollNowLayout = enrollNowLayout;
            this.fetchingRewardsLayout = fetchingRewardsLayout;
            this.fivestarsLoading = fivestarsLoading;
            this.fivestarsPointsLayout = fivestarsPointsLayout;
            this.fivestarsPointsText = fivestarsPointsText;
            this.fivestarsTermsAndPolicyLayout = fivestarsTermsAndPolicyLayout;
            this.loadingRewardsList = loadingRewardsList;
            this.messageImage = messageImage;
            this.messageMainText = messageMainText;
            this.messageSubText = messageSubText;
            this.noRewardsLayout = noRewardsLayout;
            this.pointContainer = pointContainer;
            this.pointsLayout = pointsLayout;
            this.pointsText = pointsText;
            this.poweredByFivestars = poweredByFivestars;
            this.progressBar = progressBar;
            this.progressCircle = progressCircle;
            this.rewardsConsentSelectionCheckBox = rewardsConsentSelectionCheckBox;
            this.rewardsConsentSelectionText = rewardsConsentSelectionText;
        this.rootLayout = rootLayout;
        this.rewardsErrorView = rewardsErrorView;
    }
}
