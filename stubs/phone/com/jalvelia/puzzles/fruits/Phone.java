// Stand-in for the phone's renderer and GL thread, on Robolectric: launches AndroidLauncher, hands
// AndroidGraphics a GL that draws nothing, and runs the frames that the GL thread would run.
package com.jalvelia.puzzles.fruits;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public class Phone {
    private static int names;

    // Draws nothing; hands out object names, reports shaders compiled and programs linked, and no
    // extensions.
    static final Object gl = Proxy.newProxyInstance(Phone.class.getClassLoader(),
        new Class<?>[] {GL20.class, GL10.class}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> type = method.getReturnType();
            // Names count up from 1 across all object kinds, so none is 0.
            if (type == int.class && (name.startsWith("glCreate") || name.startsWith("glGen"))) {
                return ++names;
            }
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            // Any other call returns 0, false, an empty string or null and fills no buffer,
            // whatever a real driver would answer.
            return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : type == String.class ? "" : null;
        });

    final ActivityController<AndroidLauncher> controller;
    final AndroidLauncher launcher;
    final AndroidGraphics graphics;

    /** Launches the app; the surface's first size runs MosaicGame.create. */
    Phone() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.setGL20((GL20) gl);
        // Fixed at the 1280x720 world size, so one screen pixel spans one world unit.
        graphics.onSurfaceChanged((GL10) gl, 1280, 720);
    }

    MosaicGame game() {
        return (MosaicGame) launcher.getApplicationListener();
    }

    Screen screen() {
        return game().getScreen();
    }

    /** The main thread handles what was posted to it, then the GL thread draws a frame. */
    void frame() {
        // Posted work, such as an ad load finishing, runs only at this step.
        shadowOf(Looper.getMainLooper()).idle();
        graphics.onDrawFrame((GL10) gl);
    }

    /** Runs frames until done holds, for 20 s at the most. */
    void frameUntil(BooleanSupplier done) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("the app did not answer in time");
            }
            frame();
        }
    }

    /** One touch event with a finger at each x, y pair, in screen pixels; then a frame. */
    void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    /** Where the actor's centre is on the screen. */
    static Vector2 center(Actor actor) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    void tap(Actor actor) {
        Vector2 point = center(actor);
        touch(MotionEvent.ACTION_DOWN, point.x, point.y);
        touch(MotionEvent.ACTION_UP, point.x, point.y);
    }

    void key(int keyCode) {
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    /**
     * Pausing the activity waits for GLSurfaceView's own GL thread to start a frame that pauses
     * the game; an event queued behind it tells when that frame is over.
     */
    void pause() throws InterruptedException {
        controller.pause();
        CountDownLatch paused = new CountDownLatch(1);
        ((GLSurfaceView) graphics.getView()).queueEvent(paused::countDown);
        paused.await(10, TimeUnit.SECONDS);
    }
}
