/*
 * Stand-in for Minecraft 1.20.1's client entry point, doing the host's part of the example:
 * --gameDir DIR and --pack DIR (a folder laid out as assets/<namespace>/...). It starts a client
 * with Ice and Packed Ice in its world, runs the sound reload over the pack, prints each block's
 * break sound and hands the packet listener three glass sounds from the server.
 */
package net.minecraft.client.main;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_1144;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2498;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) {
		String gameDir = ".";
		String pack = ".";
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--gameDir")) gameDir = args[i + 1];
			if (args[i].equals("--pack")) pack = args[i + 1];
		}
		start(new File(gameDir), resources(Path.of(pack)));
		System.out.println("Ice breaks with " + class_2246.field_10295.method_9564().method_26231().method_10595().method_14833());
		System.out.println("Packed Ice breaks with " + class_2246.field_10225.method_9564().method_26231().method_10595().method_14833());
		class_634 listener = new class_634();
		class_2498 glass = class_2498.field_11537;
		listener.method_11146(packet(glass.method_10595(), 0.5, 64.5, 0.5));
		listener.method_11146(packet(glass.method_10594(), 0.5, 65.0, 0.5));
		listener.method_11146(packet(glass.method_10595(), 2.5, 64.5, 0.5));
	}

	/** Makes the client, with Ice at 0 64 0 and Packed Ice at 2 64 0, and reloads its sounds the game's way. */
	public static class_310 start(File gameDir, class_3300 resources) {
		class_310 client = new class_310(gameDir);
		client.field_1687 = new class_638();
		client.field_1724 = new class_746();
		client.field_1687.method_8501(new class_2338(0, 64, 0), class_2246.field_10295.method_9564());
		client.field_1687.method_8501(new class_2338(2, 64, 0), class_2246.field_10225.method_9564());
		class_1144 sounds = client.method_1483();
		sounds.method_18182(sounds.method_18180(resources, null), resources, null);
		return client;
	}

	public static class_2767 packet(class_3414 sound, double x, double y, double z) {
		return new class_2767(class_6880.method_40223(sound), class_3419.field_15245, x, y, z, 1.0F, 1.0F, 0L);
	}

	/** A resource manager over the pack folder: each file under assets/<namespace>/<path> is opened when read. */
	public static class_3300 resources(Path pack) {
		Path assets = pack.resolve("assets");
		return (path, filter) -> {
			Map<class_2960, class_3298> found = new HashMap<>();
			try (Stream<Path> files = Files.walk(assets)) {
				files.filter(Files::isRegularFile).map(assets::relativize).filter(file -> file.getNameCount() > 1).forEach(file -> {
					class_2960 id = new class_2960(file.getName(0).toString(), file.subpath(1, file.getNameCount()).toString().replace(File.separatorChar, '/'));
					if (id.path().startsWith(path + "/") && filter.test(id)) {
						found.put(id, new class_3298(pack::toString, () -> Files.newInputStream(assets.resolve(file))));
					}
				});
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return found;
		};
	}
}
