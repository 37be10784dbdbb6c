package io.jalrivik.basic.rest.request;

public class ChangePasswordRequest {
}
