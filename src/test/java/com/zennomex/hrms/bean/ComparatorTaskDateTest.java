/*
 * Checks how ComparatorTaskDate orders TaskBeans by their scheduled end date string: with the flag
 * true it sorts earliest first, with false latest first, and a missing or equal date compares as
 * 0.
 */
package com.zennomex.hrms.bean;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ComparatorTaskDateTest {

    /**
     * Sets only the scheduled end, so the comparator is checked on that field alone.
     */
    private static TaskBean task(String end) {
        TaskBean bean = new TaskBean();
        bean.setNewScheduledend(end);
        return bean;
    }

    private static List<String> ends(List<TaskBean> tasks) {
        List<String> ends = new ArrayList<>();
        for (TaskBean t : tasks) {
            ends.add(t.getNewScheduledend());
        }
        return ends;
    }

    @Test
    public void sortsByScheduledEndEarliestFirstWhenReversedAndLatestFirstOtherwise() {
        // The three dates are in year-month-day form and start out of order, so each sort has to
        // move elements.
        List<TaskBean> tasks = new ArrayList<>(Arrays.asList(task("2026-03-02"), task("2026-01-15"), task("2026-02-20")));
        Collections.sort(tasks, new ComparatorTaskDate(true));
        assertEquals(Arrays.asList("2026-01-15", "2026-02-20", "2026-03-02"), ends(tasks));
        Collections.sort(tasks, new ComparatorTaskDate(false));
        assertEquals(Arrays.asList("2026-03-02", "2026-02-20", "2026-01-15"), ends(tasks));
    }

    @Test
    public void aTaskWithoutADateOrWithTheSameDateComparesEqual() {
        // A null date on one side yields 0 rather than an exception, in the ascending comparator.
        assertEquals(0, new ComparatorTaskDate(true).compare(task(null), task("2026-01-15")));
        assertEquals(0, new ComparatorTaskDate(true).compare(task("2026-01-15"), task("2026-01-15")));
        assertEquals(0, new ComparatorTaskDate(false).compare(task("2026-01-15"), task("2026-01-15")));
    }
}
