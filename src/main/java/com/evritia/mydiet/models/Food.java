/*
 * Holds one food's fields as plain getters and setters, each field filled separately by whatever
 * reads the food data. Nothing checks the values, so a field never set stays null or zero. getTime
 * derives display text from the minutes field.
 */
package com.evritia.mydiet.models;

import java.util.ArrayList;

/**
 * One food of a meal, as read from its asset XML.
 */
public class Food {

    private int id;
    private String title;
    private int kcal;
    private String smallImageUrl;
    private String bigImageUrl;
    private int minutes;
    private String description;
    private ArrayList<String> ingredients;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<String> getIngredients() {
        // Returns the held list itself, so a caller that changes it changes this food's
        // ingredients.
        return ingredients;
    }

    public void setIngredients(ArrayList<String> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * The preparation time as display text, such as "45 min".
     */
    public String getTime() {
        // Joins the number and the unit with a space, so 25 minutes gives "25 min" and an unset
        // value gives "0 min".
        return minutes + " min";
    }

}
