// A plain stand-in for Tetris 1d's high-score server, which is not part of this project.
// It listens on localhost at the port of tetris1d.jad's Highscore-URL, keeps in memory each
// (nick, score) that the game sends with ?savescore=S&nick=N&..., and answers every GET with the
// best five so far, highest first: nick1=N&score1=S&nick2=... (empty when it has none).
// Run it with: java stubs/HighscoreServer.java
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class HighscoreServer {
    public static void main(String[] args) throws Exception {
        List<Object[]> scores = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String nick = "", savescore = null;
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                if (kv[0].equals("nick")) nick = value;
                if (kv[0].equals("savescore")) savescore = value;
            }
            StringBuilder answer = new StringBuilder();
            synchronized (scores) {
                if (savescore != null) {
                    scores.add(new Object[] {nick, Integer.parseInt(savescore)});
                    scores.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
                }
                for (int i = 0; i < Math.min(5, scores.size()); i++)
                    answer.append(i == 0 ? "" : "&").append("nick" + (i + 1) + "=" + scores.get(i)[0] + "&score" + (i + 1) + "=" + scores.get(i)[1]);
            }
            // the game reads the answer a byte a character
            byte[] body = answer.toString().getBytes("ISO-8859-1");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("high-score stand-in on http://localhost:8642/");
    }
}
