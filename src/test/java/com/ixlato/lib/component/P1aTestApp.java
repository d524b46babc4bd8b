package com.ixlato.lib.component;

import android.app.Application;

import com.ixlato.lib.component.di.AcldiKt;
import com.ixlato.lib.rxscheduler.RxSchedulerdiKtKt;

import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.context.GlobalContext;
import org.koin.core.context.GlobalContextExtKt;

import java.util.Arrays;

import kotlin.Unit;

/**
 * Stands in for NationwideApplication in P1a's tests until that class compiles: starts Koin with
 * the foundation modules it lists (aclModule, rxSchedulerModule).
 */
public class P1aTestApp extends Application {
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
