/*
 * BillingException subtype that passes its message straight to the base class.
 */
package exceptions;

public class SignatureException extends BillingException
{
    public SignatureException(String message)
    {
        super( message );
    }
}
