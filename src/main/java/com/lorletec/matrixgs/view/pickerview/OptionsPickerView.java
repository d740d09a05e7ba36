/*
 * Two NumberPicker columns in an inflated layout, attached to and removed from the caller's root
 * view by show and dismiss. setPicker stores the lists and fills both columns. When linkage is on,
 * a change of the first column, from the user or from setSelectValue, refills the second with the
 * sublist at that index. The submit button reads both columns' current positions. Each column is
 * filled through fill, which turns items into labels through label.
 */
package com.lorletec.matrixgs.view.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorletec.matrixgs.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one or two columns of options, shown inside a view of the caller's (setRootView).
 * An item is shown by its getPickerViewText() where it has one, else by its text. With linkage the
 * second column holds the options that belong to the first column's choice; without it, the first
 * list of the second level. Confirm hands the chosen indexes to the listener; cancel asks the host
 * to close.
 */
public class OptionsPickerView<A, B, C> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    public interface OnOptionsCancelListener {
        void dismissDialog();
    }

    private final View mView;
    private final NumberPicker mOptions1;
    private final NumberPicker mOptions2;
    private final TextView mTitle;
    private final TextView mCancel;
    private ViewGroup mRootView;
    private List<A> mItems1 = new ArrayList<>();
    private List<? extends List<B>> mItems2;
    private boolean mLinkage;
    private OnOptionsSelectListener mSelectListener;
    private OnOptionsCancelListener mCancelListener;

    public OptionsPickerView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.pickerview_options, null);
        mOptions1 = mView.findViewById(R.id.options1);
        mOptions2 = mView.findViewById(R.id.options2);
        mTitle = mView.findViewById(R.id.tvTitle);
        mCancel = mView.findViewById(R.id.btnCancel);
        // Blocks the pickers' inner text field from taking focus, so the labels cannot be typed
        // over and no keyboard opens.
        mOptions1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mOptions2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mOptions1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinkage) {
                    fillSecondColumn(newVal);
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.dismissDialog();
                }
            }
        });
        mView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onOptionsSelect(mOptions1.getValue(),
                            mItems2 == null ? 0 : mOptions2.getValue(), 0);
                }
            }
        });
    }

    public void setRootView(ViewGroup rootView) {
        mRootView = rootView;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void hideCancelButton() {
        mCancel.setVisibility(View.INVISIBLE);
    }

    public void setPicker(ArrayList<A> items) {
        setPicker(items, null, false);
    }

    public void setPicker(ArrayList<A> items1, ArrayList<ArrayList<B>> items2, boolean linkage) {
        mItems1 = items1 != null ? items1 : new ArrayList<A>();
        // An empty second level counts as none, which hides the second column.
        mItems2 = items2 == null || items2.isEmpty() ? null : items2;
        mLinkage = linkage;
        fill(mOptions1, mItems1);
        mOptions2.setVisibility(mItems2 == null ? View.GONE : View.VISIBLE);
        // Filled for the first column's position 0, which fill has just set.
        fillSecondColumn(0);
    }

    public void setCyclic(boolean cyclic) {
        mOptions1.setWrapSelectorWheel(cyclic);
        mOptions2.setWrapSelectorWheel(cyclic);
    }

    /** Turns the first column to the option equal to value, or shown as it; else leaves it. */
    public void setSelectValue(A value) {
        int index = indexOf(mItems1, value);
        if (index >= 0) {
            mOptions1.setValue(index);
            // NumberPicker.setValue does not call the value change listener, so the linked column
            // is refilled here.
            if (mLinkage) {
                fillSecondColumn(index);
            }
        }
    }

    public void setSelectValue(A value1, B value2) {
        setSelectValue(value1);
        if (mItems2 != null) {
            // Searched in the second-level list for the first column's current position. So when
            // value1 is not found, value2 is looked up under whatever the first column already
            // shows.
            int index = indexOf(secondColumn(mOptions1.getValue()), value2);
            if (index >= 0) {
                mOptions2.setValue(index);
            }
        }
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnOptionsCancelListener(OnOptionsCancelListener listener) {
        mCancelListener = listener;
    }

    public void show() {
        if (mRootView != null && mView.getParent() == null) {
            mRootView.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void dismiss() {
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    private List<B> secondColumn(int firstIndex) {
        if (mItems2 == null) {
            return new ArrayList<>();
        }
        // With linkage the index is clamped to the last sublist, so a first list longer than the
        // second level reuses its last entry. Without linkage the first sublist always serves.
        int index = mLinkage ? Math.min(firstIndex, mItems2.size() - 1) : 0;
        return mItems2.get(index);
    }

    private void fillSecondColumn(int firstIndex) {
        if (mItems2 != null) {
            fill(mOptions2, secondColumn(firstIndex));
        }
    }

    private static void fill(NumberPicker picker, List<?> items) {
        // An empty list still gets one blank label, so the picker keeps a range of 0 to 0.
        String[] labels = new String[Math.max(items.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = label(items.get(i));
        }
        // Displayed values are cleared before the range changes, so old labels never stand against
        // a new min and max of a different size.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(0);
    }

    private static int indexOf(List<?> items, Object value) {
        if (value == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            // Matches by equals or by equal shown labels, so a value of another class whose
            // getPickerViewText gives the same text still finds its item. A null value finds
            // nothing.
            if (value.equals(items.get(i)) || label(value).equals(label(items.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    private static String label(Object item) {
        if (item == null) {
            return "";
        }
        try {
            // When the lookup or the call fails, as for an item with no public getPickerViewText,
            // toString is used instead. A null result shows as an empty label.
            Method method = item.getClass().getMethod("getPickerViewText");
            Object text = method.invoke(item);
            return text == null ? "" : text.toString();
        } catch (ReflectiveOperationException e) {
            return item.toString();
        }
    }
}
