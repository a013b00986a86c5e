/*
 * Keeps one ViewMapping per registered data class and picks the mapping that best fits a data
 * object. It then creates or reuses a view for that mapping and binds the data. Positions run from
 * 0 to getCount()-1 in first-registration order and stay put when a class is registered again. A
 * reused view is recognized by the mapping stored as its tag.
 */
package com.garvarex.widget.binding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewRegistry {

    private List mItems = new ArrayList();

    
    public void register(Class type, int layoutId, ViewBinder binder) {
        addMapping(new ViewMapping(type, layoutId, binder));
    }
    
    private void addMapping(ViewMapping mapping) {
        int position = mItems.indexOf(mapping);
        if (position < 0) {
            // create new, add to list.
            mapping.position = mItems.size();
            mItems.add(mapping);
        } else {
            // merge with existing ViewMapping.
            ViewMapping origin = (ViewMapping) mItems.get(position);
            // Re-registering a class replaces its layout id and binder but keeps its position.
            origin.mergeFrom(mapping);
        }
    }
    
    public void register(Class type, TypedViewBinder binder) {
        register(type, binder.getViewType(), binder);
    }
    
    public void register(Class type, ViewFactory factory) {
        // -1 is never inflated, since ViewMapping.createView asks the factory instead.
        register(type, -1, factory);
    }
    
    public int getPosition(Object data) {
        ViewMapping mapping = findMapping(data);
        return (mapping != null) ? mapping.position : -1;
    }
    
    public int getCount() {
        return mItems.size();
    }

    // inflate or bind the given view with data
    private View inflateView(Object data, View convertView, ViewGroup parent, Context context)
                    {
        ViewMapping mapping = findMapping(data);
        if (mapping == null) {
            convertView = null;
        } else {
            boolean hasCachedView = false;
            if (convertView != null) {
                Object tag = convertView.getTag();
                // Reuse only a view whose tag is a mapping for the same class; otherwise a new
                // view is created and tagged.
                hasCachedView = ((tag != null) && tag.getClass().equals(ViewMapping.class) && mapping.equals(tag));
            }
            
            if (!hasCachedView) {
                // create view.
                convertView = mapping.createView(context);
                
                // set tag.
                convertView.setTag(mapping);
            }
            
            // bind data.
            mapping.bindView(data, convertView);
        }
        
        return convertView;
    }
    
    /**
     * parent must be non-null; only its context is used.
     */
    public View getView(Object data, View convertView, ViewGroup parent) {
        // inflate view.
        return inflateView(data, convertView, parent, parent.getContext());
    }
    
    private ViewMapping findMapping(Object data) {
        // An exact class match wins at once; otherwise the most specific compatible type is kept.
        // For example, with Object then Number registered, Integer data picks Number. Null data
        // fits every mapping, so registration order then decides.
        ViewMapping bestMatch = null;
        for (Iterator iterator = mItems.iterator(); iterator.hasNext();) {
            ViewMapping current = (ViewMapping) iterator.next();
            
            // return if have exact mapping, otherwise find best subtype mapping
            if (current.isExactType(data)) {
                bestMatch = current;
                break;
            } else if (current.isCompatible(data)) {
                if ((bestMatch == null) || current.isSubtypeOf(bestMatch)) {
                    bestMatch = current;
                }
            }
        }
        return bestMatch;
    }
}
