package com.garnedor.hussar.support.engine.core.model.dataTitle;

/*
 * Stand-in for the host: one line of a summary: a widget's title and the form's value.
 */
public class MetaSummaryValue {

    private String widgetTitle;
    private Object value;


    public String getWidgetTitle() {
        return widgetTitle;
    }

    public void setWidgetTitle(String widgetTitle) {
        this.widgetTitle = widgetTitle;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
