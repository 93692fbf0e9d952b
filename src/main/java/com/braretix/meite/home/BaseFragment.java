/*
 * Base for the app's support-library fragments that fixes the setup order. onCreateView is final
 * and only stores what createView returns in rootView. Once the activity is created, the four hook
 * methods run in a set order, and each is marked CallSuper so overrides must call up. A permission
 * result is routed to a stored callback when its request code matches, and tasks tied to the
 * fragment are cancelled when it is destroyed.
 */
package com.braretix.meite.home;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braretix.meite.BaseActivity;
import com.braretix.meite.utils.AsyncTaskManager;

public abstract class BaseFragment extends Fragment {

    /**
     * Root view returned by createView; it stays null until onCreateView has run.
     */
    protected View   rootView;
    /**
     * Last restore bundle seen; onCreateView overwrites the value that onCreate stored.
     */
    private Bundle savedState;

    /**
     * 创建view的时候调用
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState);

    /**
     * View创建完成之后，可以进行view的自定义操作
     */
    @CallSuper
    protected void onViewReady() {

    }

    /**
     * 加载网络数据之类的操作，或者生成一些Flag之类
     */
    @CallSuper
    protected void onDataReady() {

    }

    @CallSuper
    protected void initListeners() {
    }

    @CallSuper
    protected void initData() {

    }

    /**
     * The fragment's view, as the newer support Fragment gives it. Throws while there is none.
     */
    public final View requireView() {
        // getView() is null before onCreateView returns and after onDestroyView, so calls outside
        // that span throw.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view yet");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: views are set up first, then data flags, then listeners, then the
        // initial data load, so listeners and loads can rely on the views configured in
        // onViewReady.
        onViewReady();
        onDataReady();
        initListeners();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        savedState = savedInstanceState;
        // Subclasses build their layout only through createView, since this method is final.
        rootView = createView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands this fragment to AsyncTaskManager.cancelFragmentTasks so its pending work is
        // cancelled at destruction.
        AsyncTaskManager.cancelFragmentTasks(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        // Requests a garbage collection before the framework's own low-memory handling.
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored; only the first entry of grantResults
        // decides between onGranted and onDenied.
        if (requestCode == permissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCallback != null){
                    permissionCallback.onGranted();
                }
            }else {
                if (permissionCallback != null){
                    permissionCallback.onDenied();
                }
            }
        }
    }

    /**
     * Callback and code for the current permission request, both read in
     * onRequestPermissionsResult.
     */
    private BaseActivity.PermissionCallback permissionCallback;
    private int permissionRequestCode;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
