package com.calvivio.yiwan.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.calvivio.yiwan.R;
import com.calvivio.yiwan.utils.DisplayUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择
 * <p>
 * A date picker limited to dates up to today. Confirm hands the date as "yyyy-MM-dd" to the
 * listener, which saves it and dismisses the dialog on success.
 */
public class AlertDialogBirthday extends BaseDialog {

    private DatePicker datePicker;
    private OnClickConfirmListener confirmListener;
    private String currentDate;

    public AlertDialogBirthday(Context context, OnClickConfirmListener confirmListener) {
        super(context, "");
        this.confirmListener = confirmListener;
    }

    @Override
    protected int centerViewId() {
        return R.layout.alertdialog_birthday;
    }

    @Override
    protected void initCenterView(View v) {
        setTitleText("设置生日");
        setCancelText("取消");
        setConfirmText("确定");
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (DisplayUtils.screenWidth(getContext()) * 0.85);
        getWindow().setAttributes(layoutParams);

        datePicker = (DatePicker) v.findViewById(R.id.alertdialog_birthday_picker);
        datePicker.setMaxDate(System.currentTimeMillis());
        setCurrentDate(currentDate);
    }

    /**
     * Puts the picker on the given "yyyy-MM-dd" date; text that is not such a date (for example
     * "未设置") leaves the picker on 2000-01-01.
     */
    public void setCurrentDate(String date) {
        currentDate = date;
        if (datePicker == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000, Calendar.JANUARY, 1);
        if (!TextUtils.isEmpty(date)) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                format.setLenient(false);
                calendar.setTime(format.parse(date.trim()));
            } catch (ParseException e) {
                // keeps the default date
            }
        }
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            calendar = Calendar.getInstance();
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onClickConfirmBtn() {
        if (confirmListener == null || datePicker == null) {
            return;
        }
        datePicker.clearFocus();
        String birthday = String.format(Locale.CHINA, "%04d-%02d-%02d",
                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        confirmListener.onClickConfirmListener(birthday);
    }

    @Override
    protected void release() {
        datePicker = null;
        confirmListener = null;
    }

    public interface OnClickConfirmListener {
        /**
         * @param birthday the chosen date as "yyyy-MM-dd"
         */
        void onClickConfirmListener(String birthday);
    }
}
