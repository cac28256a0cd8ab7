/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on this
 * machine (plain JDK, JSON written by hand) serving the categories, phrases, images and image files
 * of data.tsv and img/ beside it. Share counts and push tokens are kept in memory.
 *   GET  mensagens[?categoria=ID], imagens[?categoria=ID], search?q=TEXTO, img/ARQUIVO
 *   POST share (id, type "text" or "image"), register (token)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads data.tsv once in the constructor, where lines starting with "#" are skipped, "categoria"
 * rows map a category id to its name and every other row becomes an item. It then starts serving
 * on localhost. Each request passes through the synchronized atender, which merges query and
 * form-body parameters (body values win) and answers list paths with a JSON array. Share, register
 * and unknown paths answer "[]", unknown paths with status 404. Tests can read counts back through
 * compartilhamentos and the public token list.
 */
public class Backend {

    static final Path DIR = Path.of("stubs", "backend");

    static class Item {
        String tipo, texto, arquivo;
        int id, compartilhamentos;
        List<String> categorias = new ArrayList<>();
    }

    private final Map<String, String> categorias = new HashMap<>();
    private final List<Item> itens = new ArrayList<>();
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public Backend(int port) throws IOException {
        for (String linha : Files.readAllLines(DIR.resolve("data.tsv"))) {
            String[] c = linha.split("\t", -1);
            if (linha.startsWith("#")) continue;
            if (c[0].equals("categoria")) {
                categorias.put(c[1], c[2]);
                continue;
            }
            Item item = new Item();
            item.tipo = c[0];
            item.id = Integer.parseInt(c[1]);
            item.compartilhamentos = Integer.parseInt(c[2]);
            if (!c[3].isEmpty()) item.categorias = List.of(c[3].split(","));
            item.texto = c[4];
            item.arquivo = c.length > 5 ? c[5] : null;
            itens.add(item);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int compartilhamentos(String tipo, int id) {
        return itens.stream().filter(i -> i.tipo.equals(tipo) && i.id == id).findFirst().get().compartilhamentos;
    }

    private synchronized void atender(HttpExchange ex) throws IOException {
        String caminho = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
        p.putAll(parametros(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/img/";
        StringJoiner json = new StringJoiner(",", "[", "]");
        int status = 200;
        if (caminho.startsWith("img/") && Files.exists(DIR.resolve(caminho))) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            responder(ex, 200, Files.readAllBytes(DIR.resolve(caminho)));
            return;
        } else if (caminho.equals("mensagens") || caminho.equals("imagens")) {
            for (Item i : itens) {
                if (caminho.equals(i.tipo) && (!p.containsKey("categoria") || i.categorias.contains(p.get("categoria")))) {
                    json.add(json(i, host));
                }
            }
        } else if (caminho.equals("search")) {
            String q = p.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            for (Item i : itens) {
                if (i.texto.toLowerCase(Locale.ROOT).contains(q)) json.add(json(i, host));
            }
        } else if (caminho.equals("share")) {
            String tipo = "image".equals(p.get("type")) ? "imagens" : "mensagens";
            for (Item i : itens) {
                if (i.tipo.equals(tipo) && String.valueOf(i.id).equals(p.get("id"))) i.compartilhamentos++;
            }
        } else if (caminho.equals("register") && p.containsKey("token")) {
            tokens.add(p.get("token"));
        } else {
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        responder(ex, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange ex, int status, byte[] corpo) throws IOException {
        ex.sendResponseHeaders(status, corpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corpo);
        }
    }

    private String json(Item i, String host) {
        StringJoiner cats = new StringJoiner(",", "[", "]");
        for (String c : i.categorias) cats.add("{\"id\":" + c + ",\"nome\":" + texto(categorias.get(c)) + "}");
        String url = i.arquivo == null ? "" : ",\"url\":" + texto(host + i.arquivo);
        return "{\"id\":" + i.id + ",\"texto\":" + texto(i.texto) + ",\"compartilhamentos\":" + i.compartilhamentos
                + url + ",\"categorias\":" + cats + "}";
    }

    private static String texto(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> p = new HashMap<>();
        for (String par : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] kv = par.split("=", 2);
            p.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        return p;
    }

    public static void main(String[] args) throws IOException {
        new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend em http://localhost:" + (args.length > 0 ? args[0] : "8089") + "/");
    }
}
