package sk.minotra;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

import sk.minotra.ui.Element;
import sk.minotra.ui.HitTester;
import sk.minotra.ui.Scene;
import sk.minotra.ui.ScreenInfo;

/**
 * Starts the aiming game headless in MicroEmulator and drives its own canvas: the frame loop is
 * stopped, so each test runs the frames itself. Frames, keys and taps run on the emulator's event
 * thread, as the loop's own frames do. The device's vibrations are counted.
 */
public final class Aim {
    public final ScreenManager manager;
    public final ScreenInfo canvas;
    public final GameScene scene;
    public final Vector vibrations = new Vector();

    private Aim(ScreenManager manager) throws Exception {
        this.manager = manager;
        canvas = (ScreenInfo) get(manager, "canvas");
        scene = (GameScene) get(manager, "scene");
        canvas.stop();
        Thread.sleep(150);
        final Device device = DeviceFactory.getDevice();
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class},
            (InvocationHandler) (proxy, method, args) -> {
                if (method.getName().equals("vibrate"))
                    vibrations.addElement(args[0]);
                return method.invoke(device, args);
            }));
    }

    /** Starts the program; rms is "memory" or "file" (then kept under a fresh home in target/). */
    public static Aim start(String rms) throws Exception {
        if (rms.equals("file") && !System.getProperty("user.home").contains("target")) {
            File home = new File("target/home-" + System.currentTimeMillis());
            home.mkdirs();
            System.setProperty("user.home", home.getAbsolutePath());
        }
        Urinator.manager = null;
        Headless.main(new String[] {"--appclassloader", "system", "--rms", rms, "--propertiesjad", "aiming.jad", "sk.minotra.Urinator"});
        for (int i = 0; i < 400; i++) {
            if (Urinator.manager != null)
                return new Aim(Urinator.manager);
            Thread.sleep(25);
        }
        throw new IllegalStateException("the MIDlet did not start");
    }

    public static Aim start() throws Exception {
        return start("memory");
    }

    public void frames(final int count) {
        ui(() -> {
            for (int i = 0; i < count; i++)
                canvas.frame();
        });
    }

    /** Runs a step on the emulator's event thread and waits for it (at most 10 s). */
    public void ui(final Runnable step) {
        final Throwable[] error = new Throwable[1];
        final boolean[] done = new boolean[1];
        Display.getDisplay((Urinator) get(manager, "midlet")).callSerially(() -> {
            try {
                step.run();
            } catch (Throwable t) {
                error[0] = t;
            }
            synchronized (done) {
                done[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 10000;
            while (!done[0] && System.currentTimeMillis() < end)
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
        }
        if (error[0] != null)
            throw new IllegalStateException(error[0]);
        if (!done[0])
            throw new IllegalStateException("the event thread did not run the step");
    }

    public void press(int keyCode) {
        ui(() -> canvas.keyPressed(keyCode));
    }

    public void release(int keyCode) {
        ui(() -> canvas.keyReleased(keyCode));
    }

    public void key(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    /** Taps the middle of the top scene's element of that type. */
    public void tap(int type) {
        HitTester r = entity(type).getRect();
        ui(() -> {
            canvas.pointerPressed(r.centerX(), r.y + r.height / 2);
            canvas.pointerReleased(r.centerX(), r.y + r.height / 2);
        });
    }

    public Vector layers() {
        return (Vector) get(canvas, "layers");
    }

    public Scene top() {
        return (Scene) layers().lastElement();
    }

    public Element entity(int type) {
        return top().getEntity(type);
    }

    public LevelState progress() {
        return (LevelState) get(scene, "progress");
    }

    /** From the menu or the level list to the level (open, 0-based), then its first frame. */
    public void toLevel(int level) {
        if (entity(100) == null)
            tap(1);
        tap(100 + level);
        frames(1);
    }

    /** Plays the level to its result with the target off the screen and hits set to the count. */
    public void finishLevel(int level, int hits) {
        toLevel(level);
        ((HitTester) get(scene, "bgRect")).x = -10000;
        set(progress(), "progress", Integer.valueOf(hits));
        for (int i = 0; i < 300 && layers().size() < 2; i++)
            frames(1);
    }

    public static Object get(Object owner, String name) {
        try {
            Field f = field(owner, name);
            return f.get(owner instanceof Class ? null : owner);
        } catch (Exception e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public static void set(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof Class ? null : owner, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
