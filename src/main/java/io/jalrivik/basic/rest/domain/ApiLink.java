/*
 * Rel and uri pair, with Lombok accessors plus an empty constructor and an all-fields constructor.
 */
package io.jalrivik.basic.rest.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ApiLink {
    private String rel;
    private String uri;
}
