/*
 * Loads both pole lists into static arrays indexed by each row's first field, with absent links
 * stored as -1, then serves one context. Its handler splits the raw query on & and = without
 * decoding and lets reply pick the answer by page name, a null answer becoming an empty 404. Text
 * answers are runs of <name>value</name> tags in ISO-8859-1, and images are GIFs drawn through gif
 * in the fixed palette. Routes come from a Dijkstra search in path, by kilometres or by
 * traffic-weighted minutes, and route writes each stop as a semicolon record ending in /#/, whose
 * minutes are those elapsed before that stop, plus a blue line image cropped to the stops with a
 * 3-pixel margin. Locating answers only tickets earlier handed out by dojaGeoOpenTicket.pl and
 * picks the pole nearest the set position in straight-line distance. It then adds the routes to
 * that pole from poleDep, or from it to poleArr, when either is given.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

/**
 * Stand-in for the application's navigation server (not to be had here): serves under /doja/nav/
 * the map tiles, the pole lists, the markers, the version check, the routes, the traffic overview
 * and the locating, all computed from the made-up road network of polesA.csv and polesB.csv.
 * Settings (system properties): server.port (8642), server.version (2.2), server.minVersion
 * (2.0), server.message (none), server.position ("x,y" on the map, 470,330; empty: unknown).
 */
public final class NavServer {
  static final int SLOTS = 295;
  /** Kilometres per map pixel; a road's minutes are its kilometres times its traffic factor. */
  static final double KM_PER_PIXEL = 0.06;
  /** Colours of the GIFs: 0 is the transparent one of the overlays. */
  static final int[] PALETTE = {0xFFFFFF, 0xEFEBDF, 0x9A9A9A, 0xE02000, 0xFF9900, 0x00A000,
      0x2040FF, 0x000000, 0x9000C0};
  static final int GROUND = 1, ROAD = 2, RED = 3, ORANGE = 4, GREEN = 5, BLUE = 6, BLACK = 7,
      PURPLE = 8;

  static final int[] ids = new int[SLOTS], xs = new int[SLOTS], ys = new int[SLOTS],
      levels = new int[SLOTS];
  static final String[] names = new String[SLOTS];
  static final int[][] links = new int[SLOTS][];
  static final byte[][] lists = new byte[2][];
  static final Set<String> tickets = ConcurrentHashMap.newKeySet();
  static final AtomicInteger lastTicket = new AtomicInteger(4000);

  public static void main(String[] args) throws IOException {
    start(Integer.getInteger("server.port", 8642));
  }

