/*
 * Splits a phone number into a prefix label and an editable remainder, and inserts a dash into the
 * remainder as the user types. The layout registers itself as its edit field's TextWatcher and
 * forwards every callback to an optional outside watcher before applying its own formatting.
 * Tapping the container focuses the field and opens a drop-down list from which the prefix is
 * chosen. getPhoneNumber joins the prefix and the digits back together.
 */
package com.CalsaRen.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CalsaRen.adapter.SelectionAdapter;
import com.CalsaRen.util.CommonUtil;

/**
 * 전화번호 레이아웃 컨트롤
 */
public class PhoneNumberLayout extends RelativeLayout implements TextWatcher {
    private RelativeLayout container;
    TextView prefixText;
    EditText numberEdit;
    private ImageView clearButton;
    ScrollView scrollAnchor;

    /**
     * Outside watcher that receives each text callback first; while null, only the built-in
     * formatting runs.
     */
    private TextWatcher textWatcher;

    public PhoneNumberLayout(Context context) {
        super(context);
        initViews();
    }

    public PhoneNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PhoneNumberLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), 2131427715, this);
        container = (RelativeLayout) findViewById(2131297389);
        prefixText = (TextView) findViewById(2131297892);
        numberEdit = (EditText) findViewById(2131296555);
        clearButton = (ImageView) findViewById(2131296407);
        // Clearing the field goes through the watcher, which then hides this button.
        clearButton.setOnClickListener(view -> numberEdit.setText(""));

        numberEdit.addTextChangedListener(this);
        container.setOnClickListener(view -> {
            focusEditText(numberEdit);
            showPhoneNumberPopup();
        });
    }

    public void setTextChangedListener(TextWatcher watcher) {
        this.textWatcher = watcher;
    }

    /**
     * Only 10 or 11 digits, counted after dashes are removed, are accepted; other lengths and
     * empty input leave both parts unchanged. Example: "010-1234-5678" puts "010" in the prefix
     * and "12345678" in the field, which the watcher then shows as "1234-5678"; "0111234567" gives
     * "011" and "123-4567".
     */
    public void setPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber))
            return;

        String strPhone = phoneNumber.replaceAll("-", "");
        if (strPhone.length() == 10 || strPhone.length() == 11) {
            prefixText.setText(strPhone.substring(0, 3));
            numberEdit.setText(strPhone.substring(3, strPhone.length()));
        }
    }

    /**
     * Dashes added by the formatter are removed, so prefix "010" with field "1234-5678" returns
     * "01012345678".
     */
    public String getPhoneNumber() {
        return prefixText.getText().toString() + numberEdit.getText().toString().replaceAll("-", "");
    }

    public void setScrollAnchor(ScrollView anchor) {
        scrollAnchor = anchor;
    }

    /**
     * A field that already has focus loses it first, so requestFocus always starts from an
     * unfocused field.
     */
    final void focusEditText(EditText editText) {
        if (editText == null)
            return;

        if (editText != null) {
            if (editText.hasFocus()) {
                editText.clearFocus();
            }
            editText.requestFocus();
        }
    }

    /**
     * A new popup is built each time the container is tapped.
     */
    final void showPhoneNumberPopup() {
        final PopupWindow popup = new PopupWindow(container);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(2131427770, null);
        ListView selectionList = (ListView) contentView.findViewById(2131296955);

        // Tapping the popup's content outside a list entry dismisses it.
        contentView.setOnClickListener(v -> {
            if (popup != null) {
                popup.dismiss();
            }
        });

        // Choosing an entry copies its text into the prefix label; the current prefix is passed to
        // the adapter as the selected item.
        final SelectionAdapter adapter = new SelectionAdapter(getContext(), view -> {
            prefixText.setText(((TextView) view).getText().toString());
            if (popup != null) {
                popup.dismiss();
            }
        });
        adapter.setSelectedItem(prefixText.getText().toString());
        selectionList.setAdapter(adapter);
        selectionList.setDividerHeight(0);
        // The list is made as wide as the container so the popup lines up with it.
        selectionList.getLayoutParams().width = container.getLayoutParams().width;

        popup.setContentView(contentView);
        popup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());

        // The drop-down is shifted up by the container height plus 1 dp, which places the popup
        // over the container instead of below it. Example: a 48 px container with 1 dp equal to 3
        // px gives a y offset of -51.
        int measuredH = container.getLayoutParams().height + CommonUtil.getDpToPixel(getContext(), 1);
        popup.showAsDropDown(container, 0, -measuredH);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (textWatcher != null)
            textWatcher.beforeTextChanged(charSequence, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (textWatcher != null)
            textWatcher.onTextChanged(charSequence, start, before, count);

        // The clear button follows the field's own text: it is shown whenever the text has a
        // non-blank character.
        String phoneNumber = numberEdit.getText().toString();
        if (phoneNumber != null && phoneNumber.trim().length() > 0) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
        // Formatting works on the dash-free digits: 4 to 7 digits get a dash after the third, 8 or
        // more get one after the fourth, and fewer than 4 stay as they are. Example: "0101234"
        // becomes "010-1234" and "12345678" becomes "1234-5678".
        CharSequence newChar = charSequence.toString().replace("-", "");
        String newPhoneNum = null;
        if (newChar.length() >= 4) {
            if (newChar.length() <= 7) {
                newPhoneNum = newChar.subSequence(0, 3) + "-" + newChar.subSequence(3, newChar.length());
            } else {
                // 중간자리가 4자리인 번호로 변경
                newPhoneNum = newChar.subSequence(0, 4) + "-" + newChar.subSequence(4, newChar.length());
            }
        } else {
            newPhoneNum = newChar.toString();
        }

        // Nine characters is four digits, a dash and four digits, so nine typed digits "123456789"
        // first become "1234-56789" and are then cut to "1234-5678".
        if (newPhoneNum.length() > 9) {
            newPhoneNum = newPhoneNum.substring(0, 9);
        }

        // setText calls this method again; that second pass computes the same string, finds it
        // equal and stops. After each rewrite the cursor moves to the end.
        if (newPhoneNum != null && !newPhoneNum.equals(phoneNumber)) {
            numberEdit.setText(newPhoneNum);
            numberEdit.setSelection(newPhoneNum.length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (textWatcher != null)
            textWatcher.afterTextChanged(editable);
    }
}
