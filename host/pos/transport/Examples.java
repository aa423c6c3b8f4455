/*
 * The examples (./examples [FILE]): the library pieces that no screen uses yet, each used as its
 * caller would use it, on the input its line gives, under Robolectric (Android). Prints each line
 * and what the piece did. It sits in pos.transport because the channels' init, setAddress and
 * release are protected: the reader SDK calls them, and here the example plays that SDK.
 *
 *   uart|usb path=DEVICE send=HEX reply=HEX[|HEX…]   a serial channel opens DEVICE, where a reader
 *                                                     answers send with reply (in those chunks);
 *                                                     read() gives one whole 'M' frame
 *   bluetooth address=MAC send=HEX reply=HEX[|HEX…]  the same over the Bluetooth channel
 *   led COLOR=true|false …                            LedIndicator's broadcasts
 *   printers "NAME=MAC" … pick=NAME                   BluetoothDeviceList over those bonded devices
 *   silence durationUs=N                              SilentAudioSource read to its end
 *   registrar NAME …                                  TraceComponentRegistrar in a ComponentRuntime
 *   performance installationId=ID                     AppComponent over the performance module
 *   installments JSON                                 BankInstallmentParser
 *   json JSON                                         serialization.JsonElements, app.reflect.TypeToken
 *   season N                                          app.util.Season
 */
package pos.transport;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.MediaFormat;
import android.widget.ListView;

import android_serialport_api.SerialPort;
import app.components.TraceComponentRegistrar;
import app.injection.AppComponent;
import app.injection.ServiceProvider;
import app.resources.DrawableIds;
import app.util.BankInstallmentParser;
import app.util.Season;
import audio.AudioSource;
import audio.SilentAudioSource;
import bluetooth.BtManager;
import com.dspread.xpos.ByteUtils;
import codec.ChipCodec;
import com.dspread.xpos.GenericChannel;
import com.galvevik.sdk.core.model.BankInstallment;
import com.galvevik.sdk.core.model.BluetoothReaderPair;
import com.galvevik.sdk.view.BluetoothDeviceList;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.perf.injection.FirebasePerformanceModule;
import com.google.firebase.perf.injection.FirebasePerformanceModule_ProvidesFirebaseInstallationsFactory;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import installid.InstallationSource;
import json.JsonMapper;
import media.TrackType;
import serialization.JsonElements;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTrace;

/**
 * Reads the file named by the examples.input property inside one Robolectric test and, for each
 * line, prints the line and the strings that play returns for it. play takes the first word as the
 * verb, splits the rest into words, and runs that piece itself or hands it to channel or printers.
 * arg is the lookup that every piece uses for its KEY=VALUE words. State passes between lines only
 * through Robolectric's environment: the shared application, its recorded broadcasts, the shadow
 * Bluetooth adapter and the channel singletons. main runs just the run method and exits with 1
 * when it fails.
 */
@RunWith(RobolectricTestRunner.class)
public class Examples {

