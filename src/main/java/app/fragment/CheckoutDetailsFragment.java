/*
 * Drives the delivery checkout details page. onCreateView reads the collection method, sets the
 * earliest ready time, wires the text, time and quotation inputs, and adds up to three extra
 * fields from store config. Edits leave the page three ways: the note fields go straight to the
 * instructions listener; the address, accepted quotation and time are bundled into a
 * DeliveryInfoRequest after a time pick or an accepted quotation; extra field values are posted on
 * the default EventBus. The host activity must implement all three listener interfaces and be a
 * CheckoutActivity2, whose paymentService prices the delivery. Subclasses switch parts off through
 * the three protected hooks.
 */
package app.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.AppPreferences;
import app.errors.AppError;
import app.event.DynamicFieldTypesEvent;
import app.event.DynamicFieldsEvent;

import checkout.CheckoutActivity2;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.domain.CollectionMethod;
import io.jalrivik.basic.rest.domain.DeliveryLocation;
import io.jalrivik.basic.rest.request.DeliveryInfoRequest;
import io.jalrivik.basic.rest.response.DeliveryQuotationResponse;
import io.jalrivik.basic.util.helper.BusinessHelper;
import io.jalrivik.basic.util.helper.CartHelper;
import io.jalrivik.basic.util.helper.dao.BusinessInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The first checkout page, for delivery orders: who orders, where to deliver, the accepted delivery
 * quotation, when, and the notes. Pickup and other collection methods use the subclasses, which
 * leave out the delivery part. The ready time starts at the earliest time the order can be ready.
 */
public class CheckoutDetailsFragment extends Fragment {

    /**
     * Receives the whole delivery state each time notifyDeliveryInfo runs, never a single change.
     */
    public interface OnDeliveryInfoListener {
        void updateDeliveryInfo(DeliveryInfoRequest deliveryInfoRequest);
    }

    /**
     * Called on every keystroke in the note inputs, not only when the field loses focus.
     */
    public interface OnInstructionsListener {
        void onSpecialInstructionsChanged(String instructions);

        void onSpecialRequestChanged(String specialRequest);
    }

    /**
     * Receives quotation request failures after they are converted by AppError.from.
     */
    public interface OnRequestListener {
        void onCheckoutError(AppError error);
    }

    /**
     * Minutes from now before a delivery can arrive.
     */
    public static int deliveryMinutesOffset = 30;

    /**
     * hh is the 12-hour clock and a is the AM/PM marker, so the time part reads like 05:30 PM. Any
     * parsing of getReadyTime needs this same pattern.
     */
    private static final String DISPLAY_DATE_FORMAT = "yyyy-MM-dd hh:mm a";
    /**
     * deliveryTimeOption holds ASAP until the user picks a time and SCHEDULED after that. Nothing
     * sets it back.
     */
    private static final String ASAP = "ASAP";
    private static final String SCHEDULED = "SCHEDULED";
    /**
     * Fixed view ids for the extra fields. Their count caps how many configured fields appear.
     */
    private static final int[] DYNAMIC_FIELD_IDS = {R.id.dynamicField0, R.id.dynamicField1, R.id.dynamicField2};

    /**
     * Null when the fragment has no arguments; earliestMinutes then takes the pickup preparation
     * path.
     */
    protected String collectionMethod;

    private EditText orderPickerView;
    private EditText deliveryLocationView;
    private EditText deliveryAreaView;
    private EditText instructionsView;
    private EditText requestView;
    private TextView quotationView;
    private TextView timeView;

