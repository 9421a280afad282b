/*
 * Finds the binding class in the generic superclass of the fragment's runtime class or an
 * ancestor, and calls its static three-argument inflate from onBindView, which
 * BaseTabFragment.onCreateView invokes; initView and initData then run with binding already set.
 * The destroyed flag outlives the view and is what isDestroy reports.
 */
package com.dalterex.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Tab fragment whose view is the binding named by the type argument: initVariants runs in
 * onCreate, the binding is inflated in onBindView, and it is dropped (null) after onDestroyView.
 */
public class AbsViewBindingFragment<VB extends ViewBinding> extends BaseTabFragment {
    public VB binding;
    public VB mBinding;
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariants();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onBindView(LayoutInflater inflater, ViewGroup container) {
        // Walking up from the runtime class lets a further subclass of a concrete binding fragment
        // still find the type argument; the first argument that is a ViewBinding class wins.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // attachToParent is false because the fragment manager adds the returned
                        // root to the container itself.
                        binding = (VB) ((Class<?>) arg)
                                .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                                .invoke(null, inflater, container, false);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot inflate " + arg, e);
                    }
                    mBinding = binding;
                    return binding.getRoot();
                }
            }
        }
        throw new IllegalStateException("no ViewBinding type argument on " + getClass());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here lets the old view hierarchy be released while the fragment instance lives
        // on, for example on a back stack.
        binding = null;
        mBinding = null;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** True once the fragment is destroyed. */
    public boolean isDestroy() {
        return destroyed;
    }

    public void initVariants() {
    }
}
