/*
 * Day-of-week string with from and to strings, each with accessors.
 */
package io.jalrivik.basic.rest.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BusinessOpenHours {
    private String dayOfWeek;
    private String from;
    private String to;
}
