package com.base;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.robolectric.internal.ClassTracker;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each test starts from what a freshly started app holds, though the JVM and its classes stay from
 * the tests before it:
 * - Robolectric drops the main looper's messages when a test ends, so a Glide download whose
 *   result was still on its way to the main thread never completes, and Glide hands every later
 *   request of the same picture to that job (the start's menu icons then wait for ever): each test
 *   starts with no Glide, which the app builds again on first use.
 * - The static fields of the app's classes (its singletons, which hold an earlier test's
 *   Application, preferences, signed-in user, event buses and caches, and its flags and times)
 *   go back to the value their class starts with, as the app starts (FreshApp); CrashHandler puts
 *   itself before the JVM's own handler again, not before an earlier test's CrashHandler.
 * - The stubs/ server starts with its tables, seed data and counters as at its start.
 */
public class FreshGlide implements TestEnvironmentLifecyclePlugin {

    /**
     * The handler for uncaught exceptions that an app's CrashHandler finds: the JVM's, or where it
     * has none one that prints them as the JVM does (CrashHandler ends the process when it finds none).
     */
    private static final Thread.UncaughtExceptionHandler SYSTEM_HANDLER = Thread.getDefaultUncaughtExceptionHandler() != null
            ? Thread.getDefaultUncaughtExceptionHandler() : (thread, e) -> {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            };
    /** Static collections that the app's classes fill, empty at their start. */
    private static final String[] COLLECTIONS = {"com.base.http.CacheManager2.memory", "com.lanlevio.tcp.TcpManager.connectionListeners"};
    private static final Object UNKNOWN = new Object();
    /** By class: the static fields that the app's code changes after its class's start, with the value each starts with. */
    private static Map<String, Map<String, Object>> statics;
    /** By class: the static fields that its start fills from something other than a constant. */
    private static final Map<String, Set<String>> TAKEN = new HashMap<>();

