package app.event;

import java.util.Map;

/**
 * Posted by the checkout details page whenever an extra field changes: field name to the value
 * entered, as the order sends them.
 */
public class DynamicFieldsEvent {
    private final Map<String, String> fields;

    public DynamicFieldsEvent(Map<String, String> fields) {
        this.fields = fields;
    }

    public Map<String, String> getFields() {
        return fields;
    }
}
