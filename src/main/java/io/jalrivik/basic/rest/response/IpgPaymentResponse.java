/*
 * Payment reply class with an empty body; it holds nothing.
 */
package io.jalrivik.basic.rest.response;

public class IpgPaymentResponse {
}
