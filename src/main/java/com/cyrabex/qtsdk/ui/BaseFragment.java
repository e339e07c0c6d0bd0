/*
 * Base screen fragment that places a subclass's content view inside a shared toolbar layout and
 * forwards lifecycle, back presses, activity results and permission results to an optional
 * presenter. onCreate creates the presenter; onCreateView inflates the frame, binds the content
 * with ButterKnife, sets up the toolbar and only then calls presenter.onCreate with the fragment
 * arguments. The first onResume signals onEnterAnimEnd once, and onDestroy lets the presenter
 * cancel its work. It also carries out the QFBaseView operations presenters call, such as toasts,
 * a single loading dialog, fragment replacement and finishing the host activity.
 */
package com.cyrabex.qtsdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyrabex.qtsdk.R;
import com.cyrabex.qtsdk.ui.mvp.presenter.QFBasePresenter;
import com.cyrabex.qtsdk.ui.mvp.view.QFBaseView;
import com.cyrabex.qtsdk.ui.util.ToastUtils;

/**
 * 页面的基类: 标题栏 + 内容, 内容由子类提供并由 ButterKnife 绑定
 */
public abstract class BaseFragment<P extends QFBasePresenter> extends Fragment implements QFBaseView {

    /**
     * Null when createPresenter returns null, which is why every presenter call below is guarded.
     */
    protected P presenter;

    private Toolbar toolbar;
    private Unbinder unbinder;
    private ProgressDialog loadingDialog;
    private RequestPermissionCallback permissionCallback;
    /**
     * Set on the first onResume and never reset, so onEnterAnimEnd fires once per fragment
     * instance.
     */
    private boolean entered = false;

    /**
     * @return 页面的 presenter, 可以为 null
     */
    protected abstract P createPresenter();

    protected abstract View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initToolbar(Toolbar toolbar);

    /**
     * Hook called with true from onResume and false from onPause; both callers here pass a null
     * animation.
     */
    protected void onVisibilityChanged(boolean visible, @Nullable Animation animation) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, so the presenter already exists while the view
        // and toolbar are set up.
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.qf_fragment_base, container, false);
        // The content is inflated against fl_content as parent but attached by the next line, so
        // onCreateContentView must return a view without a parent or addView throws.
        ViewGroup content = root.findViewById(R.id.fl_content);
        View contentView = onCreateContentView(inflater, content, savedInstanceState);
        content.addView(contentView);
        // Binds ButterKnife only to the content view, so annotated views must live there and not
        // in the toolbar frame; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, contentView);

        toolbar = root.findViewById(R.id.toolbar);
        // The presenter may consume the back arrow by returning true from onClickBack; otherwise,
        // or with no presenter, the host activity finishes.
        toolbar.setNavigationOnClickListener(v -> {
            if (presenter == null || !presenter.onClickBack()) {
                finishActivity();
            }
        });
        // initToolbar runs before presenter.onCreate, so a subclass can call presenter.setView
        // here and the presenter already has its view when onCreate runs.
        initToolbar(toolbar);
        if (presenter != null) {
            presenter.onCreate(getArguments());
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibilityChanged(true, null);
        // 没有转场动画: 第一次展示即进场结束
        if (!entered) {
            entered = true;
            if (presenter != null) {
                presenter.onEnterAnimEnd();
            }
        }
    }

    @Override
    public void onPause() {
        onVisibilityChanged(false, null);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clears the ButterKnife bindings when the view goes away while the fragment itself may
        // live on.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Lets the presenter dispose of its pending requests before the fragment is destroyed.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setTitle(String title) {
        // Requires onCreateView to have run, since toolbar is null before then.
        toolbar.setTitle(title);
    }

    @Override
    public void showToast(String msg) {
        showToast(msg, false);
    }

    @Override
    public void showToast(String msg, boolean longDuration) {
        if (longDuration) {
            ToastUtils.showLongToast(getContext(), msg);
        } else {
            ToastUtils.showShortToast(getContext(), msg);
        }
    }

    @Override
    public void showCommonErrorTip(String msg) {
        // Error tips always use the long toast duration.
        ToastUtils.showLongToast(getContext(), msg);
    }

    @Override
    public void showLoading() {
        showLoading(null, null);
    }

    @Override
    public void showLoading(String msg, DialogInterface.OnCancelListener cancelListener) {
        // Dismisses any previous dialog first, so only one loading dialog is tracked; the new one
        // is indeterminate and cancelable only when a cancel listener is given.
        hideLoading();
        loadingDialog = ProgressDialog.show(getContext(), null, msg, true, cancelListener != null, cancelListener);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * commitAllowingStateLoss lets the replacement go ahead even after state has been saved, at
     * the cost of that change possibly being lost if the activity is recreated.
     */
    @Override
    public void changeFragment(Fragment fragment) {
        // 替换当前页面所在的容器
        getParentFragmentManager().beginTransaction()
                .replace(getId(), fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public Activity getAttachActivity() {
        return getActivity();
    }

    @Override
    public void finishActivity() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        requireActivity().finish();
    }

    @Override
    public void finishActivityWithResult(int resultCode, Intent data) {
        // The result is set before finish so that it reaches the calling activity.
        requireActivity().setResult(resultCode, data);
        requireActivity().finish();
    }

    @Override
    public void requestPermission(int requestCode, String[] permissions, RequestPermissionCallback callback) {
        // Only one callback is kept, so a second request made before the first result arrives
        // redirects both results to the newer callback.
        permissionCallback = callback;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as denied; otherwise every entry must be granted, e.g.
        // {GRANTED, DENIED} ends in onPermissionDeny.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // Requires requestPermission to have stored a callback first.
            permissionCallback.onPermissionGranted(requestCode);
        } else {
            permissionCallback.onPermissionDeny(requestCode);
        }
    }
}
