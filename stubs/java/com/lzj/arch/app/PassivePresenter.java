// Replaces com.lzj.arch (private app framework, not on Maven Central): base presenter. Its model is a new instance of its M type argument; its router, for a
// router interface X, is the class DoorbellX in X's package (the Doorbell-based implementation),
// built for the view's host (a Fragment or an Activity). The app's PresenterDelegate is called on
// create/resume/pause/destroy.
package com.lzj.arch.app;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lzj.arch.app.delegate.LifecycleManager;
import com.lzj.arch.app.delegate.PresenterDelegate;
import com.lzj.arch.core.Contract;

import java.lang.reflect.Constructor;

public class PassivePresenter<V extends Contract.View, M, R extends Contract.Router>
        implements PassiveContract.Presenter {

    private V view;
    private final M model;
    private R router;
    private Object host;
    private boolean created;
    private boolean active;

    @SuppressWarnings("unchecked")
    public PassivePresenter() {
        model = (M) newInstance(Generics.argument(getClass(), PassivePresenter.class, 1));
    }

    /**
     * Creates the presenter of a view by the naming convention: the view's presenter type
     * argument (at index 0 of base) XContract.Presenter gives the class XPresenter in the same
     * package. host is the Fragment or Activity the router starts pages from.
     */
    public static PassivePresenter<?, ?, ?> of(Object view, Class<?> base, Object host) {
        Class<?> contract = Generics.argument(view.getClass(), base, 0);
        String name = contract.getName();
        if (contract.isInterface() && contract.getEnclosingClass() != null) {
            String outer = contract.getEnclosingClass().getSimpleName();
            if (outer.endsWith("Contract")) {
                outer = outer.substring(0, outer.length() - "Contract".length());
            }
            name = contract.getPackage().getName() + "." + outer + "Presenter";
        }
        PassivePresenter<?, ?, ?> presenter;
        try {
            presenter = (PassivePresenter<?, ?, ?>) newInstance(Class.forName(name));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No presenter " + name + " for " + view.getClass().getName(), e);
        }
        presenter.attach(view, host);
        return presenter;
    }

    @SuppressWarnings("unchecked")
    private void attach(Object view, Object host) {
        this.view = (V) view;
        this.host = host;
        Class<?> routerType = Generics.argument(getClass(), PassivePresenter.class, 2);
        if (host != null && routerType != null && routerType.isInterface()) {
            router = (R) newRouter(routerType, host);
        }
    }

    private static Object newRouter(Class<?> routerType, Object host) {
        String name = routerType.getPackage().getName() + ".Doorbell" + routerType.getSimpleName();
        try {
            for (Constructor<?> constructor : Class.forName(name).getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length == 1 && params[0].isInstance(host)) {
                    return constructor.newInstance(host);
                }
            }
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create router " + name, e);
        }
    }

    private static Object newInstance(Class<?> type) {
        if (type == null || type == Object.class || type == Void.class) {
            return null;
        }
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    public V getView() {
        return view;
    }

    public M getModel() {
        return model;
    }

    public R getRouter() {
        return router;
    }

    protected void onCreate() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    /**
     * Called when the view becomes active (resumed) or inactive (paused): changed tells whether the
     * state differs from the last call, disabled that the view is now inactive, finished that the
     * host is finishing.
     */
    protected void onStateChanged(boolean changed, boolean disabled, boolean finished) {
    }

    // Driven by the view (PassiveFragment, PassiveLinearLayout).

    public final void dispatchCreate() {
        if (created) {
            return;
        }
        created = true;
        onCreate();
        PresenterDelegate delegate = delegate();
        if (delegate != null) {
            delegate.onCreate(this);
        }
    }

    public final void dispatchStart() {
        onStart();
    }

    public final void dispatchResume() {
        PresenterDelegate delegate = delegate();
        if (delegate != null) {
            delegate.onResume(this);
        }
        setActive(true);
    }

    public final void dispatchPause() {
        setActive(false);
        PresenterDelegate delegate = delegate();
        if (delegate != null) {
            delegate.onPause(this);
        }
    }

    public final void dispatchStop() {
        onStop();
    }

    public final void dispatchDestroy() {
        if (!created) {
            return;
        }
        created = false;
        PresenterDelegate delegate = delegate();
        if (delegate != null) {
            delegate.onDestroy(this);
        }
    }

    private void setActive(boolean active) {
        boolean changed = this.active != active;
        this.active = active;
        onStateChanged(changed, !active, isHostFinishing());
    }

    private boolean isHostFinishing() {
        Activity activity = host instanceof Fragment ? ((Fragment) host).getActivity()
                : host instanceof Activity ? (Activity) host : null;
        return activity != null && activity.isFinishing();
    }

    private static PresenterDelegate delegate() {
        return LifecycleManager.getInstance().getFactory() == null ? null
                : LifecycleManager.getInstance().getFactory().getPresenterDelegate();
    }
}
