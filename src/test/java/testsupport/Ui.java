/*
 * Test helpers for the screen tests: a finger tap on a list row, pumping the main looper until
 * a condition holds (work handed to IO threads answers through it), and fresh manager singletons
 * (Robolectric keeps static state from one test to the next).
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.style.StyleHairManager;
import app.style.StyleModelManager;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

public final class Ui {
    private Ui() {
    }

    public static void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    public static void resetManagers() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[] {StyleModelManager.class, StyleHairManager.class}) {
            Field f = c.getDeclaredField("sharedInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
