/*
 * Holds a category's id and name, filled either by Gson from the id and name keys or through the
 * constructor.
 */
package com.h2o.nbtcdigitaltv.model.entity;

import com.google.gson.annotations.SerializedName;

public class Category {

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;


    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
