/*
 * Adds a fixed set of ice sound files to a map of sound files, downloading any that are missing or
 * fail the size and sha1 checks into a local cache, then registers the matching sound events and
 * swaps some sounds played at class_2246.field_10295 blocks. The calls depend on order: supply
 * sets ready, registerEvents runs only while ready is set and clears it on failure, and
 * onSoundsApplied copies ready into active. replaceServerSound and activeOnThisThread read active,
 * so nothing is replaced until that hook has run after a successful supply. retryAfter is kept
 * across calls, so a failed download blocks new attempts for ten minutes.
 */
package com.briveza.icesoundsbackport;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import net.minecraft.class_1109;
import net.minecraft.class_1110;
import net.minecraft.class_1115;
import net.minecraft.class_1144;
import net.minecraft.class_1146;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2498;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3414;
import net.minecraft.class_5819;
import net.minecraft.class_634;
import net.minecraft.class_6880;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IceSounds {
	public static final Logger LOGGER = LoggerFactory.getLogger("Ice Sounds Backport");

	/**
	 * The class_1115 adapter lets Gson build class_1110 values from JSON, which registerEvents
	 * needs when it parses the bundled definitions.
	 */
	private static final Gson GSON = new GsonBuilder().registerTypeAdapter(class_1110.class, new class_1115()).create();
	/**
	 * The anonymous subclass keeps the generic map type at runtime, so Gson returns String keys
	 * with class_1110 values.
	 */
	private static final TypeToken<Map<String, class_1110>> EVENTS_TYPE = new TypeToken<>() {};

	/**
	 * Each download URL is this prefix, then the first two characters of the sha1 as a folder,
	 * then the full sha1.
	 */
	private static final String ASSET_SERVER = "https://resources.download.minecraft.net/";
	// File name, sha1 (the asset key and its hash folder), then size in bytes,
	// so the cache can be validated.
	private static final String[][] FILES = {
		{"break1", "c6abb79e449d2197713e91eeb336b2956ac32d7c", "12813"},
		{"break2", "c7b1a25c5a853778cd218ea9a6bc70df44bb8ac7", "11956"},
		{"break3", "110f8798f6d564678114011e49ca8026e1173daa", "13728"},
		{"break4", "3387062d4e2a83a1fa75972b275c013d74a0129f", "10940"},
		{"break5", "b34e88fae64df6256d5dcb62ed560458e4a6d276", "13359"},
		{"break6", "a403162245c9b7fcda5382c5ff3ba1356a5fabde", "12313"},
		{"hit1", "c9bbb374ac141de8d5de6868be20f902df5cfd6d", "7050"},
		{"hit2", "c1bb78af223be54b91681e794a7248ab0d1e1a2f", "6877"},
		{"hit3", "6237a21361bc985f7233c47a356f2caa25b57a4f", "6170"},
		{"hit4", "ce02ded26a7f0e3d012361accc058d2cca758f7b", "6510"},
		{"hit5", "35481ac1dfa803a3bc064b2d34ab17ed81dd881c", "6878"},
		{"place1", "dc2e7ae2bcf2844fe346d902650795c647c94d54", "6935"},
		{"place2", "1bd8399432965496de12b00a520ff095a38ac723", "6613"},
		{"place3", "227abef6cf8b2dee85037db108e250f5fe51c25e", "6881"},
		{"place4", "cca45dd9f5131e42ff59e6dc84e2045a80a105cb", "6259"},
		{"place5", "4a84228677835fb19654571607eaca7d38ab728e", "6341"},
		{"place6", "d560b25c07f80dcbb582f5cd9006d9d38c41f92f", "6726"},
		{"step1", "f046d354ec8410e9ae7e7f736a6cb1e045cc8f45", "7544"},
		{"step2", "2a6aec0a65371ef9e86cdad3ad86d718d2db7ae5", "8194"},
		{"step3", "9f3daec290ed2c37099213ef5f937bd29c75c7f9", "7159"},
		{"step4", "b942dd76433f32d07df41eb09c86924c977b6d2b", "7360"},
		{"step5", "6ba298d692e74016927207a1fcfab73e9b395f57", "7386"},
		{"step6", "6a9235df04e65d048af549f792e87a193e2bbf3c", "7711"}
	};

	// Sound type built from the block.ice.* events.
	public static final class_2498 ICE = new class_2498(1.0F, 1.0F,
		event("block.ice.break"), event("block.ice.step"), event("block.ice.place"),
		event("block.ice.hit"), event("block.ice.fall"));

	/**
	 * Set only when the last supply call provided every needed file. It is volatile so that a
	 * write on one thread is seen by readers on others.
	 */
	private static volatile boolean ready;
	/**
	 * Changed only in onSoundsApplied, so a later failure in supply or registerEvents leaves
	 * replacement running until that hook runs again.
	 */
	private static volatile boolean active;
	/**
	 * Epoch millis before which downloadAll refuses to try. It starts at zero, so the first
	 * attempt always goes ahead.
	 */
	private static volatile long retryAfter;

	private IceSounds() {
	}

	/**
	 * ICE's five events are all built this way when the class loads.
	 */
	private static class_3414 event(String name) {
		return class_3414.method_47908(Ids.minecraft(name));
	}

	// ---- served sound files --------------------------------------------------

	/**
	 * {@code soundFiles} is the existing set of sound files; any ice sound missing
	 * from it is fetched (cached by sha1) and added, so the resource manager serves
	 * the ice sounds as ordinary files. Returns the input unchanged on failure.
	 */
	public static <K> Map<K, class_3298> supply(Map<K, class_3298> soundFiles, Function<String, K> key) {
		// Any existing entry supplies the method_45304 value for the new entries. An empty map has
		// none to reuse, so it is returned unchanged and ready is cleared.
		class_3298 anyVanilla = soundFiles.values().stream().findFirst().orElse(null);
		if (anyVanilla == null) {
			ready = false;
			return soundFiles;
		}
		// The cache sits under .cache/ice_sounds_backport inside the directory given by
		// field_1697.
		Path cacheDir = class_310.method_1551().field_1697.toPath().resolve(".cache").resolve("ice_sounds_backport");

		List<String[]> needed = new ArrayList<>();
		List<String[]> download = new ArrayList<>();
		for (String[] file : FILES) {
			// Files the map already holds are left alone; only absent ones go into needed.
			if (soundFiles.containsKey(key.apply(path(file)))) continue;
			needed.add(file);
			// A cached file counts only if both its size and sha1 match, so a truncated or altered
			// file is fetched again; for example, break1 must be exactly 12813 bytes.
			if (!isValid(cacheDir.resolve(file[1] + ".ogg"), file[1], Long.parseLong(file[2]))) {
				download.add(file);
			}
		}
		// Skipped when the cache already covers everything, so a warm cache needs no network
		// access. Any failed download drops all the additions, not just the failed file.
		if (!download.isEmpty() && !downloadAll(cacheDir, download)) {
			ready = false;
			return soundFiles;
		}

		// Every added file is read from the on-disk cache, reusing the pack of an existing sound file.
		Map<K, class_3298> merged = new HashMap<>(soundFiles);
		for (String[] file : needed) {
			Path cached = cacheDir.resolve(file[1] + ".ogg");
			// The supplier opens the cached file again on every read, so the file must still exist
			// when the sound is loaded.
			merged.put(key.apply(path(file)),
				new class_3298(anyVanilla.method_45304(), () -> Files.newInputStream(cached)));
		}
		// Also set when needed is empty, because then every ice sound already comes from
		// soundFiles.
		ready = true;
		return merged;
	}

	private static String path(String[] file) {
		return "sounds/block/ice/" + file[0] + ".ogg";
	}

	/**
	 * Hashes the whole file only after the cheaper size check passes; any IO error counts as
	 * invalid.
	 */
	private static boolean isValid(Path file, String sha1, long size) {
		try {
			return Files.isRegularFile(file) && Files.size(file) == size
				&& sha1(Files.readAllBytes(file)).equals(sha1);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fetches the files in parallel with bounded timeouts. Every body is checked
	 * against the expected size and sha1; on any failure the glass sounds are kept
	 * and no new attempt is made for ten minutes.
	 */
	private static boolean downloadAll(Path cacheDir, List<String[]> download) {
		// Inside the ten-minute back-off window, the call fails at once without touching the
		// network.
		if (System.currentTimeMillis() < retryAfter) return false;
		// Connecting is capped at 5 seconds, each request at 10, and the wait for all of them at
		// 20.
		HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
		try {
			Files.createDirectories(cacheDir);
			List<CompletableFuture<Void>> pending = new ArrayList<>();
			for (String[] file : download) {
				String sha1 = file[1];
				long size = Long.parseLong(file[2]);
				// For example, a sha1 starting with c6 is fetched from folder c6, followed by the
				// full sha1.
				HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("ice_sounds_backport.assets", ASSET_SERVER) + sha1.substring(0, 2) + "/" + sha1))
					.timeout(Duration.ofSeconds(10)).GET().build();
				// If store throws, this future fails, and that makes the allOf wait below fail
				// too.
				pending.add(client.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray())
					.thenAccept(response -> store(cacheDir, sha1, size, response)));
			}
			// Waits at most 20 seconds for all files together. A timeout, a failure or an
			// interrupt goes to the catch, while files already stored by finished futures stay
			// cached for later calls.
			CompletableFuture.allOf(pending.toArray(new CompletableFuture[0]))
				.get(20, TimeUnit.SECONDS);
			return true;
		} catch (Exception e) {
			// Restores the interrupt flag that catching InterruptedException cleared.
			if (e instanceof InterruptedException) Thread.currentThread().interrupt();
			retryAfter = System.currentTimeMillis() + 600_000L;
			// Unwraps ExecutionException so the log shows the HTTP or store error rather than the
			// wrapper.
			Throwable cause = e instanceof ExecutionException && e.getCause() != null ? e.getCause() : e;
			LOGGER.warn("Could not fetch the 26.4 ice sounds ({}); Ice keeps the glass sounds for now.", cause.toString());
			return false;
		}
	}

	private static void store(Path cacheDir, String sha1, long size, HttpResponse<byte[]> response) {
		byte[] body = response.body();
		// Rejects a status other than 200, a wrong length or a wrong hash before anything is
		// written to disk.
		if (response.statusCode() != 200 || body.length != size || !sha1(body).equals(sha1)) {
			throw new IllegalStateException("unexpected response for " + sha1 + " (HTTP " + response.statusCode() + ")");
		}
		try {
			// Writing to a temporary file in the same directory and then moving it atomically
			// means isValid never sees a half-written .ogg.
			Path temp = Files.createTempFile(cacheDir, sha1, ".part");
			try {
				Files.write(temp, body);
				Files.move(temp, cacheDir.resolve(sha1 + ".ogg"),
					StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
			} finally {
				// After a successful move the temporary file is gone, so this only cleans up when
				// the write or the move failed.
				Files.deleteIfExists(temp);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * HexFormat.of gives lowercase hex, which matches the hashes in FILES.
	 */
	private static String sha1(byte[] bytes) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- hooks ---------------------------------------------------------------

	/** Activates the replacement if the sounds were supplied, then runs the optional self test. */
	public static void onSoundsApplied() {
		// Takes the value ready has at this moment, so the latest supply and registerEvents
		// results decide whether replacement runs.
		active = ready;
		selfTest();
	}

	/** True only while active and when called on the client thread. */
	public static boolean activeOnThisThread() {
		if (!active) return false;
		class_310 minecraft = class_310.method_1551();
		// A null class_310 instance yields false instead of throwing.
		return minecraft != null && minecraft.method_18854();
	}

	private static void selfTest() {
		// Runs only when the JVM system property ice_sounds_backport.selftest is true.
		if (!Boolean.getBoolean("ice_sounds_backport.selftest")) return;
		class_1144 sounds = class_310.method_1551().method_1483();
		for (String event : new String[]{"break", "step", "place", "hit", "fall"}) {
			class_1146 registered = sounds.method_4869(Ids.minecraft("block.ice." + event));
			LOGGER.info("SELFTEST block.ice.{} registered={} file={}",
				event, registered != null, registered == null ? null : registered.method_4887(class_5819.method_43047()).method_4766());
		}
		LOGGER.info("SELFTEST packet listener mixin applied: {}", class_634.class.getName());
		LOGGER.info("SELFTEST Ice sound type is the 26.4 one: {}",
			class_2246.field_10295.method_9564().method_26231() == ICE);
		LOGGER.info("SELFTEST Packed Ice keeps glass: {}",
			class_2246.field_10225.method_9564().method_26231() == class_2498.field_11537);
		sounds.method_4873(class_1109.method_4758(ICE.method_10595(), 1.0F));
	}

	// ---- relocating server-driven block sounds -------------------------------

	/**
	 * Maps a glass block sound (break/step/place/hit/fall) played at or just above
	 * an Ice block to the matching ice sound. Returns null when nothing is replaced.
	 */
	public static class_6880<class_3414> replaceServerSound(class_1937 level, double x, double y, double z, class_3414 sound) {
		// Null tells the caller to keep the original sound. It is returned before any world lookup
		// when replacement is inactive or there is no level.
		if (!active || level == null) return null;
		class_3414 ice = matching(sound);
		if (ice == null) return null;

		// Checks the block at the position and the one 0.2 lower, so a sound at y 64.1 also checks
		// the block for y 63.9.
		boolean onIceBlock = level.method_8320(class_2338.method_49637(x, y, z)).method_27852(class_2246.field_10295)
			|| level.method_8320(class_2338.method_49637(x, y - 0.2, z)).method_27852(class_2246.field_10295);
		return onIceBlock ? class_6880.method_40223(ice) : null;
	}

	/**
	 * Compares by identity against the five getters of class_2498.field_11537 and returns ICE's
	 * getter in the same position; any other sound gives null.
	 */
	private static class_3414 matching(class_3414 sound) {
		class_2498 vanilla = class_2498.field_11537;
		if (sound == vanilla.method_10594()) return ICE.method_10594();
		if (sound == vanilla.method_10598()) return ICE.method_10598();
		if (sound == vanilla.method_10595()) return ICE.method_10595();
		if (sound == vanilla.method_10596()) return ICE.method_10596();
		if (sound == vanilla.method_10593()) return ICE.method_10593();
		return null;
	}

	// ---- registering the sound events ----------------------------------------

	/**
	 * Registers the sound events from the bundled sounds.json through
	 * {@code registrar}, if the sound files were supplied. On failure the
	 * replacement is disabled.
	 */
	public static void registerEvents(Registrar registrar) {
		// Skipped when supply did not provide the files, so events are never registered without
		// their sound data.
		if (!ready) return;
		try (InputStream in = IceSounds.class.getResourceAsStream("/ice_sounds_backport/sounds.json")) {
			// A missing resource becomes an IOException so that it takes the same disable path as
			// a parse error.
			if (in == null) throw new IOException("ice_sounds_backport/sounds.json is missing from the jar");
			Map<String, class_1110> events = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), EVENTS_TYPE.getType());
			// An exception stops the loop and clears ready, so a later onSoundsApplied leaves
			// active false.
			events.forEach(registrar::ice_sounds_backport$register);
		} catch (IOException | RuntimeException e) {
			ready = false;
			LOGGER.warn("Could not register the 26.4 ice sounds; Ice keeps its original sounds.", e);
		}
	}

	/** Callback that registers one sound event definition. */
	public interface Registrar {
		/**
		 * Receives each top-level key of sounds.json together with its parsed class_1110
		 * definition.
		 */
		void ice_sounds_backport$register(String name, class_1110 definition);
	}
}