    /**
     * Display-format text of the requested time: the earliest possible time at view creation,
     * later the picked one.
     */
    private String readyTime;
    private String deliveryTimeOption = ASAP;
    /**
     * Null until a quotation is accepted. It becomes null again whenever the address text changes.
     */
    private DeliveryQuotationResponse acceptedQuotation;
    /**
     * Maps an extra field's name to its entered value. It is kept across edits so each event
     * carries every field entered so far.
     */
    private final Map<String, String> dynamicFieldValues = new HashMap<>();
    /**
     * Holds the quotation request; onDestroyView clears it, so no callback reaches views that are
     * gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private OnDeliveryInfoListener deliveryInfoListener;
    private OnInstructionsListener instructionsListener;
    private OnRequestListener requestListener;

    /**
     * One extra field of the store front config Checkout.Dynamic.Fields, a JSON list such as
     * [{"name":"Table","type":"TEXT_INPUT"},{"name":"Car","type":"TEXT_DROP_DOWN","options":["Red"]}].
     */
    private static class DynamicField {
        String name;
        String type;
        /**
         * Read only for TEXT_DROP_DOWN. When absent, the choice dialog lists nothing.
         */
        List<String> options;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts throw ClassCastException unless the host activity implements all three
        // interfaces.
        deliveryInfoListener = (OnDeliveryInfoListener) context;
        instructionsListener = (OnInstructionsListener) context;
        requestListener = (OnRequestListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.checkout_details_fragment, container, false);
        // Only DELIVER changes behaviour here, through earliestMinutes.
        collectionMethod = getArguments() != null ? getArguments().getString("ORDER_COLLECTION_METHOD_INTENT") : null;

        orderPickerView = view.findViewById(R.id.orderPickerName);
        deliveryLocationView = view.findViewById(R.id.deliveryLocationInput);
        deliveryAreaView = view.findViewById(R.id.deliveryAreaInput);
        quotationView = view.findViewById(R.id.deliveryQuotationText);
        timeView = view.findViewById(R.id.readyTimeText);
        instructionsView = view.findViewById(R.id.specialInstructionsInput);
        requestView = view.findViewById(R.id.specialRequestInput);

        // The hooks decide visibility: the base page shows the delivery block and hides the
        // special request, and subclasses can flip both.
        view.findViewById(R.id.deliveryDetailsArea).setVisibility(showsDeliveryDetails() ? View.VISIBLE : View.GONE);
        requestView.setVisibility(showsSpecialRequest() ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.readyTimeLabel)).setText(timeLabel());

