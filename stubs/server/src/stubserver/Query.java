// Stands in for the app's servers: the content API's query language (filters, ordering, paging and
// field selection) applied to the records of a data file.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.Collator;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request's parameters, in the order sent. Each filter is its own condition and all must hold
 * (_tag and _ctag are joined by OR instead when _coperador=OR). A filter is `path=value` or
 * `path=OP::value[::nullable]` with OP one of EQ NE GT GE LT LE LIKE SEARCH EQNULL NENULL NEEMPTY;
 * `a|b|` in a value means any of them, `p|q` in a name means any of those fields (text fields then
 * match by containing the value). Values compared with a date (epoch ms) may be `agora`, `hoje`,
 * `ontem`, `amanha`, `Date(ms)`, `yyyy-MM-dd` or a number of days from now.
 */
final class Query {
  static final ZoneId ZONE = ZoneId.of("Europe/Lisbon");
  static final int DEFAULT_PAGE_SIZE = 10;
  private static final Set<String> OPS = new HashSet<>(Arrays.asList(
      "EQ", "NE", "GT", "GE", "LT", "LE", "LIKE", "SEARCH", "EQNULL", "NENULL", "NEEMPTY"));
  private static final Pattern DATE_MS = Pattern.compile("(?i)date\\((-?\\d+)\\)");
  private static final Collator COLLATOR = Collator.getInstance(new Locale("pt", "PT"));

  private final List<Predicate<JsonObject>> filters = new ArrayList<>();
  private final List<Predicate<JsonObject>> tags = new ArrayList<>();
  private final List<String> order = new ArrayList<>();
  private final Set<String> ignore = new LinkedHashSet<>();
  private final Set<String> keep = new LinkedHashSet<>();
  private String group;
  private boolean tagsOr;
  private int quantity = DEFAULT_PAGE_SIZE;
  private int page = 1;

  Query(List<String[]> params) {
    for (String[] p : params) {
      String name = p[0];
      String value = p[1] == null ? "" : p[1].trim();
      if (name.isEmpty() || value.isEmpty()) {
        continue;
      }
      switch (name) {
        case "_ordenar": order.addAll(Arrays.asList(value.split(","))); break;
        case "_quantidade": quantity = Integer.parseInt(value); break;
        case "_pagina": page = Math.max(1, Integer.parseInt(value)); break;
        case "_ignorar": ignore.add(value); break;
        case "_considerar": keep.add(value); break;
        case "_agrupar": group = value.replaceFirst("^-", ""); break;
        case "_coperador": tagsOr = value.equalsIgnoreCase("OR"); break;
        case "_tag": tags.add(condition("palavrasChave", value)); break;
        case "_ctag": tags.add(condition("palavrasChaveControlo", value)); break;
        default:
          if (!name.startsWith("_")) {
            filters.add(condition(name, value));
          }
      }
    }
  }

