/*
 * STAND-IN, not the real services: the servers that the app calls can't be reached here, so this one
 * JDK-only HTTP server plays all three on one port, computing every answer from the request and
 * the data in stubs/data.json:
 *   - the company's API (/api/...): company info, the one passenger's profile (sign-in is not
 *     rebuilt), airlines (10 to a page), airports and rate lookups;
 *   - the flight-data service (/flights/by_number), from its daily schedule;
 *   - Google Places (/maps/api/place/autocomplete/json and /maps/api/place/details/json).
 * Run from the project's folder: java stubs/StandIn.java [port]   (port 8765 by default, as the
 * app's settings expect)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandIn {

    static final Path DIR = Path.of("stubs");
    static final int PAGE_SIZE = 10;
    static Map<String, Object> data;

    public static void main(String[] args) throws IOException {
        data = obj(new Json(Files.readString(DIR.resolve("data.json"))).value());
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, Map.of("error", String.valueOf(e)));
            }
            exchange.close();
        });
        server.start();
        System.out.println("stand-in listening on http://localhost:" + port);
    }

    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Map<String, Object> company = obj(data.get("company"));
        String[] parts = path.split("/");
        if (path.matches("/images/\\d+\\.png") && Files.exists(DIR.resolve(path.substring(1)))) {
            byte[] image = Files.readAllBytes(DIR.resolve(path.substring(1)));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
        } else if (path.matches("/api/companies/[^/]+(/rate_lookup)?")) {
            if (!parts[3].equals(company.get("alias"))) {
                send(exchange, 404, Map.of("error", "unknown company " + parts[3]));
            } else if (parts.length == 4) {
                send(exchange, 200, company);
            } else if (exchange.getRequestMethod().equals("POST")) {
                rateLookup(exchange, obj(new Json(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).value()));
            } else {
                send(exchange, 405, Map.of("error", "POST only"));
            }
        } else if (path.equals("/api/profile")) {
            send(exchange, 200, data.get("profile"));
        } else if (path.equals("/api/airlines")) {
            List<Object> found = matching("airlines", query.getOrDefault("q", ""));
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
            send(exchange, 200, Map.of("airlines", found.subList(from, Math.min(found.size(), from + PAGE_SIZE))));
        } else if (path.equals("/api/airports")) {
            send(exchange, 200, Map.of("airports", matching("airports", query.getOrDefault("q", ""))));
        } else if (path.equals("/flights/by_number")) {
            flightsByNumber(exchange, query);
        } else if (path.startsWith("/maps/api/place/")) {
            googlePlaces(exchange, path, query);
        } else {
            send(exchange, 404, Map.of("error", "no such path " + path));
        }
    }

    /** The entries whose code or name holds the text, ignoring case; an empty text matches all. */
    static List<Object> matching(String list, String text) {
        List<Object> found = new ArrayList<>();
        for (Object entry : (List<?>) data.get(list)) {
            String code = (String) obj(entry).get("iata");
            String name = (String) obj(entry).get("name");
            if (code.equalsIgnoreCase(text) || name.toLowerCase().contains(text.toLowerCase())) {
                found.add(entry);
            }
        }
        return found;
    }

    /** Prices every vehicle type: base fare, airport fee when an end is an airport, hourly rate. */
    static void rateLookup(HttpExchange exchange, Map<String, Object> body) throws IOException {
        if (!obj(data.get("profile")).get("id").equals(body.get("passenger_id")) || !(body.get("pickup") instanceof Map) || !(body.get("dropoff") instanceof Map)) {
            send(exchange, 400, Map.of("error", "a known passenger_id, pickup and dropoff are required"));
            return;
        }
        boolean airport = "airport".equals(obj(body.get("pickup")).get("type")) || "airport".equals(obj(body.get("dropoff")).get("type"));
        Number duration = (Number) body.get("duration");
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        List<Object> rates = new ArrayList<>();
        for (Object entry : (List<?>) data.get("vehicle_types")) {
            Map<String, Object> type = obj(entry);
            List<Object> charges = new ArrayList<>();
            charges.add(Map.of("name", "Base fare", "amount", type.get("base_fare")));
            if (airport) {
                charges.add(Map.of("name", "Airport fee", "amount", obj(data.get("company")).get("airport_fee")));
            }
            if (duration != null) {
                double hours = duration.doubleValue() / 3600;
                charges.add(Map.of("name", "Hourly", "amount", Math.round(hours * ((Number) type.get("hourly")).doubleValue() * 100) / 100.0));
            }
            double total = 0;
            for (Object charge : charges) {
                total += ((Number) obj(charge).get("amount")).doubleValue();
            }
            Map<String, Object> rate = new LinkedHashMap<>();
            rate.put("id", type.get("id"));
            rate.put("vehicle_type_id", type.get("id"));
            rate.put("vehicle_type_name", type.get("name"));
            rate.put("vehicle_type_description", type.get("description"));
            rate.put("images", List.of(host + "/images/" + Json.write(type.get("id")) + ".png"));
            rate.put("passenger_capacity", type.get("passengers"));
            rate.put("luggage_capacity", type.get("luggage"));
            rate.put("total_amount", Math.round(total * 100) / 100.0);
            rate.put("charges", charges);
            rates.add(rate);
        }
        send(exchange, 200, Map.of("vehicle_types", rates));
    }

    /** The schedule's legs of one flight number on the asked day, with the carriers and airports named. */
    static void flightsByNumber(HttpExchange exchange, Map<String, String> query) throws IOException {
        String carrier = query.get("airline");
        String number = query.get("flight_number");
        if (carrier == null || number == null || query.get("date") == null) {
            send(exchange, 400, Map.of("error", "airline, flight_number and date are required"));
            return;
        }
        LocalDate date = LocalDate.parse(query.get("date"));
        List<Object> flights = new ArrayList<>();
        Map<String, Object> airlines = new LinkedHashMap<>();
        Map<String, Object> airports = new LinkedHashMap<>();
        for (Object entry : (List<?>) data.get("schedule")) {
            Map<String, Object> leg = obj(entry);
            if (!carrier.equalsIgnoreCase((String) leg.get("carrier")) || !number.equals(leg.get("number"))) {
                continue;
            }
            Map<String, Object> flight = new LinkedHashMap<>();
            flight.put("carrierFsCode", leg.get("carrier"));
            flight.put("flightNumber", leg.get("number"));
            flight.put("departureAirportFsCode", leg.get("from"));
            flight.put("arrivalAirportFsCode", leg.get("to"));
            flight.put("arrivalTime", date + "T" + leg.get("arrives") + ":00.000");
            flight.put("arrivalTerminal", leg.get("terminal"));
            flights.add(flight);
            airlines.put((String) leg.get("carrier"), find("airlines", leg.get("carrier")));
            airports.put((String) leg.get("from"), find("airports", leg.get("from")));
            airports.put((String) leg.get("to"), find("airports", leg.get("to")));
        }
        send(exchange, 200, Map.of("scheduledFlights", flights,
                "appendix", Map.of("airlines", List.copyOf(airlines.values()), "airports", List.copyOf(airports.values()))));
    }

    static Object find(String list, Object fs) {
        for (Object entry : (List<?>) data.get(list)) {
            if (fs.equals(obj(entry).get("fs"))) {
                return entry;
            }
        }
        throw new IllegalStateException(list + " has no " + fs);
    }

    /** Place autocomplete and place details, with Google's status words. */
    static void googlePlaces(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (!data.get("google_key").equals(query.get("key"))) {
            send(exchange, 200, Map.of("status", "REQUEST_DENIED", "error_message", "The provided API key is invalid."));
        } else if (path.equals("/maps/api/place/autocomplete/json") && query.get("input") != null) {
            List<Object> predictions = new ArrayList<>();
            for (Object entry : (List<?>) data.get("places")) {
                String description = describe(obj(entry));
                if (description.toLowerCase().contains(query.get("input").toLowerCase())) {
                    // Each prediction has only description and place_id, unlike Google Places,
                    // whose predictions also carry fields such as types, terms and
                    // matched_substrings.
                    predictions.add(Map.of("description", description, "place_id", obj(entry).get("place_id")));
                }
            }
            send(exchange, 200, Map.of("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", predictions));
        } else if (path.equals("/maps/api/place/details/json") && query.get("placeid") != null) {
            for (Object entry : (List<?>) data.get("places")) {
                Map<String, Object> place = obj(entry);
                if (place.get("place_id").equals(query.get("placeid"))) {
                    List<Object> components = new ArrayList<>();
                    for (String type : new String[] {"street_number", "route", "locality", "administrative_area_level_1", "postal_code", "country"}) {
                        Object value = place.get(type.equals("locality") ? "city" : type.startsWith("admin") ? "state" : type);
                        // short_name repeats long_name here, unlike Google Places, where it is
                        // often shorter, such as a state's abbreviation or a two-letter country
                        // code.
                        components.add(Map.of("long_name", value, "short_name", value, "types", List.of(type)));
                    }
                    send(exchange, 200, Map.of("status", "OK", "result", Map.of("place_id", place.get("place_id"),
                            "formatted_address", describe(place), "address_components", components,
                            "geometry", Map.of("location", Map.of("lat", place.get("lat"), "lng", place.get("lng"))))));
                    return;
                }
            }
            send(exchange, 200, Map.of("status", "NOT_FOUND"));
        } else {
            send(exchange, 200, Map.of("status", "INVALID_REQUEST"));
        }
    }

    static String describe(Map<String, Object> place) {
        return place.get("street_number") + " " + place.get("route") + ", " + place.get("city") + ", "
                + place.get("state") + " " + place.get("postal_code") + ", " + place.get("country");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object value) {
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("a JSON object was expected");
        }
        return (Map<String, Object>) value;
    }

    /** A small JSON reader (to maps, lists, strings, doubles, booleans and null) and writer. */
    static class Json {
        final String text;
        int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                while (!next('}')) {
                    String key = (String) value();
                    expect(':');
                    map.put(key, value());
                    next(',');
                }
                return map;
            } else if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                while (!next(']')) {
                    list.add(value());
                    next(',');
                }
                return list;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char ch = text.charAt(at);
                    if (ch == '\\') {
                        ch = text.charAt(++at);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else {
                            ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                        }
                    }
                    sb.append(ch);
                }
                at++;
                return sb.toString();
            }
            int start = at;
            while (at < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word) : (Object) Double.valueOf(word);
        }

        void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        boolean next(char c) {
            skip();
            if (at < text.length() && text.charAt(at) == c) {
                at++;
                return true;
            }
            return false;
        }

        void expect(char c) {
            if (!next(c)) {
                throw new IllegalArgumentException("'" + c + "' expected at " + at);
            }
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    sb.append(sb.length() > 1 ? "," : "").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
                }
                return sb.append('}').toString();
            } else if (value instanceof List) {
                StringBuilder sb = new StringBuilder("[");
                for (Object item : (List<?>) value) {
                    sb.append(sb.length() > 1 ? "," : "").append(write(item));
                }
                return sb.append(']').toString();
            } else if (value instanceof String) {
                StringBuilder sb = new StringBuilder("\"");
                for (char ch : ((String) value).toCharArray()) {
                    sb.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
                }
                return sb.append('"').toString();
            } else if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return String.valueOf(value);
        }
    }
}