        // For example, DELIVER with the default offset, opened at 14:00, starts the time at 02:30
        // PM.
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.MINUTE, earliestMinutes());
        readyTime = new SimpleDateFormat(DISPLAY_DATE_FORMAT).format(earliest.getTime());
        timeView.setText(readyTime);
        // Without the display_time_picker flag, the time stays the earliest one and the option
        // stays ASAP.
        if (getResources().getBoolean(R.bool.display_time_picker)) {
            timeView.setOnClickListener(v -> pickTime());
        }

        quotationView.setOnClickListener(v -> requestQuotation());
        // Any address edit drops the accepted quotation, because it was priced for the old text.
        // The host hears of this only at the next time pick or acceptance.
        deliveryLocationView.addTextChangedListener(new AfterTextChanged(text -> {
            acceptedQuotation = null;
            quotationView.setText(R.string.checkout_click_to_select_shipping_quotation_message);
        }));
        // Note changes go to the host directly rather than through notifyDeliveryInfo.
        instructionsView.addTextChangedListener(new AfterTextChanged(instructionsListener::onSpecialInstructionsChanged));
        requestView.addTextChangedListener(new AfterTextChanged(instructionsListener::onSpecialRequestChanged));

        addDynamicFields(view.findViewById(R.id.dynamicFieldsArea));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes running calls but keeps the container usable when the view is created
        // again.
        disposables.clear();
    }

    /**
     * Hook: false hides the delivery block, makes getDeliveryAddress return null and turns
     * notifyDeliveryInfo into a no-op.
     */
    protected boolean showsDeliveryDetails() {
        return true;
    }

    /**
     * Hook: true shows the special request input.
     */
    protected boolean showsSpecialRequest() {
        return false;
    }

    /**
     * Hook: the string resource shown as the time label.
     */
    protected int timeLabel() {
        return R.string.checkout_details_delivery_time_label;
    }

    /**
     * For example, DELIVER gives 30 with the default offset. Any other method with 20 minutes of
     * preparation gives 20; with 5 minutes, or with no pickup setting, it gives 15.
     */
    private int earliestMinutes() {
        if (CollectionMethod.DELIVER.name().equals(collectionMethod)) {
            return deliveryMinutesOffset;
        }
        // Business info or its pickup setting may be absent; preparation then counts as 0.
        BusinessInfo businessInfo = BusinessHelper.getBusinessInfo(getContext());
        int preparation = businessInfo != null && businessInfo.getPickUpSetting() != null
                ? businessInfo.getPickUpSetting().getMinimumOrderPreparationTimeInMinutes() : 0;
        return Math.max(preparation, 15);
    }

    /**
     * The date dialog opens the time dialog, and only finishing both changes the ready time. Both
     * start at the current moment.
     */
    private void pickTime() {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(requireContext(), (datePicker, year, month, day) ->
                new TimePickerDialog(requireContext(), (timePicker, hour, minute) -> {
                    Calendar chosen = Calendar.getInstance();
                    // Both dialogs and Calendar count months from 0, so month passes through
                    // unchanged. Seconds stay those of the current moment, and the format drops
                    // them.
                    chosen.set(year, month, day, hour, minute);
                    readyTime = new SimpleDateFormat(DISPLAY_DATE_FORMAT).format(chosen.getTime());
                    // Picking a time makes the order scheduled and pushes the new state to the
                    // host.
                    deliveryTimeOption = SCHEDULED;
                    timeView.setText(readyTime);
                    // Clears any error set on this view through getTimeView.
                    timeView.setError(null);
                    notifyDeliveryInfo();
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show(),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void requestQuotation() {
        // No request is sent without an address; the field shows why.
        DeliveryLocation address = getDeliveryAddress();
        if (address == null) {
            deliveryLocationView.setError(getString(R.string.checkout_empty_delivery_location_message));
            return;
        }
        // Placeholder text while the request runs; success and failure both replace it.
        quotationView.setText(R.string.checkout_screen_checkout_waiting);
        // The cart items and address are priced on the io thread, and the result is handled on the
        // main thread.
        disposables.add(((CheckoutActivity2) requireActivity()).paymentService
                .getDeliveryQuotation(CartHelper.getUpdatedCheckoutItems(getContext()), address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQuotation, error -> {
                    // On failure the prompt comes back and the host gets the converted error.
                    quotationView.setText(R.string.checkout_click_to_select_shipping_quotation_message);
                    requestListener.onCheckoutError(AppError.from(error, getContext()));
                }));
    }

    private void showQuotation(DeliveryQuotationResponse quotation) {
        // For example, a charge of 4.5 becomes "4.5" before the app's amount and currency
        // formatting.
        String charge = AppPreferences.formatCurrency(getContext(),
                AppPreferences.formatAmount(String.valueOf(quotation.getDeliveryCharge())));
        // Until the user taps accept, the text shows the prompt again.
        quotationView.setText(R.string.checkout_click_to_select_shipping_quotation_message);
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.checkout_details_quotation_message, charge))
                .setPositiveButton(R.string.checkout_details_quotation_accept, (dialog, which) -> {
                    // Accepting stores this quotation, shows its charge, clears any error and
                    // pushes the delivery state to the host.
                    acceptedQuotation = quotation;
                    quotationView.setText(getString(R.string.checkout_details_quotation_accepted, charge));
                    quotationView.setError(null);
                    notifyDeliveryInfo();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Rebuilds the full delivery state from the current views and fields, so each call hands the
     * host a complete request, not just the change.
     */
    private void notifyDeliveryInfo() {
        if (!showsDeliveryDetails()) {
            return;
        }
        DeliveryInfoRequest deliveryInfo = new DeliveryInfoRequest();
        deliveryInfo.setCollectorName(getCollectorName());
        deliveryInfo.setDeliveryAddress(getDeliveryAddress());
        deliveryInfo.setAcceptedDeliveryChargeQuotation(acceptedQuotation);
        deliveryInfo.setDeliveryArea(getDeliveryArea());
        deliveryInfo.setDeliveryScheduledType(getDeliveryScheduledType());
        deliveryInfo.setRequestedDeliveryTime(readyTime);
        deliveryInfoListener.updateDeliveryInfo(deliveryInfo);
    }

    /**
     * Every configured field is required. The views get the ids the checkout screen finds them by,
     * so at most three fields are shown.
     */
    private void addDynamicFields(LinearLayout area) {
        // With no config there are no extra fields and no DynamicFieldTypesEvent.
        Optional<String> config = BusinessHelper.StoreFrontConfigs.getDisplayTextFromConfig(getContext(), "Checkout.Dynamic.Fields");
        if (!config.isPresent()) {
            return;
        }
        // Gson fills each DynamicField by its field names name, type and options.
        DynamicField[] fields = new Gson().fromJson(config.get(), DynamicField[].class);
        Map<String, String> fieldTypes = new HashMap<>();
        // For example, five configured fields show only the first three.
        for (int i = 0; i < fields.length && i < DYNAMIC_FIELD_IDS.length; i++) {
            DynamicField field = fields[i];
            TextView fieldView;
            // Any other type, including a missing one, gets a free-text input.
            if ("TEXT_DROP_DOWN".equals(field.type)) {
                fieldView = new TextView(getContext());
                fieldView.setOnClickListener(v -> chooseOption(field, (TextView) v));
            } else {
                fieldView = new EditText(getContext());
                fieldView.addTextChangedListener(new AfterTextChanged(text -> updateDynamicField(field.name, text)));
            }
            // Ids come from the fixed list by position, not from anything in the field config.
            fieldView.setId(DYNAMIC_FIELD_IDS[i]);
            fieldView.setHint(field.name);
            area.addView(fieldView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Keyed by the id's resource entry name, such as dynamicField0, with the configured
            // type as the value.
            fieldTypes.put(getResources().getResourceEntryName(DYNAMIC_FIELD_IDS[i]), field.type);
        }
        // Posted once per view creation whenever config exists, even when the list adds no field.
        EventBus.getDefault().post(new DynamicFieldTypesEvent(fieldTypes));
    }

    private void chooseOption(DynamicField field, TextView fieldView) {
        // Null options give an empty dialog list.
        List<String> options = field.options != null ? field.options : new ArrayList<>();
        new AlertDialog.Builder(getContext())
                .setTitle(field.name)
                .setItems(options.toArray(new String[0]), (dialog, which) -> {
                    // The choice goes into the view, clears its error and is recorded like a typed
                    // value.
                    fieldView.setText(options.get(which));
                    fieldView.setError(null);
                    updateDynamicField(field.name, options.get(which));
                })
                .show();
    }

    private void updateDynamicField(String name, String value) {
        // A later value for the same name replaces the earlier one.
        dynamicFieldValues.put(name, value);
        // A copy is posted, so later edits do not change a map already handed out.
        EventBus.getDefault().post(new DynamicFieldsEvent(new HashMap<>(dynamicFieldValues)));
    }

    public String getDeliveryTimeOption() {
        return deliveryTimeOption;
    }

    /**
     * Same value as getDeliveryTimeOption: ASAP or SCHEDULED.
     */
    public String getDeliveryScheduledType() {
        return deliveryTimeOption;
    }

    /**
     * Null until an address is entered.
     */
    public DeliveryLocation getDeliveryAddress() {
        // Trimmed, so whitespace alone counts as no address.
        String address = deliveryLocationView.getText().toString().trim();
        if (!showsDeliveryDetails() || address.isEmpty()) {
            return null;
        }
        DeliveryLocation location = new DeliveryLocation();
        location.setAddress(address);
        return location;
    }

    public String getDeliveryArea() {
        // A blank area gives null rather than an empty string.
        String area = deliveryAreaView.getText().toString().trim();
        return area.isEmpty() ? null : area;
    }

    public DeliveryQuotationResponse getAcceptedQuotation() {
        return acceptedQuotation;
    }

    /**
     * Trimmed text; an empty string when nothing was entered.
     */
    public String getOrderPickingPerson() {
        return orderPickerView.getText().toString().trim();
    }

    /**
     * The same name, under the delivery request's term.
     */
    public String getCollectorName() {
        return getOrderPickingPerson();
    }

    /**
     * In the display format yyyy-MM-dd hh:mm a.
     */
    public String getReadyTime() {
        return readyTime;
    }

    /**
     * Trimmed text of the special instructions input.
     */
    public String getAdditionalComments() {
        return instructionsView.getText().toString().trim();
    }

    /**
     * The page clears errors on the time and quotation views itself once they are filled.
     */
    public TextView getOrderPickerView() {
        return orderPickerView;
    }

    public TextView getDeliveryLocationView() {
        return deliveryLocationView;
    }

    public TextView getQuotationView() {
        return quotationView;
    }

    public TextView getTimeView() {
        return timeView;
    }

    /**
     * Adapts TextWatcher to one callback that gets the final text.
     */
    private static final class AfterTextChanged implements TextWatcher {
        private final Consumer<String> change;

        private AfterTextChanged(Consumer<String> change) {
            this.change = change;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including ones made by setText.
            change.accept(s.toString());
        }
    }
}
