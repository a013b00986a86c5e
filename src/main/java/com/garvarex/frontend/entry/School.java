package com.garvarex.frontend.entry;

/**
 * A school row of the picker: its name and the id sent as school_id on registration.
 */
public class School {
    private final String name;
    private final Integer id;

    public School(String name, Integer id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
