/*
 * Gives each test a new console host over a JUnit temporary folder, so the plug-in starts from an
 * empty data folder, and collects everything the host prints in one buffer. Tests feed console
 * lines to run and check the returned text with has and lacks. config edits the plug-in's
 * config.yml on disk and then sends the reload command from the console, so the new values apply
 * to the lines that follow.
 */
package net.prilavio.teamgui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Console;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plug-in through the console host in a fresh folder and drives it line by line. */
abstract class HostTest {
    @TempDir
    Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    @BeforeEach
    void start() {
        console = new Console(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stop() {
        console.stop();
    }

    /** What the lines printed. */
    String run(String... lines) {
        // Emptying the buffer first means each call returns only the output of its own lines, so a
        // check can't pass on text printed by an earlier step.
        out.reset();
        for (String line : lines) console.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Alice leads Alphas1, Bob is its MEMBER; both are online. */
    void aliceAndBob() {
        run("join Alice", "join Bob", "Alice /team create Alphas1", "Alice /team invite Bob", "Bob /team join");
    }

    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing \"" + part + "\" in:\n" + out);
    }

    static void lacks(String out, String... parts) {
        for (String part : parts) assertFalse(out.contains(part), "unexpected \"" + part + "\" in:\n" + out);
    }

    String file(String name) throws IOException {
        return Files.readString(dir.resolve("plugins/TeamGUI/" + name));
    }

    void config(String from, String to) throws IOException {
        Path p = dir.resolve("plugins/TeamGUI/config.yml");
        // String.replace changes every occurrence and silently does nothing when from isn't found,
        // so a mistyped key leaves the config unchanged and the reload has no effect.
        Files.writeString(p, Files.readString(p).replace(from, to));
        run("console /team reload");
    }
}
