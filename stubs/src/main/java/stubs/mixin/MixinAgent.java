// Stand-in for the game loader's mixin service: a Java agent that boots Mixin, adds the mods' mixin configs
// and passes every loaded class through Mixin's transformer.
package stubs.mixin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {

    private static final String[] SKIPPED = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.objectweb.asm.", "org.spongepowered.", "stubs.mixin."
    };

    /** Classes whose transformation failed, with Mixin's error; they never load. */
    private static final Map<String, Throwable> FAILED = new ConcurrentHashMap<>();

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        System.setProperty("mixin.service", StubMixinService.class.getName());
        MixinBootstrap.init();
        addModConfigs();
        // The side is always CLIENT here, whereas NeoForge's loader sets it from the running
        // distribution, so mixins marked for the server side never apply under this agent.
        MixinEnvironment.getDefaultEnvironment().setSide(Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        if (StubMixinService.transformerFactory == null) {
            throw new IllegalStateException("Mixin did not offer a transformer factory to the stub service");
        }
        IMixinTransformer transformer = StubMixinService.transformerFactory.createTransformer();
        inst.addTransformer(new Transformer(transformer));
    }

    /** Adds the config of every {@code [[mixins]]} entry of every {@code META-INF/neoforge.mods.toml}. */
    private static void addModConfigs() throws Exception {
        Enumeration<URL> tomls = ClassLoader.getSystemResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            Config toml;
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                toml = new TomlParser().parse(reader);
            }
            List<Config> mixins = toml.getOrElse("mixins", List.of());
            for (Config entry : mixins) {
                String config = entry.get("config");
                if (config != null) {
                    Mixins.addConfiguration(config);
                }
            }
        }
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bytes of a class named differently from the one requested: defining it fails with
     * {@code NoClassDefFoundError: <name> (wrong name: MIXIN_FAILED_SEE_STDERR/<name>)}.
     */
    private static byte[] brokenClass(String internalName) {
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, "MIXIN_FAILED_SEE_STDERR/" + internalName,
                null, "java/lang/Object", null);
        writer.visitEnd();
        return writer.toByteArray();
    }

    private record Transformer(IMixinTransformer transformer) implements ClassFileTransformer {

        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (internalName == null || redefined != null) {
                return null;
            }
            String name = internalName.replace('/', '.');
            if (skipped(name)) {
                return null;
            }
            if (FAILED.containsKey(name)) {
                return brokenClass(internalName);
            }
            try {
                byte[] transformed = transformer.transformClassBytes(name, name, bytes);
                return transformed == bytes ? null : transformed;
            } catch (Throwable t) {
                FAILED.put(name, t);
                System.err.println("[stubs mixin agent] Mixin failed to transform " + name + "; the class will not load:");
                t.printStackTrace();
                return brokenClass(internalName);
            }
        }
    }
}
