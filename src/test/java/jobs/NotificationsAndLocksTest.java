/*
 * Exercises the notification centre, condition lock and mutex bindings across threads. A post
 * under a registered name calls the observer with its selector, name and value, and wakes a thread
 * blocked in waitForSignal, even when the post comes before the wait starts; a removed observer
 * hears nothing. The lock tests use a second thread, reached through a future, to see that a held
 * lock refuses trylock and a released one grants it, and a condition lock hands itself only to the
 * thread whose condition is met.
 */
package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.Test;

import apple.awt.NSConditionLockAPI;
import apple.awt.NSNotificationCenterAPI;
import apple.awt.NotificationObserver;
import apple.awt.PthreadMutexAPI;

/** The notification centre and its observers, condition locks and mutexes. */
class NotificationsAndLocksTest {

    /** Blocks until the thread waits. */
    static void awaitWaiting(Thread t) {
        // Only the untimed WAITING state ends the loop; if the thread has already ended, the
        // assertion fails at once instead of spinning forever.
        while (t.getState() != Thread.State.WAITING) {
            assertTrue(t.isAlive());
            Thread.onSpinWait();
        }
    }

    /** What another thread gets from a call on the lock. */
    static boolean fromOtherThread(IntPredicate call, int lock) throws Exception {
        // supplyAsync runs the call on a common-pool thread, never the caller's, and get fails
        // with a TimeoutException after 10 seconds.
        return CompletableFuture.supplyAsync(() -> call.test(lock)).get(10, TimeUnit.SECONDS);
    }

    @Test
    void postedNotificationReachesObserversAndWakesAWaiter() throws Exception {
        List<String> heard = new ArrayList<>();
        NotificationObserver observer = new NotificationObserver() {
            public void handleNotification(String selector, String notification, int value) {
                heard.add(selector + " " + notification + " " + value);
                super.handleNotification(selector, notification, value);
            }
        };
        int center = NSNotificationCenterAPI.defaultCenter();
        // Registered only for "ScreensChanged", with "screensChanged:" as the selector passed back
        // to the observer.
        NSNotificationCenterAPI.addObserver(center, observer, "screensChanged:", "ScreensChanged", 0);
        Object signaler = new Object();
        Thread waiter = new Thread(() -> {
            try { observer.waitForSignal(signaler); } catch (InterruptedException e) { }
        });
        waiter.start();
        // Waiting until the thread is blocked makes sure the post below wakes a real waiter rather
        // than arriving first.
        awaitWaiting(waiter);

        // A name nobody registered for, so the observer must not hear it.
        NSNotificationCenterAPI.postNotification(center, "OtherNotification", 1);
        NSNotificationCenterAPI.postNotification(center, "ScreensChanged", 7);
        waiter.join(10_000);
        assertFalse(waiter.isAlive(), "the notification woke the waiter");
        assertEquals(List.of("screensChanged: ScreensChanged 7"), heard);

        // Posted while no thread waits; the late waiter below must still return at once.
        NSNotificationCenterAPI.postNotification(center, "ScreensChanged", 8);
        Thread late = new Thread(() -> {
            try { observer.waitForSignal(signaler); } catch (InterruptedException e) { }
        });
        late.start();
        late.join(10_000);
        assertFalse(late.isAlive(), "a notification that came before the wait is not lost");

        NSNotificationCenterAPI.removeObserver(center, observer);
        NSNotificationCenterAPI.postNotification(center, "ScreensChanged", 9);
        // The two entries are the posts of 7 and 8; the post of 9 after removal adds nothing.
        assertEquals(2, heard.size(), "a removed observer hears nothing");
    }

    @Test
    void conditionLockWaitsForItsCondition() throws Exception {
        // The condition starts at 0.
        int lock = NSConditionLockAPI.createWithCondition(0);
        NSConditionLockAPI.lock(lock);
        assertFalse(fromOtherThread(NSConditionLockAPI::trylock, lock), "held elsewhere");
        NSConditionLockAPI.unlock(lock);
        // The other thread unlocks what it took, so the lock is free again afterwards.
        assertTrue(fromOtherThread(l -> { boolean got = NSConditionLockAPI.trylock(l); NSConditionLockAPI.unlock(l); return got; }, lock));

        // An array so the waiter lambda can store the condition it saw.
        int[] seen = { -1 };
        Thread waiter = new Thread(() -> {
            NSConditionLockAPI.lockWhenCondition(lock, 2);
            seen[0] = NSConditionLockAPI.getCondition(lock);
            NSConditionLockAPI.unlock(lock);
        });
        // Taken before the waiter starts, so the waiter has to block in lockWhenCondition.
        NSConditionLockAPI.lock(lock);
        waiter.start();
        awaitWaiting(waiter);
        // Releasing with condition 1 does not wake the waiter, which wants 2; the test thread
        // takes the lock back on 1 and then releases it with 2, which is the only release the
        // waiter can take.
        NSConditionLockAPI.unlockWithCondition(lock, 1);
        NSConditionLockAPI.lockWhenCondition(lock, 1);
        NSConditionLockAPI.unlockWithCondition(lock, 2);
        waiter.join(10_000);
        assertEquals(2, seen[0], "the waiter took the lock only on its condition");
    }

    @Test
    void mutexLocksTrylocksAndUnlocks() throws Exception {
        int mutex = PthreadMutexAPI.pthread_mutex_create();
        // These calls return 0 on success, as pthreads does.
        assertEquals(0, PthreadMutexAPI.pthread_mutex_lock(mutex));
        assertFalse(fromOtherThread(PthreadMutexAPI::pthreaD_mutex_trylock, mutex));
        assertEquals(0, PthreadMutexAPI.pthread_mutex_unlock(mutex));
        // The other thread unlocks after a successful trylock, so the mutex is free before it is
        // destroyed.
        assertTrue(fromOtherThread(m -> PthreadMutexAPI.pthreaD_mutex_trylock(m) && PthreadMutexAPI.pthread_mutex_unlock(m) == 0, mutex));
        assertEquals(0, PthreadMutexAPI.pthread_mutex_destroy(mutex));
    }
}
