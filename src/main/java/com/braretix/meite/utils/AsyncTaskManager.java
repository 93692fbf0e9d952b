/*
 * Starts AsyncTasks on a chosen executor and records each one under the Activity and Fragment that
 * launched it, so those owners can cancel all their pending tasks in one call. Both registries are
 * WeakHashMaps that hold lists of WeakReferences, so registering does not keep an owner or a task
 * alive, and every read or write of a list happens inside a lock on the class. executeWithExecutor
 * registers the task first. For ProgressCallback tasks it then adds the intent's appqs value to
 * the query map and installs a response listener that handles status 551 and 552. Only after that
 * does it start the task, and any failure in that sequence cancels and unregisters the task again.
 */
package com.braretix.meite.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.os.AsyncTaskCompat;

import com.obdeno.common.task.BackgroundTask;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.task.ProgressCallback;
import com.braretix.meite.MeiteApp;
import com.braretix.meite.PhoneLoginActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask 管理工具
 */

public class AsyncTaskManager {
    /**
     * Keyed weakly by owner. Each list holds weak task references, and cleared ones are pruned
     * whenever removeTasks runs for that owner.
     */
    private static final Map<Activity, List<WeakReference<AsyncTask>>> activityTasks = Collections.synchronizedMap(new WeakHashMap<Activity, List<WeakReference<AsyncTask>>>());
    private static final Map<Fragment, List<WeakReference<AsyncTask>>> fragmentTasks = Collections.synchronizedMap(new WeakHashMap<Fragment, List<WeakReference<AsyncTask>>>());

    private AsyncTaskManager() {
        // 私有构造
    }

    /**
     * 取消并移除该 Activity 下登记的所有 AsyncTask
     */
    public static void cancelActivityTasks(Activity activity) {
        // A null activity is ignored.
        cancelTasksFor(activityTasks, activity);
    }

    /**
     * Picks the executor from the task's type. BackgroundTask instances go to background, which
     * shares other_ui's single thread. Every other task uses main_ui, whose null executor sends it
     * to AsyncTaskCompat.executeParallel.
     */
    public static <Params, Progress, Result> void executeTask(Activity activity, Fragment fragment, AsyncTask<Params, Progress, Result> task, Params... paramses) {
        ExecutorType executorType = ExecutorType.main_ui;
        if (task instanceof BackgroundTask)
            executorType = ExecutorType.background;
        executeWithExecutor(activity, fragment, executorType, task, paramses);
    }

    /**
     * Hands the raw params to the task. If the second param is a map, copies the launching
     * screen's appqs intent extra into that same map in place. Example: params {url, map} with the
     * extra appqs=a1 leave map holding appqs=a1 before the task runs. A second param that is not a
     * Map throws ClassCastException here, which executeWithExecutor catches. The context is the
     * activity, or the fragment's host activity when only a fragment is given; without either,
     * nothing is added.
     */
    private static <Params> void attachAppQs(Activity activity, Fragment fragment, ProgressCallback task, Params[] paramses) {
        task.setParams(paramses);
        Map<String, String> queryParams = null;
        Intent intent = null;
        if (paramses != null && paramses.length > 1 && paramses[1] != null) {
            queryParams = (Map<String, String>) paramses[1];
        }
        if (queryParams != null) {
            Activity context = activity;
            if (context == null && fragment != null) {
                context = fragment.getActivity();
            }
            if (context != null) {
                intent = context.getIntent();
            }
        }

        // intent is only non-null when queryParams was set, so the put never reaches a null map.
        if (intent != null && intent.hasExtra("appqs")) {
            String appqs = intent.getStringExtra("appqs");
            queryParams.put("appqs", appqs);
        }
    }

