/*
 * Minimal bridge that answers only the close action, finishing the hosting activity and then
 * replying success; every other action gets the error "wrong".
 */
package com.zennomex.bridge;

import android.util.Log;

import com.zennomex.hrms.bridge.HandJSBridge;
import com.zennomex.hrms.bridge.IBridge;

import org.json.JSONObject;

public class WebBridge extends HandJSBridge {
    private static final String ACTION_CLOSE="close";
    @Override
    public void execute(String action, JSONObject args, IBridge iBridge) {
        super.execute(action, args, iBridge);
        Log.e("ACTION",action);
        if(ACTION_CLOSE.equals(action)){
            close();
            iBridge.success("success");
        } else {
            iBridge.error("wrong");
        }

    }
    private void close() {
        getActivity().finish();
    }
}
