// Stand-in for Android-PickerView's OnOptionsSelectListener: gets the picked index of each level
// (0 for a level the picker does not have) and the view the picker was shown for.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