    public static <Params, Progress, Result> void executeWithExecutor(final Activity activity, final Fragment fragment, @NonNull ExecutorType executorType,
                                                                     AsyncTask<Params, Progress, Result> task, Params... paramses) {
        // Registration comes before execution, so a cancel made while the task is starting still
        // finds it. addTasks skips null owners.
        addTask(activityTasks, activity, task);
        addTask(fragmentTasks, fragment, task);

        try {
            if (task instanceof ProgressCallback) {
                attachAppQs(activity, fragment, (ProgressCallback) task, paramses);

                ((ProgressCallback) task).setResponseListener(new ProgressCallback.ResponseListener() {

                    // Status 551 or 552 clears stored user data, closes all activities and starts
                    // phone login. The activity is used if it is non-null and not finishing;
                    // otherwise the fragment's context is used.
                    @Override
                    public void onResponse(HttpJSONData jsonData) {
                        // 登录失效：清除用户信息并跳转登录
                        if (jsonData.getStatus() == 552 ||
                                jsonData.getStatus() == 551) {

                            UserPrefs.clearUserInfo();
                            if(activity!=null && !activity.isFinishing()){
                                MeiteApp.getInstance2().finishAllActivities();
                                PhoneLoginActivity.start(activity,"");
                            }else if(fragment!=null){
                                MeiteApp.getInstance2().finishAllActivities();
                                PhoneLoginActivity.start(fragment.getContext(),"");
                            }

                        }
                    }
                });
            }

            // A null executor (main_ui) goes through AsyncTaskCompat's parallel path. Otherwise
            // executeOnExecutor is used where the API level allows it. Below Honeycomb, plain
            // execute() runs the task and the chosen executor is not used.
            Executor executor = executorType.executor;
            if (executor == null) {
                AsyncTaskCompat.executeParallel(task, paramses);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    task.executeOnExecutor(executor, paramses);
                } else {
                    task.execute(paramses);
                }
            }
        } catch (Exception e) {
            // Any exception, such as starting a task that was already executed, cancels the task
            // and drops it from both registries, so neither owner keeps the failed task
            // registered.
            e.printStackTrace();
            cancelTask(task);
            removeTask(activityTasks, activity, task);
            removeTask(fragmentTasks, fragment, task);
        }
    }

    /**
     * 取消异步任务
     */
    private static void cancelTask(@NonNull AsyncTask task) {
        // cancel(true) may interrupt the worker thread. The task listener of a ProgressCallback is
        // then detached.
        task.cancel(true);

        if (task instanceof ProgressCallback) {
            ((ProgressCallback) task).setTaskListener((ProgressCallback.TaskListener) null);
        }
    }

    /**
     * 取消任务，描述见{@link #cancelActivityTasks(Activity)}
     *
     * @see #cancelActivityTasks(Activity)
     */
    public static void cancelFragmentTasks(Fragment fragment) {
        cancelTasksFor(fragmentTasks, fragment);
    }

    /**
     * Cancels each live task registered for the owner and detaches both its task and response
     * listeners. It then removes those tasks, plus any references already cleared, and an emptied
     * list removes the owner key. Cancelled tasks are collected first and removed afterwards, so
     * the list is not changed while it is being iterated.
     */
    private static <T> void cancelTasksFor(@NonNull Map<T, List<WeakReference<AsyncTask>>> allTasks, @Nullable T type) {
        if (type == null) {
            return;
        }
        synchronized (AsyncTaskManager.class) {
            List<WeakReference<AsyncTask>> tasks = allTasks.get(type);
            if (tasks != null) {
                List<AsyncTask> cancelTasks = new ArrayList<AsyncTask>();
                for (WeakReference<AsyncTask> weakTask : tasks) {
                    AsyncTask task = weakTask.get();
                    if (task != null) {
                        cancelTask(task);
                        cancelTasks.add(task);

                        if (task instanceof ProgressCallback) {
                            ProgressCallback callback = (ProgressCallback) task;
                            callback.setTaskListener((ProgressCallback.TaskListener) null);
                            callback.setResponseListener((ProgressCallback.ResponseListener) null);
                        }
                    }
                }

                removeTasks(allTasks, type, cancelTasks);
            }
        }
    }

    private static <T> void addTask(@NonNull Map<T, List<WeakReference<AsyncTask>>> allTasks, T type, AsyncTask task) {
        List<AsyncTask> addTasks = new ArrayList<AsyncTask>();
        addTasks.add(task);
        addTasks(allTasks, type, addTasks);
    }

    /**
     * Creates the owner's list on first use. Adding the same task twice stores two references, and
     * a null owner is ignored.
     */
    private static <T> void addTasks(@NonNull Map<T, List<WeakReference<AsyncTask>>> allTasks, @Nullable T type, @NonNull Collection<AsyncTask> addTasks) {
        if (type == null) {
            return;
        }
        synchronized (AsyncTaskManager.class) {
            List<WeakReference<AsyncTask>> allReferenceTasks;
            if (!allTasks.containsKey(type)) {
                allReferenceTasks = new ArrayList<WeakReference<AsyncTask>>();
                allTasks.put(type, allReferenceTasks);
            } else {
                allReferenceTasks = allTasks.get(type);
            }
            for (AsyncTask addTask : addTasks) {
                allReferenceTasks.add(new WeakReference<AsyncTask>(addTask));
            }
        }
    }

    private static <T> void removeTask(@NonNull Map<T, List<WeakReference<AsyncTask>>> allTasks, T type, AsyncTask task) {
        List<AsyncTask> removeTasks = new ArrayList<AsyncTask>();
        removeTasks.add(task);
        removeTasks(allTasks, type, removeTasks);
    }

    /**
     * Walks backwards so that removing index i does not shift entries still to be visited. Tasks
     * match by identity through contains, and cleared references are removed as well.
     */
    private static <T> void removeTasks(@NonNull Map<T, List<WeakReference<AsyncTask>>> allTasks, @Nullable T type, @NonNull Collection<AsyncTask> removeTasks) {
        if (type == null) {
            return;
        }
        synchronized (AsyncTaskManager.class) {
            List<WeakReference<AsyncTask>> alReferenceTasks = allTasks.get(type);
            if (alReferenceTasks != null) {
                for (int i = alReferenceTasks.size() - 1; i >= 0; --i) {
                    WeakReference<AsyncTask> task = alReferenceTasks.get(i);
                    if (task.get() == null || removeTasks.contains(task.get())) {
                        alReferenceTasks.remove(i);
                    }
                }

                if (alReferenceTasks.isEmpty()) {
                    allTasks.remove(type);
                }
            }
        }
    }

    /**
     * main_ui has no executor. other_ui, commit and advice each get their own single-thread
     * executor when the enum is first used, so tasks of one type run one at a time in submission
     * order. background reuses other_ui's executor instance, so tasks of those two types queue on
     * one thread; this works because other_ui is constructed before background.
     */
    public enum ExecutorType {
        main_ui(null), other_ui(Executors.newSingleThreadExecutor()),
        commit(Executors.newSingleThreadExecutor()), background(other_ui.executor),
        advice(Executors.newSingleThreadExecutor());

        private ExecutorType(Executor executor) {
            this.executor = executor;
        }

        private Executor executor;
    }
}
