/* Stand-in for Minecraft 1.20.1's SoundEntryDeserializer: reads one event of a sounds.json. */
package net.minecraft;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class class_1115 implements JsonDeserializer<class_1110> {
	@Override
	public class_1110 deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
		JsonObject entry = json.getAsJsonObject();
		List<class_1111> sounds = new ArrayList<>();
		if (entry.has("sounds")) {
			for (JsonElement sound : entry.getAsJsonArray("sounds")) {
				// Only the name of each sound is kept; Minecraft also reads volume, pitch, weight,
				// stream and type.
				sounds.add(new class_1111(sound.isJsonObject() ? sound.getAsJsonObject().get("name").getAsString() : sound.getAsString()));
			}
		}
		boolean replace = entry.has("replace") && entry.get("replace").getAsBoolean();
		return new class_1110(sounds, replace, entry.has("subtitle") ? entry.get("subtitle").getAsString() : null);
	}
}
