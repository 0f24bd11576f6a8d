/*
 * Checks the ordering rules of the task runtime, using two components that feed one task group.
 * Each component runs its own tasks in order, so slow2 waits behind slow1's sleep while fast
 * finishes first. The notify task registered on the group must come after all three. A latch lets
 * the test thread block until the notify task runs, instead of polling.
 */
package com.yahoo.platform.mobile.crt;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yahoo.platform.mobile.crt.dispatch.RTTask;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The task runtime the push SDK runs on: each component's tasks run in order in its own domain,
 * and a group's completion task waits for every task dispatched in the group.
 */
@RunWith(ECStoreTestRunner.class)
public class TaskRuntimeTest {
    @Test
    public void groupCompletionRunsAfterTheGroupsTasks() throws Exception {
        // Synchronized because the tasks add from the threads they run on, while the test thread
        // reads the list after the latch.
        final List<String> done = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch finished = new CountDownLatch(1);
        Component slow = new Component();
        Component fast = new Component();
        TaskGroup group = new TaskGroup();

        slow.GroupDispatch(group, new RTTask(slow) {
            @Override
            public void run() {
                // The 200 ms pause lets fast finish first. slow2 still follows slow1 because both
                // belong to the slow component.
                sleep(200);
                done.add("slow1");
            }
        });
        slow.GroupDispatch(group, new RTTask(slow) {
            @Override
            public void run() {
                done.add("slow2");
            }
        });
        fast.GroupDispatch(group, new RTTask(fast) {
            @Override
            public void run() {
                done.add("fast");
            }
        });
        // Registered after the three dispatches, so it is expected only once each of them has run.
        fast.GroupRegisterNotify(group, new RTTask(fast) {
            @Override
            public void run() {
                done.add("all done");
                finished.countDown();
            }
        });

        // A false result here means the notify task never ran within ten seconds.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("fast", "slow1", "slow2", "all done"), done);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked because run() cannot throw a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
