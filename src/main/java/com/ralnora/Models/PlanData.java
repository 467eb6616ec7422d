/*
 * Carries one plan as Gson fills it from the reply; every field is read-only through its getter,
 * and an absent planMonthDuration or id reads as 0.
 */
package com.ralnora.Models;

/**
 * One subscription plan of getSubsciptionPlan / getSubsciptionPlanById.
 */
public class PlanData {

    int id;
    String title;
    String description;
    /**
     * Price and product id stay strings exactly as the server sends them; nothing here parses
     * them.
     */
    String monthPrice;
    String android_product_id;
    int planMonthDuration;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMonthPrice() {
        return monthPrice;
    }

    public String getAndroid_product_id() {
        return android_product_id;
    }

    public int getPlanMonthDuration() {
        return planMonthDuration;
    }
}
