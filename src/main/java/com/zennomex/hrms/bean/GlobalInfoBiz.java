/*
 * Parses a settings JSON string into a GlobalInfo and keeps it, together with its option list, as
 * state for later queries. getGlobalSetInfos must run first: until then setInfos and globalInfo
 * are null, so every flag reads false, getUserMobile returns an empty string and getUserInfo
 * returns null. Each flag method scans the option list for one option name and reports whether its
 * value is exactly "Y".
 */
package com.zennomex.hrms.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GlobalInfoBiz {


    /**
     * Cached option list, replaced on every parse and read by every flag method.
     */
    private ArrayList<GlobalSetInfo> setInfos;

    private GlobalInfo globalInfo;

    public ArrayList<GlobalSetInfo> getGlobalSetInfos(String infos){
        Log.e("GlobalSetInfo",""+infos);
        // Any failure, including a parse error or a null result from Gson that makes
        // getHmsAppOptions throw, leaves setInfos as an empty list. If fromJson itself throws,
        // globalInfo keeps its value from an earlier call.
        try{
            Type type = new TypeToken<GlobalInfo>(){}.getType();
            globalInfo = new Gson().fromJson(infos, type);
            // setInfos can still be null here when the parsed JSON has no options; the flag
            // methods check for null before scanning.
            setInfos = globalInfo.getHmsAppOptions();
        }catch (Exception e){
            setInfos = new ArrayList<>();
        }
        return setInfos;
    }

    /**
     * 获取是否禁止截屏
     */
    public boolean isForbiddenShootScreen(){
        boolean result = false;
        if(setInfos != null){
            for(int i = 0;i < setInfos.size(); i++){
                GlobalSetInfo setInfo = setInfos.get(i);
                // Only the first option with this name counts: the break stops the scan whether
                // its value is "Y" or not, so a later entry with the same name is ignored.
                if(setInfo.getOptionName() != null && setInfo.getOptionName().equals("IS_SCREEN_CAPTURE")){
                    if(setInfo.getOptionsValue() != null && setInfo.getOptionsValue().equals("Y")){
                        result = true;
                    }
                    break;
                }
            }

        }


        return result;
    }

    /**
     * 获取是否禁止手机越狱，ROOT
     */
    public boolean isRootForbiden(){
        boolean result = false;
        if(setInfos != null){
            for(int i = 0;i < setInfos.size(); i++){
                GlobalSetInfo setInfo = setInfos.get(i);
                if(setInfo.getOptionName() != null && setInfo.getOptionName().equals("IS_PRISON_BREAK")){
                    if(setInfo.getOptionsValue() != null && setInfo.getOptionsValue().equals("Y")){
                        result = true;
                    }
                    break;
                }
            }

        }

        return result;
    }

    public boolean isDoubleCheck(){
        boolean result = false;
        if(setInfos != null){
            for(int i = 0;i < setInfos.size(); i++){
                GlobalSetInfo setInfo = setInfos.get(i);
                if(setInfo.getOptionName() != null && setInfo.getOptionName().equals("IS_SECOND_CHECK")){
                    if(setInfo.getOptionsValue() != null && setInfo.getOptionsValue().equals("Y")){
                        result = true;
                    }
                    break;
                }
            }

        }


        return result;
    }

    public boolean isWaterMark(){
        boolean result = false;
        if(setInfos != null){
            for(int i = 0;i < setInfos.size(); i++){
                GlobalSetInfo setInfo = setInfos.get(i);
                if(setInfo.getOptionName() != null && setInfo.getOptionName().equals("IS_WATER_MARK")){
                    if(setInfo.getOptionsValue() != null && setInfo.getOptionsValue().equals("Y")){
                        result = true;
                    }
                    break;
                }
            }

        }


        return result;
    }

    public boolean isBindMobile(){
        boolean result = false;
        if(setInfos != null){
            for(int i = 0;i < setInfos.size(); i++){
                GlobalSetInfo setInfo = setInfos.get(i);
                // Calling equals on the constants makes a null name or value simply not match, and
                // the early return keeps the same first-match rule as the loops above.
                if("IS_BIND_MOBILE".equals(setInfo.getOptionName())){
                    return "Y".equals(setInfo.getOptionsValue());
                }
            }
        }
        return result;
    }

    public String getUserMobile(){
        return globalInfo!= null && globalInfo.getUserInfo() != null ? globalInfo.getUserInfo().getMobile() : "";
    }

    public boolean isDeviceChange(){
        // Returns false when no GlobalInfo has been parsed.
        return globalInfo!= null && globalInfo.isDeviceChange() ? globalInfo.isDeviceChange() :false ;
    }

    public ColleagueDetailBean getUserInfo(){
        return globalInfo != null ? globalInfo.getUserInfo() : null;
    }

}