    public static void main(String[] args) {
        // The method is run through JUnitCore rather than called directly, so that
        // RobolectricTestRunner builds the Android environment first; without it there is no
        // Application for the pieces.
        org.junit.runner.Result result = new JUnitCore().run(Request.method(Examples.class, "run"));
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("examples.input")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so the input file can carry its
            // own notes.
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                for (String said : play(line)) {
                    System.out.println("  " + said);
                }
            }
        }
    }

    /** Runs one line's piece and returns what it did. */
    public static List<String> play(String line) throws Exception {
        // The verb is the first whitespace-separated token, and rest is the text after it,
        // trimmed. installments, json and season parse rest as it stands, because splitting it
        // into words would break JSON or spaced text.
        String verb = line.split("\\s+", 2)[0];
        String rest = line.substring(verb.length()).trim();
        List<String> words = new ArrayList<>();
        // A token is either a run of non-space, non-quote characters followed by a quoted span,
        // which may hold spaces, or any run of non-space characters. For example, "Printer
        // A=00:11:22:33:44:55" pick=Printer gives the two words Printer A=00:11:22:33:44:55 and
        // pick=Printer, once the quotes are removed.
        Matcher m = Pattern.compile("[^\\s\"]*\"[^\"]*\"|\\S+").matcher(rest);
        while (m.find()) {
            words.add(m.group().replace("\"", ""));
        }
        // Every piece shares this one Robolectric application, so broadcasts and other recorded
        // state build up across the lines of a single run.
        Application app = RuntimeEnvironment.getApplication();
        List<String> out = new ArrayList<>();
        switch (verb) {
            case "uart":
            case "usb":
            case "bluetooth":
                return channel(verb, words);
            case "led":
                LedIndicator led = new LedIndicator(app);
                for (String w : words) {
                    // The value comes from arg, which returns the first word with that key, so a
                    // color given twice uses its first value both times. Boolean.parseBoolean
                    // treats anything but true, in any case, as false.
                    boolean on = Boolean.parseBoolean(arg(words, w.split("=")[0]));
                    switch (w.split("=")[0]) {
                        case "blue": led.setBlueOn(on); break;
                        case "yellow": led.setYellowOn(on); break;
                        case "green": led.setGreenOn(on); break;
                        // Any name that is not blue, yellow or green sets the red light.
                        default: led.setRedOn(on); break;
                    }
                }
                // For each broadcast the shadow application has recorded, only the first extra's
                // key and value are printed.
                for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
                    out.add("broadcast " + sent.getAction() + " " + sent.getExtras().keySet().iterator().next() + "="
                            + sent.getExtras().get(sent.getExtras().keySet().iterator().next()));
                }
                out.add("all on: " + led.isAllOn() + ", all off: " + led.isAllOff());
                return out;
            case "printers":
                return printers(words);
            case "silence":
                // If durationUs is missing, arg returns "" and parseLong throws
                // NumberFormatException.
                SilentAudioSource source = new SilentAudioSource(Long.parseLong(arg(words, "durationUs")));
                MediaFormat format = source.getFormat(TrackType.AUDIO);
                out.add("format " + format.getString(MediaFormat.KEY_MIME) + ", "
                        + format.getInteger(MediaFormat.KEY_SAMPLE_RATE) + " Hz, "
                        + format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) + " channels");
                AudioSource.SampleBuffer samples = new AudioSource.SampleBuffer();
                // The same SampleBuffer is refilled on every pass until the source reports that it
                // has ended. Each pass checks the first size entries for zeros and prints one line
                // per read.
                while (!source.isEnded()) {
                    source.readSamples(samples);
                    boolean silent = true;
                    for (int i = 0; i < samples.size; i++) {
                        silent &= samples.buffer.get(i) == 0;
                    }
                    out.add("samples at " + samples.timeUs + " us: " + samples.size + " bytes, all zero " + silent
                            + (samples.endOfStream ? ", end of stream" : ""));
                }
                return out;
            case "registrar":
                List<Component<?>> given = new ArrayList<>();
                for (String name : words) {
                    // The factory records ShadowTrace's open sections at the moment it builds the
                    // value. The output therefore shows whether TraceComponentRegistrar, set as
                    // the processor, wrapped each factory in a trace section.
                    given.add(Component.intoSetBuilder(String.class).name(name)
                            .factory(c -> name + " built inside trace sections " + ShadowTrace.getCurrentSections()).build());
                }
                ComponentRegistrar registrar = () -> given;
                // With Runnable::run as the executor, events run inline on the calling thread, so
                // no other thread is involved.
                ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run).addComponentRegistrar(registrar)
                        .setProcessor(new TraceComponentRegistrar()).build();
                // A TreeSet sorts the built strings, so the printed order does not depend on the
                // set's iteration order.
                out.addAll(new TreeSet<>(runtime.setOf(String.class)));
                return out;
            case "performance":
                String id = arg(words, "installationId");
                // A stub installation source: getId resolves at once to the given id, and
                // getAuthToken always fails.
                InstallationSource installations = new InstallationSource() {
                    @Override
                    public Task<String> getId() {
                        return Tasks.forResult(id);
                    }

                    @Override
                    public Task<InstallationTokenResult> getAuthToken(boolean refresh) {
                        return Tasks.forException(new UnsupportedOperationException("no token here"));
                    }
                };
                FirebaseApp firebase = FirebaseApp.initializeApp(app, new FirebaseOptions.Builder()
                        .setApplicationId("1:1:android:1").setApiKey("example").setProjectId("example").build());
                FirebasePerformanceModule module = new FirebasePerformanceModule(firebase, installations, () -> null, () -> null);
                ServiceProvider component = AppComponent.builder().module(module).build();
                // Tasks.forResult returns a task that is already complete, so getResult returns at
                // once without waiting.
                out.add("installations provider -> id "
                        + FirebasePerformanceModule_ProvidesFirebaseInstallationsFactory.create(module).get().getId().getResult());
                // Two getConfig calls are compared by reference to show whether the component
                // hands back one cached instance.
                out.add("getConfig() -> " + component.getConfig().getClass().getName() + ", the same instance again: "
                        + (component.getConfig() == component.getConfig()));
                try {
                    // Building with no module set is expected to throw IllegalStateException, and
                    // that exception's message is printed.
                    AppComponent.builder().build();
                } catch (IllegalStateException e) {
                    out.add("build() without a module -> " + e.getMessage());
                }
                return out;
            case "installments":
                // A TreeMap orders the parsed installments by bin key, so the printout is sorted.
                Map<String, BankInstallment> byBin = new TreeMap<>(new BankInstallmentParser().parseInstallments(rest));
                for (Map.Entry<String, BankInstallment> e : byBin.entrySet()) {
                    out.add("bin " + e.getKey() + " -> " + e.getValue().binList);
                }
                out.add(byBin.size() + " bins");
                return out;
            case "json":
                JsonElement tree = JsonElements.parse(new JsonReader(new StringReader(rest)));
                StringBuilder written = new StringBuilder();
                JsonWriter writer = new JsonWriter(JsonElements.asWriter(written));
                JsonElements.write(tree, writer);
                // The writer is flushed so that everything it buffered reaches written before
                // written is printed.
                writer.flush();
                out.add("JsonElements parse then write -> " + written);
                // The anonymous subclass keeps Map<String, Object> as a type argument at runtime,
                // and getType hands that type to Gson.
                app.reflect.TypeToken<Map<String, Object>> type = new app.reflect.TypeToken<Map<String, Object>>() {
                };
                Map<String, Object> map = JsonMapper.getGson().fromJson(rest, type.getType());
                out.add("Gson as " + type + " -> " + map);
                return out;
            case "season":
                // rest must be a plain integer; anything else makes parseInt throw
                // NumberFormatException.
                out.add("getSeason() -> " + new Season(Integer.parseInt(rest)).getSeason());
                return out;
            default:
                out.add("no such piece: " + verb);
                return out;
        }
    }

    /** Opens the channel to a reader at the address, sends one message and reads the reply frame. */
    static List<String> channel(String kind, List<String> words) {
        // A Bluetooth line names the reader with address=, while uart and usb lines use path=.
        String address = arg(words, kind.equals("bluetooth") ? "address" : "path");
        List<byte[]> chunks = new ArrayList<>();
        // The reply is split on | and each part is decoded from hex. ReaderDevice sends these
        // parts 30 ms apart, so read() must put one frame together from several arrivals.
        for (String chunk : arg(words, "reply").split("\\|")) {
            chunks.add(ChipCodec.hexToBytes(chunk));
        }
        ReaderDevice reader = new ReaderDevice(chunks.toArray(new byte[0][]));
        GenericChannel channel;
        if (kind.equals("bluetooth")) {
            // The reader's streams are attached under the address before the channel is given that
            // address and set up.
            BtManager.attach(address, reader.fromDevice, reader.toDevice);
            BluetoothChannel bluetooth = BluetoothChannel.getInstance();
            bluetooth.setAddress(address);
            bluetooth.init(RuntimeEnvironment.getApplication());
            channel = bluetooth;
        } else if (kind.equals("uart")) {
            SerialPort.attach(address, reader.fromDevice, reader.toDevice);
            UartChannel.getInstance().setAddress(address);
            channel = UartChannel.getInstance();
        } else {
            SerialPort.attach(address, reader.fromDevice, reader.toDevice);
            UsbSerialChannel.getInstance().setAddress(address);
            channel = UsbSerialChannel.getInstance();
        }
        List<String> out = new ArrayList<>();
        out.add(channel.getClass().getSimpleName() + " open " + address + ": " + channel.open());
        // Each write reaches ReaderDevice as one message, which starts a thread that sends back
        // the reply chunks.
        channel.write(ChipCodec.hexToBytes(arg(words, "send")));
        // An empty array from read() is reported as no frame.
        byte[] frame = channel.read();
        out.add("the reader received " + ByteUtils.toHexString(reader.received.toByteArray())
                + " and answered in " + chunks.size() + " chunk(s)");
        out.add("read() -> " + (frame.length == 0 ? "no frame" : "frame " + ByteUtils.toHexString(frame)));
        // A Bluetooth channel is released and a serial channel is closed. In both cases the
        // address is detached afterwards, so a later line can attach a new reader under it.
        if (channel instanceof BluetoothChannel) {
            ((BluetoothChannel) channel).release();
            BtManager.detach(address);
        } else {
            channel.close();
            SerialPort.detach(address);
        }
        return out;
    }

    /** Bonds the devices, opens the picker, picks the named one and returns what the picker answered. */
    static List<String> printers(List<String> words) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        // A LinkedHashSet keeps the devices in the order the line gives them.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (String w : words) {
            if (!w.startsWith("pick=")) {
                // Each word other than pick= is NAME=MAC, split at the last =, so a name may
                // itself contain =. For example, Printer A=00:11:22:33:44:55 gives the name
                // Printer A.
                BluetoothDevice device = adapter.getRemoteDevice(w.substring(w.lastIndexOf('=') + 1));
                Shadows.shadowOf(device).setName(w.substring(0, w.lastIndexOf('=')));
                bonded.add(device);
            }
        }
        Shadows.shadowOf(adapter).setBondedDevices(bonded);
        // setup() takes the picker through create, start and resume, so its list is filled before
        // it is read.
        BluetoothDeviceList picker = Robolectric.buildActivity(BluetoothDeviceList.class).setup().get();
        ListView list = picker.findViewById(DrawableIds.lv_devices);
        List<String> out = new ArrayList<>();
        int picked = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            BluetoothReaderPair pair = (BluetoothReaderPair) list.getAdapter().getItem(i);
            out.add("listed " + pair.name + " " + pair.addr);
            // If several devices share the picked name, the last one listed is the one clicked.
            if (pair.name.equals(arg(words, "pick"))) {
                picked = i;
            }
        }
        if (picked >= 0) {
            Shadows.shadowOf(list).performItemClick(picked);
        }
        ShadowActivity answer = Shadows.shadowOf(picker);
        Intent data = answer.getResultIntent();
        // Any result code other than RESULT_OK prints as CANCELED. The extras are printed only
        // when a result intent with extras exists, and a missing re-pair extra reads as true.
        out.add("finished " + picker.isFinishing() + ", result " + (answer.getResultCode() == android.app.Activity.RESULT_OK ? "OK" : "CANCELED")
                + (data == null || data.getExtras() == null ? "" : ", " + BluetoothDeviceList.EXTRA_DEVICE_NAME + "="
                + data.getStringExtra(BluetoothDeviceList.EXTRA_DEVICE_NAME) + " " + BluetoothDeviceList.EXTRA_DEVICE_ADDRESS + "="
                + data.getStringExtra(BluetoothDeviceList.EXTRA_DEVICE_ADDRESS) + " " + BluetoothDeviceList.EXTRA_RE_PAIR + "="
                + data.getBooleanExtra(BluetoothDeviceList.EXTRA_RE_PAIR, true)));
        return out;
    }

    /**
     * Returns the text after KEY= in the first word that starts with it, or "" when no word does.
     */
    static String arg(List<String> words, String key) {
        for (String w : words) {
            if (w.startsWith(key + "=")) {
                return w.substring(key.length() + 1);
            }
        }
        return "";
    }
}
