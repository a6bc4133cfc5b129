// Stands in for the app's servers: the records they hold, read from the data files in
// stubs/server/data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each file data/NAME.json holds one record or a list of them (comments allowed). While loading,
 * a string "D+n", "D-n" or "D+n HH:mm" becomes that day's midnight or time in epoch ms, "N+m" or
 * "N-m" becomes now plus m minutes, and "@NAME:id" becomes a copy of that record of NAME.json, so
 * the data stays dated around today and each team or competition is written once.
 */
final class Store {
  private static final Pattern DAY = Pattern.compile("D([+-]\\d+)(?: (\\d{1,2}):(\\d{2}))?");
  private static final Pattern NOW = Pattern.compile("N([+-]\\d+)");
  private static final Pattern REF = Pattern.compile("@([\\w.]+):([\\w-]+)");

  private final Path dir;
  private final Map<String, List<JsonObject>> tables = new HashMap<>();

  Store(Path dir) {
    this.dir = dir;
  }

  /** The live records of data/NAME.json, or null when there is no such file. */
  synchronized List<JsonObject> table(String name) {
    List<JsonObject> t = tables.get(name);
    if (t != null || !name.matches("[\\w.]+")) {
      return t;
    }
    Path file = dir.resolve(name + ".json");
    if (!Files.isRegularFile(file)) {
      return null;
    }
    JsonElement root;
    try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
      root = JsonParser.parseReader(in);
    } catch (IOException e) {
      throw new IllegalStateException(file.toString(), e);
    }
    t = Collections.synchronizedList(new ArrayList<>());
    tables.put(name, t);
    for (JsonElement e : root.isJsonArray() ? root.getAsJsonArray() : single(root)) {
      t.add(resolve(e).getAsJsonObject());
    }
    return t;
  }

  /** The record of NAME.json whose id (or caminho) is the given one. */
  JsonObject find(String name, String id) {
    List<JsonObject> t = table(name);
    if (t != null) {
      synchronized (t) {
        for (JsonObject r : t) {
          if (id.equals(text(r, "id")) || id.equals(text(r, "caminho"))) {
            return r;
          }
        }
      }
    }
    return null;
  }

  static String text(JsonObject r, String field) {
    JsonElement e = r.get(field);
    return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
  }

  private JsonElement resolve(JsonElement e) {
    if (e.isJsonObject()) {
      for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
        f.setValue(resolve(f.getValue()));
      }
    } else if (e.isJsonArray()) {
      JsonArray a = e.getAsJsonArray();
      for (int i = 0; i < a.size(); i++) {
        a.set(i, resolve(a.get(i)));
      }
    } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
      String s = e.getAsString();
      Matcher m;
      if ((m = DAY.matcher(s)).matches()) {
        LocalTime time = m.group(2) == null ? LocalTime.MIDNIGHT
            : LocalTime.of(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        return new JsonPrimitive(LocalDate.now(Query.ZONE).plusDays(Long.parseLong(m.group(1)))
            .atTime(time).atZone(Query.ZONE).toInstant().toEpochMilli());
      }
      if ((m = NOW.matcher(s)).matches()) {
        return new JsonPrimitive(System.currentTimeMillis() + Long.parseLong(m.group(1)) * 60_000L);
      }
      if ((m = REF.matcher(s)).matches()) {
        JsonObject r = find(m.group(1), m.group(2));
        if (r == null) {
          throw new IllegalStateException("no record " + s);
        }
        return r.deepCopy();
      }
    }
    return e;
  }

  private static JsonArray single(JsonElement e) {
    JsonArray a = new JsonArray();
    a.add(e);
    return a;
  }
}
