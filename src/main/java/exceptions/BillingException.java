/*
 * Checked base exception for billing failures that carries only a message.
 */
package exceptions;

public class BillingException extends Exception
{
    public BillingException(String message)
    {
        super( message );
    }
}
