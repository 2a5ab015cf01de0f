package com.path.camera;

public interface HorizontalPickerSelectListener {
    void onIndexSelected(int index);
}
