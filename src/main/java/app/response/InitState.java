/*
 * State holder whose state starts as "initialize", with a session ID and a profile.
 */
package app.response;

public class InitState {
    public String state = "initialize";
    public String sessionId;
    public DataWrapper profile;
}
