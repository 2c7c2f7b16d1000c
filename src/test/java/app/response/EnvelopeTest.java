/*
 * Parses JSON into the three envelope types and checks how fields map. A full object fills type,
 * message_id and the nested data. An object with only type still yields a data object holding
 * defaults. A null JSONObject yields an envelope whose type and data are both null.
 */
package app.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class EnvelopeTest {

    @Test
    public void messageEnvelopeReadsItsData() throws Exception {
        // message_id is a JSON string, and the nested CGPN object maps to cgpnInfo, with its login
        // and pay values read as loginToken and paymentId.
        MessageEnvelope env = MessageEnvelope.fromJson(new JSONObject(
                "{\"type\":\"login\",\"message_id\":\"7\",\"data\":{\"XUA\":\"x\",\"CGPN\":{\"login\":\"l\",\"pay\":\"p\"}}}"));
        assertEquals("login", env.type);
        assertEquals("7", env.messageId);
        assertEquals("x", env.data.xuaToken);
        assertEquals("l", env.data.cgpnInfo.loginToken);
        assertEquals("p", env.data.cgpnInfo.paymentId);

        // When message_id is missing, the envelope holds an empty string. When data is missing, a
        // data object is still built, with xuaToken and cgpnInfo null.
        MessageEnvelope bare = MessageEnvelope.fromJson(new JSONObject("{\"type\":\"login\"}"));
        assertEquals("", bare.messageId);
        assertNull(bare.data.xuaToken);
        assertNull(bare.data.cgpnInfo);

        MessageEnvelope none = MessageEnvelope.fromJson(null);
        assertNull(none.type);
        assertNull(none.data);
    }

    @Test
    public void simpleEnvelopeReadsItsResult() throws Exception {
        SimpleEnvelope env = SimpleEnvelope.fromJson(new JSONObject(
                "{\"type\":\"pay\",\"message_id\":\"3\",\"data\":{\"success\":true,\"message_id\":\"3\"}}"));
        assertEquals("pay", env.type);
        assertTrue(env.data.success);
        assertEquals("3", env.data.messageId);

        // With data absent, SimpleEnvelope still creates data: success defaults to false and
        // messageId to null, unlike MessageEnvelope's top-level messageId, which becomes empty.
        SimpleEnvelope bare = SimpleEnvelope.fromJson(new JSONObject("{\"type\":\"pay\"}"));
        assertNotNull(bare.data);
        assertFalse(bare.data.success);
        assertNull(bare.data.messageId);

        SimpleEnvelope none = SimpleEnvelope.fromJson(null);
        assertNull(none.type);
        assertNull(none.data);
    }

    @Test
    public void callbackEnvelopeReadsItsAuthResult() throws Exception {
        CallbackEnvelope env = CallbackEnvelope.fromJson(new JSONObject(
                "{\"type\":\"auth\",\"message_id\":\"9\",\"data\":{\"code\":\"c\",\"state\":\"s\",\"cancel\":true,\"error\":\"e\"}}"));
        assertEquals("auth", env.type);
        assertEquals("9", env.messageId);
        assertEquals("c", env.data.code);
        assertEquals("s", env.data.state);
        assertTrue(env.data.cancel);
        assertEquals("e", env.data.error);

        CallbackEnvelope bare = CallbackEnvelope.fromJson(new JSONObject("{\"type\":\"auth\"}"));
        assertNull(bare.data.code);
        assertFalse(bare.data.cancel);

        // fromJson takes a null argument and returns an envelope instead of throwing; only type
        // and data are checked for null.
        CallbackEnvelope none = CallbackEnvelope.fromJson(null);
        assertNull(none.type);
        assertNull(none.data);
    }
}
