/*
 * Lombok generates getters and setters for the three fields; the class holds no logic.
 */
package io.jalrivik.basic.rest;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AppUpdateInfo {
    private int appVersion;
    private AppUpdateMessage message;
    private String playStoreUrl;
}
