/*
 * Holds five final references for the topics screen: content, empty, error and loading layouts
 * plus the ListView of topics. TopicsBindingImpl maps each from its id and passes them in
 * constructor order.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

public abstract class TopicsBinding extends ViewDataBinding {
  public final LinearLayout topicsContentLayout;

  public final LinearLayout topicsEmptyLayout;

  public final LinearLayout topicsError500Layout;

  public final ListView topicsListOrder;

  public final LinearLayout topicsLoadingView;

  /**
   * TopicsBindingImpl passes slots 3, 2, 1, 4, 5 in this order, so topicsContentLayout gets slot
   * 3.
   */
  protected TopicsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout topicsContentLayout, LinearLayout topicsEmptyLayout,
      LinearLayout topicsError500Layout, ListView topicsListOrder, LinearLayout topicsLoadingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topicsContentLayout = topicsContentLayout;
    this.topicsEmptyLayout = topicsEmptyLayout;
    this.topicsError500Layout = topicsError500Layout;
    this.topicsListOrder = topicsListOrder;
    this.topicsLoadingView = topicsLoadingView;
  }
}
