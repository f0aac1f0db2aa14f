// Stand-in for the Android-PickerView 3.x library (not served here): a wheel's selection listener.
package com.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
