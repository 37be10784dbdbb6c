package app.event;

import java.util.Map;

/**
 * Posted by the checkout details page with its required extra fields: view id name to field type
 * (TEXT_INPUT or TEXT_DROP_DOWN).
 */
public class DynamicFieldTypesEvent {
    private final Map<String, String> fieldTypes;

    public DynamicFieldTypesEvent(Map<String, String> fieldTypes) {
        this.fieldTypes = fieldTypes;
    }

    public Map<String, String> getFieldTypes() {
        return fieldTypes;
    }
}
