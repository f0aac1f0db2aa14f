/*
 * Shows a bottom-anchored dialog with one scrolling PickerView, filled either from an integer
 * range built in setSelected(int) or from a caller-supplied string list used by
 * setSelected(String). The constructors store the settings and call initView, which builds the
 * dialog and registers this object as listener for the cancel and confirm views and the wheel. As
 * the wheel moves, onSelect keeps the latest non-empty value in mResult; confirm passes mResult
 * plus the unit text to the Callback, and either button closes the dialog. After onDestroy,
 * canShow reports false and the methods that check it return early.
 */
package com.elraria.android.app.ui.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elraria.android.app.R;
import com.elraria.android.app.ui.widget.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的滚动选择器
 */
public class SimplePicker implements View.OnClickListener, PickerView.OnSelectListener {
    /**
     * 对话框
     */
    private Dialog mPickerDialog;
    private String mTitle;
    /**
     * 回调接口
     */
    private Callback mCallback;
    /**
     * Inclusive bounds that setSelected(int) expands into list entries, e.g. 2000 and 2003 give
     * "2000", "2001", "2002", "2003".
     */
    private int mBeginData;
    private int mEndData;
    /**
     * 数据
     */
    private List<String> mDataList = new ArrayList<>();
    /**
     * 年时间选择器
     */
    private PickerView mPicker;

    /**
     * Its current text is appended to the result on confirm, e.g. value "5" with unit "kg" yields
     * "5kg".
     */
    private TextView mUnit;
    /**
     * 选中的结果，该值会变化不定
     */
    private String mResult = "";
    private Context mContext;
    /**
     * 对话框能否显示
     */
    private boolean mCanDialogShow = true;

    private TextView mTvTitle;


    /**
     * @param context   上下文
     * @param callback  回调接口
     * @param title     标题
     * @param beginData 开始年份
     * @param endData   结束年份
     */

    public SimplePicker(Context context, Callback callback, String title, int beginData, int endData) {

        mTitle = title;
        mContext = context;
        this.mCallback = callback;
        this.mBeginData = beginData;
        this.mEndData = endData;

        // initView builds the dialog from mContext, so the context must be assigned before this
        // call.
        initView();
    }

    /**
     * 字符串方式输入
     *
     * @param context
     * @param callback
     * @param dataList
     * @param title
     */
    public SimplePicker(Context context, Callback callback, List<String> dataList, String title) {
        mContext = context;
        this.mCallback = callback;
        // The reference itself is stored, so later changes the caller makes to this list are seen
        // by setSelected(String).
        this.mDataList = dataList;
        this.mTitle = title;

        initView();
    }

    public SimplePicker(Context context, Callback callback, String title, String beginData, String endData) {
        // Integer.parseInt throws NumberFormatException for non-numeric text before any dialog is
        // built.
        this(context, callback, title, Integer.parseInt(beginData), Integer.parseInt(endData));
    }

    private void initView() {

        mPickerDialog = new Dialog(mContext, R.style.date_picker_dialog);
        // The no-title feature has to be requested before setContentView, which Android requires
        // for window features.
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mPickerDialog.setContentView(R.layout.dialog_simple_picker);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            // Anchors the dialog to the screen bottom at full width, with height fitted to its
            // content.
            wl.gravity = Gravity.BOTTOM;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }

        // The title and button ids come from the app_core resources, while the wheel and unit
        // views come from this app's own resources.
        mPickerDialog.findViewById(com.elraria.app_core.R.id.tv_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(com.elraria.app_core.R.id.tv_confirm).setOnClickListener(this);
        mPicker = (PickerView) mPickerDialog.findViewById(R.id.dpv_year);
        mUnit = (TextView) mPickerDialog.findViewById(R.id.tv_unit);
        mTvTitle = (TextView) mPickerDialog.findViewById(com.elraria.app_core.R.id.tv_title);
        mPicker.setOnSelectListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.elraria.app_core.R.id.tv_cancel) {
            //点击取消按钮
        } else if (id == com.elraria.app_core.R.id.tv_confirm) {
            //点击确定按钮
            if (null != mCallback) {
                mCallback.onSelected(mResult + mUnit.getText());
            }
        }
        // Reached for both buttons, so cancel closes the dialog without invoking the callback.
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }

    @Override
    public void onSelect(View view, String selected) {
        // Empty selections and null views are ignored, so mResult keeps the last valid value.
        if (!TextUtils.isEmpty(selected) && view != null) {
            mResult = selected;
        }
    }

    /**
     * 设置可以滚动
     */
    private void setCanScroll() {
        mPicker.setCanScroll(true);
    }

    /**
     * 设置默认选中的值
     *
     * @param value 选中的值
     */
    public boolean setSelected(int value) {
        if (!canShow()) {
            return false;
        }

        // Preset so that confirming without scrolling returns the initial value.
        mResult = String.valueOf(value);
        mDataList.clear();

        // The loop includes both ends: begin 1 and end 3 produce "1", "2", "3".
        for (int i = mBeginData; i <= mEndData; i++) {
            mDataList.add(String.valueOf(i));
        }
        // A value outside the range gives index -1.
        int index = mDataList.indexOf(mResult);
        mTvTitle.setText(mTitle);
        mPicker.setDataList(mDataList);
        mPicker.setSelected(index);
        return true;
    }

    /**
     * Uses mDataList as already supplied; indexOf returns -1 when the value is not in the list.
     */
    public boolean setSelected(String value) {
        mTvTitle.setText(mTitle);
        mResult = value;
        int index = mDataList.indexOf(mResult);
        mPicker.setDataList(mDataList);
        mPicker.setSelected(index);
        return true;
    }

    public void show(int value) {
        if (!canShow()) {
            return;
        }
        // The dialog appears only after the list and the initial selection are set.
        if (setSelected(value)) {
            mPickerDialog.show();
        }
    }

    private boolean canShow() {
        // Becomes false once onDestroy has set the dialog to null.
        return mCanDialogShow && mPickerDialog != null;
    }

    public void show(String value) {
        if (!canShow()) {
            return;
        }
        if (setSelected(value)) {
            mPickerDialog.show();
        }
    }

    /**
     * 设置是否可以循环滚动
     *
     * @param isScrollLoop 是否可以循环滚动
     */
    public void setScrollLoop(boolean isScrollLoop) {
        if (!canShow()) {
            return;
        }
        mPicker.setCanScrollLoop(isScrollLoop);
    }


    public void setUnit(String unit) {
        mUnit.setText(unit);
    }

    /**
     * 设置是否可以取消，默认可以取消
     *
     * @param cancelable 是否可以取消
     */
    public void setCancelable(boolean cancelable) {
        if (!canShow()) {
            return;
        }
        mPickerDialog.setCancelable(cancelable);
    }

    /**
     * 设置滚轮是否有动画效果
     *
     * @param canShowAnim true有，false没有
     */
    public void setCanShowAnim(boolean canShowAnim) {
        if (!canShow()) {
            return;
        }
        mPicker.setCanShowAnim(canShowAnim);
    }

    public void onDestroy() {
        if (null != mPickerDialog) {
            mPickerDialog.dismiss();
            // Clearing the dialog makes canShow fail, so later show and setter calls return early.
            mPickerDialog = null;
            mPicker.onDestroy();
        }
    }

    public interface Callback {
        /**
         * @param value 选中的值
         */

        void onSelected(String value);
    }

    /**
     * 获取在范围内的数据
     */
    private int getValueInRange(int value, int min, int max) {
        // Clamps into [min, max]: value 10 with range 0..5 gives 5, and -2 gives 0.
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

}
