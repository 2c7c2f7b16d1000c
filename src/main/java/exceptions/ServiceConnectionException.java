/*
 * Another message-only BillingException; catching BillingException also catches it.
 */
package exceptions;

public class ServiceConnectionException extends BillingException
{
    public ServiceConnectionException(String message)
    {
        super( message );
    }
}
