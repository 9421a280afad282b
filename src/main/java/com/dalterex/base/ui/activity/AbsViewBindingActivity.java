package com.dalterex.base.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Screen whose content is the view binding named by the type argument. onCreate runs
 * initParams(extras) (false closes the screen), sets the binding's root and the title from
 * getTitleText(), then initView, setupViews, initListener, bindListeners, setupListeners,
 * initData and loadRecordState.
 */
public class AbsViewBindingActivity<VB extends ViewBinding> extends BaseActivity {
    public String mTag = getClass().getSimpleName();
    public VB binding;
    public VB mBinding;
    public ViewBinding viewBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initParams(getIntent().getExtras())) {
            finish();
            return;
        }
        binding = inflateBinding(getClass(), getLayoutInflater());
        mBinding = binding;
        viewBind = binding;
        setContentView(binding.getRoot());
        String title = getTitleText();
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
        initView();
        setupViews();
        initListener();
        bindListeners();
        setupListeners();
        initData();
        loadRecordState();
    }

    /** Calls the static inflate(LayoutInflater) of the binding class that cls or a superclass names. */
    @SuppressWarnings("unchecked")
    static <T> T inflateBinding(Class<?> cls, LayoutInflater inflater) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        return (T) ((Class<?>) arg).getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot inflate " + arg, e);
                    }
                }
            }
        }
        throw new IllegalStateException("no ViewBinding type argument on " + cls);
    }

    /** Reads the extras the screen was opened with; false when it cannot open. */
    public boolean initParams(Bundle bundle) {
        return true;
    }

    public String getTitleText() {
        return "";
    }

    public void initView() {
    }

    public void setupViews() {
    }

    public void initListener() {
    }

    public void bindListeners() {
    }

    public void setupListeners() {
    }

    public void initData() {
    }

    public void loadRecordState() {
    }
}
