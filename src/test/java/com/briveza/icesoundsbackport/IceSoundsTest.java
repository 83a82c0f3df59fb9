/*
 * Tests the ice sound code by starting a client through Main in a fresh game directory, then
 * checking three things: which files the reloaded sound events use, which sound group a block
 * state reports, and what the sound device prints. Main.start replaces the static client each
 * time, so every test begins with its own client and sound registry. Tests that set a system
 * property clear it in a finally block so later tests start without it. The helper played captures
 * the device's printed lines by swapping System.out while an action runs.
 */
package com.briveza.icesoundsbackport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.minecraft.class_1146;
import net.minecraft.class_1144;
import net.minecraft.class_2246;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3414;
import net.minecraft.class_5819;
import net.minecraft.class_634;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the stand-in game as its example start does; Ice stands at 0 64 0, Packed Ice at 2 64 0. */
class IceSoundsTest {
	/**
	 * Each listing walks the pack folder's assets again, so one instance can serve every test.
	 */
	private static final class_3300 PACK = Main.resources(Path.of("stubs/pack"));
	/**
	 * The group that Blocks gives to both Ice and Packed Ice.
	 */
	private static final class_2498 GLASS = class_2498.field_11537;

	/**
	 * JUnit gives each test a new empty directory; the download test relies on this when it checks
	 * that no .ogg file was written.
	 */
	@TempDir
	Path gameDir;

	@Test
	void aReloadWithTheIceFilesRegistersTheFiveEventsOverThem() {
		class_1144 sounds = Main.start(gameDir.toFile(), PACK).method_1483();
		for (String event : new String[]{"break", "step", "place", "hit", "fall"}) {
			class_1146 registered = sounds.method_4869(Ids.minecraft("block.ice." + event));
			// The file is picked at random, so every file of the event must match; an unregistered
			// event gives null here and fails with a NullPointerException.
			String file = registered.method_4887(class_5819.method_43047()).method_4766().path();
			// Fall is expected to reuse the step files; for example "fall" checks the prefix
			// sounds/block/ice/step, and startsWith allows numbered names.
			assertTrue(file.startsWith("sounds/block/ice/" + (event.equals("fall") ? "step" : event)), file);
		}
	}

	@Test
	void onlyPlainIceOnTheClientThreadHasTheIceSoundGroup() throws Exception {
		Main.start(gameDir.toFile(), PACK);
		class_2680 ice = class_2246.field_10295.method_9564();
		// The test thread made the client, so this call runs on the client thread.
		assertSame(IceSounds.ICE, ice.method_26231());
		// supplyAsync runs on the common pool, off the client thread, where Ice is expected to
		// keep glass.
		assertSame(GLASS, CompletableFuture.supplyAsync(ice::method_26231).get());
		assertSame(GLASS, class_2246.field_10225.method_9564().method_26231());
	}

	@Test
	void glassSoundsFromTheServerAtIcePlayAsIce() {
		Main.start(gameDir.toFile(), PACK);
		String played = played(() -> {
			class_634 listener = new class_634();
			listener.method_11146(Main.packet(GLASS.method_10595(), 0.5, 64.5, 0.5));
			// Y 65.0 floors to block 0 65 0, the air above the Ice, yet the expected line still
			// plays it as ice step.
			listener.method_11146(Main.packet(GLASS.method_10594(), 0.5, 65.0, 0.5));
			// This floors to 2 64 0, Packed Ice, which keeps glass; the pack registers no glass
			// event, so the device prints it as unknown.
			listener.method_11146(Main.packet(GLASS.method_10595(), 2.5, 64.5, 0.5));
			// A non-glass sound at the Ice position is expected to pass through unchanged.
			listener.method_11146(Main.packet(class_3414.method_47908(Ids.minecraft("block.stone.break")), 0.5, 64.5, 0.5));
		});
		// Expected lines that differ from the actual ones are matched as regular expressions, so
		// \d stands for one digit of the file name.
		assertLinesMatch(List.of(
			"Sound device: playing minecraft:block.ice.break from minecraft:sounds/block/ice/break\\d.ogg",
			"Sound device: playing minecraft:block.ice.step from minecraft:sounds/block/ice/step\\d.ogg",
			"Sound device: unknown event minecraft:block.glass.break",
			"Sound device: unknown event minecraft:block.stone.break"), played.lines().toList());
	}

	@Test
	void theSelfTestPlaysTheIceBreakSound() {
		System.setProperty("ice_sounds_backport.selftest", "true");
		try {
			// Output is captured during start because the self-test is expected to play there.
			String played = played(() -> Main.start(gameDir.toFile(), PACK));
			assertTrue(played.contains("playing minecraft:block.ice.break from"), played);
		} finally {
			System.clearProperty("ice_sounds_backport.selftest");
		}
	}

	@Test
	void rejectedDownloadsLeaveIceWithGlassAndAreNotRetriedAtOnce() throws Exception {
		Main.start(gameDir.toFile(), PACK);
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system pick a free loopback port; a backlog of 0 means the system
		// default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Every request is counted and answered 200 with a body that is not a sound file.
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			byte[] body = "not the ice sound".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("ice_sounds_backport.assets", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		// Lists one click file whatever folder or filter is asked for, so no ice file is ever
		// found.
		class_3300 noIceFiles = (path, filter) -> Map.of(Ids.minecraft("sounds/random/click.ogg"), new class_3298(() -> "vanilla", InputStream::nullInputStream));
		try {
			assertNull(Main.start(gameDir.toFile(), noIceFiles).method_1483().method_4869(Ids.minecraft("block.ice.break")));
			int sent = requests.get();
			assertTrue(sent > 0);
			try (Stream<Path> files = Files.walk(gameDir)) {
				// A rejected body must not be left on disk as an .ogg file.
				assertTrue(files.noneMatch(file -> file.toString().endsWith(".ogg")));
			}
			Main.start(gameDir.toFile(), noIceFiles);
			// A second start over the same game directory must send no new request.
			assertEquals(sent, requests.get());
		} finally {
			server.stop(0);
			System.clearProperty("ice_sounds_backport.assets");
		}
		// After the failed download, Ice is expected to keep glass even on the client thread.
		assertSame(GLASS, class_2246.field_10295.method_9564().method_26231());
		assertLinesMatch(List.of("Sound device: unknown event minecraft:block.glass.break"),
			played(() -> new class_634().method_11146(Main.packet(GLASS.method_10595(), 0.5, 64.5, 0.5))).lines().toList());

		Map<class_2960, class_3298> empty = new HashMap<>();
		// An empty listing is expected back as the very same map, not a copy.
		assertSame(empty, IceSounds.supply(empty, Ids::minecraft));
	}

	/** What the stand-in's sound device prints while the action runs. */
	private static String played(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The autoflush stream sends each println straight into the buffer.
		System.setOut(new PrintStream(printed, true));
		try {
			action.run();
		} finally {
			// Restored in finally so a failing action cannot leave System.out captured for later
			// tests.
			System.setOut(out);
		}
		return printed.toString();
	}
}
