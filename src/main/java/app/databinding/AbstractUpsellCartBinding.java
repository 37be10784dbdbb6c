/*
 * Base data binding for the upsell cart layout that holds its seven views as public final fields.
 * The protected constructor of this abstract class lets only a subclass create it, and the
 * subclass supplies the views. The fields are assigned once, and this class keeps no other state
 * or logic.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractUpsellCartBinding extends ViewDataBinding {

    public final TextView crossSellLabel;
    public final RecyclerView recommendation;
    public final RelativeLayout recommendationContainer;
    public final LinearLayout recommendationList;
    public final Button skipRecommendation;
    public final TextView upsellLabel;
    public final LinearLayout upsellingCartLayout;

    protected AbstractUpsellCartBinding(Object component, View root, int id,
        TextView crossSellLabel, RecyclerView recommendation, RelativeLayout recommendationContainer,
        LinearLayout recommendationList, Button skipRecommendation, TextView upsellLabel,
        LinearLayout upsellingCartLayout) {
            // Java requires the super call first, and component, root and id go on to
            // ViewDataBinding unchanged.
            super(component, root, id);
            this.crossSellLabel = crossSellLabel;
            this.recommendation = recommendation;
            this.recommendationContainer = recommendationContainer;
            this.recommendationList = recommendationList;
            this.skipRecommendation = skipRecommendation;
            this.upsellLabel = upsellLabel;
            this.upsellingCartLayout = upsellingCartLayout;
    }
}
