package com.path.camera;

public interface HorizontalPickerIndexListener {
    void onIndexChanged(int index);
}
