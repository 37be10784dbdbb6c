/*
 * Holds three final references for the sign-out screen: a LinearLayout, a background ImageView and
 * a RalewayTextView for the message. SignOutScreenBindingImpl maps them by id and passes them in.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import io.jalrivik.basic.util.widget.RalewayTextView;

public abstract class SignOutScreenBinding extends ViewDataBinding {
  public final LinearLayout linearLayout;

  public final ImageView backgroundImage;

  public final RalewayTextView messageText;

  /**
   * Arguments are positional, so a subclass must keep this order.
   */
  protected SignOutScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayout, ImageView backgroundImage, RalewayTextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout = linearLayout;
    this.backgroundImage = backgroundImage;
    this.messageText = messageText;
  }
}
