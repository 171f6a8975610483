/*
 * Groups cancellable YKTask objects under string tags, so that every task registered under one tag
 * can be cancelled in a single call. Callers obtain the shared instance through init, then add and
 * cancel tasks by tag.
 */
package com.calnelor.android.portal.model.task;

import com.calnelor.android.portal.model.base.YKTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskManager {

    private static Object lock = new Object();

    private static Map<String, ArrayList<YKTask>> tasksMap;

    private static TaskManager taskManager;

    /**
     * Creates the instance lazily under the lock, so concurrent first calls get the same object.
     */
    public static TaskManager init() {
        synchronized (lock) {
            if (taskManager == null) {
                taskManager = new TaskManager();
            }
            return taskManager;
        }
    }

    public TaskManager() {
        tasksMap = new HashMap<String, ArrayList<YKTask>>();
    }

    /**
     * A tag's list is created on first use; adding the same task twice stores it twice.
     */
    public void addTask(String tag, YKTask task) {
        ArrayList<YKTask> taskList = tasksMap.get(tag);
        if (taskList == null) {
            taskList = new ArrayList<YKTask>();
        }
        taskList.add(task);
        tasksMap.put(tag, taskList);
    }

    public void cancelTask(String tag) {
        ArrayList<YKTask> taskList = tasksMap.get(tag);
        if (taskList != null) {
            // The tag is removed before cancelling, so a later addTask under that tag starts a new
            // list; an unknown tag does nothing.
            tasksMap.remove(tag);
            for (int i = 0; i < taskList.size(); i++) {
                taskList.get(i).cancelTask();
            }
        }
    }
}
