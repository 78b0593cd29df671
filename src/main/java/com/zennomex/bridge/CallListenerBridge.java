/*
 * Handles a "call" bridge action that dials a number and, once the call ends, reports whether it
 * connected and how long it lasted, read from the system call log. execute saves the args and
 * bridge, then runs exe if four phone permissions are held, or requests them under code 10 so
 * onPermissionResult can resume exe. exe may open the dialer, registers a fresh
 * MyPhoneStateListener in the static field, and with directly places the call itself. The listener
 * records when the number goes off-hook. When it returns to idle, it waits one second, reads the
 * duration from the call log, replies to the page and unregisters itself.
 */
package com.zennomex.bridge;

import android.Manifest;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.zennomex.hrms.bridge.HandJSBridge;
import com.zennomex.hrms.bridge.IBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class CallListenerBridge extends HandJSBridge {
    private static final String TAG = "CallListenerBridge";
    /**
     * Set lazily in exe, so it stays null on instances whose exe never ran, and onDestory then
     * skips cleanup.
     */
    private TelephonyManager tm;
    // shared by the bridges that each page message creates, so a new call replaces the last listener
    private static MyPhoneStateListener listener;

    /**
     * Queries every call-log row with no filter and only writes number, type, duration and date to
     * the debug log. It returns nothing, and without READ_CALL_LOG the cursor stays null and
     * nothing is logged.
     */
    private void queryAll(String mobile, String startTime) {
        Log.d(TAG, "queryAll: startTime" + startTime);
        ContentResolver cr = getActivity().getContentResolver();
        Cursor cursor=null;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE
                    , CallLog.Calls.DURATION},
                    null,
                    null,
                    null);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Log.d(TAG, "queryAll: " + cursor.getString(cursor.getColumnIndex("number"))
                        + " " + cursor.getString(cursor.getColumnIndex("type")) + " " + cursor.getString(cursor.getColumnIndex("duration"))
                        + " " + cursor.getString(cursor.getColumnIndex("date")));

            }
            cursor.close();
        }
    }

    /**
     * Returns the duration from the first matching row the provider returns, in seconds as the
     * call log stores it. The result is 0 when READ_CALL_LOG is missing (a toast is shown), the
     * cursor is null, or no row matches.
     */
    private long getCallLogState(String mobile, String startTime) {
        ContentResolver cr = getActivity().getContentResolver();
        long duration = 0;
        Cursor cursor=null;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(),"未获取到读取通话记录权限",Toast.LENGTH_SHORT).show();
        }else{
            // outgoing calls (type 2) to the number since the call started
            cursor = cr.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DURATION}, "number=? and type= ? and date >= ?", new String[]{mobile, "2", startTime}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int durationIndex=cursor.getColumnIndex("duration");
                duration = cursor.getLong(durationIndex);
                Log.d(TAG, "getCallLogState: " + duration + " "+durationIndex);
            }
        }



        // A single close point covers both branches; the cursor is null when permission was
        // missing.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return duration;

    }

    /**
     * Saved by execute so that onPermissionResult, which arrives after the permission dialog, can
     * resume exe with the same request.
     */
    private IBridge gBridge;
    private JSONObject gArgs;

    @Override
    public void execute(String action, JSONObject args, IBridge iBridge) {
        // Only "call" is handled; other actions get no reply.
        if ("call".equals(action)) {
            this.gArgs=args;
            this.gBridge=iBridge;
            // All four permissions must be held; if any is missing, all four are requested
            // together under code 10.
            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED&&
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS)== PackageManager.PERMISSION_GRANTED&&
                    ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_CALL_LOG)== PackageManager.PERMISSION_GRANTED&&
                    ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED){
                exe(args,iBridge);
            }else{
                final String[] permissions={Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.CALL_PHONE};

                ActivityCompat.requestPermissions(getActivity(),permissions,10);
            }
        }
    }

    /**
     * callFirst defaults to true and directly to false. With defaults, the dialer opens, the
     * listener is registered and no direct call is made. With directly true, the dialer step is
     * skipped and the call is placed after registration, falling back to the dialer without
     * CALL_PHONE. With both false, only the listener is registered.
     */
    private void exe(JSONObject args,IBridge iBridge){
        boolean callFirst = args.optBoolean("callFirst", true);
        boolean directly = args.optBoolean("directly", false);
        String phone = null;
        try {
            // phone is required; without it an error is sent and exe returns before any listener
            // is registered.
            phone = args.getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
            iBridge.error("{\"success\":false,\"message\":\"参数不正确\"}");
            return;
        }
        if (callFirst && !directly) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } catch (Exception e) {
                iBridge.error("{\"success\":false,\"message\":\"没有找到能够拨打电话的应用\"}");
                return;
            }
        }
        if (tm == null) {
            tm = (TelephonyManager) getActivity().getSystemService(Service.TELEPHONY_SERVICE);
        }
        // The previous listener is unregistered before the static field is replaced, so only one
        // listener reacts to call states.
        if (listener != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        listener = new MyPhoneStateListener();
        listener.setBridge(iBridge);
        listener.setPhone(phone);
        // Registration comes before the direct call starts, so the off-hook change of that call is
        // observed.
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        if (directly) {
            try {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    getActivity().startActivity(intentPhone);
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                iBridge.error("{\"success\":false,\"message\":\"没有找到能够拨打电话的应用\"}");
            }
        }
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        if (tm != null) {
            tm.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
    }

    @Override
    protected void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==10&&grantResults.length==4){
            for (int i=0;i<4;i++){
                if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getActivity(),"请手动去打开应用的'读取通话记录' '监听通话' '直接拨打电话' 权限,以便使用本功能",Toast.LENGTH_LONG).show();
                    gBridge.error("{\"success\":false,\"message\":\"获取权限失败\"}");
                    return;
                }
            }
            exe(this.gArgs,this.gBridge);
        }
    }
