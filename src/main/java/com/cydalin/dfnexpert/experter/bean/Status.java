package com.cydalin.dfnexpert.experter.bean;

/**
 * The expert status as the API returns it: -2 not applied, -1 refused (with failure_reason),
 * 0 pending, 1 accepted; expert_status names it in words.
 */
public class Status {
    private int status;
    private String expert_status;
    private String failure_reason;

    public int getStatus() {
        return status;
    }

    public String getExpert_status() {
        return expert_status;
    }

    public String getFailure_reason() {
        return failure_reason;
    }
}
