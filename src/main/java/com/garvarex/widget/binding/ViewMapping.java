/*
 * Pairs a data class with a layout id and a binder, and creates and binds views for that class. It
 * equals any other mapping of the same class, so a list holds one mapping per type. A null class
 * becomes Object and a null binder becomes the shared dummy mapper.
 */
package com.garvarex.widget.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

class ViewMapping {
    
    private Class  type;
    private int    layoutId;
    private ViewBinder binder;
    /**
     * Index in ViewRegistry's list, set when the mapping is first added; -1 means not yet added.
     */
    public int     position = -1;

    public ViewMapping(Class type, int layoutId, ViewBinder binder) {
        this.type     = ((type == null) ? Object.class : type);
        this.layoutId = layoutId;
        this.binder   = ((binder == null) ? ViewHelper.DEFAULT_MAPPER : binder);
    }
    
    public void mergeFrom(ViewMapping origin) {
        // Only a not-yet-added mapping (position -1) of the same type overwrites layout and
        // binder; the registered position stays.
        if (origin.type.equals(type) && (origin.position == -1)) {
            this.layoutId = origin.layoutId;
            this.binder   = origin.binder;
        }
    }
    
    public boolean isExactType(Object o) {
        return ((o != null) && o.getClass().equals(type));
    }
    
    public boolean isCompatible(Object o) {
        return ((o == null) || type.isInstance(o));
    }
    
    public boolean isSubtypeOf(ViewMapping other) {
        // True when this type equals the other's type or is a subclass of it, e.g. Integer against
        // Number.
        return other.type.isAssignableFrom(this.type);
    }

    public View createView(Context context) {
        if (binder instanceof ViewFactory) {
            return ((ViewFactory) binder).createView(context);
        } else {
            return LayoutInflater.from(context).inflate(layoutId, null);
        }
    }
    
    public void bindView(Object data, View view) {
        binder.bindView(data, view);
    }

    // Equatable.
    // Ensures in ArrayList of ViewMapping instances, we only have one instance for each type.
    
    @Override
    public int hashCode() {
        return type.hashCode();
    }
    
    @Override
    public boolean equals(Object other) {
        return ((other != null) && other.getClass().equals(ViewMapping.class) && ((ViewMapping) other).type.equals(this.type));
    }
}
