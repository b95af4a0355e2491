// Stand-in for the game's native engine (C++, not in this project) and for the phone's user, run
// under Robolectric: it makes the engine's calls into the JNI bridges, receives their native
// callbacks (through the two shadows beside it), launches the screens that the app starts, and
// taps and types on the screen shown. It prints each callback, toast, dialog and screen.
package enginestub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Engine {
    private static final List<String> callbacks = new ArrayList<String>();
    private static final List<Activity> screens = new ArrayList<Activity>();
    private static int toastsSeen;
    private static int dialogsSeen;
    private static int logsSeen;
    /**
     * The log tags of the other stand-ins, whose lines are shown too.
     */
    private static final List<String> STAND_IN_TAGS = Arrays.asList("GuopanSDK", "AppLog", "FMOD");
    private static long lastEvent;

    /**
     * A native callback arrives (from any thread).
     */
    static synchronized void received(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append("(");
        for (int i = 0; i < args.length; i++) {
            String arg = String.valueOf(args[i]);
            line.append(i == 0 ? "" : ", ").append(arg.length() > 80 ? arg.substring(0, 60) + "...(" + arg.length() + " chars)" : arg);
        }
        callbacks.add(line.append(")").toString());
        print("engine <- " + line);
    }

    private static synchronized void print(String line) {
        System.out.println(line);
        lastEvent = System.currentTimeMillis();
    }

    public static synchronized List<String> callbacks() {
        return new ArrayList<String>(callbacks);
    }

    /**
     * Forgets the callbacks, screens, toasts, dialogs and log lines seen so far.
     */
    public static synchronized void clear() {
        callbacks.clear();
        screens.clear();
        toastsSeen = dialogsSeen = logsSeen = 0;
    }

    /**
     * Runs the app's UI until the callback named arrives; returns its line.
     */
    public static String await(String name) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (String line : callbacks()) {
                if (line.startsWith(name)) {
                    return line;
                }
            }
            pump(20);
        }
        throw new AssertionError("no " + name + " reached the engine; it got " + callbacks());
    }

    /**
     * Runs the app's UI until done holds, for 15 seconds at most.
     */
    public static void pumpUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            pump(20);
        }
    }

    /**
     * Lets the UI thread run for about millis (its clock moves on as much), and the host shows what
     * the app opened.
     */
    public static void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            observe();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Pumps until nothing new has happened for quietMillis.
     */
    static void settle(long quietMillis) {
        lastEvent = System.currentTimeMillis();
        while (System.currentTimeMillis() - lastEvent < quietMillis) {
            pump(50);
        }
    }

    /**
     * Launches the app as its launcher would.
     */
    public static void launch(Class<? extends Activity> launcher) {
        givePhoneAnId();
        open(Robolectric.buildActivity(launcher).setup().get());
    }

    /**
     * A phone always has an Android id; Robolectric's has none.
     */
    public static void givePhoneAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    private static void open(Activity activity) {
        screens.add(activity);
        print("screen: " + activity.getClass().getSimpleName() + texts(activity.getWindow().getDecorView()));
    }

    public static Activity screen() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    private static void observe() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                print("screen: outside the app " + intent);
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                open(Robolectric.buildActivity(type, intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Activity activity : new ArrayList<Activity>(screens)) {
            if (activity.isFinishing()) {
                screens.remove(activity);
                print("screen closed: " + activity.getClass().getSimpleName());
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            if (STAND_IN_TAGS.contains(logs.get(logsSeen).tag)) {
                print("  " + logs.get(logsSeen).tag + ": " + logs.get(logsSeen).msg);
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            print("dialog:" + texts(dialogs.get(dialogsSeen).getWindow().getDecorView()));
        }
    }

    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View view : views(root)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String text = ((TextView) view).getText().toString().replace("\n", " ");
                sb.append(" [").append(text.length() > 40 ? text.substring(0, 40) + "..." : text).append("]");
            }
        }
        return sb.toString();
    }

    /**
     * The window on top: the latest dialog still showing, else the screen.
     */
    private static View window() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return screen().getWindow().getDecorView();
    }

    /**
     * The view and all views inside it.
     */
    private static List<View> views(View view) {
        List<View> all = new ArrayList<View>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /**
     * Taps the view showing text, or the link with that text, in the window on top.
     */
    public static void tap(String text) {
        List<View> all = views(window());
        for (View view : all) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        for (View view : all) {
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
                Spanned spanned = (Spanned) ((TextView) view).getText();
                int start = spanned.toString().indexOf(text);
                if (start >= 0) {
                    for (ClickableSpan span : spanned.getSpans(start, start + text.length(), ClickableSpan.class)) {
                        span.onClick(view);
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("nothing to tap: " + text);
    }

    /**
     * Types text into the n-th (from 1) text field of the window on top.
     */
    public static void type(int n, String text) {
        List<View> all = views(window());
        for (View view : all) {
            if (view instanceof EditText && --n == 0) {
                ((EditText) view).setText(text);
                return;
            }
        }
        throw new IllegalArgumentException("no such text field");
    }

    /**
     * Makes one engine call, "Class.method arg arg", from the engine's own thread (a class without
     * package is in com.belrevex.sango2), while the UI thread runs; returns what the call returned.
     */
    public static Object call(String line) throws Exception {
        String[] parts = line.trim().split("\\s+", 2);
        String target = parts[0].contains(".") && parts[0].indexOf('.') == parts[0].lastIndexOf('.')
                ? "com.belrevex.sango2." + parts[0] : parts[0];
        Class<?> type = Class.forName(target.substring(0, target.lastIndexOf('.')));
        String name = target.substring(target.lastIndexOf('.') + 1);
        String[] words = parts.length < 2 ? new String[0] : parts[1].split("\\s+");
        for (final Method method : type.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != words.length) {
                continue;
            }
            final Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = value(types[i], words[i]);
            }
            print("engine -> " + line.trim());
            final Object[] result = new Object[2];
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result[0] = method.invoke(null, args);
                    } catch (Exception e) {
                        result[1] = e;
                    }
                }
            }, "engine");
            thread.start();
            while (thread.isAlive()) {
                pump(10);
            }
            if (result[1] != null) {
                throw (Exception) result[1];
            }
            if (method.getReturnType() != void.class) {
                print("  returns " + result[0]);
            }
            return result[0];
        }
        throw new IllegalArgumentException("no engine call " + line);
    }

    private static Object value(Class<?> type, String word) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(word);
        }
        if (type == long.class) {
            return Long.valueOf(word);
        }
        if (type == boolean.class) {
            return Boolean.valueOf(word);
        }
        if (type == Map.class) {
            return JSON.parseObject(word, new TypeReference<Map<String, String>>() {
            });
        }
        return word;
    }

    /**
     * Runs one line of a calls file: an engine call, or "tap TEXT", "type N TEXT", "back",
     * "wait MILLIS"; "#" starts a comment.
     */
    public static void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 3);
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        if (words[0].equals("tap")) {
            print("user taps " + line.trim().substring(4));
            tap(line.trim().substring(4));
        } else if (words[0].equals("type")) {
            print("user types " + words[2]);
            type(Integer.parseInt(words[1]), words[2]);
        } else if (words[0].equals("back")) {
            print("user presses back");
            screen().onBackPressed();
        } else if (words[0].equals("wait")) {
            pump(Long.parseLong(words[1]));
        } else {
            call(line);
        }
        settle(1000);
    }
}
