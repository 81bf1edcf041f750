/*
 * Value holder for one start-sheet row: a name, its icon drawable, and a Type that selects the
 * status text and color StartAppSheetAdapter shows.
 */
package com.syreno.hideme.appsheet;

import android.graphics.drawable.Drawable;

public class StartAppsheetItem {
    private Drawable drawable;
    private String name;
    private Type type;

    public StartAppsheetItem(String name, Drawable drawable, Type type) {
        this.name = name;
        this.drawable = drawable;
        this.type = type;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    /**
     * StartAppSheetAdapter maps each constant to a label and a color. A new constant needs its own
     * case there; otherwise its status view keeps whatever a recycled row last showed.
     */
    public enum Type {
        BLOCKED_TYPE, NOT_SECURED_TYPE
    }
}
