/*
 * Checks that CrashHandler.init makes the handler the default uncaught exception handler. An
 * exception on another thread is then logged under the "CrashHandler" tag with the thread's name,
 * and passed on to the handler that was installed before init.
 */
package com.galtatix.calendar.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsLoggedThenHandedToTheEarlierHandler() throws Exception {
        // The default handler is global to the JVM, so it is restored in finally for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // The recording handler is set before init so that init captures it as the earlier
            // handler.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

            RuntimeException crash = new RuntimeException("boom");
            Thread worker = new Thread(() -> {
                throw crash;
            }, "worker");
            worker.start();
            // The uncaught handler runs on the dying thread before it ends, so join guarantees it
            // has finished before the assertions.
            worker.join();
            assertEquals(List.of(crash), handedOn);
            ShadowLog.LogItem logged = ShadowLog.getLogsForTag("CrashHandler").get(0);
            assertEquals("uncaught exception in worker", logged.msg);
            assertSame(crash, logged.throwable);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
