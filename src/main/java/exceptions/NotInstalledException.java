/*
 * Message-only BillingException subtype that can be caught apart from its siblings.
 */
package exceptions;

public class NotInstalledException extends BillingException
{
    public NotInstalledException(String message)
    {
        super( message );
    }
}
