/*
 * Payment gateways a retry record can belong to; name() forms the start of each retry key.
 */
package app.checkout;

public enum PaymentGateway {
    PAY_PAL, PAY_CORP, APRIVA, NMI, CAS, IPG, CREDIT_CALL, JALRIVIK_PGW
}
