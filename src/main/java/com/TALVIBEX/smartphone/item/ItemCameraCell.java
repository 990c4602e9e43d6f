/*
 * Plain View subclass created from a Context only, with setters for a camera name and a connecting
 * flag.
 */
package com.TALVIBEX.smartphone.item;

import android.content.Context;
import android.view.View;

public class ItemCameraCell extends View {
    public ItemCameraCell(Context context) {
        super(context);
    }

    public void setCameraName(String cameraName) {

    }

    public void setConnecting(boolean bt) {

    }
}
