/*
 * Holds no state. Its one static helper works on whichever BottomNavigationView it is given, using
 * only that view's own setters.
 */
package com.valnetia.almenwal.util;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {
    /**
     * Every item keeps its label and no item shifts when selected.
     */
    public static void removeShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
