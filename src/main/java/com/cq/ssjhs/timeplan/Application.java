/*
 * Initializes the app process. The static initializer first gives LifecycleManager a factory that
 * chooses the delegate for every activity, page, presenter and simple screen. onCreate then sets
 * up the shared context, push messaging, the network receiver, screen size, region databases, the
 * image loader and activity tracking. It also reports a launch event and installs a global RxJava
 * error handler. Public static fields hold process-wide values that other code reads and writes
 * directly.
 */
package com.cq.ssjhs.timeplan;

import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.cq.ssjhs.timeplan.delegate.PagePresenter;
import com.cq.ssjhs.timeplan.delegate.PresenterLifecycle;
import com.cq.ssjhs.timeplan.delegate.SimplePresenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lzj.arch.app.delegate.ActivityDelegate;
import com.lzj.arch.app.delegate.DelegateFactory;
import com.lzj.arch.app.delegate.LifecycleManager;
import com.lzj.arch.app.delegate.PageDelegate;
import com.lzj.arch.app.delegate.PresenterDelegate;
import com.lzj.arch.app.delegate.SimpleDelegate;
import com.lzj.arch.error.ErrorHandler;
import com.lzj.arch.stat.StatEvent;
import com.lzj.arch.stat.StatReporter;
import com.lzj.arch.util.ContextHolder;
import com.tencent.mm.sdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class Application extends MultiDexApplication {

    public static final String PACKAGE_NAME = Application.class.getPackage().getName();

    public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory() + "/" + PACKAGE_NAME;

    public static final String ANSWERS_FILE = "wsy_answers.txt";

    /**
     * Static counters last only as long as the process and restart from these values in a new
     * process; totalCount alone starts at 1.
     */
    public static int sessionCount = 0;

    public static int restartCount = 0;

    public static int errorCount = 0;

    public static int retryCount = 0;

    public static int pageIndex = 0;

    public static int pageSize = 0;

    public static int totalCount = 1;

    public static int loadCount = 0;

    public static int openCount = 0;

    public static IWXAPI wxApi;

    public static String externalFilesPath;
    public int initCount = 0;

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so that code reading ContextHolder.getContext(), such as the static
        // initializer of AppServices, finds a context.
        ContextHolder.init(this);

        // 极光初始化开始
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // 极光初始化结束

        instance = this;
        com.example.tianxiazhilian.receiver.NetworkReceiver.register(this);
        com.example.tianxiazhilian.helper.Densityer.screenWidthPx = getResources().getDisplayMetrics().widthPixels;
        com.example.tianxiazhilian.helper.Densityer.screenHeightPx = getResources().getDisplayMetrics().heightPixels;
        com.example.tianxiazhilian.location.RegionDbManager.initDatabases(this);
        // getExternalFilesDir can return null when shared storage is unavailable;
        // externalFilesPath then stays null.
        if (getApplicationContext().getExternalFilesDir(null) != null)
            externalFilesPath = getApplicationContext().getExternalFilesDir(null).getPath();
        // This is the Universal Image Loader singleton, separate from the Glide-based ImageLoader
        // class in the app package.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);

        // ForegroundTracker fills ActivityStack and the resume/pause counts only for activities
        // created after this registration.
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        // The launch event is reported on RxJava's single-thread scheduler, off the main thread;
        // the observable never emits and the subscription is not kept.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                StatReporter.report(new StatEvent("shanyi_launch"));
            }
        }).subscribeOn(Schedulers.single()).subscribe();

        // Sends errors RxJava cannot deliver to a subscriber to ErrorHandler instead of RxJava's
        // default handling.
        RxJavaPlugins.setErrorHandler(new ErrorHandler<>());
    }

    /**
     * Strips every occurrence of "com.cq.ssjhs." from the runtime class name, so
     * com.cq.ssjhs.timeplan.answer.AnswerActivity becomes timeplan.answer.AnswerActivity; classes
     * in other packages keep their full name.
     */
    public static String classNameOf(Object object) {
        String name = object.getClass().getName();
        name = name.replace("com.cq.ssjhs.", "");
        return name;
    }

    /**
     * Null until onCreate has run.
     */
    public static Application getInstance() {
        return instance;
    }

    static {
        // Runs once when the class loads, before onCreate, so the factory is in place before any
        // activity starts. Activities, pages and simple screens get a new delegate each time,
        // while every presenter shares the PresenterLifecycle singleton.
        LifecycleManager.getInstance().setFactory(new DelegateFactory() {
            @Override
            public ActivityDelegate createActivityDelegate() {
                return new com.cq.ssjhs.timeplan.delegate.ActivityPresenter();
            }

            @Override
            public PageDelegate createPageDelegate() {
                return new PagePresenter();
            }

            @Override
            public PresenterDelegate getPresenterDelegate() {
                return PresenterLifecycle.getInstance();
            }

            @Override
            public SimpleDelegate createSimpleDelegate() {
                return new SimplePresenter();
            }
        });
    }
}
