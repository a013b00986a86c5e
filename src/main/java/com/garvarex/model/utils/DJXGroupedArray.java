package com.garvarex.model.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Named lists shown as one flat list, groups in the order they were appended. The flat index is
 * rebuilt by onGroupChangedFromOutside() after any group list changed.
 */
public class DJXGroupedArray {
    private final ArrayList<String> mNames = new ArrayList<String>();
    private final ArrayList<List> mGroups = new ArrayList<List>();
    private int mSize;

    public List appendGroup(String name) {
        return appendGroup(name, new ArrayList());
    }

    /**
     * The list is kept by reference.
     */
    public List appendGroup(String name, List group) {
        mNames.add(name);
        mGroups.add(group);
        onGroupChangedFromOutside();
        return group;
    }

    public List getGroup(String name) {
        int index = mNames.indexOf(name);
        return index >= 0 ? mGroups.get(index) : null;
    }

    public void onGroupChangedFromOutside() {
        int size = 0;
        for (List group : mGroups) {
            size += group.size();
        }
        mSize = size;
    }

    public int size() {
        return mSize;
    }

    public Object get(int position) {
        for (List group : mGroups) {
            if (position < group.size()) {
                return group.get(position);
            }
            position -= group.size();
        }
        throw new IndexOutOfBoundsException();
    }
}