  public static HttpServer start(int port) throws IOException {
    for (int f = 0; f < 2; f++) {
      lists[f] = Files.readAllBytes(Path.of("stubs/server", f == 0 ? "polesA.csv" : "polesB.csv"));
      for (String line : new String(lists[f], StandardCharsets.ISO_8859_1).split("\r\n")) {
        String[] v = line.split(";", -1);
        int i = Integer.parseInt(v[0]);
        ids[i] = Integer.parseInt(v[1]);
        names[i] = v[2];
        xs[i] = Integer.parseInt(v[3]);
        ys[i] = Integer.parseInt(v[4]);
        links[i] = new int[4];
        for (int k = 0; k < 4; k++) {
          links[i][k] = v[5 + k].isEmpty() ? -1 : Integer.parseInt(v[5 + k]);
        }
        levels[i] = Integer.parseInt(v[9]);
      }
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/doja/nav/", NavServer::handle);
    server.start();
    return server;
  }

  static void handle(HttpExchange exchange) throws IOException {
    Map<String, String> query = new HashMap<>();
    String raw = exchange.getRequestURI().getRawQuery();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        query.put(pair.substring(0, eq), pair.substring(eq + 1));
      }
    }
    String path = exchange.getRequestURI().getPath();
    byte[] body = reply(path.substring(path.indexOf("/doja/nav/") + 10), query);
    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body == null ? new byte[0] : body);
    }
  }

  static byte[] reply(String page, Map<String, String> query) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    switch (page) {
      case "getFondIdf.asp":
        return roads(140 * (Integer.parseInt(query.get("im")) - 1), 0, 140, 600, false);
      case "polesA.csv":
        return lists[0];
      case "polesB.csv":
        return lists[1];
      case "getRes.asp":
        tag(out, "a.gif", marker(RED));
        tag(out, "de.gif", marker(GREEN));
        tag(out, "cursor.gif", marker(BLUE));
        tag(out, "arrow.gif", marker(BLACK));
        tag(out, "loc.gif", marker(PURPLE));
        return out.toByteArray();
      case "checkVersion.asp":
        return version(Double.parseDouble(query.get("version")));
      case "traficIti/resultatsItineraire.asp":
        routes(out, slot(query.get("poleDep")), slot(query.get("poleArr")));
        return out.toByteArray();
      case "getFondTraficIdf.asp":
        return roads(-Integer.parseInt(query.get("X0")), -Integer.parseInt(query.get("Y0")),
            Integer.parseInt(query.get("wScreen")), Integer.parseInt(query.get("hScreen")), true);
      case "dojaGeoOpenTicket.pl":
        String ticket = String.valueOf(lastTicket.incrementAndGet());
        tickets.add(ticket);
        return ticket.getBytes(StandardCharsets.ISO_8859_1);
      case "dojaGeoGetRes.asp":
        locate(out, query);
        return out.toByteArray();
      default:
        return null;
    }
  }

  /** The subscription is always refused; the version and the app message follow the settings. */
  static byte[] version(double version) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    String current = System.getProperty("server.version", "2.2");
    tag(out, "codeAbo", "0");
    tag(out, "msgAbo", "Aucun abonnement au service n'a été trouvé pour ce téléphone.");
    if (version == Double.parseDouble(current)) {
      tag(out, "codeVersion", "1");
    } else if (version < Double.parseDouble(System.getProperty("server.minVersion", "2.0"))) {
      tag(out, "codeVersion", "2");
      tag(out, "msgVersion", "Cette version n'est plus prise en charge : installez la version "
          + current + ".");
    } else {
      tag(out, "codeVersion", "3");
      tag(out, "msgVersion", "La version " + current + " de l'application est disponible.");
    }
    String message = System.getProperty("server.message");
    tag(out, "codeMsgAppli", message == null ? "1" : "2");
    if (message != null) {
      tag(out, "msgAppli", message);
    }
    return out.toByteArray();
  }

  /** The handset's position (the server.position setting) for a known ticket. */
  static void locate(ByteArrayOutputStream out, Map<String, String> query) {
    String position = System.getProperty("server.position", "470,330");
    if (!tickets.contains(query.get("idrequete")) || position.isEmpty()) {
      tag(out, "STATUS", "3");
      tag(out, "ERROR", tickets.contains(query.get("idrequete"))
          ? "Votre position n'a pas pu être trouvée" : "Cette demande de localisation est inconnue");
      return;
    }
    int x = Integer.parseInt(position.split(",")[0].trim());
    int y = Integer.parseInt(position.split(",")[1].trim());
    int pole = -1;
    for (int i = 0; i < SLOTS; i++) {
      if (names[i] != null && (pole < 0 || Math.hypot(xs[i] - x, ys[i] - y)
          < Math.hypot(xs[pole] - x, ys[pole] - y))) {
        pole = i;
      }
    }
    tag(out, "STATUS", "2");
    tag(out, "X", String.valueOf(x));
    tag(out, "Y", String.valueOf(y));
    tag(out, "pole", String.valueOf(ids[pole]));
    if (query.containsKey("poleDep")) {
      routes(out, slot(query.get("poleDep")), pole);
    } else if (query.containsKey("poleArr")) {
      routes(out, pole, slot(query.get("poleArr")));
    }
  }

  static int slot(String id) {
    for (int i = 0; i < SLOTS; i++) {
      if (names[i] != null && String.valueOf(ids[i]).equals(id)) {
        return i;
      }
    }
    throw new IllegalArgumentException("unknown pole " + id);
  }

  static void routes(ByteArrayOutputStream out, int from, int to) {
    route(out, "Rapide", from, to, true);
    route(out, "Direct", from, to, false);
  }

  /** The route tags of the fastest (minutes) or the shortest (kilometres) path. */
  static void route(ByteArrayOutputStream out, String name, int from, int to, boolean fastest) {
    int[] path = path(from, to, fastest);
    int n = path.length;
    StringBuilder stops = new StringBuilder();
    double minutes = 0;
    int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = 0, maxY = 0;
    for (int k = 0; k < n; k++) {
      int stop = path[k];
      boolean last = k == n - 1;
      int next = last ? stop : path[k + 1];
      int level = Math.min(levels[stop], levels[next]);
      stops.append(ids[stop]).append(';').append(level).append(';')
          .append(last ? "" : String.format(Locale.FRANCE, "%.1f km", km(stop, next)))
          .append(';').append(Math.round(minutes)).append(" min;").append(names[stop]).append(';')
          .append(last ? "" : level <= 2 ? "saturé" : level == 3 ? "dense" : "fluide")
          .append(';').append(k - 1).append(';').append(last ? -1 : k + 1).append(';')
          .append(k - 1).append(';').append(last ? -1 : k + 1).append(";-1;-1;-1;-1;")
          .append(xs[stop]).append(';').append(ys[stop]).append(';').append(names[next])
          .append("/#/");
      minutes += cost(stop, next, true);
      minX = Math.min(minX, xs[stop] - 3);
      minY = Math.min(minY, ys[stop] - 3);
      maxX = Math.max(maxX, xs[stop] + 3);
      maxY = Math.max(maxY, ys[stop] + 3);
    }
    int left = minX, top = minY;
    tag(out, "infos" + name, name + " (" + Math.round(minutes) + " min)");
    tag(out, "nbPoles" + name, String.valueOf(n));
    tag(out, "poles" + name, stops.toString());
    tag(out, name.toLowerCase(Locale.ROOT) + "X", String.valueOf(left));
    tag(out, name.toLowerCase(Locale.ROOT) + "Y", String.valueOf(top));
    tag(out, "img" + name, gif(maxX - minX + 1, maxY - minY + 1, true, g -> {
      g.translate(-left, -top);
      g.setColor(new Color(PALETTE[BLUE]));
      g.setStroke(new BasicStroke(3));
      for (int k = 1; k < n; k++) {
        g.drawLine(xs[path[k - 1]], ys[path[k - 1]], xs[path[k]], ys[path[k]]);
      }
    }));
  }

  static double km(int a, int b) {
    return Math.hypot(xs[a] - xs[b], ys[a] - ys[b]) * KM_PER_PIXEL;
  }

  /** Minutes of a road (its worse pole's traffic: 1 fluide, 2 dense, 4 saturé), or kilometres. */
  static double cost(int a, int b, boolean minutes) {
    int level = Math.min(levels[a], levels[b]);
    return km(a, b) * (!minutes || level >= 4 ? 1 : level == 3 ? 2 : 4);
  }

  /** Dijkstra on the links. */
  static int[] path(int from, int to, boolean fastest) {
    double[] dist = new double[SLOTS];
    int[] previous = new int[SLOTS];
    boolean[] done = new boolean[SLOTS];
    Arrays.fill(dist, Double.MAX_VALUE);
    dist[from] = 0;
    int count = 1;
    int u = from;
    while (u != to) {
      done[u] = true;
      for (int v : links[u]) {
        if (v >= 0 && dist[u] + cost(u, v, fastest) < dist[v]) {
          dist[v] = dist[u] + cost(u, v, fastest);
          previous[v] = u;
        }
      }
      u = -1;
      for (int i = 0; i < SLOTS; i++) {
        if (!done[i] && dist[i] < Double.MAX_VALUE && (u < 0 || dist[i] < dist[u])) {
          u = i;
        }
      }
    }
    for (int v = to; v != from; v = previous[v]) {
      count++;
    }
    int[] path = new int[count];
    for (int v = to; count > 0; v = previous[v]) {
      path[--count] = v;
    }
    return path;
  }

  /** The roads of the map window whose top-left is (x, y): grey on the ground with the poles, or
   * each in its traffic colour on a transparent image. */
  static byte[] roads(int x, int y, int w, int h, boolean traffic) {
    return gif(w, h, traffic, g -> {
      g.translate(-x, -y);
      g.setStroke(new BasicStroke(3));
      for (int i = 0; i < SLOTS; i++) {
        for (int j : names[i] == null ? new int[0] : links[i]) {
          if (j >= 0) {
            int level = Math.min(levels[i], levels[j]);
            g.setColor(new Color(PALETTE[!traffic ? ROAD : level <= 2 ? RED : level == 3 ? ORANGE
                : GREEN]));
            g.drawLine(xs[i], ys[i], xs[j], ys[j]);
          }
        }
      }
      g.setColor(new Color(PALETTE[BLACK]));
      for (int i = 0; i < SLOTS && !traffic; i++) {
        if (names[i] != null) {
          g.fillRect(xs[i] - 2, ys[i] - 2, 5, 5);
        }
      }
    });
  }

  static byte[] marker(int color) {
    return gif(11, 11, false, g -> {
      g.setColor(new Color(PALETTE[color]));
      g.fillRect(0, 0, 11, 11);
      g.setColor(new Color(PALETTE[BLACK]));
      g.drawRect(0, 0, 10, 10);
    });
  }

  static byte[] gif(int w, int h, boolean transparent, Consumer<Graphics2D> draw) {
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED,
        new IndexColorModel(8, PALETTE.length, PALETTE, 0, false, transparent ? 0 : -1,
            DataBuffer.TYPE_BYTE));
    Graphics2D g = image.createGraphics();
    if (!transparent) {
      g.setColor(new Color(PALETTE[GROUND]));
      g.fillRect(0, 0, w, h);
    }
    draw.accept(g);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "gif", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  static void tag(ByteArrayOutputStream out, String name, String value) {
    tag(out, name, value.getBytes(StandardCharsets.ISO_8859_1));
  }

  static void tag(ByteArrayOutputStream out, String name, byte[] value) {
    out.writeBytes(("<" + name + ">").getBytes(StandardCharsets.ISO_8859_1));
    out.writeBytes(value);
    out.writeBytes(("</" + name + ">").getBytes(StandardCharsets.ISO_8859_1));
  }
}
