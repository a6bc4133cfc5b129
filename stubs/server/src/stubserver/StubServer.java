// Stands in for the app's servers (content API, feeds, guide API, sign-in, profile, pings, images
// and the live-game websocket), which can't be reached from here. The app's own URLs reach it
// through stubs/server/hosts and the certificate made by stubs/server/tls.sh.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Listens on 127.0.0.1:443 (TLS) and 127.0.0.1:80 and answers each endpoint the app calls from the
 * records in stubs/server/data, doing what the request asks (see {@link Query}). Tests call
 * {@link #start()} in-process; {@link #main} keeps it up until stopped. A run outside the JVM uses
 * POST /stub/push?jogo=ID&tipo=CREATE|EDIT|DELETE (body: the event), GET /stub/hits?path=PREFIX,
 * GET /stub/reset and GET /stub/stop on any of its hosts.
 */
public final class StubServer {
  /** The folder with hosts, tls.sh and data/ (system property stubserver.home, else stubs/server). */
  public static final Path HOME = Paths.get(System.getProperty("stubserver.home", "stubs/server")).toAbsolutePath();
  /** The loopback address that stubs/server/hosts maps the app's hosts to (127.0.0.1 as committed). */
  static final String ADDRESS = address();
  private static final Set<String> IMAGE_HOSTS = Set.of("images.example", "media.example", "sports.example",
      "sports-media.example", "sports-news.example", "cache.images.globalsportsmedia.com");
  private static final String PROFILE_HOST = "services.sportsnews.example";
  private static final Pattern LEAGUES = Pattern.compile("/api/competicoes/pais/(\\d+)");
  private static final Pattern STAGES = Pattern.compile("/api/competicoes/(\\d+)/etapas");
  private static final Map<String, String> ALIASES = Map.of("given_name", "firstName", "first_name", "firstName",
      "family_name", "lastName", "last_name", "lastName", "birthDate", "birthdate", "birth_date", "birthdate");
  /** Feeds answered with a bare list: data file, then `requestParam>field` or fixed `param=value`. */
  private static final Map<String, String[]> FEEDS = Map.ofEntries(
      Map.entry("/authFeeds/eventos", new String[] {"maisfutebol.Evento", "jogoId>jogo.id",
          "_ordenar=-minuto", "_ordenar=-minutosExtra", "_ordenar=-ordem"}),
      Map.entry("/authFeeds/iguia/fases", new String[] {"Etapa", "tipo=fase", "competicaoId>competicaoId", "_ordenar=data"}),
      Map.entry("/authFeeds/iguia/jornada", new String[] {"maisfutebol.Jogo", "jornada>jornada", "_ordenar=data"}),
      Map.entry("/authFeeds/iguia/fase", new String[] {"maisfutebol.Jogo", "faseId>fase.id", "_ordenar=data"}),
      Map.entry("/authFeeds/iguia/classificacao", new String[] {"maisfutebol.Classificacao",
          "competicaoId>epoca.competicao.id", "_ordenar=grupo.nome", "_ordenar=posicao"}),
      Map.entry("/authFeeds/iguia/jogos", new String[] {"maisfutebol.Jogo", "equipaId>equipaA.id|equipaB.id",
          "competicaoId>competicao.id", "_ordenar=data"}),
      Map.entry("/authFeeds/iguia/jogadores", new String[] {"Jogador", "equipaId>equipaId", "_ordenar=numeroCamisola"}),
      Map.entry("/authFeeds/iguia/jogador", new String[] {"Carreira", "jogadorId>jogadorId", "_ordenar=-epoca.nome"}),
      Map.entry("/api/paises", new String[] {"Pais", "_ordenar=id"}),
      Map.entry("/api/jornadas", new String[] {"maisfutebol.Jogo", "id>jornada", "competicaoId>competicao.id", "_ordenar=data"}),
      Map.entry("/api/jogos", new String[] {"maisfutebol.Jogo", "equipaId>equipaA.id|equipaB.id",
          "competicaoId>competicao.id", "faseId>fase.id", "_ordenar=data"}),
      Map.entry("/api/classificacoes", new String[] {"maisfutebol.Classificacao", "competicaoId>epoca.competicao.id",
          "_ordenar=grupo.nome", "_ordenar=posicao"}),
      Map.entry("/api/jogadores", new String[] {"Jogador", "equipaId>equipaId", "_ordenar=numeroCamisola"}),
      Map.entry("/onLive/getLivesByProject", new String[] {"Multimedia", "tipoMultimedia=ONLIVE",
          "project>palavrasChaveControlo", "ativo=true", "_ordenar=-data"}));
  /** Pings that are only accepted and recorded, with the parameter each one needs. */
  private static final Map<String, String> PINGS = Map.of("/notification-service/v1/subscribe", "token",
      "/smartTopEncoded", "token", "/inappstream/", "wamid", "/notification-producer/v1/conversion", "id");

  private static final Object LOCK = new Object();
  private static final List<Hit> HITS = Collections.synchronizedList(new ArrayList<>());
  private static final Map<Integer, Set<WebSocket>> SOCKETS = new ConcurrentHashMap<>();
  private static final Map<String, String> ACCESS = new HashMap<>();
  private static final Map<String, String> REFRESH = new HashMap<>();
  private static final Map<String, String> VIDEO_TOKENS = new HashMap<>();
  private static Store store = new Store(HOME.resolve("data"));
  private static MockWebServer tls;
  private static MockWebServer plain;
  private static byte[] placeholder;

  private static final Dispatcher DISPATCHER = new Dispatcher() {
    @Override
    public MockResponse dispatch(RecordedRequest request) {
      Hit hit = new Hit(request);
      if (!hit.path.startsWith("/stub/")) {
        HITS.add(hit);
      }
      try {
        synchronized (LOCK) {
          return handle(hit);
        }
      } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
        return json(400, error("invalid_request", String.valueOf(e.getMessage())));
      } catch (RuntimeException e) {
        e.printStackTrace();
        return json(500, error("server_error", String.valueOf(e)));
      }
    }
  };

  private StubServer() {
  }

  /** Keeps the server up until the process is stopped or GET /stub/stop arrives (the README command). */
  public static void main(String[] args) throws InterruptedException {
    start();
    Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
    System.out.println("Stub server on https://127.0.0.1:443 and http://127.0.0.1:80, data in " + HOME.resolve("data"));
    while (isRunning()) {
      Thread.sleep(500);
    }
  }

  public static synchronized boolean isRunning() {
    return tls != null;
  }

  /**
   * Binds 127.0.0.1:443 (TLS) and 127.0.0.1:80 with fresh data; does nothing when already up. An
   * instance left up by another class loader or process is asked to stop first.
   */
  public static synchronized void start() {
    if (tls != null) {
      return;
    }
    try {
      reset();
      placeholder = Files.readAllBytes(HOME.resolve("data/placeholder.png"));
      plain = serve(80, null);
      tls = serve(443, sslContext());
    } catch (IOException | GeneralSecurityException | InterruptedException e) {
      stop();
      throw new IllegalStateException("stub server: " + e, e);
    }
  }

  public static synchronized void stop() {
    for (Set<WebSocket> sockets : SOCKETS.values()) {
      sockets.forEach(ws -> ws.close(1001, "stopping"));
    }
    SOCKETS.clear();
    for (MockWebServer s : Arrays.asList(tls, plain)) {
      try {
        if (s != null) {
          s.shutdown();
        }
      } catch (IOException ignored) {
        // already closed
      }
    }
    tls = null;
    plain = null;
  }

  /** Reloads every data file and forgets the recorded requests, issued tokens and new users. */
  public static void reset() {
    synchronized (LOCK) {
      store = new Store(HOME.resolve("data"));
      HITS.clear();
      ACCESS.clear();
      REFRESH.clear();
      VIDEO_TOKENS.clear();
    }
  }

  /**
   * The live records of data/NAME.json (for example "AppControl", "Utilizador",
   * "maisfutebol.Jogo"), which a test may change; they hold until {@link #reset()}.
   */
  public static List<JsonObject> records(String name) {
    synchronized (LOCK) {
      return store.table(name);
    }
  }

  /** The requests received whose path starts with the prefix ("" for all), oldest first. */
  public static List<Hit> hits(String pathPrefix) {
    List<Hit> found = new ArrayList<>();
    synchronized (HITS) {
      for (Hit h : HITS) {
        if (h.path.startsWith(pathPrefix)) {
          found.add(h);
        }
      }
    }
    return found;
  }

  /** How many websocket clients are listening to the game. */
  public static int clients(int gameId) {
    return SOCKETS.getOrDefault(gameId, Collections.emptySet()).size();
  }

  /**
   * Applies a CREATE, EDIT or DELETE of one of the game's events to the events that GET
   * /authFeeds/eventos returns, and sends it as an EventNotificationDTO to the game's websocket
   * clients, with the game as it stands. A new event gets the next id; an edit is laid over the
   * stored event. Returns the message sent.
   */
  public static String push(int gameId, String tipo, JsonObject event) {
    JsonObject affected = event.deepCopy();
    synchronized (LOCK) {
      List<JsonObject> events = store.table("maisfutebol.Evento");
      JsonObject game = new JsonObject();
      game.addProperty("id", gameId);
      synchronized (events) {
        int index = -1;
        long next = 1;
        for (int i = 0; i < events.size(); i++) {
          JsonElement id = events.get(i).get("id");
          next = Math.max(next, id.getAsLong() + 1);
          if (affected.has("id") && id.getAsString().equals(affected.get("id").getAsString())) {
            index = i;
          }
        }
        switch (String.valueOf(tipo)) {
          case "CREATE":
            if (index >= 0) {
              throw new IllegalArgumentException("event " + affected.get("id") + " exists");
            }
            affected.addProperty("id", affected.has("id") ? affected.get("id").getAsLong() : next);
            affected.add("jogo", game);
            if (!affected.has("timestamp")) {
              affected.addProperty("timestamp", System.currentTimeMillis());
            }
            events.add(affected);
            break;
          case "EDIT":
          case "DELETE":
            if (index < 0) {
              throw new IllegalArgumentException("no event " + affected.get("id"));
            }
            JsonObject stored = events.get(index).deepCopy();
            affected.entrySet().forEach(f -> stored.add(f.getKey(), f.getValue()));
            affected = stored;
            if (tipo.equals("EDIT")) {
              events.set(index, affected);
            } else {
              events.remove(index);
            }
            break;
          default:
            throw new IllegalArgumentException("tipo " + tipo);
        }
      }
      JsonObject full = store.find("maisfutebol.Jogo", String.valueOf(gameId));
      affected = affected.deepCopy();
      affected.add("jogo", full != null ? full.deepCopy() : game);
    }
    JsonObject message = new JsonObject();
    message.addProperty("id", UUID.randomUUID().toString());
    message.addProperty("tipo", tipo);
    message.addProperty("data", System.currentTimeMillis());
    message.add("objetoAfetado", affected);
    String text = message.toString();
    SOCKETS.getOrDefault(gameId, Collections.emptySet()).forEach(ws -> ws.send(text));
    return text;
  }

  private static MockResponse handle(Hit h) {
    String p = h.path;
    if (p.startsWith("/stub/")) {
      return control(h);
    }
    if (p.startsWith("/pubsub/")) {
      return websocket(Integer.parseInt(p.substring(8)));
    }
    if (IMAGE_HOSTS.contains(h.host) && p.matches("/(img|multimedia|soccer)/.+")) {
      // Every image path on these hosts gets the same placeholder.png bytes, loaded once in
      // start(), whatever picture was asked for, unlike the real image hosts, which serve the
      // requested image.
      return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(placeholder));
    }
    if (h.host.equals(PROFILE_HOST)) {
      return profile(h);
    }
    if (p.startsWith("/proxy/services2/")) {
      return content(p.substring("/proxy/services2/".length()), h);
    }
    if (FEEDS.containsKey(p)) {
      return json(200, list(h, FEEDS.get(p)));
    }
    if (PINGS.containsKey(p)) {
      return h.param(PINGS.get(p)) == null ? json(400, error("invalid_request", PINGS.get(p))) : new MockResponse();
    }
    Matcher m;
    if ((m = LEAGUES.matcher(p)).matches()) {
      return json(200, list(h, "maisfutebol.Competicao", "pais.id=" + m.group(1), "_ordenar=nome"));
    }
    if ((m = STAGES.matcher(p)).matches()) {
      JsonObject stages = new JsonObject();
      stages.add("fases", list(h, "Etapa", "tipo=fase", "competicaoId=" + m.group(1), "_ordenar=data"));
      stages.add("jornadas", list(h, "Etapa", "tipo=jornada", "competicaoId=" + m.group(1), "_ordenar=numero"));
      return json(200, stages);
    }
    switch (p) {
      case "/authFeeds/iguia/jornadaAtual":
      case "/api/jornadas/atual":
        return first(list(h, "Etapa", "tipo=jornada", "atual=true"), "numero");
      case "/authFeeds/iguia/faseAtual":
        return first(list(h, "Etapa", "tipo=fase", "atual=true", "competicaoId>competicaoId"), "id");
      case "/authFeeds/iguia/patrocinioiguia":
        return first(list(h, "Patrocinio", "ativo=true"), null);
      case "/authFeeds/public/appControl":
        return appControl(h);
      case "/authFeeds/tops/populares":
        JsonArray popular = new JsonArray();
        if ("artigo".equalsIgnoreCase(Objects.toString(h.param("contentType"), "artigo"))) {
          for (JsonElement a : list(h, "Artigo", "projecto>palavrasChaveControlo", "data=LE::agora",
              "_ordenar=-visitas", "_quantidade=5")) {
            JsonObject item = new JsonObject();
            item.add("detalhes", a);
            popular.add(item);
          }
        }
        return json(200, popular);
      case "/matrix":
        String user = h.param("userId");
        return user == null ? json(400, error("invalid_request", "userId"))
            : new MockResponse().setHeader("Content-Type", "text/plain")
                .setBody(VIDEO_TOKENS.computeIfAbsent(user, k -> UUID.randomUUID().toString().replace("-", "")));
      case "/oauth/token":
        return token(h);
      case "/register":
        return register(h);
      case "/recover/request":
        return Accounts.byEmail(h.param("email")) == null
            ? json(404, error("user_not_found", "Não existe nenhuma conta com este e-mail."))
            : json(200, JsonParser.parseString("{\"success\":true}"));
      default:
        return json(404, error("not_found", p));
    }
  }

  /** /proxy/services2/TYPE answers {"elem": [...]}, /proxy/services2/TYPE/ID {"elemento": ...}. */
  private static MockResponse content(String rest, Hit h) {
    int slash = rest.indexOf('/');
    String type = slash < 0 ? rest : rest.substring(0, slash);
    List<JsonObject> records = store.table(type);
    if (records == null) {
      return json(404, error("not_found", type));
    }
    Query query = new Query(h.params);
    JsonObject body = new JsonObject();
    if (slash < 0) {
      body.add("elem", query.select(records));
      return json(200, body);
    }
    JsonObject record = store.find(type, rest.substring(slash + 1));
    if (record == null) {
      return json(404, error("not_found", rest));
    }
    body.add("elemento", query.shape(record));
    return json(200, body);
  }

  /** Runs a query over a data file: `requestParam>field` copies a sent value, `param=value` is fixed. */
  private static JsonArray list(Hit h, String... spec) {
    List<String[]> params = new ArrayList<>();
    params.add(new String[] {"_quantidade", "-1"});
    for (String s : Arrays.asList(spec).subList(1, spec.length)) {
      int gt = s.indexOf('>');
      if (gt < 0) {
        params.add(s.split("=", 2));
      } else if (h.param(s.substring(0, gt)) != null) {
        params.add(new String[] {s.substring(gt + 1), h.param(s.substring(0, gt))});
      }
    }
    List<JsonObject> records = store.table(spec[0]);
    return new Query(params).select(records == null ? Collections.emptyList() : records);
  }

  private static MockResponse first(JsonArray found, String field) {
    if (found.size() == 0) {
      return json(404, error("not_found", "none"));
    }
    return json(200, field == null ? found.get(0) : found.get(0).getAsJsonObject().get(field));
  }

  /** Status 2 below minVersion, 1 below version (the latest), else 0, unless a record sets status. */
  private static MockResponse appControl(Hit h) {
    JsonArray found = list(h, "AppControl", "app>app", "os>os");
    if (found.size() == 0) {
      return json(404, error("not_found", "app"));
    }
    JsonObject record = found.get(0).getAsJsonObject();
    if (!record.has("status")) {
      String sent = Objects.toString(h.param("version"), "0");
      int status = older(sent, Store.text(record, "minVersion")) ? 2 : older(sent, Store.text(record, "version")) ? 1 : 0;
      record.addProperty("status", status);
    }
    record.remove("minVersion");
    return json(200, record);
  }

  private static boolean older(String version, String than) {
    String[] a = version.split("\\.");
    String[] b = String.valueOf(than).split("\\.");
    for (int i = 0; i < Math.max(a.length, b.length); i++) {
      int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
      int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
      if (x != y) {
        return x < y;
      }
    }
    return false;
  }

  /** OAuth: password, refresh_token and social grants for the users in data/Utilizador.json. */
  private static MockResponse token(Hit h) {
    Map<String, String> form = h.form();
    JsonObject user;
    switch (form.getOrDefault("grant_type", "")) {
      case "password":
        user = Accounts.byEmail(form.get("username"));
        if (user != null && !Objects.equals(Store.text(user, "password"), form.get("password"))) {
          user = null;
        }
        break;
      case "refresh_token":
        user = Accounts.byId(REFRESH.get(form.get("refresh_token")));
        break;
      case "social":
        user = Accounts.bySocialId(form.get("social_token"));
        break;
      default:
        return json(400, error("unsupported_grant_type", form.get("grant_type")));
    }
    if (user == null) {
      return json(400, error("invalid_grant", "Credenciais inválidas."));
    }
    JsonObject tokens = new JsonObject();
    String id = Store.text(user, "id");
    String access = UUID.randomUUID().toString();
    String refresh = UUID.randomUUID().toString();
    ACCESS.put(access, id);
    REFRESH.put(refresh, id);
    tokens.addProperty("access_token", access);
    tokens.addProperty("refresh_token", refresh);
    tokens.addProperty("token_type", "bearer");
    tokens.addProperty("expires_in", 3600);
    return json(200, tokens);
  }

  private static MockResponse register(Hit h) {
    JsonObject body = JsonParser.parseString(h.body).getAsJsonObject();
    String email = Store.text(body, "email");
    if (email == null || email.isEmpty() || Store.text(body, "password") == null) {
      return json(400, error("invalid_request", "Indique o e-mail e a palavra-passe."));
    }
    if (Accounts.byEmail(email) != null) {
      return json(409, error("email_exists", "Este e-mail já está registado."));
    }
    JsonObject user = new JsonObject();
    user.addProperty("id", UUID.randomUUID().toString());
    user.addProperty("isVerified", false);
    Accounts.merge(user, body);
    records("Utilizador").add(user);
    return json(200, Accounts.profile(user));
  }

  /**
   * The profile service (the app's UserService): /user/profile and /user/profile/photo for the
   * user of the access token sent in the query. GET reads the profile, DELETE removes the account,
   * PUT lays a JSON body over the profile and POST to the photo only records the upload; each
   * answers the profile.
   */
  private static MockResponse profile(Hit h) {
    boolean photo = h.path.equals("/user/profile/photo");
    if (!(photo ? h.method.equals("POST") : h.path.equals("/user/profile") && h.method.matches("GET|PUT|DELETE"))) {
      return json(404, error("not_found", h.method + " " + h.path));
    }
    JsonObject user = Accounts.byId(ACCESS.get(h.param("access_token")));
    if (user == null) {
      return json(401, error("invalid_token", "Sessão inválida."));
    }
    String id = Store.text(user, "id");
    if (h.method.equals("DELETE")) {
      records("Utilizador").remove(user);
      ACCESS.values().removeIf(id::equals);
      REFRESH.values().removeIf(id::equals);
      return json(200, new JsonObject());
    }
    if (h.method.equals("PUT")) {
      Accounts.merge(user, JsonParser.parseString(h.body).getAsJsonObject());
    }
    return json(200, Accounts.profile(user));
  }

  private static MockResponse websocket(int gameId) {
    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
      @Override
      public void onOpen(WebSocket ws, Response response) {
        SOCKETS.computeIfAbsent(gameId, k -> ConcurrentHashMap.newKeySet()).add(ws);
      }

      @Override
      public void onClosing(WebSocket ws, int code, String reason) {
        ws.close(1000, null);
        SOCKETS.getOrDefault(gameId, Collections.emptySet()).remove(ws);
      }

      @Override
      public void onFailure(WebSocket ws, Throwable t, Response response) {
        SOCKETS.getOrDefault(gameId, Collections.emptySet()).remove(ws);
      }
    });
  }

  private static MockResponse control(Hit h) {
    switch (h.path) {
      case "/stub/push":
        String body = h.body.trim().isEmpty() ? "{}" : h.body;
        return json(200, JsonParser.parseString(push(Integer.parseInt(String.valueOf(h.param("jogo"))),
            h.param("tipo"), JsonParser.parseString(body).getAsJsonObject())));
      case "/stub/hits":
        return json(200, new Gson().toJsonTree(hits(Objects.toString(h.param("path"), ""))));
      case "/stub/reset":
        reset();
        return json(200, new JsonObject());
      case "/stub/stop":
        new Thread(StubServer::stop).start();
        return json(200, new JsonObject());
      default:
        return json(404, error("not_found", h.path));
    }
  }

  private static MockWebServer serve(int port, SSLContext ssl) throws IOException, InterruptedException {
    for (int attempt = 0; ; attempt++) {
      MockWebServer server = new MockWebServer();
      server.setDispatcher(DISPATCHER);
      if (ssl != null) {
        server.useHttps(ssl.getSocketFactory(), false);
      }
      try {
        server.start(InetAddress.getByName(ADDRESS), port);
        return server;
      } catch (BindException e) {
        server.close();
        if (attempt == 50) {
          throw e;
        }
        if (attempt == 0) {
          askRunningServerToStop();
        }
        Thread.sleep(100);
      }
    }
  }

  private static String address() {
    try {
      return Files.readAllLines(HOME.resolve("hosts")).stream().filter(l -> !l.startsWith("#") && !l.isBlank())
          .findFirst().map(l -> l.trim().split("\\s+")[0]).orElse("127.0.0.1");
    } catch (IOException e) {
      return "127.0.0.1";
    }
  }

  private static void askRunningServerToStop() {
    try (Socket s = new Socket(ADDRESS, 80)) {
      s.getOutputStream().write("GET /stub/stop HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n"
          .getBytes(StandardCharsets.US_ASCII));
      s.getInputStream().read();
    } catch (IOException e) {
      System.err.println("stub server: " + e);
    }
  }

  private static SSLContext sslContext() throws IOException, GeneralSecurityException, InterruptedException {
    Path keys = HOME.getParent().getParent().resolve("target/tls/server.p12");
    if (!Files.exists(keys)) {
      new ProcessBuilder("bash", HOME.resolve("tls.sh").toString()).inheritIO().start().waitFor();
    }
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(keys)) {
      keyStore.load(in, "changeit".toCharArray());
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, "changeit".toCharArray());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(kmf.getKeyManagers(), null, null);
    return context;
  }

  private static MockResponse json(int code, JsonElement body) {
    return new MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(String.valueOf(body));
  }

  private static JsonObject error(String code, String message) {
    JsonObject e = new JsonObject();
    e.addProperty("error", code);
    e.addProperty("error_description", message);
    e.addProperty("errorCode", code);
    e.addProperty("errorMessage", message);
    return e;
  }

  /** The users of data/Utilizador.json, as the sign-in and profile endpoints see them. */
  static final class Accounts {
    private Accounts() {
    }

    static JsonObject byEmail(String email) {
      return find("email", email);
    }

    static JsonObject byId(String id) {
      return find("id", id);
    }

    static JsonObject bySocialId(String socialId) {
      for (JsonObject u : records("Utilizador")) {
        JsonElement social = u.get("social");
        if (socialId != null && social != null && social.isJsonObject()
            && social.getAsJsonObject().entrySet().stream().anyMatch(e -> socialId.equals(e.getValue().getAsString()))) {
          return u;
        }
      }
      return null;
    }

    private static JsonObject find(String field, String value) {
      for (JsonObject u : records("Utilizador")) {
        if (value != null && value.equalsIgnoreCase(Store.text(u, field))) {
          return u;
        }
      }
      return null;
    }

    /** Lays the sent fields over the user (the id and a set e-mail stay); dates may be yyyy-MM-dd. */
    static void merge(JsonObject user, JsonObject changes) {
      for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
        String key = ALIASES.getOrDefault(e.getKey(), e.getKey());
        JsonElement value = e.getValue();
        if (key.equals("id") || key.equals("email") && user.has("email")) {
          continue;
        }
        if (key.equals("birthdate") && value.isJsonPrimitive() && value.getAsString().matches("\\d{4}-\\d{2}-\\d{2}")) {
          value = new JsonPrimitive(LocalDate.parse(value.getAsString()).atStartOfDay(Query.ZONE).toInstant().toEpochMilli());
        }
        user.add(key, value);
      }
      if (user.has("firstName") && user.has("lastName")) {
        user.addProperty("name", Store.text(user, "firstName") + " " + Store.text(user, "lastName"));
      }
    }

    /** The profile as the app reads it: no password or social ids. */
    static JsonObject profile(JsonObject user) {
      JsonObject p = user.deepCopy();
      p.remove("password");
      p.remove("social");
      if (!p.has("subscribedProducts")) {
        p.add("subscribedProducts", new JsonArray());
      }
      p.addProperty("error", false);
      return p;
    }
  }

  /** One request as the app sent it. */
  public static final class Hit {
    public final String method;
    /** The host it was sent to, from the Host header (:authority over HTTP/2). */
    public final String host;
    /** The decoded path, such as /smartTopEncoded. */
    public final String path;
    /** The query parameters as sent, in order: {name, value}. */
    public final List<String[]> params = new ArrayList<>();
    public final Map<String, List<String>> headers;
    public final String body;

    Hit(RecordedRequest r) {
      method = r.getMethod();
      String authority = r.getHeader("Host") != null ? r.getHeader("Host") : r.getHeader(":authority");
      host = Objects.toString(authority, "").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
      HttpUrl url = r.getRequestUrl();
      path = url == null ? String.valueOf(r.getPath()) : "/" + String.join("/", url.pathSegments());
      for (int i = 0; url != null && i < url.querySize(); i++) {
        params.add(new String[] {url.queryParameterName(i), url.queryParameterValue(i)});
      }
      headers = r.getHeaders().toMultimap();
      body = r.getBody().readUtf8();
    }

    /** The first value of the query parameter, or null. */
    public String param(String name) {
      for (String[] p : params) {
        if (p[0].equals(name)) {
          return p[1];
        }
      }
      return null;
    }

    public String header(String name) {
      List<String> values = headers.get(name.toLowerCase(Locale.ROOT));
      return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The fields of a form-encoded body. */
    public Map<String, String> form() {
      Map<String, String> fields = new HashMap<>();
      for (String pair : body.split("&")) {
        String[] kv = pair.split("=", 2);
        if (!kv[0].isEmpty()) {
          fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
              kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
      }
      return fields;
    }

    /** The JSON that a smartTopEncoded token carries ("A12FFAZ" and its bytes in hex), or null. */
    public String payload() {
      String token = param("token");
      if (token == null || !token.startsWith("A12FFAZ")) {
        return null;
      }
      byte[] bytes = new byte[(token.length() - 7) / 2];
      for (int i = 0; i < bytes.length; i++) {
        bytes[i] = (byte) Integer.parseInt(token.substring(7 + 2 * i, 9 + 2 * i), 16);
      }
      return new String(bytes, StandardCharsets.UTF_8);
    }
  }
}
