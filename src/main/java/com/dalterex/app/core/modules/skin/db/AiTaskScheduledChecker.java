/*
 * Keeps the account's AI template list fresh. start() creates one background thread that refreshes
 * the list right away, then again PERIOD_SECONDS after each refresh ends, and skips the call while
 * logged off; stop() ends the thread. Both methods are synchronized, so repeated start() calls
 * keep a single thread.
 */
package com.dalterex.app.core.modules.skin.db;

import com.dalterex.app.core.modules.account.service.AccountService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * While the user is logged on, refreshes the AI templates every PERIOD_SECONDS.
 */
public class AiTaskScheduledChecker {
    public static final long PERIOD_SECONDS = 60;

    private final AccountService accountService;
    private ScheduledExecutorService executor;

    public AiTaskScheduledChecker(AccountService accountService) {
        this.accountService = accountService;
    }

    public synchronized void start() {
        // A second start() while the thread is running does nothing, so no second thread is
        // created.
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(() -> {
            if (accountService.isLogon()) {
                accountService.aiResultNao.queryAiTemplateList();
            }
        }, 0, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
