/*
 * Subclass that adds no members, so it carries only PayCorpPaymentInitializeResponse's paymentUrl.
 */
package io.jalrivik.basic.rest.response;

public class AprivaInitResponse extends PayCorpPaymentInitializeResponse {
}
