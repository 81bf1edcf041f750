/*
 * Collects StartAppsheetItem entries in insertion order through chained addItem calls and returns
 * them as a list.
 */
package com.syreno.hideme.appsheet;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class StartAppsheetBuilder {
    private List<StartAppsheetItem> items;

    public StartAppsheetBuilder() {
        items = new ArrayList<StartAppsheetItem>();
    }

    public StartAppsheetBuilder addItem(String name, Drawable drawable, StartAppsheetItem.Type type) {
        items.add(new StartAppsheetItem(name, drawable, type));
        return this;
    }

    /**
     * Returns the builder's own list, not a copy, so any later addItem call on the same builder
     * also changes the list already returned.
     */
    public List<StartAppsheetItem> build() {
        return items;
    }
}
