package com.zennomex.hrms.bean;

import java.util.Comparator;

/**
 * 任务排序
 */

public class ComparatorTaskDate implements Comparator<TaskBean> {
    public boolean reverse = false;

    public ComparatorTaskDate(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public int compare(TaskBean lhs, TaskBean rhs) {
        // With reverse true, the earlier newScheduledend comes first; with reverse false, the
        // later one does. A null bean, a null date or the same date compares as 0.
        int result=1;
        if(lhs == null||rhs == null || lhs.getNewScheduledend() == null || rhs.getNewScheduledend() == null){
            result=0;
        }else if(lhs.getNewScheduledend().compareTo(rhs.getNewScheduledend())==0){
            result=0;
        }else if(reverse){
            if(lhs.getNewScheduledend().compareTo(rhs.getNewScheduledend())<0){
                result=-1;
            }else{
                result=1;
            }
        }else {
            if(lhs.getNewScheduledend().compareTo(rhs.getNewScheduledend())<0){
                result=1;
            }else{
                result=-1;
            }
        }
        return result;
    }
}
