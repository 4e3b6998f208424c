/*
 * Pairs one Category value with its food list; both are set once at construction, and the list is
 * held and returned by reference, so sorting it in place reorders it for every reader.
 */
package com.evritia.mydiet.models;

import com.evritia.mydiet.utils.Constants.Category;

import java.util.ArrayList;

/**
 * A meal of the day and its foods.
 */
public class FoodCategory {

    private Category category;
    private ArrayList<Food> foods;

    public FoodCategory(Category category, ArrayList<Food> foods) {
        this.category = category;
        this.foods = foods;
    }

    public Category getCategory() {
        return category;
    }

    public ArrayList<Food> getFoods() {
        return foods;
    }

}
