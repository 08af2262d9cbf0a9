/*
 * Tests that NativeAccountResponses checks each account reply body strictly and returns only the
 * fields it has checked. A failed check throws NativeAccountHttpClient.Failure with a code tied to
 * the kind of reply. Each builder below makes a body that passes, and each test then edits one
 * field at a time to show that this single change is enough to reject it. Session and registration
 * bodies come wrapped and are checked against a Config, while the SMS, consent and compliance
 * bodies are passed bare.
 */
package com.dorronex.sdk.cn

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import java.time.Instant
import java.time.temporal.ChronoUnit

class NativeAccountResponsesTest {
    /**
     * Both ids are 26 lower-case characters. Registration rejects u1 in upper case, yet a consent
     * document id passes in upper case.
     */
    private val u1 = "01arz3ndektsv4rrffq69g5fav"
    private val u2 = "7zzzzzzzzzzzzzzzzzzzzzzzzz"
    /**
     * The configuration every check compares against: market cn, application app and distribution
     * dist, matching what the builders write.
     */
    private val cn = NativeAccountHttpClient.Config().apply { market = "cn"; applicationId = "app"; distributionId = "dist" }

    /**
     * Runs the call, expects a Failure and compares its code, so either a wrong exception type or
     * a wrong code fails the test.
     */
    private fun fails(code: String, call: () -> Unit) =
        assertEquals(code, assertThrows(NativeAccountHttpClient.Failure::class.java) { call() }.code)

    /**
     * Turns an object into a key-to-value map, so two bodies compare by content rather than by key
     * order or identity.
     */
    private fun JSONObject.fields() = keys().asSequence().associateWith { get(it) }

    /**
     * Wraps data under body.data, the shape that session and registration read.
     */
    private fun reply(data: JSONObject) = JSONObject().put("body", JSONObject().put("data", data))

    /**
     * Builds a valid session reply and lets the caller edit the data object and its nested session
     * before wrapping. The access token has 43 characters after us1_a_, and the refresh token has
     * 43 after us1_r_, including - and _. The refresh expiry carries a fraction and a +08:00
     * offset, and the check accepts both.
     */
    private fun session(edit: (JSONObject, JSONObject) -> Unit = { _, _ -> }) = JSONObject(
        """{"token_type":"Bearer","scope":"account:session","gameplay_authorized":false,"access_token":"us1_a_${"a".repeat(43)}",""" +
            """"refresh_token":"us1_r_${"b-_".repeat(14)}c","access_expires_at":"2099-01-01T00:00:00Z","refresh_expires_at":"2099-01-01T08:00:00.5+08:00",""" +
            """"extra":1,"session":{"id":"$u1","player_account_id":"$u2","generation":3,"application_id":"app","distribution_id":"dist",""" +
            """"market":"cn","status":"open","authentication_provider":"wechat"}}""").also { edit(it, it.getJSONObject("session")) }.let(::reply)

    @Test
    fun sessionIsRebuiltFromTheCheckedFields() {
        // The unknown extra field is dropped, and the session object comes back with its keys in
        // this fixed order.
        val accepted = NativeAccountResponses.session(session(), cn)
        assertFalse(accepted.has("extra"))
        assertEquals("""{"id":"$u1","player_account_id":"$u2","generation":3,"application_id":"app","distribution_id":"dist","market":"cn","status":"open","authentication_provider":"wechat"}""",
            accepted.getJSONObject("session").toString())
        // Under a global config with market global, authentication_provider is left out of the
        // rebuilt session, whereas a cn session with google is rejected below.
        val global = NativeAccountHttpClient.Config().apply { market = "global"; applicationId = "app"; distributionId = "dist" }
        val outside = NativeAccountResponses.session(session { _, s -> s.put("market", "global").put("authentication_provider", "google") }, global)
        assertFalse(outside.getJSONObject("session").has("authentication_provider"))
    }

    @Test
    fun sessionRejectsABrokenReply() {
        // Each edit breaks one rule: a boolean sent as a string, an access token with the refresh
        // prefix, a time without seconds, a refresh expiry already past, a whole number sent as
        // 1.0, a distribution other than dist, a status other than open, and a provider other than
        // wechat in the cn market.
        val breaks = listOf<(JSONObject, JSONObject) -> Unit>(
            { d, _ -> d.put("gameplay_authorized", "false") },
            { d, _ -> d.put("access_token", "us1_r_" + "a".repeat(43)) },
            { d, _ -> d.put("access_expires_at", "2099-01-01T00:00Z") },
            { d, _ -> d.put("refresh_expires_at", "2001-01-01T00:00:00Z") },
            { _, s -> s.put("generation", 1.0) },
            { _, s -> s.put("distribution_id", "other") },
            { _, s -> s.put("status", "closed") },
            { _, s -> s.put("authentication_provider", "google") })
        for (edit in breaks) fails("account_session_response_invalid") { NativeAccountResponses.session(session(edit), cn) }
    }

    /**
     * A valid registration reply. The edits below each change one field: created as a string, a
     * market unlike the config, and an upper-case account id.
     */
    private fun registration(edit: (JSONObject) -> Unit = {}) = reply(JSONObject().put("scope", "account:registration").put("gameplay_authorized", false)
        .put("application_id", "app").put("market", "cn").put("created", true).put("player_account_id", u1).also(edit))

    @Test
    fun registrationChecksScopeIdentityAndAccount() {
        NativeAccountResponses.registration(registration(), cn)
        for (edit in listOf<(JSONObject) -> Unit>({ it.put("created", "yes") }, { it.put("market", "global") }, { it.put("player_account_id", u1.uppercase()) }))
            fails("account_registration_response_invalid") { NativeAccountResponses.registration(registration(edit), cn) }
    }