  /** Filters, orders, groups and pages the records, and returns copies with the fields chosen. */
  JsonArray select(List<JsonObject> records) {
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject r : records.toArray(new JsonObject[0])) {
      if (matches(r)) {
        found.add(r);
      }
    }
    found.sort(comparator());
    if (group != null) {
      Set<String> seen = new HashSet<>();
      found.removeIf(r -> !seen.add(String.valueOf(first(r, group))));
    }
    int from = quantity < 0 ? 0 : Math.min(found.size(), (page - 1) * quantity);
    int to = quantity < 0 ? found.size() : Math.min(found.size(), from + quantity);
    JsonArray out = new JsonArray();
    for (JsonObject r : found.subList(from, to)) {
      out.add(shape(r));
    }
    return out;
  }

  boolean matches(JsonObject r) {
    for (Predicate<JsonObject> f : filters) {
      if (!f.test(r)) {
        return false;
      }
    }
    if (tags.isEmpty()) {
      return true;
    }
    return tagsOr ? tags.stream().anyMatch(t -> t.test(r)) : tags.stream().allMatch(t -> t.test(r));
  }

  /** A copy of the record without the _ignorar fields, or with only the _considerar ones. */
  JsonObject shape(JsonObject r) {
    JsonObject copy = r.deepCopy();
    if (!keep.isEmpty()) {
      for (String k : new ArrayList<>(copy.keySet())) {
        if (!keep.contains(k)) {
          copy.remove(k);
        }
      }
    }
    for (String path : ignore) {
      String[] parts = path.split("\\.");
      JsonObject o = copy;
      for (int i = 0; o != null && i < parts.length - 1; i++) {
        JsonElement next = o.get(parts[i]);
        o = next != null && next.isJsonObject() ? next.getAsJsonObject() : null;
      }
      if (o != null) {
        o.remove(parts[parts.length - 1]);
      }
    }
    return copy;
  }

  private Comparator<JsonObject> comparator() {
    Comparator<JsonObject> c = (a, b) -> 0;
    for (String key : order) {
      boolean desc = key.startsWith("-");
      String path = key.replaceFirst("^[-+]", "").trim();
      c = c.thenComparing((a, b) -> {
        JsonElement x = first(a, path);
        JsonElement y = first(b, path);
        if (x == null || y == null) {
          return x == y ? 0 : x == null ? 1 : -1;
        }
        int r = isNumber(x) && isNumber(y) ? Double.compare(x.getAsDouble(), y.getAsDouble())
            : COLLATOR.compare(x.getAsString(), y.getAsString());
        return desc ? -r : r;
      });
    }
    return c;
  }

  private static Predicate<JsonObject> condition(String name, String value) {
    String[] parts = value.split("::", -1);
    String op = "EQ";
    String operand = value;
    boolean nullable = false;
    if (parts.length >= 2 && OPS.contains(parts[0].toUpperCase(Locale.ROOT))) {
      op = parts[0].toUpperCase(Locale.ROOT);
      operand = parts[1];
      nullable = parts.length > 2 && parts[2].equalsIgnoreCase("nullable");
    }
    List<String> alternatives = new ArrayList<>();
    for (String a : operand.split("\\|")) {
      if (!a.trim().isEmpty()) {
        alternatives.add(a.trim());
      }
    }
    String[] paths = name.split("\\|");
    boolean search = paths.length > 1 || op.equals("LIKE") || op.equals("SEARCH");
    String theOp = op;
    boolean orNull = nullable;
    return r -> {
      List<JsonElement> values = new ArrayList<>();
      for (String path : paths) {
        leaves(r, path.trim().split("\\."), 0, values);
      }
      switch (theOp) {
        case "EQNULL": return values.isEmpty();
        case "NENULL": return !values.isEmpty();
        case "NEEMPTY": return values.stream().anyMatch(v -> !v.isJsonPrimitive() || !v.getAsString().isEmpty());
        case "NE": return values.stream().noneMatch(v -> alternatives.stream().anyMatch(a -> equal(v, a)));
        default:
          if (values.isEmpty()) {
            return orNull;
          }
          return values.stream().anyMatch(v -> alternatives.stream().anyMatch(a -> test(theOp, search, v, a)));
      }
    };
  }

  private static boolean test(String op, boolean search, JsonElement v, String a) {
    if (!v.isJsonPrimitive()) {
      return false;
    }
    if (op.equals("EQ") || op.equals("LIKE") || op.equals("SEARCH")) {
      return search && !isNumber(v) ? plain(v.getAsString()).contains(plain(a.replace("%", ""))) : equal(v, a);
    }
    int c;
    if (isNumber(v)) {
      double x = v.getAsDouble();
      // A bare day (yyyy-MM-dd) stands for the whole day: LE and GT compare with its end.
      double y = operand(a, x) + (a.matches("\\d{4}-\\d{2}-\\d{2}") && (op.equals("LE") || op.equals("GT")) ? 86_399_999d : 0);
      if (Double.isNaN(y)) {
        return false;
      }
      c = Double.compare(x, y);
    } else {
      c = COLLATOR.compare(v.getAsString(), a);
    }
    switch (op) {
      case "GT": return c > 0;
      case "GE": return c >= 0;
      case "LT": return c < 0;
      default: return c <= 0;
    }
  }

  private static boolean equal(JsonElement v, String a) {
    if (!v.isJsonPrimitive()) {
      return false;
    }
    if (isNumber(v)) {
      try {
        return v.getAsDouble() == Double.parseDouble(a);
      } catch (NumberFormatException e) {
        return false;
      }
    }
    return v.getAsString().equalsIgnoreCase(a);
  }

  /** The number a comparison operand stands for; dates are epoch ms. */
  static double operand(String a, double fieldValue) {
    long now = System.currentTimeMillis();
    LocalDate today = LocalDate.now(ZONE);
    switch (a.toLowerCase(Locale.ROOT)) {
      case "agora": return now;
      case "hoje": return today.atStartOfDay(ZONE).toInstant().toEpochMilli();
      case "ontem": return today.minusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli();
      case "amanha": return today.plusDays(1).atStartOfDay(ZONE).toInstant().toEpochMilli();
      default:
    }
    Matcher m = DATE_MS.matcher(a);
    if (m.matches()) {
      return Long.parseLong(m.group(1));
    }
    if (a.matches("\\d{4}-\\d{2}-\\d{2}")) {
      return LocalDate.parse(a).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }
    try {
      double n = Double.parseDouble(a);
      return fieldValue > 1e11 ? now + n * 86_400_000d : n;
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  static JsonElement first(JsonObject r, String path) {
    List<JsonElement> values = new ArrayList<>();
    leaves(r, path.split("\\."), 0, values);
    return values.isEmpty() || !values.get(0).isJsonPrimitive() ? null : values.get(0);
  }

  private static void leaves(JsonElement e, String[] path, int i, List<JsonElement> out) {
    if (e == null || e.isJsonNull()) {
      return;
    }
    if (e.isJsonArray()) {
      for (JsonElement x : e.getAsJsonArray()) {
        leaves(x, path, i, out);
      }
    } else if (i == path.length) {
      out.add(e);
    } else if (e.isJsonObject()) {
      leaves(e.getAsJsonObject().get(path[i]), path, i + 1, out);
    }
  }

  private static boolean isNumber(JsonElement e) {
    return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
  }

  private static String plain(String s) {
    return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
  }
}
