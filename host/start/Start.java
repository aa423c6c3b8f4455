/*
 * The start: plays the host's part for MainActivity under Robolectric (Android): the Dart side's
 * channel calls, the person on the top screen, and Android delivering activity results. It reads
 * lines from the file in -Dstart.input and prints one line per reply. See README.md.
 */
package start;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Parcel;
import androidx.test.platform.app.InstrumentationRegistry;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennevan.npsale.MainActivity;
import com.galvevik.sdk.core.model.DataPrePay;
import com.galvevik.sdk.core.model.MposCustom;
import com.galvevik.sdk.screen.MposPaymentActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static final String CHANNEL = "com.my-nextpay-app-frontend/native_channel";
    static final String READER_ADDRESS = "00:11:22:33:44:55";
    static final String READER_NAME = "MPOS-00000001";

    /** The started screens, MainActivity first; the last is the top screen. */
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    final Map<Activity, Intent> startIntents = new HashMap<>();
    /** The screen that started each screen; its result goes back there. */
    final Map<Activity, Activity> starters = new HashMap<>();
    /** Whether a channel call has just been sent: a screen it started is MainActivity's. */
    boolean callStarted;
    int pending;

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** What the start printed, one reply or show line each. */
    public final List<String> out = new ArrayList<>();

    @Test
    public void run() throws Exception {
        play(Files.readAllLines(Paths.get(System.getProperty("start.input"))).toArray(new String[0]));
    }

    /** Plays the lines as the start does (MainActivity is opened first) and returns what it printed. */
    public List<String> play(String... lines) throws Exception {
        if (screens.isEmpty()) {
            open();
        }
        for (String line : lines) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                perform(line);
                settle(1500);
            }
        }
        if (pending > 0) {
            // A reply still to come arrives once the screens have been still for a while, or never.
            settle(5000);
        }
        return out;
    }

    void open() throws Exception {
        bankserver.BankServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The person has granted the app its permissions, and a PR02 reader is paired with the phone.
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Android hands a started screen its own marshalled copy of the intent's extras.
        InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                Parcel parcel = Parcel.obtain();
                parcel.writeBundle(intent.getExtras());
                parcel.setDataPosition(0);
                intent.replaceExtras(parcel.readBundle(Start.class.getClassLoader()));
                parcel.recycle();
                return null;
            }
        });
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice reader = adapter.getRemoteDevice(READER_ADDRESS);
        Shadows.shadowOf(reader).setName(READER_NAME);
        Shadows.shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Collections.singleton(reader)));
        // An SP02 terminal's serial is the one the server lists for the multi-acquirer merchant, whose flow it sells through.
        if (System.getProperty("sp02.serial") == null) System.setProperty("sp02.serial", "SP02-00000002");
        // Frames come as the looper's clock moves on, not on their own (an endless spinner would
        // otherwise keep the looper busy for ever).
        ShadowChoreographer.setPaused(true);
        // As in a fresh process, no terminal API object of an earlier run (it holds that run's context).
        ReflectionHelpers.setStaticField(api.PosApiBase.class, "instance", null);
        // Nor the login cache, HTTP client (its headers and cookies) and Tink keyset of an earlier run.
        ReflectionHelpers.setStaticField(com.galvevik.sdk.core.model.DataCache.class, "dataCache", null);
        ReflectionHelpers.setStaticField(app.gateway.RestClient.class, "instance", null);
        ReflectionHelpers.setStaticField(app.gateway.RestClient.class, "httpClient", null);
        ReflectionHelpers.setStaticField(app.gateway.RestClient.class, "cookieStore", null);
        ReflectionHelpers.setStaticField(app.payment.CryptoHelper.class, "instance", null);
        // Nor the log uploader and sound player that hold an earlier run's context.
        ReflectionHelpers.setStaticField(app.payment.SaveLogController.class, "instance", null);
        ReflectionHelpers.setStaticField(app.payment.SoundPlayer.class, "instance", null);
        // The SP01 terminal's posservice (stubs/standin): Robolectric's ServiceManager.addService keeps
        // nothing, so the binder goes into the table its getService reads.
        ShadowServiceManager.addBinderService("posservice", com.cylalix.smartpos.service.IPosService.class, () -> null);
        ReflectionHelpers.setField(((Map<?, ?>) ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices"))
                .get("posservice"), "cachedBinder", new standin.P20LTerminal());
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
    }

    public void perform(String line) throws Exception {
        List<String> words = split(line);
        String verb = words.get(0);
        Activity top = screens.get(screens.size() - 1).get();
        switch (verb) {
            case "model":
                ShadowBuild.setModel(words.get(1));
                break;
            case "card":
                standin.PresentedCard.set(line.substring(4).trim());
                break;
            case "location": {
                // The phone's GPS has a fix: lat=… lon=… (degrees).
                Map<String, String> at = new HashMap<>();
                for (String pair : words.subList(1, words.size())) {
                    at.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                android.location.Location fix = new android.location.Location("gps");
                fix.setLatitude(Double.parseDouble(at.get("lat")));
                fix.setLongitude(Double.parseDouble(at.get("lon")));
                fix.setAccuracy(5f);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                android.location.LocationManager locations = (android.location.LocationManager)
                        RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
                Shadows.shadowOf(locations).setLocationEnabled(true);
                Shadows.shadowOf(locations).simulateLocation(fix);
                break;
            }
            case "sdk":
                sdk(words.get(1), words.subList(2, words.size()));
                break;
            case "wait":
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(words.get(1))));
                break;
            case "sign":
                View pad = find(top, words.get(1));
                long t = SystemClock.uptimeMillis();
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
                for (int i = 1; i <= 20; i++) {
                    pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 8, 10 + (i % 5) * 12, 0));
                }
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 170, 40, 0));
                break;
            case "click":
                find(top, words.get(1)).performClick();
                break;
            case "type":
                ((TextView) find(top, words.get(1))).setText(words.size() > 2 ? unquote(words.get(2)) : "");
                break;
            case "back":
                top.onBackPressed();
                break;
            case "show":
                List<String> texts = new ArrayList<>();
                texts(root(top), texts);
                print("show: " + String.join(" | ", texts));
                break;
            case "screen":
                View view = root(top);
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(words.get(1))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            default:
                call(verb, words.subList(1, words.size()));
        }
    }

    /** The last success value of each method: a later line's value $METHOD stands for it. */
    final Map<String, String> answers = new HashMap<>();

    /** value, or the last success answer of METHOD when value is $METHOD. */
    String answerFor(String value) {
        return answers.getOrDefault(value.startsWith("$") ? value.substring(1) : "", value);
    }

    /** A channel call as the Dart side sends it: digits (with a leading minus or not) are an int, anything else a string. */
    void call(String method, List<String> pairs) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            String value = answerFor(pair.substring(eq + 1));
            arguments.put(pair.substring(0, eq), value.startsWith("\"") ? unquote(value) : value.matches("-?\\d+") ? Integer.valueOf(value) : value);
        }
        pending++;
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answers.put(method, String.valueOf(value));
                answer(method + " -> success " + value);
            }

            @Override
            public void error(String code, String message, Object details) {
                answer(method + " -> error " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                answer(method + " -> notImplemented");
            }
        };
        ((MainActivity) screens.get(0).get()).getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send(CHANNEL, new MethodCall(method, arguments), result);
        callStarted = true;
    }

    /** The request code of the sdk line's screen, whose result MainActivity leaves alone. */
    static final int SDK_REQUEST = 17;
    /** The screen that the sdk line started, and its action. */
    Activity sdkScreen;
    String sdkAction;

    /** Another app using the SDK: starts the payment screen with a DataPrePay of that action. */
    void sdk(String action, List<String> pairs) {
        Map<String, String> at = new HashMap<>();
        for (String pair : pairs) {
            at.put(pair.substring(0, pair.indexOf('=')), answerFor(pair.substring(pair.indexOf('=') + 1)));
        }
        DataPrePay prePay = new DataPrePay(Long.parseLong(at.getOrDefault("amount", "0")), at.get("mobileUser"));
        prePay.setActionType(action);
        prePay.setUdid(at.get("udid"));
        prePay.setTxId(at.get("txId"));
        Activity main = screens.get(0).get();
        Intent intent = new Intent(main, MposPaymentActivity.class);
        intent.putExtra("mp.it.DATA_PRE_PAY", prePay);
        intent.putExtra("mp.it.DATA_SDK_CUSTOM", new MposCustom());
        sdkAction = action;
        pending++;
        main.startActivityForResult(intent, SDK_REQUEST);
        callStarted = true;
    }

    void answer(String text) {
        pending--;
        print(text);
    }

    void print(String text) {
        out.add(text);
        System.out.println(text);
    }

    /**
     * Runs the main looper in step with real time, and Android's part, until nothing has changed on
     * the screens for quietMillis (or for 15 s at most, as a spinner never stops).
     */
    public void settle(long quietMillis) throws Exception {
        long begin = System.currentTimeMillis();
        long quietSince = begin;
        long last = begin;
        String seen = state();
        while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() - begin < 15000) {
            long now = System.currentTimeMillis();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            boolean busy = deliverStarts() | deliverResults();
            String state = state();
            if (busy || !state.equals(seen)) {
                quietSince = System.currentTimeMillis();
                seen = state;
            } else {
                Thread.sleep(20);
            }
        }
    }

    /** What a person would see change: the screens, the replies and the texts on the top one. */
    String state() {
        List<String> texts = new ArrayList<>();
        texts(root(screens.get(screens.size() - 1).get()), texts);
        return screens.size() + " " + out.size() + " " + texts;
    }

    /**
     * Starts the screen asked for with startActivityForResult: by MainActivity when a channel call
     * asked for it, else by the top screen.
     */
    boolean deliverStarts() throws ClassNotFoundException {
        Activity top = callStarted ? screens.get(0).get() : screens.get(screens.size() - 1).get();
        callStarted = false;
        ShadowActivity.IntentForResult started = Shadows.shadowOf(top).getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        android.content.ComponentName component = started.intent.getComponent() != null ? started.intent.getComponent()
                : started.intent.resolveActivity(top.getPackageManager());
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(started.intent)).setup();
        startIntents.put(controller.get(), started.intent);
        if (started.requestCode == SDK_REQUEST && top == screens.get(0).get()) {
            sdkScreen = controller.get();
        }
        starters.put(controller.get(), top);
        screens.add(controller);
        return true;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    boolean deliverResults() {
        boolean delivered = false;
        while (screens.size() > 1 && screens.get(screens.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
            Activity finished = done.get();
            ShadowActivity shadow = Shadows.shadowOf(finished);
            done.pause().stop().destroy();
            if (finished == sdkScreen) {
                sdkScreen = null;
                Intent data = shadow.getResultIntent();
                String callback = data == null ? null : data.getStringExtra("mp.it.DATA_MP_CALLBACK");
                answer(sdkAction + " -> " + shadow.getResultCode() + (callback == null ? "" : " " + callback));
            }
            Shadows.shadowOf(starters.remove(finished))
                    .receiveResult(startIntents.remove(finished), shadow.getResultCode(), shadow.getResultIntent());
            delivered = true;
        }
        return delivered;
    }

    /** The top window: a showing dialog over the top screen, else the screen. */
    View root(Activity top) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top.getWindow().getDecorView();
    }

    View find(Activity top, String idName) {
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View view = root(top).findViewById(id);
        if (view == null) {
            view = top.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the top screen");
        }
        return view;
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String unquote(String value) {
        return value.length() > 1 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
    }

    /** Splits on spaces, keeping a double-quoted value whole (without its quotes). */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                word.append(c);
            } else if (c == ' ' && !quoted) {
                if (word.length() > 0) {
                    words.add(word.toString());
                }
                word.setLength(0);
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }
}
