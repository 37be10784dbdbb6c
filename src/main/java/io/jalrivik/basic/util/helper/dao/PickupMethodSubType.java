/*
 * Holds one pickup sub-type entry by field name: its type, when it is offered, and its messages.
 */
package io.jalrivik.basic.util.helper.dao;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One entry of the "PickUp.CollectionMethodSubTypes.Supported" store front config (JSON).
 */
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PickupMethodSubType {
    private String type;
    private Availability availability;
    private Data data;

    @Getter
    @Setter
    public static class Availability {
        /**
         * False when absent from the entry.
         */
        private boolean enabledForOrderAhead;
    }

    @Getter
    @Setter
    public static class Data {
        /**
         * Null when the entry has no messages; a key not in the map gets null from get.
         */
        private Map<String, MessageData> messages;
    }

    @Getter
    @Setter
    public static class MessageData {
        private String title;
        private String postCheckoutInstructions;
    }
}
