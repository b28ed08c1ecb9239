package com.garnedor.hussar.support.engine.api.entity;

/*
 * Stand-in for the host: a title or detail rule of a model.
 */
public class ModelColumnsRules {

    private String ruleContent;


    public String getRuleContent() {
        return ruleContent;
    }

    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }
}