/**
 * Per-call state machine: off-hook for the target number sets hasAccepted and startTime, and the
 * next idle for that number resets the flag and reports once.
 */
private class MyPhoneStateListener extends PhoneStateListener {
    boolean hasAccepted = false;
    private String phone;
    private IBridge bridge;
    /**
     * Stays "0" until an off-hook for the target number, so until then the date filter would
     * accept every row.
     */
    private String startTime="0";

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBridge(IBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onCallStateChanged(int state, final String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        Log.d(TAG, "onCallStateChanged: state=" + state + " " + incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.d(TAG, "onCallStateChanged: 空闲");
                if (phone.equals(incomingNumber) && hasAccepted) {
                    // Reset before the delayed report, so a repeated idle event for the same call
                    // does not schedule a second report.
                    hasAccepted = false;
                    // give the call log time to record the finished call
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long duration=getCallLogState(incomingNumber,startTime);
                            queryAll(incomingNumber,startTime);
                            JSONObject result = new JSONObject();
                            try {
                                // hasAccepted in the reply depends only on the logged duration.
                                // For example, 45 gives {"hasAccepted":true,"duration":45,...},
                                // while a call that went off-hook but logged 0 reports false.
                                result.put("hasAccepted", duration>0?true:false);
                                result.put("duration",duration);
                                result.put("phone",incomingNumber);
                                result.put("success",true);
                                if(bridge!=null){
                                    bridge.success(result.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if(bridge!=null){
                                    bridge.error("{\"success\":false,\"message\":\"" + e.getMessage()+"\"}");
                                }

                            }
                            // Unregisters itself after replying, so each listener answers at most
                            // once.
                            if(tm!=null){
                                tm.listen(MyPhoneStateListener.this,PhoneStateListener.LISTEN_NONE);
                            }

                        }
                    }, 1000);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.d(TAG, "onCallStateChanged: 接听");
                if (phone.equals(incomingNumber) && !hasAccepted) {
                    hasAccepted = true;
                    // Set 3000 ms before the off-hook moment, which widens the date >= filter. For
                    // example, off-hook at t = 10,000 ms gives startTime "7000".
                    startTime=String.valueOf(System.currentTimeMillis()-3000);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // Ringing is only logged and does not change hasAccepted or startTime.
                Log.d(TAG, "onCallStateChanged: 来电号码" + incomingNumber);
                break;
        }
    }
}
}
