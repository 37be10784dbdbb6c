package io.jalrivik.basic.rest.domain.cache;

import java.util.Map;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Notice read with Gson from a product's "AlertMessage" additional info: title and text keyed by
 * language code, style by attribute name ("color").
 */
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AlertMessage {
    private Map<String, String> title;
    private Map<String, String> text;
    private Map<String, String> style;
}
