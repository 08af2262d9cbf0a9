/*
 * Validates decoded JSON bodies from account endpoints: SMS challenges, consent, CN compliance,
 * session and registration. Except for registration, each method returns a fresh object holding
 * only the checked fields, with gameplay_authorized written as false. The text and flag helpers
 * throw on a missing or wrongly typed field. Every public method wraps all checks in one try
 * block, so any throw from those helpers, the org.json getters, URI parsing or StrictIsoClock
 * becomes a Failure carrying that method's one fixed error code.
 */
package com.dorronex.sdk.cn;

import com.dorronex.sdk.bridge.StrictIsoClock;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NativeAccountResponses {
  private NativeAccountResponses(){}

  /**
   * Absent, JSON null or non-string values all throw, so a returned value is always a non-null
   * String.
   */
  private static String text(JSONObject source, String field) throws Exception {
    Object value = source.opt(field); if (!(value instanceof String)) throw new Exception(); return (String)value;
  }
  /**
   * Only a real JSON boolean passes; the string "true" or a number throws instead of being
   * coerced.
   */
  private static boolean flag(JSONObject source, String field) throws Exception {
    Object value = source.opt(field); if (!(value instanceof Boolean)) throw new Exception(); return (Boolean)value;
  }
  public static JSONObject registrationSms(JSONObject body) throws NativeAccountHttpClient.Failure { return smsChallenge(body, "account:registration-sms", "cn_registration_sms_response_invalid"); }
  public static JSONObject loginSms(JSONObject body) throws NativeAccountHttpClient.Failure { return smsChallenge(body, "account:login-sms", "cn_login_sms_response_invalid"); }
  private static JSONObject smsChallenge(JSONObject body, String scope, String error) throws NativeAccountHttpClient.Failure { try {
    String id = text(body, "challenge_id"), expires = text(body, "expires_at"), status = text(body, "status"); boolean submitted = flag(body, "submitted");
    long expiresMs = StrictIsoClock.parse(expires).toEpochMilli(), now = System.currentTimeMillis();
    // The body must have exactly seven keys: the four read above plus scope, phone_verified and
    // gameplay_authorized, and the last two must be false. submitted must match whether status is
    // "submitted". Expiry may be at most 310000 ms ahead: with now = 1000000, an expiry of 1310000
    // passes and 1310001 fails. A past expiry is tolerated only when submitted is false.
    if (body.length() != 7 || !scope.equals(body.opt("scope")) || flag(body, "phone_verified") || flag(body, "gameplay_authorized") || !id.matches("[0-7][0-9a-hjkmnp-tv-z]{25}") || !Arrays.asList("submitted","unknown","unavailable").contains(status) || submitted != "submitted".equals(status) || expiresMs > now + 310000L || (submitted && expiresMs <= now)) throw new Exception();
    return new JSONObject().put("scope",scope).put("challenge_id",id).put("expires_at",expires).put("submitted",submitted).put("status",status).put("phone_verified",false).put("gameplay_authorized",false);
  } catch(Exception e) { throw new NativeAccountHttpClient.Failure(error); } }
  public static JSONObject consent(JSONObject body, boolean applied) throws NativeAccountHttpClient.Failure { try {
    if (!"account:consent".equals(body.opt("scope")) || flag(body, "gameplay_authorized")) throw new Exception();
    // Two entries plus the kind whitelist and the no-duplicate kinds set force exactly one privacy
    // and one login_terms document, kept in the order received.
    JSONArray source = body.getJSONArray("documents"), ordered = new JSONArray(); if (source.length() != 2) throw new Exception();
    HashSet<String> kinds = new HashSet<>(), ids = new HashSet<>();
    for (int index = 0; index < source.length(); index++) { JSONObject item=source.getJSONObject(index);
      String kind=text(item,"kind"), id=text(item,"document_id"), version=text(item,"version"), sha=text(item,"sha256"), url=text(item,"url"); Object revisionValue=item.opt("revision");
      URI parsed = new URI(url);
      // Unlike the other identifier checks, document_id is matched case-insensitively, and the two
      // ids must differ. getPort returns -1 when no port is given, so only an explicit 0 or a port
      // above 65535 is rejected. revision must be an Integer or Long from 0 to Integer.MAX_VALUE.
      if (!Arrays.asList("privacy","login_terms").contains(kind) || !kinds.add(kind) || !ids.add(id) || !id.matches("(?i)[0-7][0-9a-hjkmnp-tv-z]{25}") || !version.matches("[A-Za-z0-9._-]{1,64}") || !sha.matches("[a-f0-9]{64}") || url.length()>2048 || url.matches("(?s).*[\\x00-\\x20\\x7f].*") || !"https".equals(parsed.getScheme()) || parsed.getHost()==null || parsed.getRawUserInfo()!=null || parsed.getRawQuery()!=null || parsed.getRawFragment()!=null || parsed.getPort()==0 || parsed.getPort()>65535 || !(revisionValue instanceof Integer || revisionValue instanceof Long) || ((Number)revisionValue).longValue()<0 || ((Number)revisionValue).longValue()>Integer.MAX_VALUE) throw new Exception();
      // accepted is read only here, so a missing or non-boolean accepted still rejects the whole
      // body.
      ordered.put(new JSONObject().put("kind",kind).put("document_id",id).put("version",version).put("sha256",sha).put("url",url).put("accepted",flag(item,"accepted")).put("revision",((Number)revisionValue).longValue()));
    } JSONObject result=new JSONObject().put("scope","account:consent").put("gameplay_authorized",false).put("documents",ordered); if(applied) result.put("applied",flag(body,"applied")); return result;
  } catch(Exception e){ throw new NativeAccountHttpClient.Failure("player_consent_response_invalid"); } }
  public static JSONObject cnCompliance(JSONObject body) throws NativeAccountHttpClient.Failure { try {
    String state=text(body,"game_authentication_state"); boolean identity=flag(body,"account_identity_verified"), realName=flag(body,"real_name_verified"), input=flag(body,"requires_real_name_input"), bootstrap=flag(body,"requires_game_bootstrap");
    // real_name_verified must be true exactly when identity is verified and state is "verified",
    // and requires_game_bootstrap exactly when identity is verified and state is
    // "requires_bootstrap". requires_real_name_input is allowed only with state
    // "requires_identity" and no verified identity. For example, "verified" with identity true
    // needs realName true and bootstrap false, while "not_required" needs all four flags false.
    if(!"account:compliance".equals(body.opt("scope")) || flag(body,"gameplay_authorized") || !Arrays.asList("requires_identity","requires_bootstrap","verified","pending","failed","request_unknown","not_required").contains(state) || ("not_required".equals(state)&&(identity||realName||input||bootstrap)) || ("verified".equals(state)&&!identity) || realName!=(identity&&"verified".equals(state)) || bootstrap!=(identity&&"requires_bootstrap".equals(state)) || ("requires_identity".equals(state)&&identity) || (input&&(identity||!"requires_identity".equals(state)))) throw new Exception();
    return new JSONObject().put("scope","account:compliance").put("gameplay_authorized",false).put("account_identity_verified",identity).put("game_authentication_state",state).put("real_name_verified",realName).put("requires_real_name_input",input).put("requires_game_bootstrap",bootstrap);
  } catch(Exception e){ throw new NativeAccountHttpClient.Failure("cn_compliance_response_invalid"); } }

  public static JSONObject session(JSONObject response, NativeAccountHttpClient.Config config) throws NativeAccountHttpClient.Failure { try {
    JSONObject data=response.getJSONObject("body").getJSONObject("data"), session=data.getJSONObject("session");
    // An absent authentication_provider defaults to "password", so it passes the cn whitelist
    // below.
    String access=text(data,"access_token"), refresh=text(data,"refresh_token"), accessExpires=text(data,"access_expires_at"), refreshExpires=text(data,"refresh_expires_at"), sessionId=text(session,"id"), account=text(session,"player_account_id"); Object generation=session.opt("generation"); String provider=session.optString("authentication_provider","password");
    // Only the cn market limits the provider to these five values. Other markets accept any
    // provider but never copy it into the result.
    if ("cn".equals(config.market)&&!"password".equals(provider)&&!"taptap".equals(provider)&&!"wechat".equals(provider)&&!"qq".equals(provider)&&!"shanyan".equals(provider)) throw new Exception();
    long now=System.currentTimeMillis();
    // Each token is its prefix followed by exactly 43 URL-safe base64 characters, and both must
    // still be unexpired. generation runs from 1 to Integer.MAX_VALUE, so 0 is rejected here,
    // whereas consent allows revision 0.
    if (!"Bearer".equals(data.opt("token_type")) || !"account:session".equals(data.opt("scope")) || !Boolean.FALSE.equals(data.opt("gameplay_authorized")) || !access.matches("us1_a_[A-Za-z0-9_-]{43}") || !refresh.matches("us1_r_[A-Za-z0-9_-]{43}") || StrictIsoClock.parse(accessExpires).toEpochMilli() <= now || StrictIsoClock.parse(refreshExpires).toEpochMilli() <= now || !sessionId.matches("[0-7][0-9a-hjkmnp-tv-z]{25}") || !account.matches("[0-7][0-9a-hjkmnp-tv-z]{25}") || !(generation instanceof Integer || generation instanceof Long) || ((Number)generation).longValue()<1 || ((Number)generation).longValue()>Integer.MAX_VALUE || (!config.applicationId.equals(session.opt("application_id")) || !config.distributionId.equals(session.opt("distribution_id")) || !config.market.equals(session.opt("market")) || !"open".equals(session.opt("status")))) throw new Exception();
    JSONObject accepted=new JSONObject().put("token_type","Bearer").put("scope","account:session").put("gameplay_authorized",false).put("access_token",access).put("refresh_token",refresh).put("access_expires_at",accessExpires).put("refresh_expires_at",refreshExpires).put("session",new JSONObject().put("id",sessionId).put("player_account_id",account).put("generation",((Number)generation).longValue()).put("application_id",config.applicationId).put("distribution_id",config.distributionId).put("market",config.market).put("status","open"));
    if ("cn".equals(config.market)&&session.has("authentication_provider")) accepted.getJSONObject("session").put("authentication_provider",provider);
    return accepted;
  } catch(Exception e){ throw new NativeAccountHttpClient.Failure("account_session_response_invalid"); } }

  /**
   * Returns nothing and only throws on an invalid body. created must be a boolean but its value is
   * ignored, and no distribution id is compared.
   */
  public static void registration(JSONObject response, NativeAccountHttpClient.Config config) throws NativeAccountHttpClient.Failure { try {
    JSONObject data=response.getJSONObject("body").getJSONObject("data");
    if(!"account:registration".equals(data.opt("scope")) || !Boolean.FALSE.equals(data.opt("gameplay_authorized")) || !config.applicationId.equals(data.opt("application_id")) || !config.market.equals(data.opt("market")) || !(data.opt("created") instanceof Boolean) || !text(data,"player_account_id").matches("[0-7][0-9a-hjkmnp-tv-z]{25}")) throw new Exception();
  } catch(Exception e){ throw new NativeAccountHttpClient.Failure("account_registration_response_invalid"); } }
}
