/*
 * Loads a locally stored H5 page from the app's internal files directory into the Cordova web
 * view, with the title taken from the launching intent. Before loading, onCreate clears the web
 * view's history and cache when the clear_cache resource flag is set. It also decrypts every
 * .encrypt file under the given target_path, so the plain copies exist when the page is read.
 * CURRENT_URL holds the relative page path while this screen lives and is blanked in onDestroy.
 */
package com.zennomex.hrms.base;

import android.os.Bundle;

import com.zennomex.hrms.R;
import com.zennomex.hrms.utils.EncrptionUtils;
import com.zennomex.hrms.utils.LogUtils;
import com.zennomex.hrms.utils.StringUtils;
import com.zennomex.hrms.utils.Utils;

import java.io.File;

/**
 * 打开app内部缓存的本地跨平台H5,的页面视图基类
 */

public class BaseOpenNativeActivity extends BaseCordovaActivity {

    public static String CURRENT_URL = "";
    private String murl;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        murl = "file://" + getFilesDir().getPath() + File.separator + getIntent().getStringExtra("target_url");
        CURRENT_URL = getIntent().getStringExtra("target_url");
        title = getIntent().getStringExtra("title");
        baseHeaderBar.setTitle(title);
        if (StringUtils.isEmpty(murl)) {
            Utils.showToast("请从新进入app，并且更新");
        }
        if (getResources().getBoolean(R.bool.clear_cache)) {
            clearHistory();
            clearCache();
        }
        if (getIntent().getStringExtra("target_path") != null) {
            // This runs before loadUrl so the decrypted files are in place when the page and its
            // resources are requested.
            doDescryptFile(getIntent().getStringExtra("target_path"));
        }
        if (!StringUtils.isEmpty(murl)) {
            loadUrl(murl);
        }
    }

    /**
     * 递归解密目录下所有 .encrypt 文件,解密结果写到同目录下去掉后缀的文件
     * @param url
     */
    public void doDescryptFile(String url){
        File file = new File(url);
        if (file.isDirectory()) {
            String[] subs = file.list();
            for (int i = 0; i < subs.length; i++) {
                String name = file.getAbsolutePath().concat("/" + subs[i]);
                doDescryptFile(name);
            }
        } else {
            if (file.getName().endsWith(".encrypt")){
                // replace drops every ".encrypt" in the name, so "app.js.encrypt" is written as
                // "app.js" beside the source file.
                String name = file.getName().replace(".encrypt", "");
                File decryptedFile = new File(file.getParentFile(), name);
                EncrptionUtils.getInstance().doDecryptFile(file.getAbsolutePath(), decryptedFile.getAbsolutePath());
            }
        }
    }

    /**
     * 递归删除解密生成的文件
     * @param url
     */
    public void deleteFiles(String url){
        // This walks the same tree that doDescryptFile walks. For example, app.js is deleted,
        // while app.js.encrypt and logo.png stay.
        File file = new File(url);
        if (file.isDirectory()) {
            String[] subs = file.list();
            for (int i = 0; i < subs.length; i++) {
                String name = file.getAbsolutePath().concat("/" + subs[i]);
                deleteFiles(name);
            }
        } else {
            // 如果不是目录，那么就删除, 排除加密的文件和图片
            if ((!file.getName().endsWith(".encrypt") && !file.getName().endsWith(".png")
                    && !file.getName().endsWith(".jpg") && !file.getName().endsWith(".gif"))){
                LogUtils.error("删除文件"+ file.getName());
                file.delete();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        CURRENT_URL = "";
        super.onDestroy();
    }

}
