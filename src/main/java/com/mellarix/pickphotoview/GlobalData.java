package com.mellarix.pickphotoview;

import com.mellarix.pickphotoview.model.PickModel;

/**
 * The picker settings in use, shared between the builder, the picker screen and its holders.
 */
public class GlobalData {

    public static PickModel model;

    public static PickModel getModel() {
        return model;
    }

    public static void setModel(PickModel model) {
        GlobalData.model = model;
    }
}
