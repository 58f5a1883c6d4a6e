/*
 * Runs the hotel booking form. createView inflates the layout and wires the click and touch
 * listeners. setOrderInfo must be called next: it fills in the name, parses the policy string into
 * person types and sets the hint and warning texts. onClick then drives the person-type, ID-type
 * and date dialogs and the submit step. The dialog listeners and adapters read and write
 * typeIndex, idTypeIndex, typeItems and the two type buttons directly, so these fields are state
 * shared with them. Submitting checks each field in turn and passes an eight-entry list to the
 * hotel booking page.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.BaseContentView;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;
import com.mirora.util.InputValidator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public final class HotelOrderView extends BaseContentView implements View.OnClickListener, CalendarCallback {
    private Dialog datePickerDialog = null;
    private DatePickerView datePicker = null;
    /**
     * Stays null until onDateSelected runs. Submit will not proceed while it is null, and it is
     * passed back to the picker each time the date dialog opens.
     */
    private Calendar selectedCalendar = null;
    /**
     * Shown in the hint text instead of the check-in date when the order type is 2.
     */
    private String selectedHotel;
    /**
     * Date text taken from the policy string and parsed with DateUtil.DATE_FORMAT to choose the
     * warning message.
     */
    private String checkDate;
    private ScrollView scrollView;
    private TextView hintText;
    private EditText nameEdit;
    private EditText cardNumberEdit;
    private EditText codeEdit;
    private EditText idCardEdit;
    private Button submitButton;
    private TextView warningText;
    Button idTypeButton;
    Button personTypeButton;
    private Button dateButton;
    /**
     * Labels in the person-type dialog, rebuilt by setOrderInfo. TypeItemClickListener reads the
     * chosen label from here by row index.
     */
    List typeItems;
    /**
     * Row that TypeListAdapter marks as checked. The value -1, set by setOrderInfo, means no row
     * is marked.
     */
    int typeIndex;
    /**
     * Filled from the ID-type resource array in setOrderInfo, where only its first entry is used,
     * as the default label.
     */
    private List idTypeItems;
    /**
     * Row that IdTypeListAdapter marks as checked. It is set to 0 when the default label is
     * applied, and by IdTypeItemClickListener when the user picks a row.
     */
    int idTypeIndex;

    public HotelOrderView(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout params and the view is
        // returned instead of being added here.
        contentView = this.inflater.inflate(R.layout.hotel_order_form, container, false);

        scrollView = (ScrollView)contentView.findViewById(R.id.scroll_view);
        personTypeButton = (Button)contentView.findViewById(R.id.person_type_btn);
        cardNumberEdit = (EditText)contentView.findViewById(R.id.booking_card_number);
        nameEdit = (EditText)contentView.findViewById(R.id.booking_name);
        codeEdit = (EditText)contentView.findViewById(R.id.booking_code);
        dateButton = (Button)contentView.findViewById(R.id.in_date_btn);
        idTypeButton = (Button)contentView.findViewById(R.id.idcard_type_btn);
        idCardEdit = (EditText)contentView.findViewById(R.id.booking_id_card);
        submitButton = (Button)contentView.findViewById(R.id.submit_btn);
        hintText = (TextView)contentView.findViewById(R.id.hint);
        warningText = (TextView)contentView.findViewById(R.id.warning);

        scrollView.setOnClickListener(this);
        personTypeButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        idTypeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // One shared touch listener serves all four fields and tells them apart by view id.
        FormTouchListener formTouchListener = new FormTouchListener(this);
        cardNumberEdit.setOnTouchListener(formTouchListener);
        nameEdit.setOnTouchListener(formTouchListener);
        codeEdit.setOnTouchListener(formTouchListener);
        idCardEdit.setOnTouchListener(formTouchListener);
        
        return contentView;
    }
    
    @Override
    public final void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        // statsTag prefixes every stats event of this form and its listeners. For example, the
        // submit click logs "GF" + "BJ" = "GFBJ".
        statsTag = "GF";
    }
    
    /**
     * Must run after createView, because it writes to the views found there. Example: for
     * "1#D#A#B" the first field is shorter than two characters, so type becomes 1, checkDate
     * becomes "D" and typeItems becomes [A, B]. For "D#A" the type argument is kept, checkDate is
     * "D" and the items are [A].
     */
    public final void setOrderInfo(String policyChecked, String checkInDate, String hotelName, int type, String userName) {
        selectedHotel = hotelName;
        // Clears any code typed for a previous order before the new order is shown.
        clearCodeEdit();
        nameEdit.setText(userName);
        nameEdit.requestFocus();
        // Places the cursor after the prefilled name, so typing adds to it.
        Selection.setSelection(nameEdit.getText(), nameEdit.length());
        // Fields: an optional one-character type, the check date, then the selectable items
        String split[] = policyChecked.split("#");
        int startIndex = 0;
        // A first field under two characters is read as the type and overrides the type argument.
        // A longer first field is taken as the check date.
        if (split[0].length() < 2) {
            type = Integer.parseInt(split[0]);
            startIndex = 1;
        }
        checkDate = split[startIndex];
        typeItems = new ArrayList();
        for(int i = startIndex + 1; i < split.length; i++) {
            typeItems.add(split[i]);
        }
        // When no items follow the date, the person types fall back to the resource list.
        if (typeItems.isEmpty()) {
            typeItems.addAll(Arrays.asList(getResources().getStringArray(R.array.person_type_items)));
        }
        // Resets the checked row, so a choice from a previous order is not shown as selected.
        typeIndex = -1;
        
        idTypeItems = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.sphinx_idcard_type_name)));
        // The ID type gets the first entry as its default only while the button still shows the
        // not-set text, so a type chosen earlier survives later calls.
        if (TextUtils.equals(idTypeButton.getText().toString(), activity.getString(R.string.not_set))) {
            idTypeButton.setText((CharSequence) idTypeItems.get(0));
            idTypeIndex = 0;
        }
        
        // Type 2 shows the hotel name in the hint; every other type shows the checkInDate
        // argument.
        hintText.setText(activity.getString(R.string.hotel_order_check_in_hint, (type == 2 ? selectedHotel : checkInDate)));

        Calendar checkIn = Calendar.getInstance();

        // If checkDate does not parse, checkIn keeps the current time it got from
        // Calendar.getInstance().
        try {
            checkIn.setTime(DateUtil.DATE_FORMAT.parse(checkDate));
        } catch (ParseException e) {}
        Calendar today = Calendar.getInstance();
        // Today is taken from DateUtil.getCurrentTimeMillis(context), not from
        // Calendar.getInstance().
        today.setTimeInMillis(DateUtil.getCurrentTimeMillis(context));
        // A check date later than today gets a warning that names the date, highlighted in orange.
        // Otherwise the other warning is shown, with the hotel order time string highlighted.
        if (checkIn.after(today)) {
            warningText.setText(DialogUtil.getColoredText(context, R.color.orange, activity.getString(R.string.hotel_order_check_in_warning, checkDate).trim(), checkDate));
        } else {
            warningText.setText(DialogUtil.getColoredText(context, R.color.orange, activity.getString(R.string.hotel_order_check_in_warning_ex, activity.getString(R.string.hotel_order_time)), activity.getString(R.string.hotel_order_time)));
        }
        // Scrolls back to the top, so each order starts with the top of the form in view.
        scrollView.smoothScrollTo(0, 0);
    }
    
    @Override
    public final void onDateSelected(Calendar selectedDate) {
        // Copies the instant into a new Calendar, so the form holds its own object instead of the
        // picker's.
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(selectedDate.getTime());

        dateButton.setText(DateUtil.DISPLAY_DATE_FORMAT.format(selectedCalendar.getTime()));
        dateButton.setTextColor(getResources().getColor(R.color.orange));
        // The dialog is dismissed only when it exists and is showing.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
    }
    
    @Override
    public final void dismissPopup() {
        
        super.dismissPopup();
    }
    
    @Override
    public final void attachToBar() {
        super.attachToBar();

        titleView.setText(activity.getString(R.string.book_hotel));
        clearFocus();
    }
    
    public final void clearCodeEdit() {
        // codeEdit is null until createView has run, so this check lets the method be called
        // before then.
        if (codeEdit != null) {
            codeEdit.setText("");
        }
    }

    @Override
    public final void onClick(View v) {
        // Each case first logs statsTag plus a two-letter code and then acts. Only the submit case
        // can return early.
        switch(v.getId()) {
            case R.id.person_type_btn:
            {
                stats.logArgs(statsTag + "BA");
                // The adapter reads typeIndex to mark the current choice, so the dialog opens with
                // the last picked row checked.
                TypeListAdapter adapter = new TypeListAdapter(HotelOrderView.this, activity, typeItems);
                View view = activity.getLayoutInflater().inflate(R.layout.common_dialog_custom_list, null, false);
                ListView listView = (ListView) view.findViewById(R.id.list_view);
                listView.setAdapter(adapter);
                Dialog dialog = DialogUtil.createDialog(activity, view);
                TextView title = (TextView) view.findViewById(R.id.common_dialog_title);
                title.setText(R.string.select_person_type);
                Button button = (Button) view.findViewById(R.id.button_layout);
                button.setVisibility(View.GONE);
                dialog.show();
                // The item listener stores the tapped row, updates the button and closes this
                // dialog. With the button layout hidden, this tap is the only way the code closes
                // the dialog.
                listView.setOnItemClickListener(new TypeItemClickListener(HotelOrderView.this, listView, adapter, dialog));
                break;
            }
            case R.id.in_date_btn:
                stats.logArgs(statsTag + "BF");
                // The picker and its dialog are built once and reused on later clicks, so the same
                // picker view stays in the same dialog.
                if (datePicker == null) {
                    datePicker = new DatePickerView(activity);
                }

                if (datePickerDialog == null) {
                    ViewGroup dialogView = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.common_dialog_custom_list, null, false);
                    ListView list = (ListView)dialogView.findViewById(R.id.list_view);
                    // Replace the dialog's list with the date picker
                    ViewGroup listContainer = (ViewGroup)dialogView.findViewById(R.id.list);
                    listContainer.removeView(list);
                    listContainer.addView(datePicker);
                    datePickerDialog = DialogUtil.createDialog(activity, dialogView);
                    TextView title = (TextView) dialogView.findViewById(R.id.common_dialog_title);
                    title.setText(R.string.dialog_select_hotel_order_date);
                    Button button = (Button) dialogView.findViewById(R.id.button_layout);
                    button.setVisibility(View.GONE);
                }
                // Skips show() when the dialog is already visible.
                if (!datePickerDialog.isShowing()) {
                    datePickerDialog.show();
                }
                // Passes the current selection, which is null before the first pick, and this view
                // as the callback that receives onDateSelected.
                datePicker.setDate(selectedCalendar, HotelOrderView.this, statsTag);
                break;
            case R.id.idcard_type_btn: {
                stats.logArgs(statsTag + "BH");
                // The list is rebuilt from resources for each dialog and given to both the adapter
                // and the listener, so the label read on click matches the row shown.
                List items = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.sphinx_idcard_type_name)));
                IdTypeListAdapter adapter = new IdTypeListAdapter(HotelOrderView.this, activity, items);
                View view = activity.getLayoutInflater().inflate(R.layout.common_dialog_custom_list, null, false);
                ListView listView = (ListView) view.findViewById(R.id.list_view);
                listView.setAdapter(adapter);
                Dialog dialog = DialogUtil.createDialog(activity, view);
                TextView title = (TextView) view.findViewById(R.id.common_dialog_title);
                title.setText(R.string.select_personal_card_type);
                Button button = (Button) view.findViewById(R.id.button_layout);
                button.setVisibility(View.GONE);
                dialog.show();
                listView.setOnItemClickListener(new IdTypeItemClickListener(HotelOrderView.this, listView, adapter, items, dialog));
                break;
            }
            case R.id.submit_btn:
            {
                stats.logArgs((new StringBuilder()).append(statsTag).append("BJ").toString());

                // Fields are checked in screen order. Any failed check shows a message and
                // returns, so nothing is submitted until all checks pass. infos collects the
                // values in the order the booking page receives them.
                String personType = personTypeButton.getText().toString();
                List infos = new ArrayList();
                // The no-select text counts as unset, the same as empty text.
                if (TextUtils.isEmpty(personType) || TextUtils.equals(personType, activity.getString(R.string.no_select))) {
                    DialogUtil.showMessage(activity, activity.getString(R.string.please_select_person_type));
                    return;
                }
                infos.add(personType);
                String cardNumber = cardNumberEdit.getText().toString();
                if (TextUtils.isEmpty(cardNumber)) {
                    DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.please_booking_card_number), cardNumberEdit);
                    return;
                }
                // The number must be digits only, 14 to 30 of them. A 16-digit number passes, a
                // 13-digit one fails, and so does any space, because this text is not trimmed.
                if (!Pattern.compile("^\\d{14,30}$").matcher(cardNumber).matches()) {
                    DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.error_booking_card_number), cardNumberEdit);
                    return;
                }
                infos.add(cardNumber);
                // The name is the only field trimmed before it is checked and sent.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.please_booking_name), nameEdit);
                    return;
                }
                if (!InputValidator.isLettersOrChinese(name)) {
                    DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.error_booking_name), nameEdit);
                    return;
                }
                infos.add(name);
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.please_booking_code), codeEdit);
                    return;
                }
                // The code must be exactly three digits: "123" passes, while "12" or "1234" fail.
                if (!Pattern.compile("^\\d{3}$").matcher(code).matches()) {
                    DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.error_booking_code), codeEdit);
                    return;
                }
                infos.add(code);
                if (selectedCalendar == null) {
                    DialogUtil.showMessage(activity, activity.getString(R.string.booking_select_in_date_hint));
                    return;
                }
                // MONTH is zero-based. Adding 1 gives 1–12, so March
                // (2) becomes "3". The day of the month is not sent.
                infos.add((new StringBuilder()).append(selectedCalendar.get(Calendar.YEAR)).toString()); 
                infos.add((new StringBuilder()).append(selectedCalendar.get(Calendar.MONTH) + 1).toString());
                // The ID type is sent as its displayed label, not as idTypeIndex.
                infos.add(idTypeButton.getText().toString());
                String idCard = idCardEdit.getText().toString();
                if (TextUtils.isEmpty(idCard)) {
                    DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.please_booking_id_card), idCardEdit);
                    return;
                }
                // The format check runs only when the selected label contains the real-name text;
                // other ID types only need to be non-empty.
                if (idTypeButton.getText().toString().contains(activity.getString(R.string.personal_card_real_name))) {
                    if (!InputValidator.isValidIdCard(idCard)) {
                        DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.error_booking_id_card), idCardEdit);
                        return;
                    }
                }
                infos.add(idCard);
                // Reached only after every check above has passed, with eight entries in infos.
                activity.getHotelBookingPage().submitWithCreditCard(infos);
                break;
            }
            default:
                break;
        }
    }
}
