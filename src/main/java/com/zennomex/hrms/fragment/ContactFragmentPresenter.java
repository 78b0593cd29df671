/*
 * Loads the company's department list and the contact apps for a contacts screen and hands them to
 * an IContactFragment. The department reply comes from ACache under a fixed key when present;
 * otherwise it comes from a POST, and a reply that yields a department list is cached. The app
 * list comes from stored preferences or, when those are empty, from an app update request. Loading
 * starts in the constructor. Results pass through isDestoryView, so setDestoryView(true) stops
 * later callbacks from touching the view; the stored app list path is the exception and calls the
 * view directly.
 */
package com.zennomex.hrms.fragment;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennomex.hrms.bean.ApplicationBean;
import com.zennomex.hrms.bean.ApplicationBeanBiz;
import com.zennomex.hrms.bean.DeptInfoBean;
import com.zennomex.hrms.bean.DeptInfoBiz;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.NetErrorType;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.utils.HttpUtils;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.hrms.utils.cache.ACache;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragmentPresenter {

    private IContactFragment iContactFragment;
    private ArrayList<DeptInfoBean> deptList;
    private String companyName;
    /**
     * Set true through setDestoryView once the view is gone; callbacks check it before calling
     * iContactFragment.
     */
    private boolean isDestoryView = false;
    private DeptInfoBiz deptInfoBiz;
    private ApplicationBeanBiz beanBiz;
    private ACache aCache;

    /**
     * Loading starts at once, and on the cached path the view callbacks run before the constructor
     * returns, so the view must already be ready to receive them.
     */
    public  ContactFragmentPresenter(IContactFragment iContactFragment){
        this.iContactFragment = iContactFragment;
        deptInfoBiz = new DeptInfoBiz();
        beanBiz = new ApplicationBeanBiz();
        aCache  = ACache.get(Utils.getContext());
        isDestoryView = false;
        initData();
    }

    private void initData(){
        // A cached department response is used as is and no request is made. The contact apps
        // are loaded on both paths.
        if (aCache.getAsString("contact_fragment_presenter")!=null){
            String response = aCache.getAsString("contact_fragment_presenter");
            doResponse(response);
            getMenuData();
        }else {
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/dept/getStaffDeptInfo", "POST", SharedPreferenceUtils.getToken(), new JSONObject().toString());
            OkHttpClientManager.postAsyn(httpInfoBean, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    if (!isDestoryView){
                        iContactFragment.setError(NetErrorType.UNKNOW);
                    }
                }

                @Override
                public void onResponse(String response) {
                    doResponse(response);
                    // Cached after handling, only when it gave a department list; a NoPermission
                    // or other error reply is asked for again on the next start.
                    if (deptList != null) {
                        aCache.put("contact_fragment_presenter",response);
                    }
                }
            });

            // Runs alongside the department request.
            getMenuData();
        }
    }

    public void getMenuData(){
        String data = SharedPreferenceUtils.getAppList();
        // A stored non-empty app list is parsed synchronously; otherwise the list is fetched for
        // the Android platform.
        if (data != null &&!"".equals(data)){
            ArrayList<ApplicationBean> contactAppList = beanBiz.pareJson(data).getContactAppList();
            if (contactAppList != null){
                iContactFragment.onWebContact(contactAppList,beanBiz);
            }
        }else {
            HashMap<String, String> parmas = new HashMap<>();
            parmas.put("appEquipment", "Android");
            HttpUtils.OkHttpPost("i/api/appUpdateSce", parmas, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // The failure is posted to the main looper so the view is updated on the UI
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestoryView){
                                iContactFragment.setError(NetErrorType.UNKNOW);
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body is read and parsed on the callback thread before the result is
                    // posted.
                    String result = response.body().string();
                    final ArrayList<ApplicationBean> contactAppList = beanBiz.pareJson(result).getContactAppList();
                    // Posted to the main looper like the error, for a view that is still there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (contactAppList != null && !isDestoryView){
                                iContactFragment.onWebContact(contactAppList,beanBiz);
                            }
                        }
                    });
                }
            });
        }
    }

    private void doResponse(String response){
        Log.e("ContactFragment" , response + "-");
        try {
            JSONObject object = new JSONObject(response);
            // optString gives an empty string when code is absent, so an ordinary reply goes to
            // the rows branch.
            String code = object.optString("code");
            if (code!=null && code.equals("NoPermission")){
                if (!isDestoryView){
                    iContactFragment.setError(NetErrorType.NOPERMISSION);
                }
            }else {
                // A reply without rows throws JSONException and is reported as a server error;
                // deptList then keeps its earlier value.
                JSONArray array = object.getJSONArray("rows");
                // initData checks deptList before caching, so after a NoPermission reply on a
                // first load it stays null and nothing is cached.
                deptList = deptInfoBiz.getDeptList(array);
                if (!isDestoryView){
                    iContactFragment.updateDeptSet(deptList);
                    iContactFragment.setCompanyName(deptInfoBiz.getCompanyName());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (!isDestoryView){
                iContactFragment.setError(NetErrorType.SERVER_ERROR);
            }
        }
    }

    //when onDestoryView is true, contactFragmentPresenter onResponse method don't run
    public void setDestoryView(boolean destoryView) {
        isDestoryView = destoryView;
    }

    /**
     * Read from the same DeptInfoBiz that parsed the department rows in doResponse.
     */
    public int getCompayId(){
        return deptInfoBiz.getCompanyId();
    }

}
