/*
 * Routes JSON requests from Unity to a single registered native Provider and posts each answer
 * back to a Unity GameObject. onUnityInvoke parses the message, checks requestId, providerKey and
 * method, and then calls the provider with a Callback that captures the request identity. Parse
 * errors, missing fields, a missing provider, provider exceptions and callback results all go
 * through sendResult. sendResult builds an envelope and delivers it on the main thread with
 * UnitySendMessage. The provider and the object name are static volatile fields shared by all
 * callers, and they are written under the class lock.
 */
package com.dorronex.sdk.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/** Unity invocation adapter. */
public final class UnifiedSdkUnityBridge {
    public interface Provider { void invoke(String providerKey,String method,JSONObject payload,Callback callback); }
    public interface Callback { void success(JSONObject result); void failure(String code); }

    private static final String TAG="UnifiedSdkUnityBridge"; private static final Handler MAIN=new Handler(Looper.getMainLooper());
    private static volatile Provider provider; private static volatile String unityObjectName="PiFengSDKBridge";
    private UnifiedSdkUnityBridge(){}

    public static synchronized boolean register(String object,Provider value){
        if(value==null) throw new IllegalArgumentException("provider_required");
        // A null or empty object name keeps the previous target instead of clearing it.
        provider=value; if(object!=null&&object.length()!=0) unityObjectName=object; Log.i(TAG,"registered"); return true;
    }
    /**
     * Clears only when the given instance is still current, so a stale provider cannot remove the
     * one that replaced it.
     */
    public static synchronized void unregister(Provider value){ if(provider==value)provider=null; }

    public static void onUnityInvoke(String message){
        // A null message becomes an empty object, which then fails the field check below as
        // invalid_invocation.
        final JSONObject request; try{ request=new JSONObject(message==null?"{}":message); }catch(Throwable ignored){ sendResult("","",false,null,"invalid_invocation"); return; }
        final String id=request.optString("requestId",""); final String key=request.optString("providerKey",""); final String method=request.optString("method","");
        if(id.length()==0||key.length()==0||method.length()==0){ sendResult(id,key,false,null,"invalid_invocation"); return; }
        // The volatile provider is read once, so a concurrent unregister cannot null it between
        // the check and the call.
        final JSONObject payload=request.optJSONObject("payload"); final Provider p=provider;
        if(p==null){ sendResult(id,key,false,null,"provider_unavailable"); return; }
        try{ p.invoke(key,method,payload==null?new JSONObject():payload,new Callback(){
            @Override public void success(JSONObject r){ sendResult(id,key,true,r,null); }
            @Override public void failure(String c){
                // Only a code made of a lowercase letter followed by 2 to 100 lowercase letters,
                // digits or underscores is logged as given; for example, timeout is logged as is,
                // while Bad Code is logged as provider_request_failed.
                String safe=c==null||!c.matches("[a-z][a-z0-9_]{2,100}")?"provider_request_failed":c;
                Log.w(TAG,"request_failed method="+diagnosticMethod(method)+" code="+safe);
                sendResult(id,key,false,null,c==null||c.length()==0?"provider_request_failed":c); }
        }); }catch(Throwable error){
            Log.w(TAG,"invoke_failed method="+diagnosticMethod(method)+" exception="+error.getClass().getSimpleName());
            sendResult(id,key,false,null,"provider_request_failed");
        }
    }

    /**
     * Restricts logged method names to this fixed set; any other name is logged as other.
     */
    private static String diagnosticMethod(String method){
        if("account.present_login".equals(method)||"account.present_compliance".equals(method)||"account.present_consent".equals(method)||"consent.present".equals(method)||"sdk.init".equals(method)||"account.request".equals(method)) return method;
        return "other";
    }

    private static void sendResult(String id,String key,boolean ok,JSONObject result,String error){
        JSONObject envelope=new JSONObject(); final String safeId=id==null?"":id;
        try{ envelope.put("requestId",safeId); envelope.put("providerKey",key==null?"":key);
            // A success carries result, or an empty object when it is null; a failure carries
            // error, which defaults to native_sdk_request_failed.
            envelope.put("ok",ok); if(ok) envelope.put("result",result==null?new JSONObject():result);
            else envelope.put("error",error==null||error.length()==0?"native_sdk_request_failed":error);
            // The object name and JSON are captured before posting, so a later register does not
            // change where this result goes.
            final String object=unityObjectName; final String value=envelope.toString();
            // Delivery runs on the main looper. post returns false when that queue will not take
            // the task, and that case is only logged.
            if(!MAIN.post(() -> {
                try { UnityPlayer.UnitySendMessage(object,"OnUnifiedSdkResult",value); }
                catch(Throwable ignoredDelivery){ Log.w(TAG,"send_result_failed"); }
            })) Log.w(TAG,"send_result_queue_failed");
        }catch(Throwable ignored){ Log.w(TAG,"send_result_failed"); }
    }
}
