package com.ixlato.lib.webview;

import android.app.Application;

import com.ixlato.lib.component.di.AcldiKt;
import com.ixlato.lib.rxscheduler.RxSchedulerdiKtKt;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;

import java.util.Arrays;

import kotlin.Unit;

/**
 * Stands in for NationwideApplication in P1b's screen tests until that class compiles: starts Koin
 * with the modules it lists that these screens use (aclModule, rxSchedulerModule).
 */
public class P1bTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContextExtKt.stopKoin();
        GlobalContextExtKt.startKoin(GlobalContext.INSTANCE, app -> {
            KoinExtKt.androidContext(app, this);
            app.modules(Arrays.asList(AcldiKt.getAclModule(), RxSchedulerdiKtKt.getRxSchedulerModule()));
            return Unit.INSTANCE;
        });
    }
}
