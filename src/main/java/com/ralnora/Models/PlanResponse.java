package com.ralnora.Models;

import java.util.List;

/**
 * Reply of getSubsciptionPlan and getSubsciptionPlanById, parsed with Gson.
 */
public class PlanResponse {

    /**
     * This is null, not empty, when the key is missing from the reply.
     */
    List<PlanData> plandata;

    public List<PlanData> getPlandata() {
        return plandata;
    }
}
