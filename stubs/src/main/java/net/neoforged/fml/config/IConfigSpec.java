// Stand-in for FML's IConfigSpec: a config's definition, which the host loads from its file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    void load(Path file);
}