    @Override
    public void onSetupApplicationState() {
        try {
            ClassLoader app = Thread.currentThread().getContextClassLoader();
            Field glide = field(Class.forName("com.bumptech.glide.Glide", true, app), "glide");
            if (glide.get(null) != null) {
                glide.set(null, null);
                Class<?> retriever = Class.forName("com.bumptech.glide.manager.RequestManagerRetriever", true, app);
                field(retriever, "applicationManager").set(retriever.getMethod("get").invoke(null), null);
            }
            Thread.setDefaultUncaughtExceptionHandler(SYSTEM_HANDLER);
            for (String name : COLLECTIONS) {
                int dot = name.lastIndexOf('.');
                Object values = field(Class.forName(name.substring(0, dot), true, app), name.substring(dot + 1)).get(null);
                if (values instanceof Map) {
                    ((Map<?, ?>) values).clear();
                } else {
                    ((Collection<?>) values).clear();
                }
            }
            Class.forName("stubserver.ApiServer", true, app).getMethod("reset").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the app's own classes (those of src/main/java and stubs/sdk): each static non-final
     * field that a method other than its class's static initializer sets, and the value it starts
     * with (the type's default, or the constant that the static initializer gives it; a field
     * that starts with anything else is left as it is).
     */
    private static synchronized Map<String, Map<String, Object>> statics(ClassLoader app) throws Exception {
        if (statics != null) {
            return statics;
        }
        Path root = Paths.get(app.getResource("com/pelvolin/ui/JPAPP.class").toURI()).getParent().getParent().getParent().getParent();
        Map<String, Object> start = new HashMap<>();
        Set<String> changed = new HashSet<>();
        List<Path> files;
        try (Stream<Path> all = Files.walk(root)) {
            files = all.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String name = root.relativize(file).toString().replace(".class", "");
            String source = name.replaceAll("\\$.*", "") + ".java";
            if (!Files.exists(Paths.get("src/main/java", source)) && !Files.exists(Paths.get("stubs/sdk", source))) {
                continue;
            }
            ClassNode node = new ClassNode();
            try (InputStream in = Files.newInputStream(file)) {
                new ClassReader(in).accept(node, ClassReader.SKIP_DEBUG);
            }
            for (FieldNode f : node.fields) {
                if ((f.access & (Opcodes.ACC_STATIC | Opcodes.ACC_FINAL)) == Opcodes.ACC_STATIC) {
                    start.put(name + "." + f.name, value(f.desc, 0));
                }
            }
            for (MethodNode m : node.methods) {
                for (AbstractInsnNode insn : m.instructions) {
                    if (insn.getOpcode() == Opcodes.PUTSTATIC) {
                        FieldInsnNode put = (FieldInsnNode) insn;
                        String key = put.owner + "." + put.name;
                        if (!m.name.equals("<clinit>")) {
                            changed.add(key);
                        } else if (put.owner.equals(name)) {
                            start.put(key, constant(put.getPrevious(), put.desc));
                            if (start.get(key) == UNKNOWN) {
                                TAKEN.computeIfAbsent(name.replace('/', '.'), k -> new HashSet<>()).add(put.name);
                            }
                        }
                    }
                }
            }
        }
        statics = new HashMap<>();
        for (String key : changed) {
            if (start.containsKey(key) && start.get(key) != UNKNOWN) {
                int dot = key.lastIndexOf('.');
                statics.computeIfAbsent(key.substring(0, dot).replace('/', '.'), k -> new HashMap<>())
                        .put(key.substring(dot + 1), start.get(key));
            }
        }
        return statics;
    }

    /**
     * Called by FreshApp as the app starts (not earlier: an earlier test's threads that still run
     * would make singletons again before this test's Application is there): the app's static
     * fields go back to the value their class starts with.
     */
    public static void restoreStatics(ClassLoader app) throws Exception {
        for (Map.Entry<String, Map<String, Object>> type : statics(app).entrySet()) {
            // a class the app has not loaded yet still holds its start values
            if (((ClassTracker) app).isClassLoaded(type.getKey())) {
                Class<?> c = Class.forName(type.getKey(), false, app);
                for (Map.Entry<String, Object> value : type.getValue().entrySet()) {
                    field(c, value.getKey()).set(null, value.getValue());
                }
            }
        }
    }

    /**
     * Called by FreshApp as the app starts, after restoreStatics: the classes that took an earlier test's Application at
     * their start (a static field set to it, to preferences of it, or to an object made with it)
     * take this one, and preferences they hold are empty, as in a freshly started app.
     */
    public static void takeApplication(Application app) throws Exception {
        ClassLoader loader = app.getClassLoader();
        for (int pass = 0; pass < 2; pass++) {
            for (Map.Entry<String, Set<String>> type : TAKEN.entrySet()) {
                if (!((ClassTracker) loader).isClassLoaded(type.getKey())) {
                    continue;
                }
                Class<?> c = Class.forName(type.getKey(), false, loader);
                for (String name : type.getValue()) {
                    Field f = field(c, name);
                    boolean set = !Modifier.isFinal(f.getModifiers());
                    if (pass == 0) {
                        if (set && (f.getType() == Context.class || f.getType() == Application.class)) {
                            f.set(null, app);
                        }
                    } else if (f.getType() == SharedPreferences.class && f.get(null) != null) {
                        ((SharedPreferences) f.get(null)).edit().clear().commit();
                    } else if (set && Stream.of(f.getType().getDeclaredMethods()).anyMatch(m -> m.getName().equals("getInstance")
                            && Arrays.equals(m.getParameterTypes(), new Class<?>[]{Context.class}) && m.getReturnType() == f.getType())) {
                        f.set(null, f.getType().getMethod("getInstance", Context.class).invoke(null, app));
                    } else if (set && f.getType() == c && Stream.of(c.getDeclaredConstructors()).anyMatch(k -> k.getParameterCount() == 0)) {
                        // a singleton made as its class starts
                        Constructor<?> make = c.getDeclaredConstructor();
                        make.setAccessible(true);
                        f.set(null, make.newInstance());
                    }
                }
            }
        }
    }

    /** The constant that the instruction pushes, as a value of the field's type, or UNKNOWN. */
    private static Object constant(AbstractInsnNode insn, String desc) {
        int op = insn == null ? -1 : insn.getOpcode();
        if (op == Opcodes.ACONST_NULL) {
            return null;
        } else if (op >= Opcodes.ICONST_M1 && op <= Opcodes.ICONST_5) {
            return value(desc, op - Opcodes.ICONST_0);
        } else if (op >= Opcodes.LCONST_0 && op <= Opcodes.LCONST_1) {
            return value(desc, op - Opcodes.LCONST_0);
        } else if (op >= Opcodes.FCONST_0 && op <= Opcodes.FCONST_2) {
            return value(desc, op - Opcodes.FCONST_0);
        } else if (op >= Opcodes.DCONST_0 && op <= Opcodes.DCONST_1) {
            return value(desc, op - Opcodes.DCONST_0);
        } else if (op == Opcodes.BIPUSH || op == Opcodes.SIPUSH) {
            return value(desc, ((IntInsnNode) insn).operand);
        } else if (op == Opcodes.LDC && !(((LdcInsnNode) insn).cst instanceof Type)) {
            Object cst = ((LdcInsnNode) insn).cst;
            return cst instanceof Number ? value(desc, (Number) cst) : cst;
        }
        return UNKNOWN;
    }

    /** A number as a value of the field's type (null for a reference). */
    private static Object value(String desc, Number n) {
        switch (desc) {
            case "Z": return n.intValue() != 0;
            case "B": return n.byteValue();
            case "C": return (char) n.intValue();
            case "S": return n.shortValue();
            case "I": return n.intValue();
            case "J": return n.longValue();
            case "F": return n.floatValue();
            case "D": return n.doubleValue();
            default: return null;
        }
    }

    private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
