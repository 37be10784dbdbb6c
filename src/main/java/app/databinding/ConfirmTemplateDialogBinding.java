/*
 * Holds eleven final references to a confirmation dialog's widgets: accept and reject buttons,
 * header, title, message, secondary text and loading views. ConfirmTemplateDialogBindingImpl finds
 * them by id and passes them to the constructor, after which callers read them as fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class ConfirmTemplateDialogBinding extends ViewDataBinding {
  public final AppCompatButton acceptButton;

  public final LinearLayout closeLayout;

  public final TextView titleText;

  public final ImageView headerImage;

  public final LinearLayout loadingButtonLayout;

  public final TextView loadingText;

  public final TextView messageText;

  public final AppCompatButton rejectButton;

  public final LinearLayout headerLayout;

  public final LinearLayout middleLayout;

  public final TextView secondaryText;

  /**
   * Order matters: ConfirmTemplateDialogBindingImpl passes bindings[9], [4], [3] and so on
   * positionally, so acceptButton receives the view with id confirmTemplateAcceptBtn.
   */
  protected ConfirmTemplateDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton acceptButton, LinearLayout closeLayout,
      TextView titleText, ImageView headerImage, LinearLayout loadingButtonLayout,
      TextView loadingText, TextView messageText, AppCompatButton rejectButton,
      LinearLayout headerLayout, LinearLayout middleLayout, TextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.closeLayout = closeLayout;
    this.titleText = titleText;
    this.headerImage = headerImage;
    this.loadingButtonLayout = loadingButtonLayout;
    this.loadingText = loadingText;
    this.messageText = messageText;
    this.rejectButton = rejectButton;
    this.headerLayout = headerLayout;
    this.middleLayout = middleLayout;
    this.secondaryText = secondaryText;
  }
}