    /**
     * Builds a bare SMS challenge body. Here submitted mirrors whether status is submitted, and
     * expires_at lies the given number of seconds ahead, cut to whole seconds.
     */
    private fun sms(scope: String, status: String = "submitted", seconds: Long = 60, edit: (JSONObject) -> Unit = {}) = JSONObject().put("scope", scope)
        .put("challenge_id", u1).put("expires_at", Instant.now().plusSeconds(seconds).truncatedTo(ChronoUnit.SECONDS).toString()).put("status", status)
        .put("submitted", status == "submitted").put("phone_verified", false).put("gameplay_authorized", false).also(edit)

    @Test
    fun smsChallengesAreAcceptedForTheirOwnScope() {
        val body = sms("account:registration-sms")
        // A valid body comes back with exactly the same fields and values.
        assertEquals(body.fields(), NativeAccountResponses.registrationSms(body).fields())
        // An unavailable challenge passes even with an expiry 5 seconds in the past, whereas a
        // submitted one with that expiry is rejected below.
        assertEquals("unavailable", NativeAccountResponses.loginSms(sms("account:login-sms", "unavailable", -5)).getString("status"))
    }

    @Test
    fun smsChallengesRejectABrokenBodyWithTheirOwnCode() {
        // A body with the other SMS scope is rejected, and the code names the parser that was
        // called, not the scope found.
        fails("cn_registration_sms_response_invalid") { NativeAccountResponses.registrationSms(sms("account:login-sms")) }
        val login = "account:login-sms"
        // Rejected: an unknown extra key, an expiry 400 seconds away (60 passes), an expiry
        // already past, status unknown with submitted true, and phone_verified true.
        for (body in listOf(sms(login) { it.put("extra", 1) }, sms(login, seconds = 400), sms(login, seconds = -5),
                sms(login, "unknown") { it.put("submitted", true) }, sms(login) { it.put("phone_verified", true) }))
            fails("cn_login_sms_response_invalid") { NativeAccountResponses.loginSms(body) }
    }

    /**
     * One consent document with a 64-character lower-case hash, an https URL with an explicit port
     * 443, and revision 0 as an integer.
     */
    private fun doc(kind: String, id: String) = JSONObject().put("kind", kind).put("document_id", id).put("version", "v1.2")
        .put("sha256", "a".repeat(64)).put("url", "https://example.com:443/terms").put("accepted", false).put("revision", 0)

    /**
     * Valid consent: one privacy and one login_terms document with different ids, the second id in
     * upper case.
     */
    private fun consent(edit: (JSONArray) -> Unit = {}) = JSONObject().put("scope", "account:consent").put("gameplay_authorized", false)
        .put("applied", true).put("documents", JSONArray().put(doc("privacy", u1)).put(doc("login_terms", u2.uppercase())).also(edit))

    @Test
    fun consentNeedsOnePrivacyAndOneLoginTermsDocument() {
        // The second argument decides what happens to applied: it is dropped when the argument is
        // false, and it is required when true, since removing it then fails.
        assertFalse(NativeAccountResponses.consent(consent(), false).has("applied"))
        assertEquals(true, NativeAccountResponses.consent(consent(), true).get("applied"))
        // Breaks: only one document, two of the same kind, two with the same id, a plain http URL,
        // a URL with a query, an upper-case hash, and a revision sent as 1.0.
        val breaks = listOf<(JSONArray) -> Unit>(
            { it.remove(1) },
            { it.getJSONObject(1).put("kind", "privacy") },
            { it.getJSONObject(1).put("document_id", u1) },
            { it.getJSONObject(0).put("url", "http://example.com/terms") },
            { it.getJSONObject(0).put("url", "https://example.com/terms?x=1") },
            { it.getJSONObject(0).put("sha256", "A".repeat(64)) },
            { it.getJSONObject(0).put("revision", 1.0) })
        for (edit in breaks) fails("player_consent_response_invalid") { NativeAccountResponses.consent(consent(edit), false) }
        fails("player_consent_response_invalid") { NativeAccountResponses.consent(consent().apply { remove("applied") }, true) }
    }

    /**
     * Builds a bare compliance body from a state and four flags: identity, real name, real-name
     * input and bootstrap.
     */
    private fun compliance(state: String, identity: Boolean, realName: Boolean, input: Boolean, bootstrap: Boolean) = JSONObject()
        .put("scope", "account:compliance").put("gameplay_authorized", false).put("game_authentication_state", state).put("account_identity_verified", identity)
        .put("real_name_verified", realName).put("requires_real_name_input", input).put("requires_game_bootstrap", bootstrap)

    @Test
    fun cnComplianceFlagsMustFitTheState() {
        // The four accepted pairs are verified with both verifications set, requires_identity with
        // only real-name input, requires_bootstrap with identity verified and bootstrap needed,
        // and not_required with every flag false.
        for (body in listOf(compliance("verified", true, true, false, false), compliance("requires_identity", false, false, true, false),
                compliance("requires_bootstrap", true, false, false, true), compliance("not_required", false, false, false, false)))
            assertEquals(body.fields(), NativeAccountResponses.cnCompliance(body).fields())
        // Rejected: an unknown state, a known state whose flags differ from its accepted pair, and
        // the pending state with two different flag sets.
        for (body in listOf(compliance("done", false, false, false, false), compliance("verified", false, false, false, false),
                compliance("not_required", true, false, false, false), compliance("pending", true, true, false, false),
                compliance("requires_bootstrap", true, false, false, false), compliance("requires_identity", true, false, false, false),
                compliance("pending", false, false, true, false)))
            fails("cn_compliance_response_invalid") { NativeAccountResponses.cnCompliance(body) }
    }
}
